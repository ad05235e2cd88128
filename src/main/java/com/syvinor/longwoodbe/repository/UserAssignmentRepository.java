/*
 * Spring Data CRUD store for UserAssignment keyed by Long, with no extra queries.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.UserAssignment;

import org.springframework.data.repository.CrudRepository;

public interface UserAssignmentRepository extends CrudRepository<UserAssignment,Long> {

}
