/*
 * Reads and updates annotation tasks and attaches a folder path to each task's image item before
 * returning it. Single-task reads go through getTaskById, and the status and description setters
 * reuse it, so they also run that path step. A user's active tasks are returned as stored, while
 * the assignment-based lookups sort tasks by Task's natural order and set each image item's path
 * the same way. getAnnotationByTask merges dots, rectangles and state from three services into one
 * keyed map.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Patient;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.model.mark.Dot;
import com.syvinor.longwoodbe.model.mark.Rect;
import com.syvinor.longwoodbe.model.mark.State;
import com.syvinor.longwoodbe.repository.AssignmentItemDubRepository;
import com.syvinor.longwoodbe.repository.AssignmentItemRepository;
import com.syvinor.longwoodbe.repository.AssignmentRepository;
import com.syvinor.longwoodbe.repository.ImageRepository;
import com.syvinor.longwoodbe.repository.PatientRepository;
import com.syvinor.longwoodbe.repository.TaskRepository;
import com.syvinor.longwoodbe.service.DotService;
import com.syvinor.longwoodbe.service.RectService;
import com.syvinor.longwoodbe.service.StateService;
import com.syvinor.longwoodbe.service.TaskService;
import com.syvinor.longwoodbe.utility.HelperClass;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskServiceImpl implements TaskService {

    private final TaskRepository taskRepository;
    private final DotService dotService;
    private final RectService rectService;
    private final StateService stateService;
    private final AssignmentRepository assignmentRepository;
    private final AssignmentItemRepository assignmentItemRepository;
    private final PatientRepository patientRepository;
    private final ImageRepository imageRepository;
    private final AssignmentItemDubRepository assignmentItemDubRepository;
    private final HelperClass helperClass;

    @Autowired
    public TaskServiceImpl(TaskRepository taskRepository, DotService dotService, RectService rectService,
                           StateService stateService, AssignmentRepository assignmentRepository,
                           AssignmentItemRepository assignmentItemRepository, PatientRepository patientRepository,
                           ImageRepository imageRepository, AssignmentItemDubRepository assignmentItemDubRepository, HelperClass helperClass) {
        this.taskRepository = taskRepository;
        this.dotService = dotService;
        this.rectService = rectService;
        this.stateService = stateService;
        this.assignmentRepository = assignmentRepository;
        this.assignmentItemRepository = assignmentItemRepository;
        this.patientRepository = patientRepository;
        this.imageRepository = imageRepository;
        this.assignmentItemDubRepository = assignmentItemDubRepository;
        this.helperClass = helperClass;
    }

    @Override
    public Task getTaskById(Long id) {
        // Optional.get() throws NoSuchElementException for an unknown id.
        Task task = this.taskRepository.findById(id).get();

        // set image folder path
        ImageItem iItem = task.getImageItem();
        FileNode fileNode = iItem.getImage().getFileNode();
        // The path comes from getFileRelativePath of the image's own file node and is set on the
        // image item, so the returned task carries it.
        String folderPath = this.helperClass.getFileRelativePath(fileNode);
        iItem.setFolderPath(folderPath);

        return task;
    }

    @Override
    public List<Task> getTaskListByUser(User user) {
        // Only active tasks are returned, in repository order and without the folder path step
        // used by the other queries.
        List<Task> taskList = this.taskRepository.findByUserAndActive(user, true);
        return taskList;
    }

    @Override
    public Map<String, Object> getAnnotationByTask(Task task) {

        List<Dot> dotList = this.dotService.getDotListByTask(task);
        List<Rect> rectList = this.rectService.getRectListByTask(task);
        State state = this.stateService.getStateByTask(task);

        // The keys are fixed as dotList, rectList and state, and callers read the values by these
        // names.
        Map<String, Object> annotationMapper = new HashMap<>();
        annotationMapper.put("dotList", dotList);
        annotationMapper.put("rectList", rectList);
        annotationMapper.put("state", state);
        return annotationMapper;
    }

    @Override
    public void setTaskStatus(Long id, int status) {
        // Loading through getTaskById rather than the repository also runs the folder path step,
        // and it throws for an unknown id before anything is saved.
        Task task = this.getTaskById(id);
        task.setTaskStatus(status);
        this.taskRepository.save(task);

        task.getAssignmentItem();
    }

    @Override
    public void setTaskDescription(Long id, String description) {
        Task task = this.getTaskById(id);
        task.setDescription(description);
        this.taskRepository.save(task);
    }

    @Override
    public List<Task> getTaskListByAssignmentAndImageItem(Assignment assignment, ImageItem imageItem) {
        // Only active tasks whose taskStatus equals 2 match.
        List<Task> taskList = this.taskRepository.findByAssignmentAndImageItemAndActiveAndTaskStatus(assignment,
                imageItem, true, 2);
        // Sorting relies on Task's Comparable ordering, and the repository's list must be
        // modifiable or sort throws UnsupportedOperationException.
        Collections.sort(taskList);

        // set image folder path
        for (Task task: taskList) {
            ImageItem iItem = task.getImageItem();
            FileNode fileNode = iItem.getImage().getFileNode();
            String folderPath = this.helperClass.getFileRelativePath(fileNode);
            iItem.setFolderPath(folderPath);
        }
        return taskList;
    }

    @Override
    public List<Task> getTaskListByAssignmentAndPatientAndUser(Long assignmentId, Long patientId, User user) {
        // Both lookups throw NoSuchElementException for unknown ids; unlike the
        // assignment-and-image query, this one filters on neither active nor status.
        Assignment assignment = this.assignmentRepository.findById(assignmentId).get();

        Patient patient = this.patientRepository.findById(patientId).get();

        List<Task> taskList = this.taskRepository.findByAssignmentAndPatientAndUser(assignment, patient, user);
        Collections.sort(taskList);

        // set image folder path
        for (Task task: taskList) {
            ImageItem iItem = task.getImageItem();
            FileNode fileNode = iItem.getImage().getFileNode();
            String folderPath = this.helperClass.getFileRelativePath(fileNode);
            iItem.setFolderPath(folderPath);
        }

        return taskList;
    }

    @Override
    public Task saveTask(Task task) {
        // Returns the entity that save gives back, which carries a generated id for a new task, so
        // callers should use the return value.
        task = this.taskRepository.save(task);
        return task;
    }
}
