/*
 * Declares task operations. Tasks can be looked up by id, by user, by assignment and image item,
 * or by assignment, patient and user. A task's annotations can be read as a string-keyed map,
 * status and description can be set by task id, and a task can be saved.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.User;

import java.util.List;
import java.util.Map;

public interface TaskService {
    public Task getTaskById(Long taskId);

    public List<Task> getTaskListByUser(User user);

    public Map<String, Object> getAnnotationByTask(Task task);

    /**
     * Tasks are created at status 0, and checkAssignmentItemFinished counts only status 2 as done.
     */
    public void setTaskStatus(Long taskId, int status);

    public void setTaskDescription(Long taskId, String description);

    List<Task> getTaskListByAssignmentAndImageItem(Assignment assignment, ImageItem imageItem);

    List<Task> getTaskListByAssignmentAndPatientAndUser(Long assignmentId, Long patientId, User user);

    Task saveTask(Task task);
}
