package com.amazonaws.services.rekognition.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AWS SDK's Rekognition DetectLabelsResult; the stand-in client gives none. */
public class DetectLabelsResult {
    private final List<Object> labels = new ArrayList<>();

    public List<Object> getLabels() {
        return labels;
    }
}
