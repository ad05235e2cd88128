/*
 * Spring Data CRUD store for SegmentAnnotation keyed by Long, using only the inherited CRUD
 * operations.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.segment.SegmentAnnotation;

import org.springframework.data.repository.CrudRepository;

public interface SegmentAnnotationRepository extends CrudRepository<SegmentAnnotation, Long> {
}
