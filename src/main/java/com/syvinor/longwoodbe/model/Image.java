/*
 * JPA entity for one image file: a display name, two file names, a sequence number sn, the id of
 * the folder node that holds it, and a one-to-one link to its FileNode. Images sort by sn in
 * ascending order through compareTo.
 */
package com.syvinor.longwoodbe.model;

import com.syvinor.longwoodbe.model.io.FileNode;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

@Entity
public class Image implements Comparable<Image> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String fileName;

    private String dicomFileName;

    private int sn;

    // id of the folder node that holds the image
    private Long folderNodeId;

    /**
     * This side owns the one-to-one foreign key. FileNode.image is mapped by it and cascades
     * REMOVE, so deleting the FileNode also deletes this Image.
     */
    @OneToOne
    private FileNode fileNode;

    // computed per request
    @Transient
    private String folderPath;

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDicomFileName() {
        return dicomFileName;
    }

    public void setDicomFileName(String dicomFileName) {
        this.dicomFileName = dicomFileName;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public Long getFolderNodeId() {
        return folderNodeId;
    }

    public void setFolderNodeId(Long folderNodeId) {
        this.folderNodeId = folderNodeId;
    }

    public FileNode getFileNode() {
        return fileNode;
    }

    public void setFileNode(FileNode fileNode) {
        this.fileNode = fileNode;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    public int compareTo(Image o) {
        // Subtraction gives the sign of the order. For example, sn 3 against sn 7 returns -4, so 3
        // sorts first, and equal sn values return 0.
        return this.sn - o.sn;
    }
}
