/*
 * JPA entity that places an Image in an Assignment for a Patient. It has its own sequence number,
 * separately stored file and image names, and the id of a selected Task. The back-references to
 * Assignment and Patient are hidden from JSON, while the Image is serialized inline. Items sort by
 * sn in ascending order.
 */
package com.syvinor.longwoodbe.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

@Entity
public class ImageItem implements Comparable<ImageItem> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @JsonIgnore
    @ManyToOne
    private Assignment assignment;

    @JsonIgnore
    @ManyToOne
    private Patient patient;

    /**
     * Many items may point at the same Image row; the foreign key lives in this entity's table.
     */
    @ManyToOne
    private Image image;

    private int sn;

    /**
     * fileName and imageName are stored here apart from the Image's own fields, so changing the
     * Image does not update them.
     */
    private String fileName;

    private String imageName;

    /**
     * A plain id rather than a relation to Task, so nothing ties it to an existing Task row. It
     * stays null until set.
     */
    private Long selectedTaskId;

    // computed per request
    @Transient
    private String folderPath;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Long getSelectedTaskId() {
        return selectedTaskId;
    }

    public void setSelectedTaskId(Long selectedTaskId) {
        this.selectedTaskId = selectedTaskId;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    public int compareTo(ImageItem o) {
        // Ascending by sn: an item with sn 2 compared with one with sn 5 returns -3 and sorts
        // first.
        return this.sn - o.sn;
    }
}
