/*
 * Declares retrieval of the Dot marks that belong to a given Task.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.Dot;

import java.util.List;

public interface DotService {
    public List<Dot> getDotListByTask(Task task);
}
