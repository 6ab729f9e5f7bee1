/*
 * Shows an AR media element as a live web page in the scene. draw builds a LinearLayout that wraps
 * a WebView and, on API 24 and up, turns it into a Sceneform ViewRenderable. When the renderable
 * is ready, createWebView styles the view, loads the element's URL, scales the node and attaches
 * it. updateStyle reads the selected or normal layer style and applies its opacity and border to
 * the WebView and its container.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARMedia;

public class ARWebViewRender extends ARPOIRender {

    private WebView webView;
    private LinearLayout layout;

    public ARWebViewRender(Context context, ARControl armapControl, ARMedia arMedia) {
        super(context, armapControl, arMedia);
    }

    /**
     * A new WebView and layout are made on every call, and the fields are overwritten.
     * createWebView and updateStyle depend on these fields, so this must run first.
     */
    private LinearLayout getView() {
        webView = new WebView(mContext);
        layout = new LinearLayout(mContext);
        layout.addView(webView);
        return layout;
    }

    @Override
    public void draw() {
        super.draw();
        // Below API 24 nothing is built, so no node is ever attached for this element.
        if (Build.VERSION.SDK_INT >= 24) {
            getView();
            ViewRenderable.builder()
                    .setView(mContext, layout)
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(this::createWebView);
        }
    }

    private void createWebView(ViewRenderable renderable) {
        // 更新样式
        updateStyle();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String content = ((ARMedia) mARElement).getARContent();
        String tempURL = content.toLowerCase();
        String mURL;
        // Only http(s) addresses with something after "://" are loaded
        if (!tempURL.startsWith("http") || tempURL.indexOf("://") < 0
                || tempURL.substring(tempURL.indexOf("://") + 3).length() == 0) {
            mURL = "about:blank";
        } else {
            mURL = content;
        }
        webView.loadUrl(mURL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes links that do not start with http, so they never load.
                if (!url.startsWith("http")) {
                    return true;
                }
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setOnTouchListener(this);
        // 调整大小
        customScale.set(0.2f, 0.2f, 1.0f);
        // 初始化节点等
        attachToNode(renderable);
        // 初始化表单内容
        initForm();
    }

    @Override
    void updateStyle() {
        // 更新WebView的样式
        ARElementStyle style;
        if (isSelected()) {
            style = mARElement.getLayer().getSelection().getStyle();// 选中时的要素样式
        } else {
            style = mARElement.getLayer().getStyle();
        }
        double borderAlpha = style.getOpacity();
        double extent = style.getBorderWidth();
        // The border width is capped at 1 before meter2px converts it; for example, 2.5 becomes 1.
        if (extent > 1) {
            extent = 1;
        }

        int extentPx = meter2px(extent);
        // Out of bounds, alpha 0 hides both the page and its border.
        if (!inBounds) {
            borderAlpha = 0;
        }
        String borderColorArgb = ColorUtils.getOpaqueColorString(style.getBorderColor(), borderAlpha);
        // 不透明度
        webView.setAlpha((float) borderAlpha);
        // 边的宽度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(1000, 2000);
        // The container grows by the border on each side while the WebView stays 1000×2000 inside
        // the padding. For example, extentPx 10 gives a 1020×2020 container.
        int w = 1000 + 2 * extentPx;
        int h = 2000 + 2 * extentPx;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, h);
        webView.setLayoutParams(layoutParams);
        // 边框
        int strokeColor = Color.parseColor(borderColorArgb);
        int fillColor = Color.parseColor("#00000000");// 透明色
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(extentPx, strokeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(gradientDrawable);
        }
        layout.setPadding(extentPx, extentPx, extentPx, extentPx);
        layout.setLayoutParams(llp);
    }
}
