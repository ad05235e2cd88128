/*
 * JPA entity that records where a segment's annotation file lives, as a file name and a folder
 * path, with a link back to its Segment.
 */
package com.syvinor.longwoodbe.model.segment;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

@Entity
public class SegmentAnnotation {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Name and folder are stored apart and nothing here joins them, so callers build the full path
     * themselves.
     */
    private String fileName;

    private String folderPath;

    /**
     * Kept out of JSON so that serialising a Segment with its annotation does not recurse back
     * into the Segment.
     */
    @JsonIgnore
    @OneToOne
    private Segment segment;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public Segment getSegment() {
        return segment;
    }

    public void setSegment(Segment segment) {
        this.segment = segment;
    }
}
