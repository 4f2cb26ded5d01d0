package com.amazonaws.services.rekognition.model;

import java.io.Serializable;

/**
 * Stand-in for the AWS SDK's Rekognition TextDetection: a line or word read in an image and the
 * confidence (0 to 100) of the reading. The app sends detections in intents, so it is Serializable.
 */
public class TextDetection implements Serializable {
    private String detectedText;
    private Float confidence;

    public String getDetectedText() {
        return detectedText;
    }

    public TextDetection withDetectedText(String detectedText) {
        this.detectedText = detectedText;
        return this;
    }

    public Float getConfidence() {
        return confidence;
    }

    public TextDetection withConfidence(Float confidence) {
        this.confidence = confidence;
        return this;
    }
}
