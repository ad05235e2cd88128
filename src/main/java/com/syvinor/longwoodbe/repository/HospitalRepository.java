/*
 * Spring Data CRUD store for Hospital keyed by Long, using only the inherited operations.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Hospital;

import org.springframework.data.repository.CrudRepository;

public interface HospitalRepository extends CrudRepository<Hospital, Long> {
}
