/*
 * JPA entity holding three string lists: labels, image URLs and annotation URLs. Each list is an
 * @ElementCollection, stored in its own collection table keyed by this entity's id and loaded
 * lazily by default.
 */
package com.syvinor.longwoodbe.model.segment;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class SegmentData {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Starts as an empty list rather than null, so callers can add to it right away.
     */
    @ElementCollection
    private List<String> labels = new ArrayList<>();

    /**
     * Nothing links an entry here to the label or annotation URL at the same position, so any
     * pairing by index is up to callers.
     */
    @ElementCollection
    private List<String> imageURLs = new ArrayList<>();

    @ElementCollection
    private List<String> annotationURLs = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    /**
     * Returns the live list, so changes made through it are persisted together with the entity.
     */
    public List<String> getImageURLs() {
        return imageURLs;
    }

    /**
     * Replaces the whole collection; on the next flush JPA rewrites the stored rows to match.
     */
    public void setImageURLs(List<String> imageURLs) {
        this.imageURLs = imageURLs;
    }

    public List<String> getAnnotationURLs() {
        return annotationURLs;
    }

    public void setAnnotationURLs(List<String> annotationURLs) {
        this.annotationURLs = annotationURLs;
    }
}
