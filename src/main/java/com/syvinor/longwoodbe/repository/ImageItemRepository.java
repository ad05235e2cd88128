/*
 * Spring Data CRUD store for ImageItem keyed by Long; its derived queries list an assignment's
 * image items, either all of them or only those of one patient within it.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Patient;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface ImageItemRepository extends CrudRepository<ImageItem, Long> {

    List<ImageItem> findByAssignmentAndPatient(Assignment assignment, Patient patient);

    List<ImageItem> findByAssignment(Assignment assignment);

}
