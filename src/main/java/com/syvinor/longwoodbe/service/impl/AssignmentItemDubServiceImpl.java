/*
 * Looks up an AssignmentItemDub through its repository, which Spring injects into the field.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.AssignmentItemDub;
import com.syvinor.longwoodbe.repository.AssignmentItemDubRepository;
import com.syvinor.longwoodbe.service.AssignmentItemDubService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssignmentItemDubServiceImpl implements AssignmentItemDubService {
    @Autowired
    private AssignmentItemDubRepository assignmentItemDubRepository;

    @Override
    public AssignmentItemDub getAssignmentItemDubByAssignmentItemId(Long assignmentItemDubId) {
        // The argument is used as the dub's own repository key. Optional.get throws
        // NoSuchElementException when no record has it, so null is never returned.
        AssignmentItemDub assignmentItemDub = this.assignmentItemDubRepository.findById(assignmentItemDubId).get();
        return assignmentItemDub;
    }
}
