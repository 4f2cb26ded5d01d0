package com.amazonaws.services.rekognition.model;

/** Stand-in for the AWS SDK's Rekognition DetectLabelsRequest: the image whose labels are asked for. */
public class DetectLabelsRequest {
    private Image image;

    public DetectLabelsRequest withImage(Image image) {
        this.image = image;
        return this;
    }
}
