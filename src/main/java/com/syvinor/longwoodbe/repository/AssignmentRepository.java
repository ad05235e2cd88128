/*
 * Spring Data CRUD store for Assignment keyed by Long, plus a derived query listing assignments
 * whose creator is the given user.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.User;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface AssignmentRepository extends CrudRepository<Assignment, Long> {

    List<Assignment> findByCreator(User user);

}
