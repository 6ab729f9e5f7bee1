/*
 * An object detector on a TensorFlow Lite SSD model (the TensorFlow Object Detection API's
 * export): the bitmap, scaled to the model's square input, goes in as RGB bytes (quantized
 * models) or normalized floats; out come the boxes (top, left, bottom, right as fractions of the
 * input), the class indices into the label file and the scores of the best NUM_DETECTIONS
 * objects. The model file comes from the app's assets or an absolute path; the label file holds
 * one class title a line.
 */
package com.torrerio.ai.tflite;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TFLiteObjectDetectionAPIModel implements Classifier {
    /** Objects the model reports per image. */
    private static final int NUM_DETECTIONS = 10;
    private static final float IMAGE_MEAN = 128.0f;
    private static final float IMAGE_STD = 128.0f;
    private static final int NUM_THREADS = 4;

    private final Interpreter interpreter;
    private final Vector<String> labels;
    private final int inputSize;
    private final boolean isQuantized;
    private final ByteBuffer imgData;
    private final int[] intValues;
    private final float[][][] outputLocations = new float[1][NUM_DETECTIONS][4];
    private final float[][] outputClasses = new float[1][NUM_DETECTIONS];
    private final float[][] outputScores = new float[1][NUM_DETECTIONS];
    private final float[] numDetections = new float[1];

    private TFLiteObjectDetectionAPIModel(ByteBuffer model, Vector<String> labels, int inputSize, boolean isQuantized) {
        Interpreter.Options options = new Interpreter.Options();
        options.setNumThreads(NUM_THREADS);
        this.interpreter = new Interpreter(model, options);
        this.labels = labels;
        this.inputSize = inputSize;
        this.isQuantized = isQuantized;
        int bytesPerChannel = isQuantized ? 1 : 4;
        imgData = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * bytesPerChannel);
        imgData.order(ByteOrder.nativeOrder());
        intValues = new int[inputSize * inputSize];
    }

    /**
     * A detector on the model and label files in the app's assets.
     *
     * @throws IOException when either file cannot be read
     */
    public static Classifier create(AssetManager assetManager, String modelFilename, String labelFilename,
                                    int inputSize, boolean isQuantized) throws IOException {
        MappedByteBuffer model;
        AssetFileDescriptor fileDescriptor = assetManager.openFd(modelFilename);
        try (FileInputStream stream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            model = stream.getChannel().map(FileChannel.MapMode.READ_ONLY,
                    fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
        }
        Vector<String> labels;
        try (InputStream labelStream = assetManager.open(labelFilename)) {
            labels = readLabels(labelStream);
        }
        return new TFLiteObjectDetectionAPIModel(model, labels, inputSize, isQuantized);
    }

    /**
     * A detector on the model and label files at the given paths.
     *
     * @throws IOException when either file cannot be read
     */
    public static Classifier createByFilePath(String modelFilename, String labelFilename,
                                              int inputSize, boolean isQuantized) throws IOException {
        MappedByteBuffer model;
        File file = new File(modelFilename);
        try (FileInputStream stream = new FileInputStream(file)) {
            model = stream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
        }
        Vector<String> labels;
        try (InputStream labelStream = new FileInputStream(labelFilename)) {
            labels = readLabels(labelStream);
        }
        return new TFLiteObjectDetectionAPIModel(model, labels, inputSize, isQuantized);
    }

    private static Vector<String> readLabels(InputStream stream) throws IOException {
        Vector<String> labels = new Vector<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            labels.add(line);
        }
        return labels;
    }

    /** The class titles of the label file, in its order. */
    public Vector<String> getLabels() {
        return labels;
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        Bitmap input = bitmap.getWidth() == inputSize && bitmap.getHeight() == inputSize
                ? bitmap : Bitmap.createScaledBitmap(bitmap, inputSize, inputSize, true);
        input.getPixels(intValues, 0, inputSize, 0, 0, inputSize, inputSize);
        imgData.rewind();
        for (int pixel : intValues) {
            int[] channels = {(pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF};
            for (int channel : channels) {
                if (isQuantized) {
                    imgData.put((byte) channel);
                } else {
                    imgData.putFloat((channel - IMAGE_MEAN) / IMAGE_STD);
                }
            }
        }

        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, outputLocations);
        outputs.put(1, outputClasses);
        outputs.put(2, outputScores);
        outputs.put(3, numDetections);
        interpreter.runForMultipleInputsOutputs(new Object[]{imgData}, outputs);

        int count = Math.min(NUM_DETECTIONS, (int) numDetections[0]);
        List<Recognition> recognitions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            RectF box = new RectF(
                    outputLocations[0][i][1] * inputSize,
                    outputLocations[0][i][0] * inputSize,
                    outputLocations[0][i][3] * inputSize,
                    outputLocations[0][i][2] * inputSize);
            // Class indices start after the label file's first line ("???", the background).
            int labelIndex = (int) outputClasses[0][i] + 1;
            String title = labelIndex < labels.size() ? labels.get(labelIndex) : String.valueOf(labelIndex);
            recognitions.add(new Recognition(title, outputScores[0][i], box));
        }
        return recognitions;
    }
}
