/*
 * Spring Data CRUD store for State keyed by Long, plus a lookup of the single state belonging to
 * one task.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.State;

import org.springframework.data.repository.CrudRepository;

public interface StateRepository extends CrudRepository<State, Long> {

    State findByTask(Task task);

}
