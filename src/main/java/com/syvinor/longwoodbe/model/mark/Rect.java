/*
 * JPA entity for a rectangle mark: integer x and y offsets, width and height, plus a description,
 * attached to both a Task and an ImageItem.
 */
package com.syvinor.longwoodbe.model.mark;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Task;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Rect {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Position and size are plain ints with no checks, so zero or negative values are stored
     * exactly as given.
     */
    private int offsetX;

    private int offsetY;

    private int offsetWidth;

    private int offsetHeight;

    private String description;

    /**
     * Owns the link that Task.rectList lists. It is hidden from JSON so that a Task's marks
     * serialize without repeating the Task.
     */
    @JsonIgnore
    @ManyToOne
    private Task task;

    /**
     * Serialized inline. Nothing here requires this ImageItem to match the Task's own imageItem.
     */
    @ManyToOne
    private ImageItem imageItem;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getOffsetWidth() {
        return offsetWidth;
    }

    public void setOffsetWidth(int offsetWidth) {
        this.offsetWidth = offsetWidth;
    }

    public int getOffsetHeight() {
        return offsetHeight;
    }

    public void setOffsetHeight(int offsetHeight) {
        this.offsetHeight = offsetHeight;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }
}
