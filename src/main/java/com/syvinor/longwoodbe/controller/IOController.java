/*
 * Exposes the /io REST endpoints that let the client browse and change the stored folder tree.
 * Each handler reads its arguments from the request body, passes them to IOService, and returns
 * the result or an HTTP status. Folder creation is the only step that checks anything first,
 * refusing a path that already exists before it creates the folder.
 */
package com.syvinor.longwoodbe.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.model.io.TreeModel;
import com.syvinor.longwoodbe.repository.FileNodeRepository;
import com.syvinor.longwoodbe.service.IOService;
import com.syvinor.longwoodbe.service.StorageService;
import com.syvinor.longwoodbe.service.UserService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/io")
@RestController
public class IOController {

    private final IOService ioService;
    private final FileNodeRepository fileNodeRepository;
    private final UserService userService;
    private final StorageService storageService;

    @Autowired
    public IOController(IOService ioService, FileNodeRepository fileNodeRepository,
                        UserService userService, StorageService storageService) {
        this.ioService = ioService;
        this.fileNodeRepository = fileNodeRepository;
        this.userService = userService;
        this.storageService = storageService;
    }

    /**
     * Returns the whole tree that IOService.scanFolder builds on each call; nothing is cached
     * here.
     */
    @RequestMapping("/directoryStructure")
    public TreeModel getDirectoryStructure() {
        TreeModel ds = ioService.scanFolder();
        return ds;
    }

    /**
     * Converting a String value with String.class leaves it as is, so "path" is passed to
     * IOService exactly as sent, or as null when absent.
     */
    @RequestMapping("/getFileList")
    public List<FileNode> getFileList(@RequestBody HashMap<String, String> mapper) {
        ObjectMapper om = new ObjectMapper();
        String path = om.convertValue(mapper.get("path"), String.class);
        List<FileNode> fileNodeList = ioService.getFileNodeList(path);
        return fileNodeList;
    }

    /**
     * The body is a JSON array of FileNode ids; a successful delete answers 200 with no body, and
     * an IOException goes to Spring.
     */
    @RequestMapping("/deleteFolder")
    public ResponseEntity deleteFolder(@RequestBody List<Long> fileIdList) throws IOException {
        ioService.deleteFolder(fileIdList);
        return ResponseEntity.status(HttpStatus.OK).build();
    }

    /**
     * Creates a folder named "folderName" under "folderPath", with "folderType" passed through to
     * IOService unchanged.
     */
    @RequestMapping(value = "/createNewFolder", method = RequestMethod.POST)
    public ResponseEntity<String> createNewFolder(@RequestBody HashMap<String, String> mapper) {

        ObjectMapper om = new ObjectMapper();
        String folderPath = om.convertValue(mapper.get("folderPath"), String.class);
        String folderName = om.convertValue(mapper.get("folderName"), String.class);
        String folderType = om.convertValue(mapper.get("folderType"), String.class);

        String message = "";

        try {
            // The existence check must come before creation so an existing folder is reported as a
            // failure instead of being created again.
            if (ioService.checkFolderPathExists(folderPath, folderName)) {
                message = "FAIL to create folder ! Folder path already exists.";
                return ResponseEntity.status(HttpStatus.EXPECTATION_FAILED).body(message);
            }
            ioService.createNewFolder(folderPath, folderName, folderType);
            message = "You successfully created folder " + folderName + "!";
            return ResponseEntity.status(HttpStatus.OK).body(message);
        } catch (Exception e) {
            message = "FAIL to create folder " + folderName + "!";
            return ResponseEntity.status(HttpStatus.EXPECTATION_FAILED).body(message);
        }
    }

    /**
     * "fileId" arrives as a string and is parsed to a long, so a non-numeric id throws
     * NumberFormatException; the FileNode returned by IOService is sent back as the response.
     */
    @RequestMapping(value = "/renameFile", method = RequestMethod.POST)
    public FileNode renameFile(@RequestBody HashMap<String, String> mapper) throws IOException {
        ObjectMapper om = new ObjectMapper();
        String fileNodeId =om.convertValue(mapper.get("fileId"), String.class);
        String newFileName = om.convertValue(mapper.get("fileName"), String.class);
        return ioService.renameFileNode(Long.parseLong(fileNodeId), newFileName);
    }

}
