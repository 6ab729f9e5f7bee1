/*
 * One object the detection tracker follows: its class title, the detector's confidence, its box on
 * the screen, the colour it is drawn in, the tracker's id for it and, while counting, the number
 * it was counted as.
 */
package com.torrerio.ai;

import android.graphics.RectF;

public class AIRecognition {
    public String title;
    public float detectionConfidence;
    public RectF location;
    public int color;
    public int trackedID;
    /** 0 until the object is counted. */
    public int countID;
}
