/*
 * Replacement for the object tracker of the TensorFlow Android detection demo, which no registry
 * serves. A small working tracker of the recognitions it is given: each trackResults call maps
 * the detector's boxes (preview-frame pixels) onto the overlay and matches them to the objects of
 * the previous call by class and overlap, so an object keeps its tracked id and colour from frame
 * to frame (unless tracking is closed). In counting mode every new object gets the next count
 * number. draw paints the boxes with title and confidence, or, when aggregation is on, one marker
 * per cluster of nearby objects of the aggregation class, coloured by the cluster's size. The
 * optical-flow tracking between detections of the demo is not done: onFrame only records the
 * frame size and orientation.
 */
package org.tensorflow.demo.tracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import com.torrerio.ai.AIDetectStyle;
import com.torrerio.ai.AIRecognition;
import com.torrerio.ai.env.BorderedText;
import com.torrerio.ai.env.ImageUtils;
import com.torrerio.ai.env.Size;
import com.torrerio.ai.tflite.Classifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MultiBoxTracker {
    /** A tracked object as the overlay shows it. */
    public static class TrackedRecognition extends AIRecognition {
    }

    /** Overlap (intersection over union) above which a new box continues an old object. */
    private static final float MATCH_OVERLAP = 0.3f;
    private static final int[] COLORS = {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.WHITE, Color.parseColor("#55FF55"), Color.parseColor("#FFA500"),
            Color.parseColor("#FF8888"), Color.parseColor("#AAAAFF"), Color.parseColor("#FFFFAA")};

    private final Paint boxPaint = new Paint();
    private final BorderedText borderedText;
    private final List<TrackedRecognition> trackedObjects = new ArrayList<>();
    private AIDetectStyle aiDetectStyle = new AIDetectStyle();
    private TrackedRecognition clickRecognition;
    private boolean isDetect = true;
    private boolean trackingClosed = false;
    private int nextTrackedId = 1;

    private boolean countMode = false;
    private int trackedCount = 0;

    private boolean polymerize = false;
    private boolean polyWithDetectRect = false;
    private String polymerizeClass;
    private Vector<Integer> polyColors;
    private int polyAlpha = 255;
    private int polyThresholdWidth = 100;
    private int polyThresholdHeight = 100;
    private Size polymerizeSize = new Size(60, 60);

    private int frameWidth;
    private int frameHeight;
    private int sensorOrientation;
    private Matrix frameToCanvasMatrix;

    public MultiBoxTracker(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                context.getResources().getDisplayMetrics());
        borderedText = new BorderedText(textSize);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(6.0f);
        boxPaint.setStrokeCap(Paint.Cap.ROUND);
        boxPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public synchronized void onFrame(int width, int height, int rowStride, int sensorOrientation,
                                     byte[] luminance, long timestamp) {
        this.frameWidth = width;
        this.frameHeight = height;
        this.sensorOrientation = sensorOrientation;
    }

    /**
     * Takes the detector's recognitions (boxes in preview-frame pixels) as the new set of tracked
     * objects; nothing changes while detection is paused.
     */
    public synchronized void trackResults(List<Classifier.Recognition> results, byte[] luminance, long timestamp) {
        if (!isDetect) {
            return;
        }
        List<TrackedRecognition> previous = new ArrayList<>(trackedObjects);
        trackedObjects.clear();
        for (Classifier.Recognition result : results) {
            RectF location = result.getLocation();
            if (location == null) {
                continue;
            }
            TrackedRecognition tracked = new TrackedRecognition();
            tracked.title = result.getTitle();
            tracked.detectionConfidence = result.getConfidence();
            tracked.location = new RectF(location);
            TrackedRecognition match = trackingClosed ? null : bestMatch(previous, tracked);
            if (match != null) {
                previous.remove(match);
                tracked.trackedID = match.trackedID;
                tracked.color = match.color;
                tracked.countID = match.countID;
            } else {
                tracked.trackedID = nextTrackedId++;
                tracked.color = COLORS[(tracked.trackedID - 1) % COLORS.length];
            }
            if (countMode && tracked.countID == 0) {
                tracked.countID = ++trackedCount;
            }
            trackedObjects.add(tracked);
        }
    }

    private static TrackedRecognition bestMatch(List<TrackedRecognition> candidates, TrackedRecognition object) {
        TrackedRecognition best = null;
        float bestOverlap = MATCH_OVERLAP;
        for (TrackedRecognition candidate : candidates) {
            if (candidate.title == null || !candidate.title.equals(object.title)) {
                continue;
            }
            float overlap = overlap(candidate.location, object.location);
            if (overlap > bestOverlap) {
                bestOverlap = overlap;
                best = candidate;
            }
        }
        return best;
    }

    private static float overlap(RectF a, RectF b) {
        float width = Math.min(a.right, b.right) - Math.max(a.left, b.left);
        float height = Math.min(a.bottom, b.bottom) - Math.max(a.top, b.top);
        if (width <= 0 || height <= 0) {
            return 0;
        }
        float intersection = width * height;
        float union = a.width() * a.height() + b.width() * b.height() - intersection;
        return union <= 0 ? 0 : intersection / union;
    }

    /** The tracked objects, boxes in preview-frame pixels. */
    public synchronized List<AIRecognition> getTrackedObjects() {
        return new ArrayList<AIRecognition>(trackedObjects);
    }

    public synchronized void clearTrackedObjects() {
        trackedObjects.clear();
    }

    /** The tracked object whose box on the overlay holds (x, y), kept as the clicked one. */
    public synchronized TrackedRecognition getClickRecognition(float x, float y) {
        clickRecognition = null;
        for (TrackedRecognition object : trackedObjects) {
            RectF onScreen = new RectF(object.location);
            if (frameToCanvasMatrix != null) {
                frameToCanvasMatrix.mapRect(onScreen);
            }
            if (onScreen.contains(x, y)) {
                clickRecognition = object;
                break;
            }
        }
        return clickRecognition;
    }

    public synchronized void clearClickRecognition() {
        clickRecognition = null;
    }

    public void setIsDetect(boolean isDetect) {
        this.isDetect = isDetect;
    }

    /** With tracking closed every detection is a new object. */
    public void closeTracke(boolean close) {
        this.trackingClosed = close;
    }

    public synchronized void startCountTrackedObjs() {
        countMode = true;
    }

    public synchronized void stopCountTrackedObjs() {
        countMode = false;
    }

    public boolean isCountTrackedMode() {
        return countMode;
    }

    public int getTrackedCount() {
        return trackedCount;
    }

    public synchronized void resetTrackedCount() {
        trackedCount = 0;
        for (TrackedRecognition object : trackedObjects) {
            object.countID = 0;
        }
    }

    public void setAiDetectStyle(AIDetectStyle style) {
        this.aiDetectStyle = style;
    }

    public AIDetectStyle getAiDetectStyle() {
        return aiDetectStyle;
    }

    public void setisPolymerize(boolean polymerize) {
        this.polymerize = polymerize;
    }

    public boolean isPolymerize() {
        return polymerize;
    }

    public void setisPolyWithDetectRect(boolean withRect) {
        this.polyWithDetectRect = withRect;
    }

    public boolean isPolyWithDetectRect() {
        return polyWithDetectRect;
    }

    /** Objects of this class are aggregated; null aggregates every class. */
    public void setAiPolymerizeClass(String polymerizeClass) {
        this.polymerizeClass = polymerizeClass;
    }

    /** At least four colours, for clusters of 1, 2 to 5, 6 to 10 and more objects. */
    public void setPolyColorArray(Vector<Integer> colors) {
        this.polyColors = new Vector<>(colors);
    }

    public void setPolyColorAlpha(int alpha) {
        this.polyAlpha = alpha;
    }

    /** Objects whose centres are within these distances (overlay pixels) share a cluster. */
    public void setmPolymerizeThreshold(int width, int height) {
        this.polyThresholdWidth = width;
        this.polyThresholdHeight = height;
    }

    public void setmPolymerizeSize(int width, int height) {
        this.polymerizeSize = new Size(width, height);
    }

    public Size getPolymerizeSize() {
        return polymerizeSize;
    }

    /**
     * Paints the tracked objects on the overlay canvas. The preview frame is mapped to fill the
     * canvas (rotated by the sensor orientation, with fillCanvas keeping the aspect ratio and
     * cropping).
     */
    public synchronized void draw(Canvas canvas, boolean fillCanvas) {
        if (frameWidth == 0 || frameHeight == 0) {
            frameToCanvasMatrix = null;
            return;
        }
        boolean rotated = sensorOrientation % 180 != 0;
        frameToCanvasMatrix = ImageUtils.getTransformationMatrix(frameWidth, frameHeight,
                rotated ? canvas.getHeight() : canvas.getWidth(),
                rotated ? canvas.getWidth() : canvas.getHeight(), sensorOrientation, fillCanvas);
        List<RectF> cells = new ArrayList<>();
        for (TrackedRecognition object : trackedObjects) {
            RectF onScreen = new RectF(object.location);
            frameToCanvasMatrix.mapRect(onScreen);
            if (polymerize && (polymerizeClass == null || polymerizeClass.equals(object.title))) {
                cells.add(onScreen);
                if (!polyWithDetectRect) {
                    continue;
                }
            }
            drawBox(canvas, object, onScreen);
        }
        if (polymerize) {
            drawClusters(canvas, cells);
        }
    }

    private void drawBox(Canvas canvas, TrackedRecognition object, RectF onScreen) {
        boxPaint.setColor(object == clickRecognition ? Color.WHITE : object.color);
        boxPaint.setStyle(Paint.Style.STROKE);
        float corner = Math.min(onScreen.width(), onScreen.height()) / 8.0f;
        canvas.drawRoundRect(onScreen, corner, corner, boxPaint);
        StringBuilder label = new StringBuilder();
        if (aiDetectStyle.isDrawTitle && object.title != null) {
            label.append(object.title).append(' ');
        }
        if (aiDetectStyle.isDrawConfidence) {
            label.append(String.format("%.2f", object.detectionConfidence));
        }
        if (countMode && object.countID > 0) {
            label.append(" #").append(object.countID);
        }
        if (label.length() > 0) {
            borderedText.drawText(canvas, onScreen.left + corner, onScreen.bottom, label.toString().trim());
        }
    }

    private void drawClusters(Canvas canvas, List<RectF> cells) {
        List<List<RectF>> clusters = new ArrayList<>();
        for (RectF cell : cells) {
            List<RectF> home = null;
            for (List<RectF> cluster : clusters) {
                RectF first = cluster.get(0);
                if (Math.abs(first.centerX() - cell.centerX()) <= polyThresholdWidth
                        && Math.abs(first.centerY() - cell.centerY()) <= polyThresholdHeight) {
                    home = cluster;
                    break;
                }
            }
            if (home == null) {
                home = new ArrayList<>();
                clusters.add(home);
            }
            home.add(cell);
        }
        Paint fill = new Paint();
        fill.setStyle(Paint.Style.FILL);
        for (List<RectF> cluster : clusters) {
            float x = 0;
            float y = 0;
            for (RectF cell : cluster) {
                x += cell.centerX();
                y += cell.centerY();
            }
            x /= cluster.size();
            y /= cluster.size();
            fill.setColor(clusterColor(cluster.size()));
            fill.setAlpha(polyAlpha);
            float halfWidth = polymerizeSize.width / 2.0f;
            float halfHeight = polymerizeSize.height / 2.0f;
            canvas.drawRect(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight, fill);
            borderedText.drawText(canvas, x - halfWidth, y + halfHeight, String.valueOf(cluster.size()));
        }
    }

    private int clusterColor(int size) {
        if (polyColors == null || polyColors.size() < 4) {
            return COLORS[Math.min(size, COLORS.length) - 1];
        }
        int index = size <= 1 ? 0 : size <= 5 ? 1 : size <= 10 ? 2 : 3;
        return polyColors.get(index);
    }
}
