/*
 * Spring Data CRUD store for AssignmentItem keyed by Long, plus a derived query listing every item
 * linked to a given user.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.User;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface AssignmentItemRepository extends CrudRepository<AssignmentItem, Long> {

    List<AssignmentItem> findByUser(User user);

}
