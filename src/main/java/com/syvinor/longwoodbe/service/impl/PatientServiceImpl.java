/*
 * Creates patient records tied to an assignment and a storage folder node, and reads them back
 * through PatientRepository by id, by assignment, or by assignment and name. Each lookup hands the
 * repository result straight to the caller without further shaping.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.Patient;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.repository.ImageRepository;
import com.syvinor.longwoodbe.repository.PatientRepository;
import com.syvinor.longwoodbe.service.PatientService;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PatientServiceImpl implements PatientService {

    private final PatientRepository patientRepository;

    @Autowired
    private ImageRepository imageRepository;

    @Autowired
    public PatientServiceImpl(PatientRepository patientRepository) {
        this.patientRepository = patientRepository;
    }

    @Override
    public Patient createPatient(String patientName, Assignment assignment, FileNode fileNode) {
        Patient patient = new Patient();
        patient.setName(patientName);
        patient.setAssignment(assignment);
        patient.setActive(true);
        patient.setPatientId(UUID.randomUUID().toString());
        patient.setFolderName(fileNode.getName());
        patient.setFileNodeId(fileNode.getId());
        patient = this.patientRepository.save(patient);
        return patient;
    }

    @Override
    public Patient getPatientById(Long id) {
        // Optional.get() throws NoSuchElementException when no patient has this id, so callers
        // never receive null here.
        Patient patient = this.patientRepository.findById(id).get();
        return patient;
    }

    @Override
    public Patient getPatientByAssignmentAndName(Assignment assignment, String name) {
        Patient patient = this.patientRepository.findByAssignmentAndName(assignment, name);
        return patient;
    }

    @Override
    public List<Patient> getPatientsByAssignment(Assignment assignment) {
        List<Patient> patientList = this.patientRepository.findByAssignment(assignment);

        return patientList;
    }

    @Override
    public Patient getPatientByPatientId(Long patientId) {
        // This looks up the database id, not the UUID patientId set in createPatient, so it
        // behaves exactly like getPatientById.
        Patient patient = this.patientRepository.findById(patientId).get();
        return patient;
    }
}
