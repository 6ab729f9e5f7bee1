/*
 * ImageView that clips its drawing to a rounded rectangle with a separate radius per corner. Radii
 * come from attributes in init, and the view size is captured in onLayout. onDraw builds the clip
 * path before letting the image draw, and it skips clipping when the view is too small for the
 * radii.
 */
package com.torrerio.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torrerio.rnsupermap.R;

public class RoundedImageView extends AppCompatImageView {
  /**
   * Sentinel for "no radius given": corners that read as this value fall back to radius.
   */
  private int defaultRadius = 0;
  private float width;
  private float height;

  private int radius;
  private int leftTopRadius;
  private int rightTopRadius;
  private int rightBottomRadius;
  private int leftBottomRadius;

  public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Constructors chain one-arg to two-arg to three-arg, and each one also calls init. A one-arg
   * construction therefore reads the attributes three times, with the same result each time.
   */
  public RoundedImageView(Context context) {
    this(context, null);
    init(context, null);
  }

  public RoundedImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // Below API 18, Canvas.clipPath is not supported with hardware acceleration, so older devices
    // draw this view in software.
    if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
      setLayerType(LAYER_TYPE_SOFTWARE,null);
    }
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
    radius =typedArray.getDimensionPixelOffset(R.styleable.RoundedImageView_left_top_radius, defaultRadius);
    leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundedImageView_left_top_radius, defaultRadius);
    rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundedImageView_right_top_radius, defaultRadius);
    rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundedImageView_right_bottom_radius, defaultRadius);
    leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundedImageView_left_bottom_radius, defaultRadius);
    // A corner whose attribute is missing or 0 takes radius's value.
    if(defaultRadius == leftTopRadius){
      leftTopRadius = radius;
    }
    if(defaultRadius == rightTopRadius){
      rightTopRadius = radius;
    }
    if(defaultRadius == rightBottomRadius){
      rightBottomRadius = radius;
    }

    if(defaultRadius == leftBottomRadius){
      leftBottomRadius = radius;
    }
    typedArray.recycle();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Stored as floats for the path math and updated on every layout pass; onDraw depends on them.
    width = getWidth();
    height = getHeight();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Clipping needs room for the larger radius on each side. With all radii 20, minWidth and
    // minHeight are 40, so a 40×40 view is not clipped, since height must strictly exceed 40.
    int minWidth = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
    int minHeight = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);
    if(width >= minWidth && height > minHeight){
      // The path runs clockwise from the top-left. Each corner is a quadratic curve whose control
      // point is the sharp corner, approximating a quarter circle of that corner's radius.
      Path path = new Path();
      path.moveTo(leftTopRadius, 0);
      path.lineTo(width - rightTopRadius, 0);
      path.quadTo(width, 0, width, rightTopRadius);
      path.lineTo(width, height - rightBottomRadius);
      path.quadTo(width, height, width - rightBottomRadius, height);
      path.lineTo(leftBottomRadius, height);
      path.quadTo(0, height, 0, height - leftBottomRadius);
      path.lineTo(0, leftTopRadius);
      path.quadTo(0, 0, leftTopRadius, 0);
      canvas.clipPath(path);
    }
    // Called after clipping so the image itself is drawn only inside the rounded outline.
    super.onDraw(canvas);
  }

}
