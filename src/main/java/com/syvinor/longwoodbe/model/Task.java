/*
 * JPA entity for one unit of work inside an Assignment and an AssignmentItem, done by a User for a
 * Patient on an ImageItem. It carries a sequence number, int status and type codes, an active flag
 * and a description. It also collects the marks drawn for it, since Dot, Rect and State rows point
 * back through their task field. Tasks sort by sn in ascending order.
 */
package com.syvinor.longwoodbe.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.syvinor.longwoodbe.model.mark.Dot;
import com.syvinor.longwoodbe.model.mark.Rect;
import com.syvinor.longwoodbe.model.mark.State;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class Task implements Comparable<Task> {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private int sn;

    private int taskStatus;

    private int taskType;

    private boolean active;

    private String description;

    /**
     * Both upward back-references are hidden from JSON. Assignment and AssignmentItem both list
     * their tasks, so serializing either one would otherwise loop through Task.
     */
    @JsonIgnore
    @ManyToOne
    private Assignment assignment;

    @JsonIgnore
    @ManyToOne
    private AssignmentItem assignmentItem;

    /**
     * user, patient and imageItem are many-to-one and serialized inline, so many tasks can share
     * the same row of each.
     */
    @ManyToOne
    private User user;

    @ManyToOne
    private Patient patient;

    @ManyToOne
    private ImageItem imageItem;

    /**
     * The three mark lists are inverse sides of task fields on Dot, Rect and State. Rect and State
     * hide that field from JSON, so a Task serializes with those marks without looping.
     */
    @OneToMany(mappedBy = "task")
    private List<Dot> dotList = new ArrayList<>();

    @OneToMany(mappedBy = "task")
    private List<Rect> rectList = new ArrayList<>();

    @OneToMany(mappedBy = "task")
    private List<State> stateList = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Assignment getAssignment() {
        return assignment;
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    public AssignmentItem getAssignmentItem() {
        return assignmentItem;
    }

    public void setAssignmentItem(AssignmentItem assignmentItem) {
        this.assignmentItem = assignmentItem;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    public List<Dot> getDotList() {
        return dotList;
    }

    public void setDotList(List<Dot> dotList) {
        this.dotList = dotList;
    }

    public List<Rect> getRectList() {
        return rectList;
    }

    public void setRectList(List<Rect> rectList) {
        this.rectList = rectList;
    }

    public List<State> getStateList() {
        return stateList;
    }

    public void setStateList(List<State> stateList) {
        this.stateList = stateList;
    }

    @Override
    public int compareTo(Task o) {
        // Lower sn sorts first: sn 1 against sn 4 returns -3.
        return this.sn - o.sn;
    }
}
