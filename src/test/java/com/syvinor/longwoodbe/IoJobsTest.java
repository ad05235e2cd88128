/*
 * Checks the folder and file endpoints against both the storage folder on disk and the file node
 * and image tables. It covers creating, listing, renaming and deleting folders and images.
 * Fixtures come from the base helpers, and each test works under its own top-level folder name.
 */
package com.syvinor.longwoodbe;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvinor.longwoodbe.model.io.FileNode;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class IoJobsTest extends ApiTestBase {

    @Test
    void createNewFolderMakesTheFolderAndItsNodeAndRefusesATakenName() {
        // Spaces become underscores on disk and in the node, so 'Lung CT' is stored as Lung_CT and
        // 'Jane Doe' as Jane_Doe.
        assertEquals(200, createFolder("ROOT", "Lung CT").getStatusCodeValue());
        // The parent path uses the underscored name with a trailing slash.
        assertEquals(200, createFolder("ROOT/Lung_CT/", "Jane Doe").getStatusCodeValue());
        assertTrue(Files.isDirectory(STORAGE.resolve("ROOT/Lung_CT/Jane_Doe")));
        FileNode lung = folderNode(1, "Lung_CT");
        assertEquals("ROOT", lung.getParentNode().getName());
        // The folderType sent by createFolder is kept as the node's image type.
        assertEquals("CT", lung.getImageType());
        assertEquals(lung.getId(), folderNode(2, "Jane_Doe").getParentNode().getId());

        ResponseEntity<String> taken = createFolder("ROOT", "Lung CT");
        // A taken name answers 417 with a fixed message and adds no second node.
        assertEquals(417, taken.getStatusCodeValue());
        assertEquals("FAIL to create folder ! Folder path already exists.", taken.getBody());
        assertEquals(1, fileNodeRepository.findByFolderLevelAndNameAndType(1, "Lung_CT", "folder").size());
    }

    @Test
    void directoryStructureListsTheFoldersWithIdsLeavingOutSegmentFolders() throws Exception {
        createFolder("ROOT", "Tree");
        createFolder("ROOT/Tree/", "Leaf");
        // This segment directory is made straight on disk with no node, and it must not appear in
        // the tree.
        Files.createDirectories(STORAGE.resolve("ROOT/Tree/segment"));
        String tree = post("Admin1", "/io/directoryStructure", null).getBody();
        JsonNode root = JSON.readTree(tree);
        // The tree's root has id 0, and nested entries carry ids as well.
        assertEquals(0, root.get("id").asInt());
        assertTrue(tree.contains("{\"id\":") && tree.contains("\"name\":\"Tree\"") && tree.contains("\"name\":\"Leaf\""));
        assertFalse(tree.contains("segment"));
    }

    @Test
    void getFileListAnswersTheChildNodesSortedByNameOrNothingForANonFolder() throws Exception {
        // With zero images, only the folder itself is created.
        patientFolder("Listed", 0);
        createFolder("ROOT/Listed/", "b");
        createFolder("ROOT/Listed/", "a");
        JsonNode list = json(post("Admin1", "/io/getFileList", Map.of("path", "ROOT/Listed/")));
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).get("name").asText());
        assertEquals("b", list.get(1).get("name").asText());
        // A path with no folder node answers an empty JSON array.
        assertEquals("[]", post("Admin1", "/io/getFileList", Map.of("path", "ROOT/Missing/")).getBody());
    }

    @Test
    void renameFileRenamesFoldersAndImagesOnDiskAndInTheTableAvoidingTakenNames() throws Exception {
        FileNode folder = patientFolder("Old", 1);
        createFolder("ROOT", "Chest");
        // Renaming to a name already taken at the same level appends _new, so Chest becomes
        // Chest_new, on disk as well.
        JsonNode renamed = json(post("Admin1", "/io/renameFile", Map.of("fileId", "" + folder.getId(), "fileName", "Chest")));
        assertEquals("Chest_new", renamed.get("name").asText());
        assertTrue(Files.isDirectory(STORAGE.resolve("ROOT/Chest_new")));
        assertFalse(Files.exists(STORAGE.resolve("ROOT/Old")));

        FileNode file = imageRepository.findByFolderNodeId(folder.getId()).get(0).getFileNode();
        renamed = json(post("Admin1", "/io/renameFile", Map.of("fileId", "" + file.getId(), "fileName", "first")));
        // An image rename keeps the extension, so 'first' becomes first.jpg for both the file and
        // the image row's name.
        assertEquals("first.jpg", renamed.get("name").asText());
        assertTrue(Files.exists(STORAGE.resolve("ROOT/Chest_new/first.jpg")));
        assertEquals("first.jpg", imageRepository.findByFileNode(fileNodeRepository.findById(file.getId()).get()).get(0).getName());
    }

    @Test
    void deleteFolderRemovesFilesAndFoldersWithTheirContentFromDiskAndTable() throws Exception {
        FileNode folder = patientFolder("Doomed", 2);
        Long firstFileId = imageRepository.findByFolderNodeId(folder.getId()).get(0).getFileNode().getId();
        // The endpoint takes a list of node ids. Deleting one file leaves its sibling in place.
        assertEquals(200, post("Admin1", "/io/deleteFolder", List.of(firstFileId)).getStatusCodeValue());
        assertFalse(Files.exists(STORAGE.resolve("ROOT/Doomed/img_0001.jpg")));
        assertTrue(Files.exists(STORAGE.resolve("ROOT/Doomed/img_0002.jpg")));
        assertFalse(fileNodeRepository.existsById(firstFileId));

        // Deleting the folder removes its directory, its node and the image rows under it.
        post("Admin1", "/io/deleteFolder", List.of(folder.getId()));
        assertFalse(Files.exists(STORAGE.resolve("ROOT/Doomed")));
        assertFalse(fileNodeRepository.existsById(folder.getId()));
        assertTrue(imageRepository.findByFolderNodeId(folder.getId()).isEmpty());
    }
}
