/*
 * Declares file-system operations for stored data. These cover exporting an assignment, scanning
 * folders into a TreeModel, listing FileNode entries under a path, and deleting folders by file
 * id. They also cover creating a named folder of a given type, checking that a folder path exists,
 * and renaming a FileNode.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.io.FileNode;
import com.syvinor.longwoodbe.model.io.TreeModel;
import com.opencsv.exceptions.CsvDataTypeMismatchException;
import com.opencsv.exceptions.CsvRequiredFieldEmptyException;

import java.io.IOException;
import java.util.List;

public interface IOService {
    void exportAssignment(Assignment assignment) throws IOException, CsvDataTypeMismatchException, CsvRequiredFieldEmptyException;

    TreeModel scanFolder();

    List<FileNode> getFileNodeList(String path);

    void deleteFolder(List<Long> fileIdList) throws IOException;

    void createNewFolder(String folderPath, String folderName, String type);

    boolean checkFolderPathExists(String folderPath, String folderName);

    FileNode renameFileNode(Long fileNodeId, String newFileName) throws IOException;
}
