/*
 * Text drawn white with a black border so it stays readable on any camera image.
 */
package com.torrerio.ai.env;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Makes text readable over any camera image by drawing it twice at the same point: a black pass
 * filled and stroked, then a white fill on top, so only the black edge remains as a border.
 */
public class BorderedText {
    private final Paint interiorPaint = new Paint();
    private final Paint exteriorPaint = new Paint();

    public BorderedText(float textSize) {
        interiorPaint.setTextSize(textSize);
        interiorPaint.setColor(Color.WHITE);
        interiorPaint.setAntiAlias(true);
        exteriorPaint.setTextSize(textSize);
        exteriorPaint.setColor(Color.BLACK);
        exteriorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The border scales with the text; at size 16 the stroke is 2 pixels wide.
        exteriorPaint.setStrokeWidth(textSize / 8);
        exteriorPaint.setAntiAlias(true);
    }

    public void setTypeface(Typeface typeface) {
        interiorPaint.setTypeface(typeface);
        exteriorPaint.setTypeface(typeface);
    }

    public void drawText(Canvas canvas, float x, float y, String text) {
        // The black pass must come first, or it would cover the white text.
        canvas.drawText(text, x, y, exteriorPaint);
        canvas.drawText(text, x, y, interiorPaint);
    }
}
