/*
 * Declares creating a patient for an assignment from a name and a FileNode. It also declares
 * lookups by id, by assignment and name, or all patients of an assignment.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.Patient;
import com.syvinor.longwoodbe.model.io.FileNode;

import java.util.List;

public interface PatientService {
    public Patient createPatient(String name, Assignment assignment, FileNode fileNode);

    public Patient getPatientById(Long id);

    public Patient getPatientByAssignmentAndName(Assignment assignment, String patientName);

    public List<Patient> getPatientsByAssignment(Assignment assignment);

    /**
     * A second lookup by Long id, alongside getPatientById.
     */
    Patient getPatientByPatientId(Long id);
}
