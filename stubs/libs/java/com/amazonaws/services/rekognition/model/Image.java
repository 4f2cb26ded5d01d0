package com.amazonaws.services.rekognition.model;

import java.nio.ByteBuffer;

/** Stand-in for the AWS SDK's Rekognition Image: the bytes of a picture sent for detection. */
public class Image {
    private ByteBuffer bytes;

    public ByteBuffer getBytes() {
        return bytes;
    }

    public Image withBytes(ByteBuffer bytes) {
        this.bytes = bytes;
        return this;
    }
}
