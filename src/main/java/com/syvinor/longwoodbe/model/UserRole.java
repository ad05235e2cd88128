/*
 * JPA join entity that gives a User one Role. Both links load eagerly, so the role name is ready
 * whenever a user's roles are read.
 */
package com.syvinor.longwoodbe.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class UserRole {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long userRoleId;

    /**
     * Hidden from JSON, so a User's userRoles serializes each role without repeating the User.
     */
    @JsonIgnore
    @ManyToOne(fetch = FetchType.EAGER)
    private User user;

    @ManyToOne(fetch = FetchType.EAGER)
    private Role role;

    /**
     * No-argument constructor that JPA needs to create instances when loading rows.
     */
    public UserRole() {
    }

    // the link adds itself to the user's roles
    public UserRole(User user, Role role) {
        this.user = user;
        this.role = role;
        // The user passed in must not be null, since getUserRoles is called on it. With User's
        // cascade ALL, saving that user afterwards also saves this link.
        user.getUserRoles().add(this);
    }

    public Long getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(Long userRoleId) {
        this.userRoleId = userRoleId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
