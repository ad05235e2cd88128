/*
 * Declares a single lookup that returns one AssignmentItemDub for a Long id.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.AssignmentItemDub;

public interface AssignmentItemDubService {
    public AssignmentItemDub getAssignmentItemDubByAssignmentItemId(Long assignmentItemDubId);
}
