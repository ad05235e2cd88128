/*
 * Spring Data CRUD store for Patient keyed by Long; it finds one patient by assignment and name,
 * or lists every patient of an assignment.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.Patient;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface PatientRepository extends CrudRepository<Patient, Long> {
    Patient findByAssignmentAndName(Assignment assignment, String name);

    List<Patient> findByAssignment(Assignment assignment);
}
