/*
 * Draws a two-segment white leader line under its children. onMeasure records the widest child and
 * the summed child heights. onSizeChanged stores the view size, and onDraw uses both to draw a
 * diagonal from a bottom corner up to a horizontal rule. That rule sits 20 px below the children's
 * total height and is mirrored for right-to-left layouts.
 */
package com.torrerio.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class InfoLine extends FrameLayout {
  private Paint mPaint;
  private int width;
  private int height;
  /**
   * Set by onMeasure: the widest child's measured width and the sum of all children's measured
   * heights.
   */
  private int childWidth;
  private int childHeight;

  public InfoLine(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // 创建用于绘制直线的画笔
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(Color.WHITE);
    // Stroke width 4 px for both line segments.
    mPaint.setStrokeWidth(4);
    mPaint.setAntiAlias(true);

    // 使得ViewGroup执行onDraw
    setWillNotDraw(false);
    setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // super measures this view and its children first; the loop below measures each child again,
    // within this view's padding and the child's margins as super does, to collect the sizes
    // onDraw needs.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int measuredWidth = 0;
    int measuredHeight = 0;
    for (int i = 0, count = getChildCount(); i < count; i++) {
      View child = getChildAt(i);
      measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
      measuredWidth = Math.max(measuredWidth, child.getMeasuredWidth());
      // Heights are added, not maxed, as if the children were stacked vertically.
      measuredHeight += child.getMeasuredHeight();
    }
    childWidth = measuredWidth;
    childHeight = measuredHeight;
  }



  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // In LTR with width 300, height 200, childWidth 120, childHeight 60, the line goes from
    // (0,200) to (180,80), then right to (300,80). The horizontal part spans the children's width
    // at the right.
    if ( getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
      float tempWidth = width - childWidth;
      float tempHeight = childHeight+20;
      canvas.drawLine(0, height, tempWidth, tempHeight, mPaint);
      canvas.drawLine(tempWidth, tempHeight, width, tempHeight, mPaint);
    } else {
      // Mirror image: the horizontal part runs from x 0 to childWidth, then the diagonal drops to
      // the bottom-right corner (width,height).
      float tempWidth = childWidth;
      float tempHeight = childHeight+20;
      canvas.drawLine(0, tempHeight, tempWidth, tempHeight, mPaint);
      canvas.drawLine(tempWidth, tempHeight, width, height, mPaint);
    }
  }
}
