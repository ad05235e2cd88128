/*
 * Spring Data CRUD store for Task keyed by Long; its derived queries select tasks by user and
 * active flag, by assignment, image item, active flag and status together, by assignment, patient
 * and user, or by assignment item and user, and one fetches a single task for an image item and
 * user.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Patient;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.User;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface TaskRepository extends CrudRepository<Task, Long> {

    List<Task> findByUserAndActive(User user, boolean active);

    List<Task> findByAssignmentAndImageItemAndActiveAndTaskStatus(Assignment assignment, ImageItem imageItem,boolean isActive,int status);

    /**
     * Expects at most one task per image item and user: none gives null, and several make Spring
     * Data throw.
     */
    Task findByImageItemAndUser(ImageItem imageItem,User user);

    List<Task> findByAssignmentAndPatientAndUser(Assignment assignment, Patient patient, User user);

    List<Task> findByAssignmentItemAndUser(AssignmentItem assignmentItem,User user);

}
