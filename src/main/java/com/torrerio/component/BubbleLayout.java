/*
 * Draws a rounded speech bubble with a triangular pointer behind its children, as a border ring
 * around a filled body. onSizeChanged computes two rectangles: mRect, inset by the padding, and
 * mRectBackground, which is borderWidth larger on every side. onDraw renders three bitmaps of the
 * same rounded rectangle plus pointer, each through drawForeground and drawTriangle. It paints the
 * outer shape, punches the inner shape out of it, then fills the inner shape. mDirection picks
 * which edge and position the pointer uses.
 */
package com.torrerio.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import com.torrerio.rnsupermap.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BubbleLayout extends FrameLayout {

  /**
   * 添加支持的方向约束, 支持上下左右四个方向, 以及
   * 顶部边的左中右, 底部边的左中右, 左边边的上下中, 右边边的上中下 共12个方向
   */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({LEFT, TOP, RIGHT, BOTTOM,
    TOP_START, TOP_END,
    LEFT_START, LEFT_END,//左右默认是屏幕左右，不随Layout方向改变
    RIGHT_START, RIGHT_END, BOTTOM_START, BOTTOM_END})
  private @interface Direction {
  }

  /**
   * Values for the direction attribute read in init. They are not in declaration order, so the XML
   * enum must use these exact numbers. Any other value falls to the default branch of drawTriangle
   * and draws a centered bottom pointer.
   */
  public final static int LEFT = 1;
  public final static int TOP = 2;
  public final static int RIGHT = 3;
  public final static int BOTTOM = 4;
  public final static int TOP_START = 7;
  public final static int TOP_END = 8;
  public final static int LEFT_START = 5;
  public final static int LEFT_END = 6;
  public final static int RIGHT_START = 9;
  public final static int RIGHT_END = 10;
  public final static int BOTTOM_START = 11;
  public final static int BOTTOM_END = 12;


  private Paint mBorderPaint;
  private Paint mForePaint;
  private Paint mBackPaint;
  private Paint mHollowPaint;
  /**
   * Shared DST_OUT mode that onDraw sets on mBorderPaint only for the hollow pass, so the inner
   * shape erases what the border bitmap put beneath it.
   */
  PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
  private RectF mRectBackground;

  /**
   * Pixel size of the view as of the last onSizeChanged, and the size of every bitmap
   * drawForeground allocates.
   */
  int width;
  int height;
  private Path mPath;
  private RectF mRect;

  /**
   * Writing this public field directly changes neither the padding nor the rectangles and triggers
   * no redraw; setBorderWidth updates padding and invalidates.
   */
  public int borderWidth = 10;
  // 对于圆角矩形, 都是指圆角半径
  private int mRadius;
  /**
   * Extra space on every side beyond the border, and also the pointer's height and base length, so
   * the pointer fits in the padding band.
   */
  private final int INNER_PADDING = 30;

  private
  @Direction
  int mDirection;

  public BubbleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // With the default border of 10 each side gets 40 px of padding, which keeps children inside
    // mRect and leaves room for the ring and pointer outside it.
    setPadding(INNER_PADDING + borderWidth, INNER_PADDING + borderWidth, INNER_PADDING + borderWidth, INNER_PADDING + borderWidth);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
    mRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleLayout_radius, 0);
    // Without attributes the bubble points down from the bottom center and has square corners
    // (radius 0).
    mDirection = typedArray.getInt(R.styleable.BubbleLayout_direction, BOTTOM);
    typedArray.recycle();

    mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Default colors: mBackPaint is the ring, mForePaint the body, and mHollowPaint only matters
    // for its opaque alpha as the erase mask.
    mBackPaint.setColor(0xFFFFCC44);
    mHollowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mHollowPaint.setColor(0xFFFFFFFF);
    mForePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mForePaint.setColor(0xFF66AAFF);
    mPath = new Path();
    mRect = new RectF();
    mRectBackground = new RectF();

    // 使得ViewGroup执行onDraw
    setWillNotDraw(false);
    // A software layer gives the view its own offscreen buffer, so the DST_OUT pass clears pixels
    // to transparent within this view.
    setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  public void setBackgroundColor(@ColorInt int color) {
    // Overrides View's background handling and only recolors the body paint, then invalidates so
    // the new color shows on the next draw.
    mForePaint.setColor(color);
    invalidate();
  }

  public void setBorderColor(@ColorInt int color) {
    // The ring color lives in mBackPaint; mBorderPaint only composites the bitmaps and carries the
    // xfermode.
    mBackPaint.setColor(color);
    invalidate();
  }

  public void setBorderWidth(int borderWidth) {
    this.borderWidth = borderWidth;
    setPadding(INNER_PADDING + borderWidth, INNER_PADDING + borderWidth, INNER_PADDING + borderWidth, INNER_PADDING + borderWidth);
    onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    invalidate();
  }

  public void setDirection(@Direction int direction) {
    this.mDirection = direction;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The outer shape uses mRectBackground and the other two use mRect, all with pointer depth 30.
    // All three share mPath, so each call must finish building and drawing before the next one
    // resets it.
    Bitmap border = drawForeground(mRectBackground, mPath, mBackPaint,INNER_PADDING);
    Bitmap hollow = drawForeground(mRect, mPath, mHollowPaint, INNER_PADDING);
    Bitmap foreground = drawForeground(mRect, mPath, mForePaint,INNER_PADDING);

    canvas.drawBitmap(border,0,0,mBorderPaint);
    // Erases the inner shape from the ring bitmap, leaving a band borderWidth wide plus the
    // pointer outline. A translucent body color therefore doesn't blend with the ring color
    // beneath it.
    mBorderPaint.setXfermode(xfermode);
    canvas.drawBitmap(hollow, 0, 0, mBorderPaint);
    // Cleared before the body pass so the foreground draws normally, and so the next onDraw starts
    // from a plain paint.
    mBorderPaint.setXfermode(null);
    canvas.drawBitmap(foreground, 0, 0, mBorderPaint);
  }
  /**
   * Allocates a new width×height bitmap and fills the rounded rectangle plus pointer in the given
   * paint. It expects onSizeChanged to have set width and height.
   */
  private Bitmap drawForeground(RectF rectF, Path path, Paint paint, int padding) {
    Bitmap bitmap = Bitmap.createBitmap(width,
      height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    path.reset();
    // mRadius is used for both axes, so corners are circular; with radius 0 this is a plain
    // rectangle.
    path.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CCW);
    drawTriangle(path, rectF, padding);
    canvas.drawPath(path, paint);
    return bitmap;
  }

  /**
   * 根据方向属性绘制不同方向的三角形
   */
  private void drawTriangle(Path path, RectF rectF, int padding) {
    Point vertex = new Point();
    Point borderVertex1 = new Point();
    Point borderVertex2 = new Point();

    // Sets the tip (vertex) and two base points on the rectangle edge. For BOTTOM with mRect left
    // 40, right 240, bottom 160 and padding 30, the tip is (140,190) and the base runs
    // (125,160)–(155,160). The base is padding/2 either side of the tip, 15 px with integer
    // division.
    switch (mDirection) {
      case LEFT:
        vertex.x = (int) (rectF.left - padding);
        vertex.y = (int) ((rectF.top + rectF.bottom) / 2f);

        // Centered variants keep the base on the edge, symmetric about the edge midpoint, so the
        // pointer is an isosceles triangle of height padding.
        borderVertex1.x = (int) rectF.left;
        borderVertex1.y = vertex.y - padding / 2;
        borderVertex2.x = borderVertex1.x;
        borderVertex2.y = vertex.y + padding / 2;
        break;
      case TOP:
        vertex.x = (int) ((rectF.left + rectF.right) / 2f);
        vertex.y = (int) (rectF.top - padding);

        borderVertex1.x = vertex.x - padding / 2;
        borderVertex1.y = (int) rectF.top;
        borderVertex2.x = vertex.x + padding / 2;
        borderVertex2.y = borderVertex1.y;
        break;
      case RIGHT:
        vertex.x = (int) (rectF.right + padding);
        vertex.y = (int) ((rectF.top + rectF.bottom) / 2f);

        borderVertex1.x = (int) rectF.right;
        borderVertex1.y = vertex.y - padding / 2;
        borderVertex2.x = borderVertex1.x;
        borderVertex2.y = vertex.y + padding / 2;
        break;
      case BOTTOM:
        vertex.x = (int) ((rectF.left + rectF.right) / 2f);
        vertex.y = (int) (rectF.bottom + padding);

        borderVertex1.x = vertex.x - padding / 2;
        borderVertex1.y = (int) rectF.bottom;
        borderVertex2.x = vertex.x + padding / 2;
        borderVertex2.y = borderVertex1.y;
        break;
      // Corner variants put the tip in line with the rectangle's side and move the base past the
      // rounded corner by mRadius. For LEFT_START with top 40 and radius 12, the base runs from y
      // 52 to 82 and the tip sits at y 40, giving a right triangle that leans toward the corner.
      case LEFT_START:
        vertex.x = (int) (rectF.left - padding);
        vertex.y = (int) (rectF.top);

        borderVertex1.x = (int) rectF.left;
        borderVertex1.y = (int) (rectF.top + mRadius);
        borderVertex2.x = (int) rectF.left;
        borderVertex2.y = borderVertex1.y + padding;
        break;
      case LEFT_END:
        vertex.x = (int) (rectF.left - padding);
        vertex.y = (int) (rectF.bottom);

        borderVertex1.x = (int) rectF.left;
        borderVertex1.y = (int) (rectF.bottom - mRadius);
        borderVertex2.x = (int) rectF.left;
        borderVertex2.y = borderVertex1.y - padding;
        break;
      case TOP_START:
        vertex.x = (int) rectF.left;
        vertex.y = (int) (rectF.top - padding);

        borderVertex1.x = (int) (rectF.left + mRadius);
        borderVertex1.y = (int) rectF.top;
        borderVertex2.x = borderVertex1.x + padding;
        borderVertex2.y = (int) rectF.top;
        break;
      case TOP_END:
        vertex.x = (int) (rectF.right);
        vertex.y = (int) (rectF.top - padding);

        borderVertex1.x = (int) (rectF.right - mRadius);
        borderVertex1.y = (int) rectF.top;
        borderVertex2.x = borderVertex1.x - padding;
        borderVertex2.y = (int) rectF.top;
        break;
      case RIGHT_START:
        vertex.x = (int) (rectF.right + padding);
        vertex.y = (int) (rectF.top);

        borderVertex1.x = (int) rectF.right;
        borderVertex1.y = (int) (rectF.top + mRadius);
        borderVertex2.x = (int) rectF.right;
        borderVertex2.y = borderVertex1.y + padding;
        break;
      case RIGHT_END:
        vertex.x = (int) (rectF.right + padding);
        vertex.y = (int) (rectF.bottom);

        borderVertex1.x = (int) rectF.right;
        borderVertex1.y = (int) (rectF.bottom - mRadius);
        borderVertex2.x = (int) rectF.right;
        borderVertex2.y = borderVertex1.y - padding;
        break;
      case BOTTOM_START:
        vertex.x = (int) rectF.left;
        vertex.y = (int) (rectF.bottom + padding);

        borderVertex1.x = (int) (rectF.left + mRadius);
        borderVertex1.y = (int) rectF.bottom;
        borderVertex2.x = borderVertex1.x + padding;
        borderVertex2.y = (int) rectF.bottom;
        break;
      case BOTTOM_END:
        vertex.x = (int) (rectF.right);
        vertex.y = (int) (rectF.bottom + padding);

        borderVertex1.x = (int) (rectF.right - mRadius);
        borderVertex1.y = (int) rectF.bottom;
        borderVertex2.x = borderVertex1.x - padding;
        borderVertex2.y = (int) rectF.bottom;
        break;
      // Used for any value outside the constants; identical to BOTTOM.
      default:
        vertex.x = (int) ((rectF.left + rectF.right) / 2f);
        vertex.y = (int) (rectF.bottom + padding);

        borderVertex1.x = vertex.x - padding / 2;
        borderVertex1.y = (int) rectF.bottom;
        borderVertex2.x = vertex.x + padding / 2;
        borderVertex2.y = borderVertex1.y;
        break;
    }

    // Added as a separate closed subpath, so the fill covers the rounded rectangle and the
    // triangle together.
    path.moveTo(borderVertex1.x, borderVertex1.y);
    path.lineTo(vertex.x, vertex.y);
    path.lineTo(borderVertex2.x, borderVertex2.y);
    path.close();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // With h 200 and padding 40, mRect.bottom is 160 and mRectBackground.bottom is 170. The
    // background pointer tip then lands at 170+30 = 200, exactly the view's bottom edge.
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;
    mRect.left = getPaddingLeft();
    mRect.top = getPaddingTop();
    mRect.right = w - getPaddingRight();
    mRect.bottom = h - getPaddingBottom();

    // Grows mRect by borderWidth on every side; the visible ring width equals borderWidth because
    // the hollow pass removes mRect's area.
    mRectBackground.left = mRect.left - borderWidth;
    mRectBackground.right = mRect.right + borderWidth;
    mRectBackground.top = mRect.top - borderWidth;
    mRectBackground.bottom = mRect.bottom + borderWidth;
  }
}
