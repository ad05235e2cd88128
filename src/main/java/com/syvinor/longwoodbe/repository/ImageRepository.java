package com.syvinor.longwoodbe.repository;

import com.syvinor.longwoodbe.model.Image;
import com.syvinor.longwoodbe.model.io.FileNode;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

/**
 * Spring Data CRUD store for Image keyed by Long; it finds a single image by name, or lists images
 * by folder node id or by file node.
 */
public interface ImageRepository extends CrudRepository<Image, Long> {

    /**
     * A derived single-result query: it gives null when no image has the name, and more than one
     * match makes Spring Data throw.
     */
    Image findByName(String name);

    List<Image> findByFolderNodeId(Long folderNodeId);

    List<Image> findByFileNode(FileNode fileNode);
}
