/*
 * Declares creation of a Hospital and returns the resulting Hospital.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.Hospital;

public interface HospitalService {
    public Hospital createHospital(Hospital hospital);
}
