package com.torrerio.armapping;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Test-only: the TensorFlow Lite runtime is native code built for Android, so on the test host the
 * interpreter gives the detections set in {@link #detections} (rows of top, left, bottom, right as
 * fractions, class index, score) as an SSD model's four outputs. Used with
 * {@code @Config(shadows = ShadowInterpreter.class, instrumentedPackages = "org.tensorflow.lite")}.
 */
@Implements(className = "org.tensorflow.lite.NativeInterpreterWrapper")
public class ShadowInterpreter {
    static float[][] detections = new float[0][];

    /** The native model loader does nothing. */
    @Implementation
    protected void __constructor__(ByteBuffer buffer,
            @ClassName("org.tensorflow.lite.InterpreterImpl$Options") Object options) {
    }

    @Implementation
    protected void run(Object[] inputs, Map<Integer, Object> outputs) {
        float[][][] boxes = (float[][][]) outputs.get(0);
        float[][] classes = (float[][]) outputs.get(1);
        float[][] scores = (float[][]) outputs.get(2);
        float[] count = (float[]) outputs.get(3);
        for (int i = 0; i < detections.length; i++) {
            System.arraycopy(detections[i], 0, boxes[0][i], 0, 4);
            classes[0][i] = detections[i][4];
            scores[0][i] = detections[i][5];
        }
        count[0] = detections.length;
    }

}
