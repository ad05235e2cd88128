/*
 * Spring Data CRUD store for Rect marks keyed by Long, plus a derived query listing the rects
 * attached to one task.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.Rect;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface RectRepository extends CrudRepository<Rect, Long> {

    List<Rect> findByTask(Task task);

}
