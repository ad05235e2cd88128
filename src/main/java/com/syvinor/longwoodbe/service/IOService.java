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

    List<FileNode> getFileNodeList(String type);

    void deleteFolder(List<Long> folderIdList) throws IOException;

    void createNewFolder(String parentType, String newType, String newFolder);

    boolean checkFolderPathExists(String parentType, String name);

    FileNode renameFileNode(Long id, String type) throws IOException;
}
