/*
 * Declares retrieval of the single State mark recorded for a Task.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.State;

public interface StateService {
    public State getStateByTask(Task task);
}
