/*
 * Spring service that creates, looks up, completes and deletes assignments together with the
 * records hanging off them. Creation saves the assignment first, so it has an identity, then
 * builds per-user link, item and mirror item rows, and finally stamps number, status, dates and
 * creator in a second save. Completion sets status 4, deactivates every task, saves, then exports
 * the assignment through the IO service. Image picking replaces an assignment's image items for
 * one patient with those whose trailing file number lies in a range. Removal deletes dependent
 * rows before the assignment itself.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.AssignmentItemDub;
import com.syvinor.longwoodbe.model.Image;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Patient;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.UserAssignment;
import com.syvinor.longwoodbe.model.mark.Dot;
import com.syvinor.longwoodbe.model.mark.Rect;
import com.syvinor.longwoodbe.model.mark.State;
import com.syvinor.longwoodbe.repository.AssignmentItemDubRepository;
import com.syvinor.longwoodbe.repository.AssignmentItemRepository;
import com.syvinor.longwoodbe.repository.AssignmentRepository;
import com.syvinor.longwoodbe.repository.DotRepository;
import com.syvinor.longwoodbe.repository.FileNodeRepository;
import com.syvinor.longwoodbe.repository.ImageItemRepository;
import com.syvinor.longwoodbe.repository.ImageRepository;
import com.syvinor.longwoodbe.repository.PatientRepository;
import com.syvinor.longwoodbe.repository.RectRepository;
import com.syvinor.longwoodbe.repository.StateRepository;
import com.syvinor.longwoodbe.repository.TaskRepository;
import com.syvinor.longwoodbe.repository.UserAssignmentRepository;
import com.syvinor.longwoodbe.repository.UserRepository;
import com.syvinor.longwoodbe.service.AssignmentService;
import com.syvinor.longwoodbe.service.IOService;
import com.syvinor.longwoodbe.service.ImageService;
import com.syvinor.longwoodbe.service.PatientService;
import com.syvinor.longwoodbe.service.UserService;
import com.opencsv.exceptions.CsvDataTypeMismatchException;
import com.opencsv.exceptions.CsvRequiredFieldEmptyException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssignmentServiceImpl implements AssignmentService {
    /**
     * All collaborators are constructor-injected and final, so none can be reassigned after
     * construction.
     */
    private final AssignmentRepository assignmentRepository;
    private final UserAssignmentRepository userAssignmentRepository;
    private final UserService userService;
    private final TaskRepository taskRepository;
    private final AssignmentItemRepository assignmentItemRepository;
    private final PatientService patientService;
    private final ImageService imageService;
    private final IOService ioService;
    private final DotRepository dotRepository;
    private final RectRepository rectRepository;
    private final StateRepository stateRepository;
    private final ImageRepository imageRepository;
    private final UserRepository userRepository;
    private final AssignmentItemDubRepository assignmentItemDubRepository;
    private final FileNodeRepository fileNodeRepository;
    private final ImageItemRepository imageItemRepository;
    private final PatientRepository patientRepository;

    @Autowired
    public AssignmentServiceImpl(AssignmentRepository assignmentRepository,
                                 UserAssignmentRepository userAssignmentRepository,
                                 UserService userService,
                                 TaskRepository taskRepository,
                                 AssignmentItemRepository assignmentItemRepository,
                                 PatientService patientService,
                                 ImageService imageService,
                                 IOService ioService,
                                 DotRepository dotRepository,
                                 RectRepository rectRepository,
                                 StateRepository stateRepository, ImageRepository imageRepository,
                                 UserRepository userRepository,
                                 AssignmentItemDubRepository assignmentItemDubRepository,
                                 FileNodeRepository fileNodeRepository,
                                 ImageItemRepository imageItemRepository,
                                 PatientRepository patientRepository) {
        this.assignmentRepository = assignmentRepository;
        this.userAssignmentRepository = userAssignmentRepository;
        this.userService = userService;
        this.taskRepository = taskRepository;
        this.assignmentItemRepository = assignmentItemRepository;
        this.patientService = patientService;
        this.imageService = imageService;
        this.ioService = ioService;
        this.dotRepository = dotRepository;
        this.rectRepository = rectRepository;
        this.stateRepository = stateRepository;
        this.imageRepository = imageRepository;
        this.userRepository = userRepository;
        this.assignmentItemDubRepository = assignmentItemDubRepository;
        this.fileNodeRepository = fileNodeRepository;
        this.imageItemRepository = imageItemRepository;
        this.patientRepository = patientRepository;
    }

    @Override
    public Assignment createAssignment(Assignment assignment, List<Integer> userIdList, User creator) {
        // Counts one item per entry in userIdList, so an id listed twice creates two of each child
        // row and counts 2.
        int assignmentItemNumber = 0;
        // This first save happens before any child row is built, so the link, item and mirror rows
        // can reference a persisted assignment.
        assignment = assignmentRepository.save(assignment);

        List<UserAssignment> userAssignmentList = new ArrayList<>();
        List<User> userList = new ArrayList<>();
        for (Integer id: userIdList) {
            // Each Integer id is widened to Long for the lookup; what happens for an unknown id
            // depends on getUserById.
            User user = userService.getUserById(new Long(id));
            userList.add(user);
        }

        for (User user: userList) {
            UserAssignment userAssignment = new UserAssignment();
            assignmentItemNumber += 1;
            userAssignment.setAssignment(assignment);
            userAssignment.setUser(user);
            userAssignment = userAssignmentRepository.save(userAssignment);
            userAssignmentList.add(userAssignment);

            AssignmentItem assignmentItem = new AssignmentItem();
            assignmentItem.setAssignment(assignment);
            // New items start at status 0 and active; the mirror row below gets the same status 0.
            assignmentItem.setStatus(0);
            assignmentItem.setUser(user);
            assignmentItem.setType(assignment.getType());
            assignmentItem.setActive(true);
            assignmentItemRepository.save(assignmentItem);

            // Mirror row keyed by the item's id, copying the assignment name, status and type and
            // pointing at the same user; removeAssignment finds it again by that id.
            AssignmentItemDub assignmentItemDub = new AssignmentItemDub();
            assignmentItemDub.setAssignmentItemId(assignmentItem.getId());
            assignmentItemDub.setName(assignmentItem.getAssignment().getName());
            assignmentItemDub.setStatus(0);
            assignmentItemDub.setType(assignment.getType());
            assignmentItemDub.setUser(user);
            assignmentItemDub = assignmentItemDubRepository.save(assignmentItemDub);

            // Appends the mirror to the user's own list and saves the user, so the user record
            // reflects the new item.
            user.getAssignmentItemDubList().add(assignmentItemDub);
            userRepository.save(user);
        }

        // The list holds only the links made in this call, e.g. userIdList [4, 9, 12] gives three
        // links and a total of 3.
        assignment.setUserAssignmentList(userAssignmentList);
        assignment.setTotalAssignmentItem(assignmentItemNumber);

        Date date = new Date();
        // A random UUID string becomes the assignment number rather than any database id.
        UUID assignmentNumber = UUID.randomUUID();
        assignment.setNumber(assignmentNumber.toString());
        // New assignments get status 1; completeAssignment later moves them to 4.
        assignment.setStatus(1);
        // Both dates share one Date and are stored as month-day-year text, so creation and
        // modified dates start equal.
        assignment.setCreationDate(new SimpleDateFormat("MM-dd-yyyy").format(date));
        assignment.setModifiedDate(new SimpleDateFormat("MM-dd-yyyy").format(date));

        assignment.setCreator(creator);
        assignment = assignmentRepository.save(assignment);
        return assignment;
    }

    @Override
    public Assignment getAssignmentById(Long id) {
        // Optional.get throws NoSuchElementException when no assignment has this id.
        Assignment assignment = assignmentRepository.findById(id).get();
        return assignment;
    }

    @Override
    public List<Assignment> getAllAssignments() {
        // findAll returns an Iterable; the cast to List only succeeds when the repository's result
        // is itself a List.
        List<Assignment> assignmentList = (List<Assignment>) assignmentRepository.findAll();
        return assignmentList;
    }

    @Override
    public List<Assignment> getAssignmentsByUser(User user) {
        // Matches on the creator, not on the users the assignment was given to.
        List<Assignment> assignmentList = assignmentRepository.findByCreator(user);
        return assignmentList;
    }

    @Override
    public Assignment completeAssignment(Assignment assignment) throws CsvRequiredFieldEmptyException, IOException, CsvDataTypeMismatchException {
        // Status 4 marks completion; it is only set on the object here and persisted by the save
        // below.
        assignment.setStatus(4);
        List<Task> taskList = assignment.getTaskList();
        // Each task is deactivated and saved on its own before the assignment is saved.
        for(Task task: taskList) {
            task.setActive(false);
            taskRepository.save(task);
        }
        assignment = assignmentRepository.save(assignment);
        // Export runs after the save, so a failing export still leaves the assignment stored as
        // completed and the exception reaches the caller.
        ioService.exportAssignment(assignment);
        return assignment;
    }

    @Override
    public void setPickedImages(Long assignmentId, Long patientId, String startImage, String endImage) throws IOException {
        Patient patient = patientService.getPatientById(patientId);
        // Images are fetched by patient name while existing items are fetched by patient id.
        List<Image> imageList = imageService.getImageListByAssignmentAndPatient(assignmentId, patient.getName());
        List<ImageItem> imageItemList = imageService.getImageItemListByAssignmentAndPatient(assignmentId, patient.getId());
        Assignment assignment = assignmentRepository.findById(assignmentId).get();
        String[] parts = startImage.split("_");
        // Unlike the file names below, no extension is stripped here, so startImage and endImage
        // must end in digits after their last underscore or parseInt throws NumberFormatException.
        int start = Integer.parseInt(parts[parts.length-1]);

        parts = endImage.split("_");
        int end = Integer.parseInt(parts[parts.length-1]);

        // Every existing item for this assignment and patient is deleted first, so each call
        // replaces the previous selection instead of adding to it.
        for (ImageItem imageItem: imageItemList) {
            imageItemRepository.delete(imageItem);
        }

        for (Image image: imageList) {
            // drop the four-character extension before reading the trailing number
            String fileName = image.getFileName().substring(0, image.getFileName().length() - 4);
            // For example "scan_007.png" becomes "scan_007", whose last token "007" parses to 7.
            parts = fileName.split("_");
            int imageNumber = Integer.parseInt(parts[parts.length-1]);
            // Both bounds are inclusive; when start is greater than end no image matches and the
            // patient is left with no items.
            if (imageNumber >= start && imageNumber <= end) {
                // Each match copies serial number, file name and display name from the image into
                // the new item alongside its links.
                ImageItem imageItem = new ImageItem();
                imageItem.setAssignment(assignment);
                imageItem.setImage(image);
                imageItem.setPatient(patient);
                imageItem.setSn(image.getSn());
                imageItem.setFileName(image.getFileName());
                imageItem.setImageName(image.getName());
                imageItemRepository.save(imageItem);
            }
        }
    }

    @Override
    public Assignment getAssignmentByAssignmentId(Long assignmentId) {
        Assignment assignment = assignmentRepository.findById(assignmentId).get();
        return assignment;
    }

    @Override
    public void removeAssignment(Assignment assignment) throws IOException {
        List<Task> taskList = assignment.getTaskList();
        for (Task task: taskList) {
            // Dots, rects and states are removed before their task so no mark is left pointing at
            // a deleted task.
            List<Dot> dotList = task.getDotList();
            for (Dot dot: dotList) {
                dotRepository.delete(dot);
            }

            List<Rect> rectList = task.getRectList();
            for (Rect rect: rectList) {
                rectRepository.delete(rect);
            }

            List<State> stateList = task.getStateList();
            for (State state: stateList) {
                stateRepository.delete(state);
            }
            taskRepository.delete(task);
        }

        List<AssignmentItem> assignmentItemList = assignment.getAssignmentItemList();
        for (AssignmentItem assignmentItem: assignmentItemList) {
            // The mirror row is found by the item's id and deleted before the item it mirrors.
            AssignmentItemDub assignmentItemDub = assignmentItemDubRepository.findByAssignmentItemId(assignmentItem.getId());
            assignmentItemDubRepository.delete(assignmentItemDub);
            assignmentItemRepository.delete(assignmentItem);
        }

        List<UserAssignment> userAssignmentList = assignment.getUserAssignmentList();
        for (UserAssignment userAssignment: userAssignmentList) {
            userAssignmentRepository.delete(userAssignment);
        }

        // Image items are queried from the repository by assignment instead of being read from the
        // assignment object.
        List<ImageItem> imageItemList = imageItemRepository.findByAssignment(assignment);
        for (ImageItem imageItem: imageItemList) {
            imageItemRepository.delete(imageItem);
        }

        // Patients linked to the assignment are deleted outright, not just detached.
        List<Patient> patientList = patientService.getPatientsByAssignment(assignment);
        for (Patient patient: patientList) {
            patientRepository.delete(patient);
        }

        // The assignment goes last, after every row that refers to it has been deleted.
        assignmentRepository.delete(assignment);
    }
}
