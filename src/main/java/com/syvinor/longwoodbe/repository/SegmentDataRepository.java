/*
 * Spring Data CRUD store for SegmentData keyed by Long, using only inherited operations.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.segment.SegmentData;

import org.springframework.data.repository.CrudRepository;

public interface SegmentDataRepository extends CrudRepository<SegmentData, Long> {
}
