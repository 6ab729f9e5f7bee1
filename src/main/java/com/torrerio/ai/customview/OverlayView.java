/*
 * A transparent view over the camera preview on which the detection boxes are drawn: each draw
 * calls the registered DrawCallbacks with the canvas, and each tap (a touch released) calls the
 * ClickPointCallbacks with its position in the view.
 */
package com.torrerio.ai.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public class OverlayView extends View {
    public interface DrawCallback {
        void drawCallback(Canvas canvas);
    }

    public interface ClickPointCallback {
        void clickPointCallback(float x, float y);
    }

    private final List<DrawCallback> callbacks = new LinkedList<>();
    private final List<ClickPointCallback> clickCallbacks = new LinkedList<>();

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(DrawCallback callback) {
        callbacks.add(callback);
    }

    public void addClickCallbacks(ClickPointCallback callback) {
        clickCallbacks.add(callback);
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        super.draw(canvas);
        for (DrawCallback callback : callbacks) {
            callback.drawCallback(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (ClickPointCallback callback : clickCallbacks) {
                callback.clickPointCallback(event.getX(), event.getY());
            }
        }
        return true;
    }
}
