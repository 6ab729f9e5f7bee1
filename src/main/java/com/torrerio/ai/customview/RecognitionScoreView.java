/*
 * A view slot of AIDetectView for the recognition scores; the scores are drawn by the tracker on
 * the overlay, so nothing fills it.
 */
package com.torrerio.ai.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RecognitionScoreView extends View {
    public RecognitionScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
