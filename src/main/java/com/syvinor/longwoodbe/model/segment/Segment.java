/*
 * JPA entity that ties an assignment, a patient and a user, kept as plain numeric ids, to one
 * SegmentAnnotation record. Both this class and SegmentAnnotation declare their one-to-one link
 * without mappedBy, so each table keeps its own join column.
 */
package com.syvinor.longwoodbe.model.segment;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

@Entity
public class Segment {

    /**
     * The database fills this identity column on insert, so it stays null until the entity is
     * first saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Stored as a bare number rather than a mapped relation, so JPA does not check that a matching
     * row exists.
     */
    private Long assignmentId;

    private Long patientId;

    private Long userId;

    /**
     * Setting this side does not set SegmentAnnotation.segment; both must be assigned for the link
     * to read the same from either entity.
     */
    @OneToOne
    private SegmentAnnotation segmentAnnotation;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(Long assignmentId) {
        this.assignmentId = assignmentId;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public SegmentAnnotation getSegmentAnnotation() {
        return segmentAnnotation;
    }

    public void setSegmentAnnotation(SegmentAnnotation segmentAnnotation) {
        this.segmentAnnotation = segmentAnnotation;
    }
}
