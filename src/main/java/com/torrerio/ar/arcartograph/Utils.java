/*
 * Renders text onto transparent ARGB bitmaps for use as labels. One overload draws a single string
 * over a rounded rectangle. The other stacks several strings, each in its own color, over one
 * shared rounded background. Both size the bitmap from text bounds measured at a 64 dp text size
 * converted by dip2px, then add fixed pixel margins. getScreenSize separately reports the
 * display's width and height in pixels.
 */
package com.torrerio.ar.arcartograph;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Size;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

class Utils {
    public static Bitmap getNewBitMap(int color, int fillColor,
                                      float borderRadius, String text) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dip2px(64));
        Rect rect = new Rect();

        textPaint.getTextBounds(text, 0, text.length(), rect);
        int w = Math.abs(rect.right - rect.left);
        int h = Math.abs(rect.top - rect.bottom);

        // Adds 100 pixels to each dimension, 50 per side. For text bounds of 200×40 the bitmap is
        // 300×140, and the text baseline drawn below lands at y = 90.
        Bitmap bmp = Bitmap.createBitmap(w + 100, h + 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.argb(0, 0, 0, 0));
        Canvas canvas = new Canvas(bmp);

        RectF rect_background = new RectF(0, 0, w + 100, h + 100);
        // 定义画笔
        textPaint.setColor(fillColor);
        // setAlpha reapplies the alpha of the same color, so a translucent fillColor gives a
        // translucent rounded background on the cleared bitmap.
        textPaint.setAlpha(Color.alpha(fillColor));
        textPaint.setStyle(Paint.Style.FILL); //充满
        canvas.drawRoundRect(rect_background, borderRadius, borderRadius, textPaint);

        textPaint.setColor(color);
        textPaint.setAlpha(Color.alpha(color));
        canvas.drawText(text, 50, h + 50, textPaint);

        return bmp;
    }

    public static Bitmap getNewBitMap(List<Pair<String, Integer>> strAndColor,
                                      int backgroundColor,
                                      float borderRadius) {
        // An empty list yields null rather than a bitmap, so callers must handle a null result.
        if (strAndColor.size() == 0) return null;


        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dip2px(64));
        int w = 0;
        // Height starts at a 50-pixel top margin plus 20 pixels. The loop then adds 30 pixels of
        // spacing plus each line's measured height. Width becomes the widest line plus 100.
        int h = 50 + 20;
        List<Size> sizes = new ArrayList<>();
        for (int i = 0; i < strAndColor.size(); i++) {
            int space = 30;
            h += space;
            String str = strAndColor.get(i).first;
            Rect rect = new Rect();
            // 获得文字宽高
            textPaint.getTextBounds(str, 0, str.length(), rect);
            int width = Math.abs(rect.right - rect.left);
            w = width > w ? width : w;
            int height = Math.abs(rect.top - rect.bottom);
            h += height;
            sizes.add(new Size(width, height));
        }
        w += 100;

        // 建立带背景色的bitmap
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.argb(0, 0, 0, 0));
        Canvas canvas = new Canvas(bmp);

        // 定义画笔
        RectF rect_background = new RectF(0, 0, w, h);


        textPaint.setColor(backgroundColor);
        textPaint.setAlpha(Color.alpha(backgroundColor));
        textPaint.setStyle(Paint.Style.FILL); //充满
        canvas.drawRoundRect(rect_background, borderRadius, borderRadius, textPaint);


        // Each line's baseline sits its own height below startY, and the next line starts 30
        // pixels below that baseline. For heights 40 and 30, the baselines are at 90 and 150,
        // inside a total height of 70+30+40+30+30 = 200.
        int space = 30;
        int startX = 50;
        int startY = 50;
        for (int i = 0; i < strAndColor.size(); i++) {

            int x = startX;
            Size rect = sizes.get(i);
            String str = strAndColor.get(i).first;
            int color = strAndColor.get(i).second;
            textPaint.setColor(color);
            textPaint.setAlpha(Color.alpha(color));
            int y = startY + rect.getHeight();
            // 画出文字
            canvas.drawText(str, x, y, textPaint);
            startY = y + space;
        }
        return bmp;
    }

    public static float dip2px(float dpValue) {
        // Uses the system display metrics, so no Context is needed, but the result follows the
        // default display's density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // An Activity reports metrics through its window manager's default display. Any other
        // Context falls back to its resources' metrics. The result is {widthPixels, heightPixels}.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }
}
