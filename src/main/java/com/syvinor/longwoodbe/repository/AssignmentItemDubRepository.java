/*
 * Spring Data CRUD store for AssignmentItemDub keyed by Long, with a lookup returning one entity
 * by assignmentItemId.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.AssignmentItemDub;

import org.springframework.data.repository.CrudRepository;

public interface AssignmentItemDubRepository extends CrudRepository<AssignmentItemDub, Long> {
    AssignmentItemDub findByAssignmentItemId(Long assignmentItemId);
}
