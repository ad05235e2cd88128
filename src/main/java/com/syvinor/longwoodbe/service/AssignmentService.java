/*
 * Declares the assignment operations. An assignment is created from a list of user ids and a
 * creator; it can be looked up by id or by user, or listed in full. An assignment can also be
 * completed, removed, or given a patient's picked start and end image names. Completion lists
 * OpenCSV exceptions alongside IOException in its signature.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.User;
import com.opencsv.exceptions.CsvDataTypeMismatchException;
import com.opencsv.exceptions.CsvRequiredFieldEmptyException;

import java.io.IOException;
import java.util.List;

public interface AssignmentService {
    public Assignment createAssignment(Assignment assignment, List<Integer> userIdList, User creator);

    public Assignment getAssignmentById(Long id);

    public List<Assignment> getAllAssignments();

    public List<Assignment> getAssignmentsByUser(User user);

    public Assignment completeAssignment(Assignment assignment) throws CsvRequiredFieldEmptyException, IOException, CsvDataTypeMismatchException;

    public void setPickedImages(Long assignmentId, Long patientId, String startImage, String endImage) throws IOException;

    Assignment getAssignmentByAssignmentId(Long assignmentId);

    public void removeAssignment(Assignment assignment) throws IOException;
}
