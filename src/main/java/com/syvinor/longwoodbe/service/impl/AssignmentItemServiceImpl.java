/*
 * Moves one user's assignment item through acceptance, decline and submission, and keeps the
 * matching AssignmentItemDub status equal to the item's: 1 on accept, 2 on decline, 3 on submit.
 * Accepting creates a Task for every image item of every patient in the item's assignment. For
 * assignment type 3 it also makes segment folders under the storage root, plus a Segment with its
 * SegmentAnnotation for each task. After an accept or decline, the assignment goes to status 2
 * once no active item is left unaccepted. Submitting counts a finished item and sets the
 * assignment to status 3.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.AssignmentItemDub;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Patient;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.model.segment.Segment;
import com.syvinor.longwoodbe.model.segment.SegmentAnnotation;
import com.syvinor.longwoodbe.repository.AssignmentItemDubRepository;
import com.syvinor.longwoodbe.repository.AssignmentItemRepository;
import com.syvinor.longwoodbe.repository.AssignmentRepository;
import com.syvinor.longwoodbe.repository.FileNodeRepository;
import com.syvinor.longwoodbe.repository.ImageItemRepository;
import com.syvinor.longwoodbe.repository.ImageRepository;
import com.syvinor.longwoodbe.repository.SegmentAnnotationRepository;
import com.syvinor.longwoodbe.repository.SegmentRepository;
import com.syvinor.longwoodbe.repository.TaskRepository;
import com.syvinor.longwoodbe.service.AssignmentItemService;
import com.syvinor.longwoodbe.utility.HelperClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class AssignmentItemServiceImpl implements AssignmentItemService {

    /**
     * The storage root is read from app.storagePath. Because it is field-injected, it is set only
     * after the constructor runs.
     */
    @Value("${app.storagePath}")
    String rootDir;

    private final SegmentRepository segmentRepository;
    private final AssignmentItemRepository assignmentItemRepository;
    private final TaskRepository taskRepository;
    private final AssignmentRepository assignmentRepository;
    private final ImageRepository imageRepository;
    private final AssignmentItemDubRepository assignmentItemDubRepository;
    private final SegmentAnnotationRepository segmentAnnotationRepository;
    private final ImageItemRepository imageItemRepository;
    private final FileNodeRepository fileNodeRepository;
    private final HelperClass helperClass;


    @Autowired
    public AssignmentItemServiceImpl(AssignmentItemRepository assignmentItemRepository, TaskRepository taskRepository, AssignmentRepository assignmentRepository, ImageRepository imageRepository, AssignmentItemDubRepository assignmentItemDubRepository, SegmentAnnotationRepository segmentAnnotationRepository, ImageItemRepository imageItemRepository, SegmentRepository segmentRepository, FileNodeRepository fileNodeRepository,
                                     HelperClass helperClass
    ) {
        this.assignmentItemRepository = assignmentItemRepository;
        this.taskRepository = taskRepository;
        this.assignmentRepository = assignmentRepository;
        this.imageRepository = imageRepository;
        this.assignmentItemDubRepository = assignmentItemDubRepository;
        this.segmentAnnotationRepository = segmentAnnotationRepository;
        this.imageItemRepository = imageItemRepository;
        this.segmentRepository = segmentRepository;
        this.fileNodeRepository = fileNodeRepository;
        this.helperClass = helperClass;
    }

    @Override
    public List<AssignmentItem> getAssignmentItemListByUser(User user) {
        List<AssignmentItem> assignmentItemList = this.assignmentItemRepository.findByUser(user);
        return assignmentItemList;
    }

    @Override
    public void acceptAssignmentItem(AssignmentItem assignmentItem, User user) throws IOException {
        Assignment assignment = assignmentItem.getAssignment();
        List<Patient> patientList = assignment.getPatientList();
        List<Task> taskList = new ArrayList<>();
        // With no patients the task list stays empty, yet the item is still marked accepted.
        for (Patient patient : patientList) {
            // Stays null unless the assignment is type 3, the only branch that reads it.
            String fileString = null;
            List<ImageItem> imageItemList = imageItemRepository.findByAssignmentAndPatient(assignment, patient);

            // For segment assignment, create the path right at the acceptance of segmentation of Assignment Item
            if (assignment.getType() == 3) {
                // This the folder name for the filePath of Assignment Item
                fileString = assignment.getId() + "_" + user.getId() + "_" + user.getUsername();

                // Optional.get throws NoSuchElementException when the patient's FileNode id has no
                // record.
                FileNode folderNode = fileNodeRepository.findById(patient.getFileNodeId()).get();
                String folderPath = helperClass.getFileRelativePath(folderNode);
                // File.mkdir makes one level and returns false if the folder already exists. That
                // is why the segment, item and patient folders are created one after another; the
                // results are not checked.
                new File(rootDir + "/" + folderPath + "/segment/").mkdir();

                // For assignment 7 and user 4 named ann, this makes .../segment/7_4_ann. For
                // patient 12, the folder created next is .../7_4_ann/12.
                new File(rootDir + "/" + folderPath + "/segment/" + fileString).mkdir();
                // The folder name for the path of Assignment Item's Patient
                File file = new File(rootDir + "/" + folderPath + "/segment/" + fileString + "/" + patient.getId());
                file.mkdir();
            }

            for (ImageItem imageItem : imageItemList) {
                Task task = new Task();
                // Tasks start at status 0; checkAssignmentItemFinished counts only status 2 as
                // done.
                task.setTaskStatus(0);
                task.setAssignmentItem(assignmentItem);
                task.setSn(imageItem.getSn());
                task.setUser(user);
                task.setPatient(patient);
                task.setImageItem(imageItem);
                task.setAssignment(assignmentItem.getAssignment());
                // The task type comes from the item, while the segment branch below tests the
                // assignment's type.
                task.setTaskType(assignmentItem.getType());
                task.setActive(true);
                task = this.taskRepository.save(task);
                taskList.add(task);

                // For Segmentation task, create Segment and segmentAnnotation
                if (assignment.getType() == 3) {
                    // There is one Segment per image item, so a patient with 3 images gets 3
                    // Segments carrying the same assignment, patient and user ids.
                    Segment segment = new Segment();
                    segment.setAssignmentId(assignment.getId());
                    segment.setPatientId(patient.getId());
                    segment.setUserId(user.getId());
                    // Saved before the annotation refers to it, then saved again below once it
                    // holds the annotation.
                    segment = this.segmentRepository.save(segment);

                    SegmentAnnotation segmentAnnotation = new SegmentAnnotation();
                    segmentAnnotation.setFileName(imageItem.getImage().getFileName());
                    // Holds only the item folder name, such as 7_4_ann, without the storage path
                    // or patient id.
                    segmentAnnotation.setFolderPath(fileString);

                    segmentAnnotation.setSegment(segment);
                    segmentAnnotation = this.segmentAnnotationRepository.save(segmentAnnotation);
                    segment.setSegmentAnnotation(segmentAnnotation);
                    segment = this.segmentRepository.save(segment);
                }
            }
        }

        assignmentItem.setTaskList(taskList);
        // Status 1 means accepted; the item is saved with it before the all-accepted check below.
        assignmentItem.setStatus(1);

        this.assignmentItemRepository.save(assignmentItem);
        AssignmentItemDub assignmentItemDub = this.assignmentItemDubRepository.findByAssignmentItemId(assignmentItem.getId());
        assignmentItemDub.setStatus(1);
        assignmentItemDub = this.assignmentItemDubRepository.save(assignmentItemDub);
        // For example, with items accepted, accepted, and declined (inactive), the check passes
        // and the assignment moves to status 2.
        if (checkAssignmentItemsAllAccepted(assignment)) {
            assignment.setStatus(2);
            this.assignmentRepository.save(assignment);
        }
    }

    @Override
    public void declineAssignmentItem(AssignmentItem assignmentItem, User user) {
        assignmentItem.setStatus(2);
        assignmentItem.setActive(false);
        this.assignmentItemRepository.save(assignmentItem);

        AssignmentItemDub assignmentItemDub = this.assignmentItemDubRepository.findByAssignmentItemId(assignmentItem.getId());
        assignmentItemDub.setStatus(2);
        assignmentItemDub = this.assignmentItemDubRepository.save(assignmentItemDub);

        Assignment assignment = assignmentItem.getAssignment();
        if (checkAssignmentItemsAllAccepted(assignment)) {
            assignment.setStatus(2);
            this.assignmentRepository.save(assignment);
        }
    }

    @Override
    public AssignmentItem getAssignmentItemById(Long assignmentItemId) {
        // Throws NoSuchElementException for an unknown id instead of returning null.
        AssignmentItem assignmentItem = this.assignmentItemRepository.findById(assignmentItemId).get();
        return assignmentItem;
    }

    @Override
    public boolean checkAssignmentItemsAllAccepted(Assignment assignment) {
        List<AssignmentItem> assignmentItemList = assignment.getAssignmentItemList();
        for (AssignmentItem assignmentItem : assignmentItemList) {
            // An active assignmentItem that is not yet accepted means the Assignment is not fully accepted
            if (assignmentItem.getStatus() != 1 && assignmentItem.isActive()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void submitAssignmentItem(Long assignmentItemId) {
        AssignmentItem assignmentItem = this.assignmentItemRepository.findById(assignmentItemId).get();
        assignmentItem.setStatus(3);
        this.assignmentItemRepository.save(assignmentItem);
        AssignmentItemDub assignmentItemDub = this.assignmentItemDubRepository.findByAssignmentItemId(assignmentItem.getId());
        assignmentItemDub.setStatus(3);
        this.assignmentItemDubRepository.save(assignmentItemDub);
        Assignment assignment = assignmentItem.getAssignment();
        // Each call adds one, so the same item submitted twice is counted twice.
        assignment.setFinishedAssignmentItem(assignment.getFinishedAssignmentItem() + 1);
        // Either way the assignment ends at status 3 and is saved with the new count.
        if (assignment.getStatus() != 3) {
            assignment.setStatus(3);
        }
        this.assignmentRepository.save(assignment);
    }

    @Override
    public boolean checkAssignmentItemFinished(AssignmentItem assignmentItem, User user) {
        List<Task> taskList = this.taskRepository.findByAssignmentItemAndUser(assignmentItem, user);
        for (Task task : taskList) {
            if (task.getTaskStatus() != 2) return false;
        }
        return true;
    }
}
