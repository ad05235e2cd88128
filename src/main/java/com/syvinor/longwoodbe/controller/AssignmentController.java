/*
 * Exposes the /assignment REST endpoints for creating, reading, completing and deleting
 * assignments and for managing the per-user assignment items inside them. Most handlers first
 * resolve the caller's User from the Principal name through UserService. Request bodies arrive as
 * loose JSON maps whose fields are read one by one with a fresh ObjectMapper, and the work is then
 * handed to the assignment, assignment-item, task and patient services. Accepting, declining and
 * submitting an item and deleting an assignment all compare the caller's id with the owner's or
 * creator's id first, and throw before any service call changes state.
 */
package com.syvinor.longwoodbe.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.AssignmentItemDub;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.UserRole;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.repository.FileNodeRepository;
import com.syvinor.longwoodbe.service.AssignmentItemService;
import com.syvinor.longwoodbe.service.AssignmentService;
import com.syvinor.longwoodbe.service.IOService;
import com.syvinor.longwoodbe.service.PatientService;
import com.syvinor.longwoodbe.service.TaskService;
import com.syvinor.longwoodbe.service.UserService;
import com.opencsv.exceptions.CsvDataTypeMismatchException;
import com.opencsv.exceptions.CsvRequiredFieldEmptyException;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/assignment")
public class AssignmentController {

    private final AssignmentService assignmentService;
    private final AssignmentItemService assignmentItemService;
    private final UserService userService;
    private final IOService ioService;
    private final PatientService patientService;
    private final FileNodeRepository fileNodeRepository;
    private final TaskService taskService;

    /**
     * Spring injects all seven collaborators here; each final field is set once and shared by
     * every request this singleton controller serves.
     */
    @Autowired
    public AssignmentController(AssignmentService assignmentService, AssignmentItemService assignmentItemService,
                                UserService userService, IOService ioService, PatientService patientService,
                                FileNodeRepository fileNodeRepository, TaskService taskService) {
        this.assignmentService = assignmentService;
        this.assignmentItemService = assignmentItemService;
        this.userService = userService;
        this.ioService = ioService;
        this.patientService = patientService;
        this.fileNodeRepository = fileNodeRepository;
        this.taskService = taskService;
    }

    /**
     * Builds an unsaved Assignment from the JSON body, with the logged-in user as creator, and
     * returns whatever AssignmentService.createAssignment hands back after it links the listed
     * users.
     */
    @RequestMapping(value = "/", method = RequestMethod.POST)
    public Assignment createAssignment(Principal principal, @RequestBody HashMap<String, Object> mapper) {
        String username = principal.getName();
        User creator = userService.getUserByUsername(username);

        ObjectMapper om = new ObjectMapper();
        Assignment assignment = new Assignment();
        // The casts assume the JSON types: "name", "description", "startDate", "endDate" and
        // "tagList" must be strings and "type" a small integer; a missing "name" or "tagList"
        // yields null and the following replaceAll or split throws NullPointerException. Only
        // plain spaces are replaced, so "Knee Study" becomes "Knee_Study" while tabs are kept.
        String assignmentName = (String) om.convertValue(mapper.get("name"), Object.class);
        assignmentName = assignmentName.replaceAll(" ", "_");   // avoid whitespace in the name
        assignment.setName(assignmentName);
        assignment.setDescription((String) om.convertValue(mapper.get("description"), Object.class));
        assignment.setStartDate((String) om.convertValue(mapper.get("startDate"), Object.class));
        assignment.setEndDate((String) om.convertValue(mapper.get("endDate"), Object.class));
        assignment.setType((Integer) om.convertValue(mapper.get("type"), Object.class));
        String tags = (String) om.convertValue(mapper.get("tagList"), Object.class);
        // The regex swallows spaces around each comma, so "a , b,c" becomes ["a", "b", "c"]; an
        // empty string gives a single empty tag.
        List<String> tagStaticList = Arrays.asList(tags.split("\\s*,\\s*"));
        List<String> tagList = new ArrayList<>();
        // Arrays.asList returns a fixed-size view, so the tags are copied into an ArrayList that
        // can later grow or shrink.
        tagList.addAll(tagStaticList);
        assignment.setTagList(tagList);
        // Jackson maps JSON numbers within int range to Integer, so this is a list of Integer user
        // ids.
        List<Integer> userIdList = (List<Integer>) om.convertValue(mapper.get("userIdList"), Object.class);
        assignment = assignmentService.createAssignment(assignment, userIdList, creator);
        return assignment;
    }

    /**
     * Returns the caller's assignments only when the caller holds a role whose id is 0; otherwise
     * a plain Exception is thrown.
     */
    @RequestMapping("/getAllAssignments")
    public List<Assignment> getAllAssignmentsByUser(Principal principal) throws Exception {
        User user = userService.getUserByUsername(principal.getName());
        Set<UserRole> userRoleSet = user.getUserRoles();
        Iterator<UserRole> iterator = userRoleSet.iterator();
        boolean isAdmin = false;
        while (iterator.hasNext()) {
            UserRole userRole = iterator.next();
            // The loop does not stop at the first match; isAdmin just ends true if any role
            // matches.
            if (userRole.getRole().getRoleId() == 0) {
                isAdmin = true;
            }
        }
        if (!isAdmin) {
            throw new Exception("User does not contain admin role.");
        }
        List<Assignment> assignmentList = assignmentService.getAssignmentsByUser(user);
        return assignmentList;
    }

    @RequestMapping("/getAssignmentItemListByUser")
    public List<AssignmentItem> getAssignmentItemListByUser(Principal principal) {
        String username = principal.getName();
        User user = userService.getUserByUsername(username);
        List<AssignmentItem> assignmentItemList = assignmentItemService.getAssignmentItemListByUser(user);
        return assignmentItemList;
    }

    @RequestMapping("/acceptAssignmentItem")
    public void acceptAssignmentItem(Principal principal, @RequestBody HashMap<String, Object> mapper) throws Exception {
        String username = principal.getName();
        User user = userService.getUserByUsername(username);

        ObjectMapper om = new ObjectMapper();
        // The id must be a JSON integer within int range, because Jackson only produces an Integer
        // then; a larger number arrives as Long and the cast throws ClassCastException.
        Long assignmentItemId = Long.valueOf((Integer) om.convertValue(mapper.get("id"), Object.class));
        AssignmentItem assignmentItem = assignmentItemService.getAssignmentItemById(assignmentItemId);
        // invalid request to accept someone else's assignment
        if (!user.getId().equals(assignmentItem.getUser().getId())) {
            throw new Exception("invalid user exception");
        }
        // The service receives the already-checked item and user, so the ownership check above
        // must stay before this call.
        assignmentItemService.acceptAssignmentItem(assignmentItem, user);
    }

    @RequestMapping("/declineAssignmentItem")
    public void declineAssignmentItem(Principal principal, @RequestBody HashMap<String, Object> mapper) throws Exception {
        String username = principal.getName();
        User user = userService.getUserByUsername(username);

        ObjectMapper om = new ObjectMapper();
        Long assignmentItemId = Long.valueOf((Integer) om.convertValue(mapper.get("id"), Object.class));
        AssignmentItem assignmentItem = assignmentItemService.getAssignmentItemById(assignmentItemId);
        // invalid request to decline someone else's assignment
        if (!user.getId().equals(assignmentItem.getUser().getId())) {
            throw new Exception("invalid user exception");
        }
        // Same ownership rule as accept: the check runs before the service changes the item.
        assignmentItemService.declineAssignmentItem(assignmentItem, user);
    }

    /**
     * Looks up the tasks for one image of one assignment, using the same Integer-id rule for
     * "assignmentId" and "imageId" as the item endpoints.
     */
    @RequestMapping("/getTaskList")
    public List<Task> getTaskList(@RequestBody HashMap<String, Object> mapper) {
        ObjectMapper om = new ObjectMapper();
        Long assignmentId = Long.valueOf((Integer) om.convertValue(mapper.get("assignmentId"),Object.class));
        Long imageId = Long.valueOf((Integer) om.convertValue(mapper.get("imageId"), Object.class));
        Assignment assignment = assignmentService.getAssignmentById(assignmentId);
        // Only an image that belongs to the assignment is accepted: with images 4 and 7 and
        // imageId 7, the second iteration matches and its tasks are returned.
        for (ImageItem imageItem : assignment.getImageItemList()) {
            if (imageItem.getId().equals(imageId)) {
                return taskService.getTaskListByAssignmentAndImageItem(assignment, imageItem);
            }
        }
        // An imageId not in the assignment's image list yields an empty list rather than an error.
        return new ArrayList<>();
    }

    /**
     * The body here is a bare JSON number, not an object with an "id" field.
     */
    @RequestMapping("/getImageListByAssignment")
    public List<ImageItem> getImageListByAssignment(@RequestBody Long id) {
        Assignment assignment = assignmentService.getAssignmentById(id);
        List<ImageItem> imageItemList = assignment.getImageItemList();
        return imageItemList;
    }

    /**
     * The CSV and IO exceptions are thrown by AssignmentService.completeAssignment and are passed
     * on to Spring unchanged.
     */
    @RequestMapping("/completeAssignment")
    public Assignment completeAssignment(@RequestBody Long id) throws CsvRequiredFieldEmptyException, IOException, CsvDataTypeMismatchException {
        Assignment assignment = assignmentService.getAssignmentById(id);
        assignment = assignmentService.completeAssignment(assignment);
        return assignment;
    }

    @RequestMapping("/getAssignmentItemListByAssignment")
    public List<AssignmentItem> getAssignmentItemListByAssignment(@RequestBody Long id) {
        Assignment assignment = assignmentService.getAssignmentById(id);
        List<AssignmentItem> assignmentItemList = assignment.getAssignmentItemList();
        return assignmentItemList;
    }

    @RequestMapping("/setPickedImages")
    public void setPickedImages(@RequestBody HashMap<String, String> mapper) throws IOException {
        ObjectMapper om = new ObjectMapper();
        // This body is typed as a map of strings, so the ids must be sent as numeric strings and
        // are parsed with Long.parseLong; a non-numeric value throws NumberFormatException.
        Long assignmentId = Long.parseLong((String) om.convertValue(mapper.get("assignmentId"), Object.class));
        Long patientId = Long.parseLong((String) om.convertValue(mapper.get("patientId"), Object.class));
        String startImage = (String) om.convertValue(mapper.get("startImage"), Object.class);
        String endImage = (String) om.convertValue(mapper.get("endImage"), Object.class);

        assignmentService.setPickedImages(assignmentId, patientId, startImage, endImage);
    }

    /**
     * Resolves the parent assignment through the item's own link, so only the item id is needed in
     * the path.
     */
    @RequestMapping("/getAssignmentByAssignmentItemId/{assignmentItemId}")
    public Assignment getAssignmentByAssignmentItemId(@PathVariable Long assignmentItemId) {
        AssignmentItem assignmentItem = assignmentItemService.getAssignmentItemById(assignmentItemId);
        Assignment assignment = assignmentItem.getAssignment();
        return assignment;
    }

    @RequestMapping("/getAssignmentByAssignmentId/{assignmentId}")
    public Assignment getAssignmentByAssignmentId(@PathVariable Long assignmentId) {
        Assignment assignment = assignmentService.getAssignmentById(assignmentId);
        return assignment;
    }

    /**
     * Deletes an assignment only when the caller is its creator; the check compares user ids, not
     * usernames.
     */
    @RequestMapping(value = "/deleteAssignmentByAssignmentId/{assignmentId}", method = RequestMethod.DELETE)
    public void deleteAssignmentByAssignmentId(@PathVariable Long assignmentId, Principal principal) throws Exception {
        User user = userService.getUserByUsername(principal.getName());
        Assignment assignment = assignmentService.getAssignmentById(assignmentId);
        // invalid request to delete someone else's assignment
        if (!user.getId().equals(assignment.getCreator().getId())) {
            throw new Exception("invalid user exception");
        }
        assignmentService.removeAssignment(assignment);
    }

    /**
     * Filters the caller's AssignmentItemDub list in its existing order, keeping every entry whose
     * status is not 3.
     */
    @RequestMapping("/getUnfinishedAssignmentItemDubListByUser")
    public List<AssignmentItemDub> getUnfinishedAssignmentItemDubListByUser(Principal principal) {
        User user = userService.getUserByUsername(principal.getName());
        List<AssignmentItemDub> assignmentItemDubList = user.getAssignmentItemDubList();
        List<AssignmentItemDub> assignmentItemDubList1 = new ArrayList<>();
        for (AssignmentItemDub assignmentItemDub : assignmentItemDubList) {
            if (assignmentItemDub.getStatus() != 3) {
                assignmentItemDubList1.add(assignmentItemDub);
            }
        }

        return assignmentItemDubList1;
    }

    /**
     * Registers one patient per non-empty entry of "itemList", each tied to the assignment and to
     * the stored FileNode given by "folderId", then answers 200 with an empty body.
     */
    @RequestMapping(value = "/selectAssignmentPatientFolder", method = RequestMethod.POST)
    public ResponseEntity<String> selectAssignmentPatientFolder(@RequestBody HashMap<String, Object> mapper, Principal principal) throws IOException {
        String username = principal.getName();
        User user = userService.getUserByUsername(username);
        ObjectMapper om = new ObjectMapper();
        Long assignmentId = Long.valueOf((Integer) om.convertValue(mapper.get("assignmentId"), Object.class));
        List<Object> itemList = (List<Object>) om.convertValue(mapper.get("itemList"), Object.class);
        Assignment assignment = assignmentService.getAssignmentById(assignmentId);
        List<Long> folderIdList = new ArrayList<>();
        for (Object o : itemList) {
            // Empty maps in the list are skipped, so placeholder entries sent by the client create
            // no patient.
            Map m = (Map) o;
            if (!m.isEmpty()) {
                HashMap<String, Object> itemMapper = (HashMap<String, Object>) o;
                String name = (String) om.convertValue(itemMapper.get("patientName"), Object.class);
                Long folderId = Long.valueOf((Integer) om.convertValue(itemMapper.get("folderId"), Object.class));
                // findById returns an Optional, and get() throws NoSuchElementException when no
                // FileNode has that id, which stops the loop after any patients already created.
                FileNode fileNode = fileNodeRepository.findById(folderId).get();
                // Patient names get the same space-to-underscore rule as assignment names, so
                // "Jane Doe" becomes "Jane_Doe".
                String patientName = name.replaceAll(" ", "_");
                patientService.createPatient(patientName, assignment, fileNode);
                folderIdList.add(folderId);
            }
        }
        String message = "";
        return ResponseEntity.status(HttpStatus.OK).body(message);
    }

    /**
     * Submits an assignment item after confirming it belongs to the caller, and answers 200 with a
     * fixed text message.
     */
    @RequestMapping(value = "/submitAssignmentItem/{id}", method = RequestMethod.POST)
    public ResponseEntity submitTask(@PathVariable("id") Long id, Principal principal) throws Exception {
        User user = userService.getUserByUsername(principal.getName());
        AssignmentItem assignmentItem = assignmentItemService.getAssignmentItemById(id);
        // invalid request to submit someone else's assignment
        if (!user.getId().equals(assignmentItem.getUser().getId())) {
            throw new Exception("invalid user exception");
        }
        assignmentItemService.submitAssignmentItem(id);
        return ResponseEntity.status(HttpStatus.OK).body("Assignment Item submitted.");
    }

    /**
     * Whether an item counts as finished is decided entirely by AssignmentItemService; no
     * ownership check is made here before the call.
     */
    @RequestMapping(value = "/checkAssignmentItemFinished/{id}", method = RequestMethod.POST)
    public boolean checkAssignmentFinished(@PathVariable("id") Long id, Principal principal) {
        String username = principal.getName();
        User user = userService.getUserByUsername(username);
        AssignmentItem assignmentItem = assignmentItemService.getAssignmentItemById(id);
        boolean isFinished = assignmentItemService.checkAssignmentItemFinished(assignmentItem, user);
        return isFinished;
    }
}
