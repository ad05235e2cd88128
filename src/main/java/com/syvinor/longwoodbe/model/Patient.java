/*
 * JPA entity for a patient within one Assignment. It holds an external patientId string besides
 * the generated id, plus a name, a folder name, the id of a FileNode and an active flag. ImageItem
 * rows point back to it through their patient field, which owns the foreign key.
 */
package com.syvinor.longwoodbe.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class Patient {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Separate from id: id comes from the database identity column, while patientId is whatever
     * text callers store, and no uniqueness is enforced here.
     */
    private String patientId;

    private String name;

    private String folderName;

    /**
     * A plain Long rather than a relation, so no foreign key ties it to a FileNode row.
     */
    private Long fileNodeId;

    private boolean active;

    /**
     * Hidden from JSON, so a Patient nested in an Assignment's patientList does not serialize that
     * Assignment again.
     */
    @JsonIgnore
    @ManyToOne
    private Assignment assignment;

    /**
     * Inverse side; an ImageItem added only to this list is not linked in the database until its
     * patient field is set.
     */
    @OneToMany(mappedBy = "patient")
    private List<ImageItem> imageItemList = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Long getFileNodeId() {
        return fileNodeId;
    }

    public void setFileNodeId(Long fileNodeId) {
        this.fileNodeId = fileNodeId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    public List<ImageItem> getImageItemList() {
        return imageItemList;
    }

    public void setImageItemList(List<ImageItem> imageItemList) {
        this.imageItemList = imageItemList;
    }
}
