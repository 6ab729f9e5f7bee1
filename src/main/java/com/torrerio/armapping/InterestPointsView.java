/*
 * A small radar of points of interest around the AR camera. It keeps a list of map points
 * (Mercator x, y), a centre and heading that follow the camera (viewCenter, fed from ARControl's
 * location listener), and a radius in map units. onDraw paints a disc for the radius and a dot for
 * each point within it, placed by its offset from the centre, scaled so the radius reaches the
 * disc's edge, and turned by the heading so the camera's direction points up.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;

import java.util.ArrayList;
import java.util.List;

public class InterestPointsView extends View {
    private final List<Point2D> mPoints = new ArrayList<>();
    private double mCenterX = 0;
    private double mCenterY = 0;
    /**
     * Heading in degrees, in the map's frame, from viewCenter's third value.
     */
    private double mHeading = 0;
    private float mRadius = 100;
    private final Paint mDiscPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InterestPointsView(Context context) {
        super(context);
        mDiscPaint.setColor(Color.argb(120, 0, 0, 0));
        mPointPaint.setColor(Color.rgb(255, 196, 0));
    }

    /**
     * Moves the centre to (x, y) and turns the view to the heading, then redraws.
     */
    public void viewCenter(double x, double y, double heading) {
        mCenterX = x;
        mCenterY = y;
        mHeading = heading;
        postInvalidate();
    }

    public void clear() {
        mPoints.clear();
        postInvalidate();
    }

    /**
     * Adds the points to those shown.
     */
    public void loadPointsFrom(Point2Ds points) {
        for (int i = 0; i < points.getCount(); i++) {
            mPoints.add(points.getItem(i));
        }
        postInvalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, mDiscPaint);
        float scale = r / mRadius;
        double a = Math.toRadians(mHeading);
        for (Point2D p : mPoints) {
            double dx = p.getX() - mCenterX;
            double dy = p.getY() - mCenterY;
            if (dx * dx + dy * dy > (double) mRadius * mRadius) {
                continue;
            }
            double rx = dx * Math.cos(a) - dy * Math.sin(a);
            double ry = dx * Math.sin(a) + dy * Math.cos(a);
            canvas.drawCircle(cx + (float) (rx * scale), cy - (float) (ry * scale), r / 20, mPointPaint);
        }
    }
}
