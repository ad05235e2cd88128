/*
 * Declares image and image-item operations. Images can be looked up by name, id or folder, or by
 * assignment and patient name. Image items can be listed by user name, by assignment, or by
 * assignment and patient, with picked variants of the last two. Images can be created, saved and
 * removed, and a task's annotations can be stored.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.Image;
import com.syvinor.longwoodbe.model.ImageItem;
import com.syvinor.longwoodbe.model.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javassist.NotFoundException;

public interface ImageService {
    Image getImageByName(String name);

    List<ImageItem> getImageItemListByUsername(String username);

    /**
     * Takes rectangles and dots as lists of string lists, with separate description and tag lists
     * and an int status, and may throw javassist's NotFoundException.
     */
    void saveImageAnnotation(Task task, List<ArrayList<String>> rectList, List<ArrayList<String>> dotList, int status, List<String> dotDescriptionList, List<String> rectDescriptionList, List<String> dotTagList) throws NotFoundException;

    Image createNewImage(Image image);

    Image getImageById(Long id);

    ImageItem setCorrectImageItemTask(ImageItem imageItem, Task task);

    List<Image> getImageListByAssignmentAndPatient(Long assignmentId, String name);

    List<ImageItem> getPickedImageItemListByAssignmentAndPatient(Long assignmentId, Long patientId);

    Image saveImage(Image image);

    List<ImageItem> getPickedImageItemListByAssignment(Assignment assignment);

    void removeImage(Image image) throws IOException;

    List<ImageItem> getImageItemListByAssignment(Assignment assignment);

    List<Image> getImageListByFolder(String folderName);

    List<ImageItem> getImageItemListByAssignmentAndPatient(Long assignmentId, Long patientId);
}
