package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.segment.Segment;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

/**
 * Segments are looked up by assignment, patient and user ids together. All three ids must match.
 */
public interface SegmentRepository extends CrudRepository<Segment, Long> {

    // accepting makes one segment per image item of the patient
    List<Segment> findByAssignmentIdAndPatientIdAndUserId(Long assignmentId, Long patientId, Long userId);

}
