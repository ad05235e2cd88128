/*
 * Declares fetching segmentation data for an assignment item, patient and user, and saving an
 * annotation string under a file name.
 */
package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.segment.SegmentData;

import java.io.IOException;

public interface SegmentService {

    SegmentData fetchData(Long assignmentItemId, Long patientId, User user);

    void saveSegmentAnnotation(String data, String filename) throws IOException;
}
