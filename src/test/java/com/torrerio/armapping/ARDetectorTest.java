/*
 * Runs ARDetector on fake camera frames, with the TensorFlow Lite interpreter replaced by a shadow
 * that returns fixed detections. The test writes an empty model file and a label file, configures
 * the detector through AIDetectViewInfo, then feeds two grey frames and runs the inference looper
 * after each. After the first frame, the tracker holds only the rows above the confidence
 * threshold and outside the class filter. After the second frame, 10 ms later, the listener
 * receives the per-label counts.
 */
package com.torrerio.armapping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Looper;

import com.torrerio.ai.AIDetectViewInfo;
import com.torrerio.ai.AIRecognition;
import com.torrerio.ai.AISize;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** Detections above the confidence and outside the class filter reach the tracker and the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInterpreter.class, instrumentedPackages = "org.tensorflow.lite")
public class ARDetectorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void detectionsAreFilteredByConfidenceAndClass() throws Exception {
        // Each row holds top, left, bottom and right as fractions of the frame, then the class
        // index and the score; the shadow interpreter returns these rows as the model's outputs.
        ShadowInterpreter.detections = new float[][]{
                {0.1f, 0.1f, 0.4f, 0.4f, 0, 0.9f},   // person
                {0.5f, 0.5f, 0.9f, 0.9f, 1, 0.95f},  // car, filtered out by class
                {0.1f, 0.5f, 0.3f, 0.9f, 2, 0.5f},   // dog, below the 0.7 confidence
                {0.6f, 0.1f, 0.9f, 0.4f, 0, 0.8f}};  // person
        // The model file can stay empty because the shadow constructor ignores the model bytes.
        File model = folder.newFile("detect.tflite");
        File labels = folder.newFile("labels.txt");
        try (FileWriter writer = new FileWriter(labels)) {
            // Label lines are offset by one from the class index: class 0 reads person from the
            // second line.
            writer.write("???\nperson\ncar\ndog\n");
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ARDetector detector = new ARDetector(activity);
        AIDetectViewInfo info = new AIDetectViewInfo();
        info.modeFile = model.getPath();
        info.lableFile = labels.getPath();
        info.inputSize = 300;
        info.isQuantized = true;
        info.fileType = AIDetectViewInfo.FileType.ABSOLUTE_FILE_PATH;
        detector.setDetectInfo(info);
        // Filter value 2 is the label line of car, the class 1 row, so the filter counts in label
        // lines, not in class indices.
        detector.setFilter(new Vector<>(java.util.Collections.singletonList(2)));
        detector.setIsDetecting(true);
        detector.setDetectInterval(0);
        Reports reports = new Reports();
        detector.setDetectedListener(reports);

        // The first frame's detections reach the tracker; the listener's clock starts.
        detector.detectImage(new GreyImage(640, 480));
        idleInference();
        List<String> titles = new ArrayList<>();
        for (AIRecognition r : detector.getAIRecognitionInfos()) {
            titles.add(r.title);
        }
        assertEquals("[person, person]", titles.toString());

        // Moving the clock on between frames and then detecting again is what brings the per-label
        // counts to the listener: two person rows, none for car or dog.
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        detector.detectImage(new GreyImage(640, 480));
        idleInference();
        assertEquals("{person=2}", reports.counts.toString());
    }

    /** Waits for the detector's inference thread to finish what it was given. */
    private static void idleInference() {
        // Inference runs on its own looper thread, so only the loopers whose thread is named
        // inference are idled, which runs the work already queued on them.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("inference".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    private static class Reports implements ARDetector.DetectListener {
        Map<String, Integer> counts;

        @Override
        public void onDectetComplete(Map<String, Integer> map) {
            // Copied into a TreeMap so the assertion sees sorted keys and a map that the detector
            // cannot change afterwards.
            counts = new TreeMap<>(map);
        }

        @Override
        public void onTrackedCountChanged(int count) {
        }

        @Override
        public void onProcessDetectResult(List<AIRecognition> results) {
        }

        @Override
        public void onAISizeChanged(AISize size) {
        }
    }

    /** A mid-grey YUV_420_888 camera frame. */
    private static class GreyImage extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;

        GreyImage(int width, int height) {
            this.width = width;
            this.height = height;
            // YUV 4:2:0 layout: a full-size luma plane of width by height bytes, then two chroma
            // planes at half width and half height, so 640 x 480 gives 307200 and 76800 bytes.
            planes = new Plane[]{plane(width, width * height), plane(width / 2, width * height / 4),
                    plane(width / 2, width * height / 4)};
        }

        private static Plane plane(final int rowStride, final int size) {
            final ByteBuffer buffer = ByteBuffer.allocate(size);
            for (int i = 0; i < size; i++) {
                // The value 128 is mid-grey in luma and neutral in chroma.
                buffer.put(i, (byte) 128);
            }
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    // A pixel stride of 1 means the chroma bytes are packed, not interleaved.
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }
}
