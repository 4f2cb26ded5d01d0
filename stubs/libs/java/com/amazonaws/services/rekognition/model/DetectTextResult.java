package com.amazonaws.services.rekognition.model;

import java.util.List;

/** Stand-in for the AWS SDK's Rekognition DetectTextResult: the text detections of an image. */
public class DetectTextResult {
    private List<TextDetection> textDetections;

    public List<TextDetection> getTextDetections() {
        return textDetections;
    }

    public DetectTextResult withTextDetections(List<TextDetection> textDetections) {
        this.textDetections = textDetections;
        return this;
    }
}
