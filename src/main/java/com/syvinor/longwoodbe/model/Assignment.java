/*
 * JPA entity for an assignment: descriptive text fields, dates kept as plain strings, integer type
 * and status codes, two item counters, a tag list and its creator. Each @OneToMany list is the
 * inverse side, mapped by an assignment field on UserAssignment, AssignmentItem, Task, ImageItem
 * and Patient. Those child rows hold the foreign key, so adding a child to one of these lists
 * alone does not persist the link. The child's assignment field must be set as well.
 */
package com.syvinor.longwoodbe.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class Assignment {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String description;

    private String number;

    /**
     * All four dates are Strings, so JPA does no date conversion here, and sorting or comparing
     * them depends on the text format callers write.
     */
    private String startDate;

    private String endDate;

    private String creationDate;

    private String modifiedDate;

    /**
     * type and status are bare int codes that default to 0; this entity defines no meanings for
     * them.
     */
    private int type;

    private int status;

    /**
     * totalAssignmentItem and finishedAssignmentItem are plain stored numbers. Nothing here keeps
     * them in step with assignmentItemList, so callers must update them themselves.
     */
    private int totalAssignmentItem;

    private int finishedAssignmentItem;

    @ElementCollection
    private List<String> tagList = new ArrayList<>();

    /**
     * Many assignments can share one creator User; the foreign key sits in this entity's table.
     */
    @ManyToOne
    private User creator;

    /**
     * Inverse side of UserAssignment.assignment. Setting that field on each UserAssignment is what
     * records membership.
     */
    @OneToMany(mappedBy = "assignment")
    private List<UserAssignment> userAssignmentList = new ArrayList<>();

    @OneToMany(mappedBy = "assignment")
    private List<AssignmentItem> assignmentItemList = new ArrayList<>();

    @OneToMany(mappedBy = "assignment")
    private List<Task> taskList = new ArrayList<>();

    @OneToMany(mappedBy = "assignment")
    private List<ImageItem> imageItemList = new ArrayList<>();

    @OneToMany(mappedBy = "assignment")
    private List<Patient> patientList = new ArrayList<>();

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotalAssignmentItem() {
        return totalAssignmentItem;
    }

    public void setTotalAssignmentItem(int totalAssignmentItem) {
        this.totalAssignmentItem = totalAssignmentItem;
    }

    public int getFinishedAssignmentItem() {
        return finishedAssignmentItem;
    }

    public void setFinishedAssignmentItem(int finishedAssignmentItem) {
        this.finishedAssignmentItem = finishedAssignmentItem;
    }

    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Stores the caller's list reference itself rather than a copy, so later changes to that list
     * show up here.
     */
    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public List<UserAssignment> getUserAssignmentList() {
        return userAssignmentList;
    }

    public void setUserAssignmentList(List<UserAssignment> userAssignmentList) {
        this.userAssignmentList = userAssignmentList;
    }

    public List<AssignmentItem> getAssignmentItemList() {
        return assignmentItemList;
    }

    public void setAssignmentItemList(List<AssignmentItem> assignmentItemList) {
        this.assignmentItemList = assignmentItemList;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public List<ImageItem> getImageItemList() {
        return imageItemList;
    }

    public void setImageItemList(List<ImageItem> imageItemList) {
        this.imageItemList = imageItemList;
    }

    public List<Patient> getPatientList() {
        return patientList;
    }

    public void setPatientList(List<Patient> patientList) {
        this.patientList = patientList;
    }
}
