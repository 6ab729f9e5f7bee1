/*
 * Builds and places the on-map legend for a ChartView: a LinearLayout panel with one row per
 * colour-scheme segment, each row holding a colour or bitmap swatch and a range label. setVisible
 * must run first, because it creates the panel (mDrawView) and adds it to the chart; updata,
 * p_onSize and p_aligment all use that panel. Sizes are worked out from the chart's current width
 * and height. The row list plus the mbFresh flag decide whether p_onSize rebuilds the rows or
 * leaves the existing ones.
 */
package com.torrerio.mapping.imChart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ChartLegend {
    public static final int BOTTOMLEFT = 0;

    public static final int BOTTOM = 1;

    public static final int BOTTOMRIGHT = 2;

    public static final int LEFT = 3;

    public static final int RIGHT = 4;

    public static final int TOPLEFT = 5;

    public static final int TOP = 6;

    public static final int TOPRIGHT = 7;

    private ChartView mChart;

    private Context mContext;

    private LinearLayout mDrawView;

    private int mFontSize = -1;

    private float mDpi = 1;

    private boolean mVisible = true;

    /**
     * True stacks the rows vertically. False lays them out side by side in a single horizontal
     * strip.
     */
    private boolean mOrient = true;

    private int mAlignment = BOTTOMRIGHT;

    /**
     * Font size, font colour and alignment are read only when p_onSize rebuilds the rows, so
     * setting them has no visible effect until the next rebuild.
     */
    private int mFontColor = 0xff000000;

    /**
     * Applied only when setVisible first creates the panel; setBackGroundColor after that point
     * does not recolour it.
     */
    private int mBackGroundColor = 0xc8c0c0c0;

    private ArrayList<LinearLayout> lables = new ArrayList<LinearLayout>();

    /**
     * Set by updata when no size has been computed yet, so that the next p_onSize rebuilds even
     * though lables is not empty.
     */
    private boolean mbFresh = false;

    /**
     * Panel size in pixels. Both stay 0 until p_onSize has run once, and updata uses that to tell
     * whether a layout has happened yet.
     */
    private int mW = 0, mH = 0;

    public ChartLegend(Context context, ChartView chart) {
        mContext = context;
        mChart = chart;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mDpi = dm.density;
    }

    public void setVisible(boolean visible) {
        // Lazily creates the panel on the first call, whatever the requested visibility, so later
        // layout code has a view to fill.
        if (mDrawView == null) {
            mDrawView = new LinearLayout(mContext);
            mDrawView.setBackgroundColor(mBackGroundColor);
            mChart.addView(mDrawView);
        }
        if (visible) {
            mDrawView.setVisibility(View.VISIBLE);
        } else
            mDrawView.setVisibility(View.GONE);

        mVisible = visible;
    }

    public boolean getVisible() {
        return mVisible;
    }

    public void setOrient(boolean orient) {
        this.mOrient = orient;
        updata();
    }

    public void setFontSize(int size) {
        mFontSize = size;
    }

    public void setBackGroundColor(int color) {
        mBackGroundColor = color;
    }

    public void setFontColor(int color) {
        mFontColor = color;
    }

    public void setAlignment(int align) {
        mAlignment = align;
    }

    /**
     * Removes the current rows from the panel. If no size exists yet, the rebuild is deferred to
     * the next p_onSize; otherwise the row list is emptied and the rows are rebuilt at once.
     */
    public void updata() {
        for (LinearLayout view : lables) {
            mDrawView.removeView(view);
        }
        if (mW == 0 && mH == 0)
            mbFresh = true;
        else {
            lables.clear();
            p_onSize();
        }

    }

    public void p_onSize() {
        // Skips the work when rows already exist and no rebuild was requested, so repeated size
        // callbacks do not duplicate rows.
        if (lables.size() != 0 && !mbFresh)
            return;

        mbFresh = false;
        int mapW = mChart.getWidth();
        int mapH = mChart.getHeight();
        ColorScheme cs = mChart.getColorScheme();
        int count = cs.getSegmentValue().length;
        double scala = 0.15d;
        // Worked example for a 1000x800 chart with 6 segments: siderW = 120, mH = 120*1.6*1 = 192,
        // margin = (int)(32*0.15) = 4, itemH = (192-7*4)/6 = 27, itemW = 112.
        int siderW = (int) (Math.min(mapH, mapW) * scala);
        mW = siderW;
        mH = (int) (siderW * 1.6 * (count / 6.0));
        int margin = (int) (mH / (float) count * 0.15);
        int itemH = (mH - (count + 1) * margin) / count;
        int itemW = mW - margin * 2;

        if (mFontSize == -1) {
            // Computed once from the item width when no size was set. With itemW 112 and density 2
            // this gives (int)(56*0.15) = 8, and the value is then kept for later rebuilds.
            mFontSize = (int) (itemW / mDpi * 10 * .015);
        }

        mDrawView.setOrientation(LinearLayout.VERTICAL);

        if (!mOrient) {
            // In horizontal mode the strip is count items wide and one item tall plus top and
            // bottom margins; for the example above that is 672 by 35.
            mW = itemW * count;
            mH = itemH + margin * 2;
            mDrawView.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Must run after mW and mH reach their final values, because the panel's layout params are
        // built from them.
        p_aligment();

        for (int i = 0; i < count; i++) {
            LinearLayout l = new LinearLayout(mContext);
            lables.add(l);
            l.setOrientation(LinearLayout.HORIZONTAL);
            android.widget.LinearLayout.LayoutParams parmas = new android.widget.LinearLayout.LayoutParams(
                    itemW, itemH);
            parmas.setMargins(margin, margin, margin, 0);
            if (!mOrient)
                parmas.setMargins(0, margin, 0, margin);
            l.setBackgroundColor(0x00000000);
            l.setLayoutParams(parmas);

            Button b = new Button(mContext);
            LinearLayout.LayoutParams buttonParmas = new LinearLayout.LayoutParams(
                    itemH, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            b.setLayoutParams(buttonParmas);
            if (cs.getSymbol() == null) {
                // Colours, or symbols when present, are indexed by segment, so each array needs at
                // least as many entries as getSegmentValue.
                b.setBackgroundColor(cs.getColors()[i].getRGBA());
            } else {
                Bitmap bm = cs.getSymbol()[i];
                BitmapDrawable bmpDraw = new BitmapDrawable(bm);
                b.setBackgroundDrawable(bmpDraw);
            }

            String value = null;
            // Without labels, each row shows the span up to the next break value and the last row
            // shows an open range. For example, breaks {1,150,300} give "1.0-150.0", "150.0-300.0"
            // and ">300.0".
            if (cs.getSegmentLable() == null
                    || cs.getSegmentLable().length == 0) {
                if ((i + 1) < count)
                    value = String.valueOf(cs.getSegmentValue()[i]) + "-"
                            + String.valueOf(cs.getSegmentValue()[i + 1]);
                else
                    value = ">" + String.valueOf(cs.getSegmentValue()[i]);
            } else {
                value = cs.getSegmentLable()[i];
            }

            cs.getSegmentValue();
            TextView tv = new TextView(mContext);
            tv.setBackgroundColor(0x00000000);
            tv.setTextSize(mFontSize);
            tv.setTextColor(mFontColor);
            tv.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams tvParmas = new LinearLayout.LayoutParams(
                    itemW - itemH, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(tvParmas);
            tv.setText(value);

            l.addView(b);
            l.addView(tv);
            mDrawView.addView(l);
        }
    }

    private void p_aligment() {
        // Assumes the panel sits in a RelativeLayout. count1 and count2 are just aliases for
        // vertical centring and right alignment. A value matching none of the constants adds no
        // rules.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(mW, mH);
        int count1 = RelativeLayout.CENTER_VERTICAL;
        int count2 = RelativeLayout.ALIGN_PARENT_RIGHT;
        if (mAlignment == RIGHT) {
            p.addRule(count1);
            p.addRule(count2);
        } else if (mAlignment == BOTTOMLEFT) {
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (mAlignment == BOTTOM) {
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (mAlignment == BOTTOMRIGHT) {
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.addRule(count2);
        } else if (mAlignment == LEFT) {
            p.addRule(count1);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (mAlignment == TOP) {
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (mAlignment == TOPLEFT) {
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (mAlignment == TOPRIGHT) {
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.addRule(count2);
        }

        mDrawView.setLayoutParams(p);
    }

    /**
     * Empties the panel, detaches it from its parent and drops the reference; calling it a second
     * time does nothing.
     */
    public void dispose() {
        if (mDrawView != null) {
            mDrawView.removeAllViews();
            if (mDrawView.getParent() != null) {
                ((RelativeLayout) mDrawView.getParent()).removeView(mDrawView);
            }
            mDrawView = null;
        }
    }
}
