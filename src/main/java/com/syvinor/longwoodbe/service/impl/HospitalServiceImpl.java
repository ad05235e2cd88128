/*
 * Spring service that persists a hospital through its repository and returns the saved entity.
 */
package com.syvinor.longwoodbe.service.impl;

import com.syvinor.longwoodbe.model.Hospital;
import com.syvinor.longwoodbe.repository.HospitalRepository;
import com.syvinor.longwoodbe.service.HospitalService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HospitalServiceImpl implements HospitalService {

    private final HospitalRepository hospitalRepository;

    @Autowired
    public HospitalServiceImpl(HospitalRepository hospitalRepository) {
        this.hospitalRepository = hospitalRepository;
    }

    @Override
    public Hospital createHospital(Hospital hospital) {
        // Spring Data inserts when the id is unset and merges otherwise; callers should use the
        // returned object, which carries the generated id.
        return hospitalRepository.save(hospital);
    }
}
