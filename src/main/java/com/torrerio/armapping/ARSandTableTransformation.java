/*
 * Makes ViewPager pages shrink, turn about the Y axis and shift toward the center as they move
 * away from the current slot. Example: position 0.5 gives scale 0.85, rotation -15° and
 * translation -25 px; position -0.5 mirrors the rotation and the shift.
 */
package com.torrerio.armapping;

import android.graphics.Camera;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ARSandTableTransformation implements ViewPager.PageTransformer {
    private Camera camera = new Camera();
    private static final float MIN_SCALE = 0.85f; // View缩放的最小值
    private static final float MAX_ROTATE = 30; // 旋转的最大角度
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        /*
         * position取值范围：
         * 左侧：（-∞，-1）
         * 当前页：-1到0是向左滑动的中间状态，0到1是向右滑动的中间状态
         * 右侧：（1，+∞）
         */
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position)); // 偏离当前位置越远缩放越小，最小为0.85
        float rotate = MAX_ROTATE * Math.abs(position); // 偏离当前位置越远旋转角度越大
        float translationX = 50*Math.abs(position);
        // Pages to the right get negative Y rotation and shift left. Position 0 takes the else
        // branch, giving scale 1, no rotation and no shift.
        if (position > 0) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setRotationY(-rotate);
            page.setTranslationX(-translationX);
        }

        else {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setRotationY(rotate);
            page.setTranslationX(translationX);
        }
    }
}
