/*
 * JPA entity for one item of an Assignment, tied to a User and carrying int status and type codes
 * and an active flag. Its assignment back-reference owns the foreign key and is hidden from JSON.
 * Its Task list is the inverse side of Task.assignmentItem.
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
public class AssignmentItem {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @JsonIgnore
    @ManyToOne
    private Assignment assignment;

    @ManyToOne
    private User user;

    /**
     * status and type default to 0, and active defaults to false until set.
     */
    private int status;

    private int type;

    private boolean active;

    /**
     * Tasks join this list only through their own assignmentItem field. Task hides that field from
     * JSON, so serializing this item together with its tasks does not loop back.
     */
    @OneToMany(mappedBy = "assignmentItem")
    private List<Task> taskList = new ArrayList<>();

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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }
}
