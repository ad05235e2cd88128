/*
 * JPA entity recording an int status code for a Task on an ImageItem.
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
public class State {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private int status;

    /**
     * Owns the link in Task.stateList and is hidden from JSON, so serializing a Task's states does
     * not repeat the Task.
     */
    @JsonIgnore
    @ManyToOne
    private Task task;

    /**
     * Serialized inline, and not required to match the Task's own imageItem.
     */
    @ManyToOne
    private ImageItem imageItem;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
