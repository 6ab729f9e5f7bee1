/*
 * A FrameLayout that paints a faint text watermark, tiled diagonally, over its own content.
 * setWaterMark and clearWaterMark store the text and size flag and call invalidate. On each
 * redraw, onDraw builds a new square bitmap with getMarkTextBitmap, sized from the screen
 * diagonal, and draws it at the top-left corner. getMarkTextBitmap measures the text (one line, or
 * the first two lines when it contains newlines), turns its canvas 45 degrees and tiles the text
 * in staggered rows. drawStrokText draws each label as eight faint white copies around a faint
 * black one.
 */
package com.torrerio.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * 传入水印文字，生成透明的图片用于设置背景色
 * @ClassName WaterMarkLayout 
 */
public class WaterMarkLayout extends FrameLayout {
    private Paint mPaint;
    private String waterMark = "";
    private boolean isSmall = false;
    private Context mContext;

    public WaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ViewGroups skip onDraw by default, so without this line the watermark would never be
        // painted.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置水印字符串
     * @param waterMark 字符串
     * @param isSmall  true为较小字体
     */
    public void setWaterMark(String waterMark,boolean isSmall) {
        this.waterMark = waterMark;
        this.isSmall = isSmall;
        invalidate();
    }

    /**
     * 清空水印字符串
     */
    public void clearWaterMark(){
        this.waterMark = "";
        this.isSmall = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty string means no watermark; clearWaterMark resets the text to exactly this
        // value.
        if(waterMark.equals("")){
            return;
        }

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;
        // The screen diagonal is passed as both width and height. For example, 1080x1920 gives
        // about 2202.9, cast to 2202.
        double length = Math.sqrt(Math.pow(screenH,2) + Math.pow(screenW,2));
        Bitmap bitmap = getMarkTextBitmap(mContext, waterMark,(int)length,(int)length,isSmall);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
        }
    }

    /**
     * Draws the text eight times in white, offset by i pixels in every direction, then once in
     * black at (x, y), giving a faint outline. All copies use alpha 0x19 (25 of 255). The paint is
     * left black with that alpha.
     */
    private static void drawStrokText(String mCurrentString, float x, float y,
                                      Paint paint, Canvas canvas, float i) {
        // setColor also replaces the alpha with the color's own opaque value, so setAlpha must
        // come after it.
        paint.setColor(Color.WHITE);
        paint.setAlpha(0x19);
        canvas.drawText(mCurrentString, x - i, y, paint);
        canvas.drawText(mCurrentString, x - i, y - i, paint);
        canvas.drawText(mCurrentString, x - i, y + i, paint);

        canvas.drawText(mCurrentString, x, y - i, paint);
        canvas.drawText(mCurrentString, x, y + i, paint);

        canvas.drawText(mCurrentString, x + i, y - i, paint);
        canvas.drawText(mCurrentString, x + i, y, paint);
        canvas.drawText(mCurrentString, x + i, y + i, paint);

        paint.setColor(Color.BLACK);
        paint.setAlpha(0x19);
        canvas.drawText(mCurrentString, x, y, paint);
    }

    public static Bitmap getMarkTextBitmap(Context context, String text,int screenW,int screenH,boolean isSmall) {
        // Only SplitText[0] and SplitText[1] are drawn; any further lines are ignored.
        String[] SplitText = text.split("\n");
        boolean isLong = false;
        if(SplitText.length>1){
            isLong = true;
        }
        float textSize ;
        float divergence ;
        if(isSmall){
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());// 18sp
            divergence = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        }else{
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, context.getResources().getDisplayMetrics());// 22sp
            divergence = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        }

        int max ;

        // max is the larger side times the square root of 2. Called from onDraw, both sides are
        // equal, so 2202 gives about 3114.
        if(screenW>screenH){
            max = (int) Math.sqrt(screenW*screenW*2);// 获取画布的斜边
        }else{
            max = (int) Math.sqrt(screenH*screenH*2);// 获取画布的斜边
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
        Rect r = new Rect();
        paint.setTextSize(textSize);
        int textWidth,textHeight;

        if(isLong){
            Rect first = new Rect();
            Rect second = new Rect();
            paint.getTextBounds(SplitText[0], 0, SplitText[0].length(), first);
            paint.getTextBounds(SplitText[1], 0, SplitText[1].length(), second);
            // The block is as wide as the wider line. Its height comes from the first line only,
            // and the second line is drawn one textHeight lower.
            textWidth = first.width()>second.width()?first.width():second.width();
            textHeight = first.height();
        }else{
            paint.getTextBounds(text, 0, text.length(), r);// 计算出文字的宽度
            textWidth = r.width();
            textHeight = r.height();
        }

        Bitmap bitmap = null;
        try {
            // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which matters for a bitmap of
            // several thousand pixels per side.
            bitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_4444);// 创建位图
            Canvas canvas = new Canvas(bitmap);

            canvas.drawColor(Color.TRANSPARENT);// 画布背景颜色

            paint.setColor(Color.BLACK);
            paint.setAlpha(0x19);
            paint.setDither(true); // 获取跟清晰的图像采样
            paint.setFilterBitmap(true);// 过滤一些

            // The origin moves left and down by the overhang plus one gap, then the canvas rotates
            // -45 degrees about it. The rows then run up to the right and the rotated grid covers
            // the square. With 2202, 3114 and a gap of 275 px, the shift is (-1187, 1187).
            if(screenW>screenH){
                canvas.translate((screenW-max-divergence),max-screenW+divergence);// 设置原点的位置
            }else{
                canvas.translate((screenH-max-divergence),max-screenH+divergence);// 设置原点的位置
            }

            canvas.rotate(-45);// 沿着原点旋转

            // x is an int, so the compound += truncates the float step on every column.
            for (int x = 0; x <= max; x += (textWidth + divergence)) {//x是水印起始点，每次循环后x+=文本长度+间隔
                // 奇数行水平错开半个文本宽度
                for (int y = 0, k = 0; y <= max; y += (divergence+textHeight), k++) {
                    // k counts rows; even rows start at x, odd rows at x plus half the text width.
                    if (k % 2 == 0) {
                        if(isLong){
                            drawStrokText(SplitText[0], x, y, paint, canvas, 2);
                            drawStrokText(SplitText[1], x, y+textHeight, paint, canvas, 2);
                        }else{
                            drawStrokText(text, x, y, paint, canvas, 2);
                        }
                    } else {
                        if(SplitText.length>1){
                            drawStrokText(SplitText[0], x+(textWidth/2), y, paint, canvas, 2);
                            drawStrokText(SplitText[1], x+(textWidth/2), y+textHeight, paint, canvas, 2);
                        }else{
                            drawStrokText(text, x+(textWidth/2), y, paint, canvas, 2);
                        }
                    }

                }
            }

            canvas.save();
        } catch (OutOfMemoryError e) {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return bitmap;
    }
}
