package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.segment.Segment;

import org.springframework.data.repository.CrudRepository;

public interface SegmentRepository extends CrudRepository<Segment, Long> {

    Segment findByAssignmentIdAndPatientIdAndUserId(Long assignmentId, Long patientId, Long userId);

}
