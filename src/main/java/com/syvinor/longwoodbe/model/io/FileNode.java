/*
 * JPA entity for a node in a folder tree. Each node has a name, a type text, an image type, a
 * folder level, a dicomExists flag and a plain assignment id. Nodes link to their parent through
 * parentNode, list their children in fileNodeList, and may own one Image. Deleting a node cascades
 * to its children and its Image, so removing a folder removes the whole subtree beneath it. Nodes
 * sort by name.
 */
package com.syvinor.longwoodbe.model.io;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.syvinor.longwoodbe.model.Image;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

@Entity
public class FileNode implements Comparable<FileNode> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    // "folder" or "file"
    private String type;

    private String imageType;

    /**
     * Stored as given; nothing here derives it from the parent chain, so callers must keep it
     * consistent with parentNode.
     */
    private int folderLevel;

    private boolean dicomExists;

    /**
     * A plain Long, not a relation to Assignment, so no foreign key is created for it.
     */
    private Long assignmentId;

    /**
     * The parent reference owns the tree link and is hidden from JSON, so serializing a node walks
     * down through its children only, never back up.
     */
    @JsonIgnore
    @ManyToOne
    private FileNode parentNode;

    /**
     * REMOVE cascades recursively: deleting a folder deletes each child, and each child deletes
     * its own children in turn.
     */
    @OneToMany(mappedBy = "parentNode", cascade = CascadeType.REMOVE)
    private List<FileNode> fileNodeList = new ArrayList<>();

    /**
     * Hidden from JSON because Image holds the foreign key, and its own fileNode field would
     * otherwise serialize this node again.
     */
    @JsonIgnore
    @OneToOne(mappedBy = "fileNode", cascade = CascadeType.REMOVE)
    private Image image;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public int getFolderLevel() {
        return folderLevel;
    }

    public void setFolderLevel(int folderLevel) {
        this.folderLevel = folderLevel;
    }

    public boolean isDicomExists() {
        return dicomExists;
    }

    public void setDicomExists(boolean dicomExists) {
        this.dicomExists = dicomExists;
    }

    public Long getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(Long assignmentId) {
        this.assignmentId = assignmentId;
    }

    public FileNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(FileNode parentNode) {
        this.parentNode = parentNode;
    }

    public List<FileNode> getFileNodeList() {
        return fileNodeList;
    }

    public void setFileNodeList(List<FileNode> fileNodeList) {
        this.fileNodeList = fileNodeList;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public int compareTo(FileNode o) {
        // Uses String.compareTo, which compares character codes and so is case-sensitive: "Z" (90)
        // sorts before "a" (97). A node whose name is null throws NullPointerException.
        return this.name.compareTo(o.name);
    }
}
