/*
 * Draws an ARMedia's text content as a one-line label in the AR scene. draw builds a TextView
 * inside a LinearLayout and turns it into a ViewRenderable sized by DP_PER_METERS. When that
 * finishes, the view is styled, attached and given its form. updateStyle colors the border, text
 * and text background from the layer or selection style, and update swaps the text content.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARMedia;

public class ARTextRender extends ARPOIRender {
    private LinearLayout layout;
    private TextView textView;
    private Spannable string;

    public ARTextRender(Context context, ARControl arControl, ARMedia element) {
        super(context, arControl, element);
        string = new SpannableString(element.getARContent());
    }


    /**
     * Creates a fresh view on each call; updateStyle works on these fields, so draw must have run
     * first.
     */
    private LinearLayout getView() {
        textView = new TextView(mContext);
        textView.setMaxLines(1);
        layout = new LinearLayout(mContext);
        layout.addView(textView);
        return layout;
    }

    public void draw() {
        super.draw();
        // ViewRenderable is built only on API 24 and up; below that, draw does nothing beyond
        // super.draw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getView();
            ViewRenderable.builder()
                    .setView(mContext, layout)
                    .setSizer(new DpToMetersViewSizer(DP_PER_METERS))
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(renderable -> createTextView(renderable));
        }

    }

    private void createTextView(ViewRenderable renderable) {
        updateStyle();
        attachToNode(renderable);
        initForm();
    }

    void updateStyle() {
        // Text size always comes from the layer style, even when the selection style supplies the
        // colors.
        ARElementStyle layerStyle = mARElement.getLayer().getStyle();
        ARElementStyle style;
        if (isSelected()) {
            style = mARElement.getLayer().getSelection().getStyle();
        } else {
            style = mARElement.getLayer().getStyle();
        }

        double opacity = style.getOpacity();
        double strokeWidth = style.getBorderWidth();
        // Border width is capped at one meter, then converted to dp and used both as padding and
        // as the stroke width.
        if (strokeWidth > 1) {
            strokeWidth = 1;
        }
        int padding = (int) meter2dp(strokeWidth);
        double strokeOpacity = style.getStrokeOpacity();
        double fillOpacity = style.getFillOpacity();
        // Outside bounds all three opacities are zero, so the label becomes fully transparent
        // rather than being removed.
        if (!inBounds) {
            opacity = 0;
            strokeOpacity = 0;
            fillOpacity = 0;
        }
        String backGroundColor = ColorUtils.getOpaqueColorString(style.getBorderColor(), opacity);
        String textColor = ColorUtils.getOpaqueColorString(style.getStrokeColor(), strokeOpacity);
        String fillColor = ColorUtils.getOpaqueColorString(style.getFillColor(), fillOpacity);
        int textColorBg = Color.parseColor(textColor);
        int bgColorBg = Color.parseColor(fillColor);
        int fontSize = layerStyle.getTextSize();
        textView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int bgColor = Color.parseColor(backGroundColor);
        int parColor = Color.parseColor("#00000000");//透明
        //对背景设置
        GradientDrawable gd = new GradientDrawable();
        // The layout background is a transparent box with only a border stroke in the border
        // color.
        gd.setColor(parColor);

        gd.setStroke(padding, bgColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(gd);
        }
        layout.setLayoutParams(layoutParams);
        // Each span covers the whole string: the text color uses the stroke color and the span
        // background uses the fill color.
        string.setSpan(new ForegroundColorSpan(textColorBg), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new BackgroundColorSpan(bgColorBg), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(fontSize), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(string);
    }

    public void update(ARElement arElement) {
        // The content is rebuilt before super.update so that later styling applies to the new
        // text.
        string = new SpannableString(((ARMedia) arElement).getARContent());
        super.update(arElement);
    }

}
