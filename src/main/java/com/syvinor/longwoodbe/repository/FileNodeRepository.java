/*
 * Spring Data CRUD store for FileNode keyed by Long; its derived queries list nodes by assignment
 * id, or by the exact combination of folder level, name and type.
 */
package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.io.FileNode;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface FileNodeRepository extends CrudRepository<FileNode, Long> {

    List<FileNode> findByAssignmentId(Long assignmentId);

    List<FileNode> findByFolderLevelAndNameAndType(int folderLevel, String name, String type);
}
