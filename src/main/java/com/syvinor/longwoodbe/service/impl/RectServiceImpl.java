/*
 * Supplies the rectangle marks stored for a task by delegating to RectRepository; TaskServiceImpl
 * calls it when it gathers a task's annotations.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.Rect;
import com.syvinor.longwoodbe.repository.RectRepository;
import com.syvinor.longwoodbe.service.RectService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RectServiceImpl implements RectService {

    private final RectRepository rectRepository;

    @Autowired
    public RectServiceImpl(RectRepository rectRepository) {
        this.rectRepository = rectRepository;
    }

    @Override
    public List<Rect> getRectListByTask(Task task){
        // The list comes back as the repository returns it, with no sorting or filtering.
        List<Rect> rectList = this.rectRepository.findByTask(task);
        return rectList;
    }
}
