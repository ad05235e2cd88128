/*
 * Shared base for the HTTP tests. Its helpers send JSON requests as seeded users with basic
 * authentication and build fixtures step by step: patient folders with image rows, assignments,
 * patients and picked image ranges. The fixtures mix endpoint calls with direct repository writes.
 * The helpers build on one another: readyAssignment chains patientFolder, createAssignment,
 * addPatient and pickImages, and itemOf finds the item that accept needs.
 */
package com.syvinor.longwoodbe;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvinor.longwoodbe.model.Image;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.repository.AssignmentRepository;
import com.syvinor.longwoodbe.repository.FileNodeRepository;
import com.syvinor.longwoodbe.repository.ImageRepository;
import com.syvinor.longwoodbe.repository.PatientRepository;
import com.syvinor.longwoodbe.repository.UserRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.FileSystemUtils;

// Runs the whole program on a random port against the longwood_test database, with a fresh schema
// and fresh storage and export folders each run; all test classes share this one context.
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/longwood_test",
        "spring.jpa.hibernate.ddl-auto=create",
        "app.storagePath=target/test-storage",
        "app.csvPath=target/test-export",
        "app.otherSeedPassword=other-secret"})
abstract class ApiTestBase {

    // These paths must match app.storagePath and app.csvPath in the annotation, because the tests
    // read and write the same folders the program uses.
    static final Path STORAGE = Paths.get("target/test-storage");
    static final Path EXPORT = Paths.get("target/test-export");

    static {
        // Runs once per JVM when the class is initialized and clears the folders left by an
        // earlier run.
        FileSystemUtils.deleteRecursively(STORAGE.toFile());
        FileSystemUtils.deleteRecursively(EXPORT.toFile());
    }

    // One shared mapper that parses response bodies into JSON trees.
    static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    TestRestTemplate rest;
    @Autowired
    UserRepository userRepository;
    @Autowired
    FileNodeRepository fileNodeRepository;
    @Autowired
    ImageRepository imageRepository;
    @Autowired
    AssignmentRepository assignmentRepository;
    @Autowired
    PatientRepository patientRepository;

    // TestRestTemplate returns error responses instead of throwing, so callers can assert on codes
    // such as 500 or 417.
    ResponseEntity<String> call(String username, String password, HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.withBasicAuth(username, password).exchange(path, method, new HttpEntity<>(body, headers), String.class);
    }

    // the seeded users used here all have the password "password"
    ResponseEntity<String> post(String username, String path, Object body) {
        return call(username, "password", HttpMethod.POST, path, body);
    }

    JsonNode json(ResponseEntity<String> response) throws Exception {
        return JSON.readTree(response.getBody());
    }

    Long userId(String username) {
        return userRepository.findByUsername(username).getId();
    }

    ResponseEntity<String> createFolder(String parentPath, String name) {
        // Always posts as Admin1 with folder type CT. The IO tests show that spaces in the name
        // are stored as underscores, so 'Lung CT' becomes Lung_CT.
        return post("Admin1", "/io/createNewFolder", Map.of("folderPath", parentPath, "folderName", name, "folderType", "CT"));
    }

    FileNode folderNode(int level, String name) {
        // Takes the first match, so it relies on folder names being unique at a level. get(0)
        // throws when there is no match.
        return fileNodeRepository.findByFolderLevelAndNameAndType(level, name, "folder").get(0);
    }

    // a patient folder under ROOT holding img_0001.jpg ... as the outside image import leaves them
    FileNode patientFolder(String name, int images) throws Exception {
        // Creates the folder through the API first, so its node and directory exist before files
        // are written into it.
        createFolder("ROOT", name);
        FileNode folder = folderNode(1, name);
        for (int i = 1; i <= images; i++) {
            // %04d pads the number to four digits, so i = 2 gives img_0002.jpg. readyAssignment's
            // pick from img_2 to img_3 selects exactly these padded files.
            String fileName = String.format("img_%04d.jpg", i);
            // Writes a one-byte file so a copy exists on disk next to the rows saved below.
            Files.write(STORAGE.resolve("ROOT/" + name + "/" + fileName), new byte[]{1});
            FileNode fileNode = new FileNode();
            fileNode.setName(fileName);
            fileNode.setType("file");
            // Level 2 is one below the patient folder, which sits at level 1 under ROOT.
            fileNode.setFolderLevel(2);
            fileNode.setParentNode(folder);
            // The node is saved before the image so the image can reference the persisted node and
            // its id.
            fileNode = fileNodeRepository.save(fileNode);
            Image image = new Image();
            image.setName(fileName);
            image.setFileName(fileName);
            // sn follows the file number, for example 1 for img_0001.jpg.
            image.setSn(i);
            image.setFolderNodeId(folder.getId());
            image.setFileNode(fileNode);
            imageRepository.save(image);
        }
        return folder;
    }

    long createAssignment(String name, int type, String... usernames) throws Exception {
        List<Long> userIdList = new ArrayList<>();
        for (String username : usernames) userIdList.add(userId(username));
        // Map.of results are immutable, so the entries are copied into a HashMap before userIdList
        // is added. Dates are month-day-year strings and the tags are one comma-separated string.
        Map<String, Object> body = new HashMap<>(Map.of("name", name, "description", "chest study", "startDate", "01-01-2027",
                "endDate", "02-01-2027", "type", type, "tagList", "nodule, mass"));
        body.put("userIdList", userIdList);
        // Reads the new assignment's id from the JSON response.
        return json(post("Admin1", "/assignment/", body)).get("id").asLong();
    }

    long addPatient(long assignmentId, String patientName, FileNode folder) {
        // The second itemList entry is an empty map. The patient-folder test still expects exactly
        // one patient, so an empty entry adds none.
        post("Admin1", "/assignment/selectAssignmentPatientFolder",
                Map.of("assignmentId", assignmentId, "itemList", List.of(Map.of("patientName", patientName, "folderId", folder.getId()), Map.of())));
        // Looks the patient up by the name with spaces replaced by underscores, matching how it is
        // stored, so 'Jane Doe' is found as Jane_Doe.
        return patientRepository.findByAssignmentAndName(assignmentRepository.findById(assignmentId).get(), patientName.replaceAll(" ", "_")).getId();
    }

    void pickImages(long assignmentId, long patientId, String startImage, String endImage) {
        // Here the ids are sent as strings, unlike the other bodies. The range is inclusive by
        // image number: img_2 to img_3 picks two images.
        post("Admin1", "/assignment/setPickedImages", Map.of("assignmentId", "" + assignmentId, "patientId", "" + patientId,
                "startImage", startImage, "endImage", endImage));
    }

    // an assignment of the given type for the users, with one patient of 4 images of which 2 and 3 are picked
    long readyAssignment(String name, int type, String... usernames) throws Exception {
        FileNode folder = patientFolder(name, 4);
        long assignmentId = createAssignment(name, type, usernames);
        pickImages(assignmentId, addPatient(assignmentId, "Jane Doe", folder), "img_2", "img_3");
        return assignmentId;
    }

    long itemOf(long assignmentId, String username) throws Exception {
        // Posts the bare id as the body. Each item in the returned array carries its user.
        for (JsonNode item : json(post("Admin1", "/assignment/getAssignmentItemListByAssignment", assignmentId))) {
            if (item.get("user").get("username").asText().equals(username)) return item.get("id").asLong();
        }
        // Fails the test when the user has no item.
        throw new AssertionError("no item for " + username);
    }

    ResponseEntity<String> accept(String username, long itemId) {
        return post(username, "/assignment/acceptAssignmentItem", Map.of("id", itemId));
    }
}
