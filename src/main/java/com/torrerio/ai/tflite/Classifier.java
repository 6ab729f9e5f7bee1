/*
 * An image object detector: recognizeImage gives the objects found in a bitmap, each with a
 * class title, a confidence and a box in the bitmap's pixels.
 */
package com.torrerio.ai.tflite;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

public interface Classifier {
    List<Recognition> recognizeImage(Bitmap bitmap);

    /** One detected object. */
    class Recognition {
        private final String title;
        private final Float confidence;
        private RectF location;

        public Recognition(String title, Float confidence, RectF location) {
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }

        public RectF getLocation() {
            return location == null ? null : new RectF(location);
        }

        public void setLocation(RectF location) {
            this.location = location;
        }
    }
}
