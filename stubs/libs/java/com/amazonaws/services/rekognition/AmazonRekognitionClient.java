package com.amazonaws.services.rekognition;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.rekognition.model.DetectLabelsRequest;
import com.amazonaws.services.rekognition.model.DetectLabelsResult;
import com.amazonaws.services.rekognition.model.DetectTextRequest;
import com.amazonaws.services.rekognition.model.DetectTextResult;
import com.amazonaws.services.rekognition.model.TextDetection;
import com.amazonaws.util.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AWS SDK's Amazon Rekognition client, whose cloud service these machines can't
 * reach. Text detection hands the image to the tesseract OCR program (Debian's tesseract-ocr with
 * tesseract-ocr-eng, installed by build/android-build.sh) and answers each line it reads, then each
 * word, with tesseract's confidence (a line's is the mean of its words'). No served package labels
 * objects in a picture: label detection fails as an unreachable service does.
 */
public class AmazonRekognitionClient {

    public AmazonRekognitionClient(AWSCredentialsProvider credentialsProvider) {
    }

    public DetectTextResult detectText(DetectTextRequest request) {
        File file = null;
        try {
            file = File.createTempFile("rekognition", ".img");
            try (FileChannel out = new FileOutputStream(file).getChannel()) {
                out.write(request.getImage().getBytes().duplicate());
            }
            Process tesseract = new ProcessBuilder("tesseract", file.getPath(), "stdout", "tsv").start();
            // tsv columns: level page block par line word left top width height conf text; level 5 is a word
            Map<String, List<String[]>> lines = new LinkedHashMap<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(tesseract.getInputStream(), StandardCharsets.UTF_8))) {
                String row;
                while ((row = in.readLine()) != null) {
                    String[] cells = row.split("\t");
                    if (cells.length == 12 && cells[0].equals("5") && !cells[11].trim().isEmpty()) {
                        String line = cells[1] + "." + cells[2] + "." + cells[3] + "." + cells[4];
                        if (!lines.containsKey(line)) lines.put(line, new ArrayList<String[]>());
                        lines.get(line).add(cells);
                    }
                }
            }
            if (tesseract.waitFor() != 0) {
                throw new AmazonClientException("tesseract failed: " + new String(IOUtils.toByteArray(tesseract.getErrorStream()), StandardCharsets.UTF_8));
            }
            List<TextDetection> found = new ArrayList<>();
            List<TextDetection> words = new ArrayList<>();
            for (List<String[]> line : lines.values()) {
                StringBuilder text = new StringBuilder();
                float confidence = 0;
                for (String[] cells : line) {
                    TextDetection word = new TextDetection().withDetectedText(cells[11].trim()).withConfidence(Float.parseFloat(cells[10]));
                    text.append(text.length() > 0 ? " " : "").append(word.getDetectedText());
                    confidence += word.getConfidence();
                    words.add(word);
                }
                found.add(new TextDetection().withDetectedText(text.toString()).withConfidence(confidence / line.size()));
            }
            found.addAll(words);
            return new DetectTextResult().withTextDetections(found);
        } catch (AmazonClientException e) {
            throw e;
        } catch (Exception e) {
            throw new AmazonClientException("text detection failed: " + e, e);
        } finally {
            if (file != null) file.delete();
        }
    }

    public DetectLabelsResult detectLabels(DetectLabelsRequest request) {
        throw new AmazonClientException("label detection can't be had here");
    }
}
