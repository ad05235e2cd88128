/*
 * Drives the assignment workflow end to end through the HTTP endpoints: creating assignments,
 * adding patients and picking images, listing, accepting and declining items, finishing and
 * submitting them, exporting marks to CSV on completion, and deleting. Setup goes through the base
 * helpers, while task status and marks are written straight to repositories. Results are checked
 * through endpoints, repositories and raw SQL counts. Each test uses its own assignment name and
 * therefore its own patient folder under ROOT.
 */
package com.syvinor.longwoodbe;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.Dot;
import com.syvinor.longwoodbe.model.mark.Rect;
import com.syvinor.longwoodbe.repository.AssignmentItemDubRepository;
import com.syvinor.longwoodbe.repository.AssignmentItemRepository;
import com.syvinor.longwoodbe.repository.DotRepository;
import com.syvinor.longwoodbe.repository.ImageItemRepository;
import com.syvinor.longwoodbe.repository.RectRepository;
import com.syvinor.longwoodbe.repository.SegmentRepository;
import com.syvinor.longwoodbe.repository.TaskRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AssignmentJobsTest extends ApiTestBase {

    @Autowired
    AssignmentItemRepository assignmentItemRepository;
    @Autowired
    AssignmentItemDubRepository assignmentItemDubRepository;
    @Autowired
    TaskRepository taskRepository;
    @Autowired
    ImageItemRepository imageItemRepository;
    @Autowired
    DotRepository dotRepository;
    @Autowired
    RectRepository rectRepository;
    @Autowired
    SegmentRepository segmentRepository;
    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * The id goes in the path and no body is sent.
     */
    JsonNode assignment(long assignmentId) throws Exception {
        return json(post("Admin1", "/assignment/getAssignmentByAssignmentId/" + assignmentId, null));
    }

    List<Task> tasks(long itemId, String username) {
        // Loads one user's tasks within one item straight from the repository.
        return taskRepository.findByAssignmentItemAndUser(assignmentItemRepository.findById(itemId).get(), userRepository.findByUsername(username));
    }

    /**
     * Sets status 2 directly in the table instead of through an endpoint.
     * checkAssignmentItemFinished then answers true, so 2 is the status that counts as finished
     * there.
     */
    void finish(List<Task> taskList) {
        for (Task task : taskList) {
            task.setTaskStatus(2);
            taskRepository.save(task);
        }
    }

    int count(String sql, Object... args) {
        // A count(*) query always returns exactly one row, so queryForObject always has a result
        // here.
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    @Test
    void createAssignmentStoresItAndOneItemAndDubPerUser() throws Exception {
        long assignmentId = createAssignment("Lung study", 0, "BFranklin", "JAdams");
        JsonNode assignment = assignment(assignmentId);
        // Names are stored with spaces replaced by underscores.
        assertEquals("Lung_study", assignment.get("name").asText());
        // The comma-separated 'nodule, mass' comes back as a JSON array with the spaces trimmed.
        assertEquals("[\"nodule\",\"mass\"]", assignment.get("tagList").toString());
        assertEquals(1, assignment.get("status").asInt());
        assertEquals(36, assignment.get("number").asText().length());
        // The creation date is compared with today's date formatted as MM-dd-yyyy.
        assertEquals(new SimpleDateFormat("MM-dd-yyyy").format(new Date()), assignment.get("creationDate").asText());
        assertEquals("Admin1", assignment.get("creator").get("username").asText());
        // There is one item per listed user, so two users give two items and two user-assignment
        // links.
        assertEquals(2, assignment.get("assignmentItemList").size());
        for (JsonNode item : assignment.get("assignmentItemList")) {
            assertEquals(0, item.get("status").asInt());
            assertTrue(item.get("active").asBoolean());
            // Each item has a dub row, found by item id, that carries the assignment's name.
            assertEquals("Lung_study", assignmentItemDubRepository.findByAssignmentItemId(item.get("id").asLong()).getName());
        }
        assertEquals(2, assignment.get("userAssignmentList").size());
    }

    @Test
    void selectAssignmentPatientFolderAddsAPatientPerFilledItem() throws Exception {
        // Only the id is kept. The folder is reloaded from the repository before it is used.
        Long folderId = patientFolder("Patients", 1).getId();
        long assignmentId = createAssignment("Patients", 0, "BFranklin");
        long patientId = addPatient(assignmentId, "Jane Doe", fileNodeRepository.findById(folderId).get());
        // The patient points back at the folder it was made from.
        assertEquals(folderId, patientRepository.findById(patientId).get().getFileNodeId());
        assertEquals(1, patientRepository.findByAssignment(assignmentRepository.findById(assignmentId).get()).size());
    }

    @Test
    void setPickedImagesPicksExactlyTheNumberedImagesReplacingEarlierPicks() throws Exception {
        long assignmentId = createAssignment("Picks", 0, "BFranklin");
        long patientId = addPatient(assignmentId, "Jane Doe", patientFolder("Picks", 4));
        // The second pick replaces the first. After picking 1 to 4 and then 2 to 3, only images 2
        // and 3 remain, in order.
        pickImages(assignmentId, patientId, "img_1", "img_4");
        pickImages(assignmentId, patientId, "img_2", "img_3");
        List<String> fileNames = new ArrayList<>();
        for (JsonNode item : json(post("Admin1", "/assignment/getImageListByAssignment", assignmentId))) {
            fileNames.add(item.get("fileName").asText());
        }
        assertEquals(List.of("img_0002.jpg", "img_0003.jpg"), fileNames);
    }

    @Test
    void assignmentListsAnswerByUserByAssignmentAndByItem() throws Exception {
        long assignmentId = createAssignment("Listing", 0, "JAdams");
        long itemId = itemOf(assignmentId, "JAdams");
        // The body is matched as raw text, with the id followed by a comma, so a longer id that
        // merely starts with the same digits does not match.
        assertTrue(post("JAdams", "/assignment/getAssignmentItemListByUser", null).getBody().contains("\"id\":" + itemId + ","));
        assertEquals(assignmentId, json(post("JAdams", "/assignment/getAssignmentByAssignmentItemId/" + itemId, null)).get("id").asLong());

        long dubId = assignmentItemDubRepository.findByAssignmentItemId(itemId).getId();
        assertTrue(post("JAdams", "/assignment/getUnfinishedAssignmentItemDubListByUser", null).getBody().contains("\"id\":" + dubId + ","));
        // This item was never accepted, so tasks returns an empty list and finish changes nothing.
        // The submit call is what takes the dub off the unfinished list.
        finish(tasks(itemId, "JAdams"));
        post("JAdams", "/assignment/submitAssignmentItem/" + itemId, null);
        assertFalse(post("JAdams", "/assignment/getUnfinishedAssignmentItemDubListByUser", null).getBody().contains("\"id\":" + dubId + ","));
    }

    @Test
    void acceptAssignmentItemMakesTasksAndRefusesAnotherUsersItem() throws Exception {
        long assignmentId = readyAssignment("Accepting", 0, "BFranklin", "JAdams");
        long itemId = itemOf(assignmentId, "BFranklin");
        // Accepting another user's item answers 500 and leaves its status at 0.
        assertEquals(500, accept("JAdams", itemId).getStatusCodeValue());
        assertEquals(0, assignmentItemRepository.findById(itemId).get().getStatus());

        assertEquals(200, accept("BFranklin", itemId).getStatusCodeValue());
        List<Task> taskList = tasks(itemId, "BFranklin");
        // Each picked image gets one task, so images 2 and 3 give two tasks.
        assertEquals(2, taskList.size());
        assertTrue(taskList.get(0).isActive());
        assertEquals(1, assignmentItemRepository.findById(itemId).get().getStatus());
        assertEquals(1, assignmentItemDubRepository.findByAssignmentItemId(itemId).getStatus());
        assertEquals(1, assignment(assignmentId).get("status").asInt());

        // The assignment stays at status 1 while one of its two items is unaccepted, and moves to
        // 2 once both are accepted.
        accept("JAdams", itemOf(assignmentId, "JAdams"));
        assertEquals(2, assignment(assignmentId).get("status").asInt());
    }

    @Test
    void acceptingASegmentItemMakesItsFoldersAndSegmentRows() throws Exception {
        long assignmentId = readyAssignment("Segments", 3, "BFranklin");
        accept("BFranklin", itemOf(assignmentId, "BFranklin"));
        long patientId = patientRepository.findByAssignment(assignmentRepository.findById(assignmentId).get()).get(0).getId();
        // Segment folders are named assignmentId_userId_username, for example 7_3_BFranklin. They
        // sit under the patient folder's segment directory, with one subfolder per patient id.
        String folder = assignmentId + "_" + userId("BFranklin") + "_BFranklin";
        assertTrue(Files.isDirectory(STORAGE.resolve("ROOT/Segments/segment/" + folder + "/" + patientId)));
        // Two picked images give two segment rows and two annotation rows.
        assertEquals(2, count("select count(*) from segment where assignment_id = ?", assignmentId));
        assertEquals(2, count("select count(*) from segment_annotation where folder_path = ?", folder));
        assertEquals(2, segmentRepository.findByAssignmentIdAndPatientIdAndUserId(assignmentId, patientId, userId("BFranklin")).size());
    }

    @Test
    void declineAssignmentItemDeactivatesItAndLetsTheOthersCompleteTheAcceptance() throws Exception {
        long assignmentId = readyAssignment("Declining", 0, "BFranklin", "JAdams");
        accept("BFranklin", itemOf(assignmentId, "BFranklin"));
        long itemId = itemOf(assignmentId, "JAdams");
        // Only the item's own user may decline it, so BFranklin's attempt answers 500.
        assertEquals(500, post("BFranklin", "/assignment/declineAssignmentItem", Map.of("id", itemId)).getStatusCodeValue());
        post("JAdams", "/assignment/declineAssignmentItem", Map.of("id", itemId));
        AssignmentItem item = assignmentItemRepository.findById(itemId).get();
        // Declining sets status 2 and clears active on the item and its dub. With BFranklin's item
        // already accepted, this also brings the assignment to status 2.
        assertEquals(2, item.getStatus());
        assertFalse(item.isActive());
        assertEquals(2, assignmentItemDubRepository.findByAssignmentItemId(itemId).getStatus());
        assertEquals(2, assignment(assignmentId).get("status").asInt());
    }

    @Test
    void getTaskListAnswersTheFinishedActiveTasksOfOneImage() throws Exception {
        long assignmentId = readyAssignment("Task_list", 0, "BFranklin", "JAdams");
        long itemId = itemOf(assignmentId, "BFranklin");
        accept("BFranklin", itemId);
        accept("JAdams", itemOf(assignmentId, "JAdams"));
        // Only BFranklin's tasks are finished, so JAdams's active but unfinished tasks on the same
        // image are left out of the answer.
        finish(tasks(itemId, "BFranklin"));
        long imageItemId = tasks(itemId, "BFranklin").get(0).getImageItem().getId();

        JsonNode taskList = json(post("Admin1", "/assignment/getTaskList", Map.of("assignmentId", assignmentId, "imageId", imageItemId)));
        assertEquals(1, taskList.size());
        assertEquals("BFranklin", taskList.get(0).get("user").get("username").asText());
        assertEquals(imageItemId, taskList.get(0).get("imageItem").get("id").asLong());
    }

    @Test
    void checkAndSubmitAssignmentItemFollowTheUsersTasks() throws Exception {
        long assignmentId = readyAssignment("Submitting", 0, "BFranklin");
        long itemId = itemOf(assignmentId, "BFranklin");
        accept("BFranklin", itemId);
        // The answer is the bare text true or false.
        assertEquals("false", post("BFranklin", "/assignment/checkAssignmentItemFinished/" + itemId, null).getBody());
        finish(tasks(itemId, "BFranklin"));
        assertEquals("true", post("BFranklin", "/assignment/checkAssignmentItemFinished/" + itemId, null).getBody());

        // Another user's submit answers 500 and leaves the item at status 1.
        assertEquals(500, post("JAdams", "/assignment/submitAssignmentItem/" + itemId, null).getStatusCodeValue());
        assertEquals(1, assignmentItemRepository.findById(itemId).get().getStatus());

        assertEquals(200, post("BFranklin", "/assignment/submitAssignmentItem/" + itemId, null).getStatusCodeValue());
        // Submitting sets the item and its dub to 3. With its only item submitted, the assignment
        // also moves to 3 and counts one finished item.
        assertEquals(3, assignmentItemRepository.findById(itemId).get().getStatus());
        assertEquals(3, assignmentItemDubRepository.findByAssignmentItemId(itemId).getStatus());
        JsonNode assignment = assignment(assignmentId);
        assertEquals(3, assignment.get("status").asInt());
        assertEquals(1, assignment.get("finishedAssignmentItem").asInt());
    }

    // a dot on the first picked image and a rect on the second, each on the selected task of its image
    long markedAssignment(String name) throws Exception {
        long assignmentId = readyAssignment(name, 0, "BFranklin");
        long itemId = itemOf(assignmentId, "BFranklin");
        accept("BFranklin", itemId);
        List<Task> taskList = tasks(itemId, "BFranklin");
        // Tasks follow image order here, as the CSV rows below show: task 0 is on img_0002.jpg and
        // task 1 on img_0003.jpg.
        Dot dot = new Dot();
        dot.setOffsetX(10);
        dot.setOffsetY(20);
        dot.setSn(1);
        dot.setTag("nodule");
        dot.setTask(taskList.get(0));
        dotRepository.save(dot);
        Rect rect = new Rect();
        rect.setOffsetX(1);
        rect.setOffsetY(2);
        rect.setOffsetWidth(3);
        rect.setOffsetHeight(4);
        rect.setTask(taskList.get(1));
        rectRepository.save(rect);
        // Each image item selects the task on it, and the export reads marks from that selected
        // task.
        for (Task task : taskList) {
            ImageItem imageItem = task.getImageItem();
            imageItem.setSelectedTaskId(task.getId());
            imageItemRepository.save(imageItem);
        }
        return assignmentId;
    }

    @Test
    void completeAssignmentExportsTheSelectedTasksMarksToANewCsvFolder() throws Exception {
        long assignmentId = markedAssignment("Export");
        JsonNode completed = json(post("Admin1", "/assignment/completeAssignment", assignmentId));
        // Completion sets status 4 and deactivates every task.
        assertEquals(4, completed.get("status").asInt());
        for (JsonNode task : completed.get("taskList")) {
            assertFalse(task.get("active").asBoolean());
        }
        // The export folder name is the assignment name plus today's date as MMddyyyy.
        String folder = "Export_" + new SimpleDateFormat("MMddyyyy").format(new Date());
        List<String> lines = Files.readAllLines(EXPORT.resolve(folder + "/Export.csv"));
        // The CSV has a header plus one row per mark. The dot row gives its offsets as the centre,
        // a zero rectangle, radius 2 and its tag. The rect row gives a zero centre, its four
        // values, radius 0 and class n/a because it has no tag. Both rows end with the reviewer
        // and the hospital.
        assertEquals(3, lines.size());
        assertEquals("dcenterx,dcentery,rectX,rectY,rectWidth,rectHeight,radius,class,image_name,image_id,dicom_name,reviewer,hospital", lines.get(0));
        assertTrue(lines.get(1).startsWith("10,20,0,0,0,0,2,nodule,img_0002.jpg,") && lines.get(1).endsWith(",BFranklin,HMU1"));
        assertTrue(lines.get(2).startsWith("0,0,1,2,3,4,0,n/a,img_0003.jpg,") && lines.get(2).endsWith(",BFranklin,HMU1"));

        // A second completion on the same day finds the folder taken and writes to the same name
        // with _1 appended.
        post("Admin1", "/assignment/completeAssignment", assignmentId);
        assertTrue(Files.exists(EXPORT.resolve(folder + "_1/Export.csv")));
    }

    @Test
    void deleteAssignmentRemovesEverythingHangingFromIt() throws Exception {
        long assignmentId = markedAssignment("Deleting");
        long itemId = itemOf(assignmentId, "BFranklin");
        // Task ids are collected before deletion, because the dot and rect rows are checked by
        // task id after the tasks are gone.
        List<Long> taskIds = new ArrayList<>();
        for (Task task : tasks(itemId, "BFranklin")) taskIds.add(task.getId());

        // Deletion needs the admin. A plain user's attempt answers 500 and leaves the assignment
        // in place.
        assertEquals(500, call("BFranklin", "password", HttpMethod.DELETE, "/assignment/deleteAssignmentByAssignmentId/" + assignmentId, null).getStatusCodeValue());
        assertTrue(assignmentRepository.existsById(assignmentId));
        assertEquals(200, call("Admin1", "password", HttpMethod.DELETE, "/assignment/deleteAssignmentByAssignmentId/" + assignmentId, null).getStatusCodeValue());
        assertFalse(assignmentRepository.existsById(assignmentId));
        for (String table : List.of("task", "assignment_item", "user_assignment", "image_item", "patient")) {
            // The table name is passed as the failure message, so a leftover row reports which
            // table it is in.
            assertEquals(0, count("select count(*) from " + table + " where assignment_id = ?", assignmentId), table);
        }
        assertEquals(0, count("select count(*) from assignment_item_dub where assignment_item_id = ?", itemId));
        for (Long taskId : taskIds) {
            assertEquals(0, count("select count(*) from dot where task_id = ?", taskId) + count("select count(*) from rect where task_id = ?", taskId));
        }
    }
}
