package com.amazonaws.services.rekognition.model;

/** Stand-in for the AWS SDK's Rekognition DetectTextRequest: the image whose text is asked for. */
public class DetectTextRequest {
    private Image image;

    public Image getImage() {
        return image;
    }

    public DetectTextRequest withImage(Image image) {
        this.image = image;
        return this;
    }
}
