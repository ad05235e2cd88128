/*
 * Spring service that returns the dots stored for a task by handing the task straight to the
 * repository's findByTask query.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.Dot;
import com.syvinor.longwoodbe.repository.DotRepository;
import com.syvinor.longwoodbe.service.DotService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DotServiceImpl implements DotService {

    private final DotRepository dotRepository;

    @Autowired
    public DotServiceImpl(DotRepository dotRepository) {
        this.dotRepository = dotRepository;
    }

    @Override
    public List<Dot> getDotListByTask(Task task) {
        // The derived query's result is returned as it is, with no filtering or sorting applied
        // here.
        List<Dot> dotList = this.dotRepository.findByTask(task);
        return dotList;
    }
}
