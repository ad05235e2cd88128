/*
 * Spring Data CRUD store for Dot marks keyed by Long, plus a derived query listing the dots
 * attached to one task.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.Dot;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface DotRepository extends CrudRepository<Dot, Long> {

    List<Dot> findByTask(Task task);

}
