/*
 * Declares the operations on assignment items for a user: listing a user's items, accepting or
 * declining one, looking one up by id, and submitting it by id. It also declares two checks:
 * whether all of an assignment's items are accepted, and whether a user's tasks on an item are
 * finished.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Assignment;
import com.syvinor.longwoodbe.model.AssignmentItem;
import com.syvinor.longwoodbe.model.User;

import java.io.IOException;
import java.util.List;

public interface AssignmentItemService {
    public List<AssignmentItem> getAssignmentItemListByUser(User user);

    public void acceptAssignmentItem(AssignmentItem assignmentItem, User user) throws IOException;

    public void declineAssignmentItem(AssignmentItem assignmentItem, User user);

    public AssignmentItem getAssignmentItemById(Long assignmentItemId);

    public boolean checkAssignmentItemsAllAccepted(Assignment assignment);

    public void submitAssignmentItem(Long assignmentItemId);

    public boolean checkAssignmentItemFinished(AssignmentItem assignmentItem, User user);
}
