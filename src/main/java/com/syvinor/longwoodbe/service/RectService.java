/*
 * Declares retrieval of the Rect marks that belong to a given Task.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.Rect;

import java.util.List;

public interface RectService {
    public List<Rect> getRectListByTask(Task task);
}
