package com.syvinor.longwoodbe.service;

import com.syvinor.longwoodbe.model.User;
import com.syvinor.longwoodbe.model.segment.SegmentData;

import java.io.IOException;

public interface SegmentService {

    SegmentData fetchData(Long segmentId, Long patientId, User user);

    void saveSegmentAnnotation(String json, String segmentAnnotationId) throws IOException;
}
