/*
 * JPA entity for an account: login username and password, name and email, a Hospital, its roles
 * through UserRole links, and its AssignmentItemDub records. The security configuration loads it
 * by username and reads getUserRoles to build authorities. That works because roles are fetched
 * eagerly with the user.
 */
package com.syvinor.longwoodbe.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class User {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String username;

    /**
     * Kept out of JSON output so responses containing a User never include the stored password;
     * JPA still persists it.
     */
    @JsonIgnore
    private String password;

    private String firstName;

    private String lastName;

    private String email;

    @ManyToOne
    private Hospital hospital;

    /**
     * CascadeType.ALL saves and deletes UserRole links together with their User, so roles attached
     * with the UserRole(user, role) constructor are persisted when the user is saved. UserRole
     * keeps Object's identity equality, so two separate UserRole objects for the same Role both
     * stay in this set.
     */
    @OneToMany(mappedBy = "user", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private Set<UserRole> userRoles = new HashSet<>();

    @OneToMany(mappedBy = "user")
    private List<AssignmentItemDub> assignmentItemDubList = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public Set<UserRole> getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(Set<UserRole> userRoles) {
        this.userRoles = userRoles;
    }

    public List<AssignmentItemDub> getAssignmentItemDubList() {
        return assignmentItemDubList;
    }

    public void setAssignmentItemDubList(List<AssignmentItemDub> assignmentItemDubList) {
        this.assignmentItemDubList = assignmentItemDubList;
    }
}
