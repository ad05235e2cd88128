/*
 * JPA entity holding a per-user record about an assignment item. It refers to the item only by
 * numeric id, not through a relation, and stores a name with int status and type codes.
 */
package com.syvinor.longwoodbe.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class AssignmentItemDub {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Long assignmentItemId;

    private String name;

    private int status;

    private int type;

    /**
     * Owns the link that User.assignmentItemDubList reads. It is hidden from JSON so that
     * serializing a User with this list does not cycle back to the User.
     */
    @JsonIgnore
    @ManyToOne
    private User user;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAssignmentItemId() {
        return assignmentItemId;
    }

    public void setAssignmentItemId(Long assignmentItemId) {
        this.assignmentItemId = assignmentItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
