/*
 * Spring service that finds the State belonging to a task by delegating to the repository's
 * findByTask query and returning its result unchanged.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Task;
import com.syvinor.longwoodbe.model.mark.State;
import com.syvinor.longwoodbe.repository.StateRepository;
import com.syvinor.longwoodbe.service.StateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StateServiceImpl implements StateService {

    private final StateRepository stateRepository;

    /**
     * Constructor injection sets the repository once, so the field can stay final.
     */
    @Autowired
    public StateServiceImpl(StateRepository stateRepository) {
        this.stateRepository = stateRepository;
    }

    @Override
    public State getStateByTask(Task task) {
        State state = this.stateRepository.findByTask(task);
        return state;
    }
}
