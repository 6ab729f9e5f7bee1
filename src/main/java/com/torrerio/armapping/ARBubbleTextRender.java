/*
 * Renders a bubble-text AR element as an Android view, made of a bubble container and a text line,
 * that becomes a Sceneform ViewRenderable, and reveals the element's text one sentence at a time.
 * draw inflates the layout and starts an asynchronous build. When the build finishes,
 * createTextView stores the renderable, styles it, attaches it to the node and calls initForm.
 * updateStyle takes colours from the layer or selection style, hides the bubble when out of
 * bounds, and shows the sentence that contains currentIndex. updateAnimation installs a single
 * "BubbleAnimator" whose length grows with the text; its onUpdate advances currentIndex every 300
 * ms, and start, repeat and stop are reported to the speaking listener.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.are.sceneform.Node;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.armapping.animation.ARAnimator;
import com.torrerio.armapping.animation.ARAnimatorParameter;
import com.torrerio.component.BubbleLayout;
import com.torrerio.data.ARBubbleText;
import com.torrerio.data.ARElementStyle;
import com.torrerio.data.ARElementStyle.TextAlign;
import com.torrerio.rnsupermap.R;

import java.util.concurrent.TimeUnit;

public class ARBubbleTextRender extends ARPOIRender {

    private RelativeLayout rootLayout;
    private TextView textView;
    private BubbleLayout bubbleLayout;
    /**
     * Character offset into the content, not a sentence number; getSentence maps it to the
     * sentence that contains it, and the animator's onStop resets it to 0.
     */
    private int currentIndex = 0;
    private ViewRenderable mRenderable;
    /**
     * Cached text shown in the bubble, rebuilt only when the sentence changes.
     */
    private Spannable string;

    public ARBubbleTextRender(Context context, ARControl control, ARBubbleText element) {
        super(context, control, element);
        isCheckInScreen = true;
    }

    /**
     * 获取视图
     *
     * @return
     */
    private RelativeLayout getView() {
        // Each call inflates a fresh layout and repoints rootLayout, bubbleLayout and textView to
        // it.
        rootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_bubble_text, null);
        bubbleLayout = rootLayout.findViewById(R.id.ar_b_container);
        textView = rootLayout.findViewById(R.id.ar_b_text);
        return rootLayout;
    }

    /**
     * 创建模型
     */
    @Override
    public void draw() {
        super.draw();
        // The view and renderable are created only on API 24 and later; build() completes
        // asynchronously, and createTextView runs once it succeeds.
        if (Build.VERSION.SDK_INT >= 24) {
            getView();
            ViewRenderable.builder()
                    .setView(mContext, rootLayout)
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER) // 可设置为左，右，中
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(this::createTextView);
        }
    }

    private void createTextView(ViewRenderable renderable) {
        // Must be stored before updateStyle, because setViewRenderDirection adjusts mRenderable's
        // alignment.
        mRenderable = renderable;
        updateStyle();
        attachToNode(renderable);  // 将模型设置到节点上
        initForm();
    }

    /**
     * 更新样式，主要包括颜色，大小等
     */
    @Override
    void updateStyle() {
        ARElementStyle style = mARElement.getLayer().getStyle();
        TextAlign textAlign = mARElement.getLayer().getStyle().getTextAlign();
        // Alignment and text size always come from the layer style, while opacity, colours and
        // border come from the selection style when the element is selected.
        ARElementStyle elementStyle = isSelected() ? mARElement.getLayer().getSelection().getStyle() : mARElement.getLayer().getStyle();

        // 边框透明度
        double opacity = elementStyle.getOpacity();
        double boundWidth = elementStyle.getBorderWidth();
        // The border width is capped at 1.0 before meter2dp converts it, and the result is
        // truncated to an int.
        if (boundWidth > 1) boundWidth = 1.0;
        int borderWidthDp = (int) meter2dp(boundWidth);
        double strokeOpacity = elementStyle.getStrokeOpacity();
        double fill = elementStyle.getFillOpacity();
        // Outside bounds, all three opacities become 0 so the computed colours are transparent,
        // and the root view is also made invisible.
        if (!inBounds) {
            opacity = 0;
            strokeOpacity = 0;
            fill = 0;
            rootLayout.setVisibility(View.INVISIBLE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
        String boundColor = ColorUtils.getOpaqueColorString(elementStyle.getBorderColor(), opacity);
        String strokeColor = ColorUtils.getOpaqueColorString(elementStyle.getStrokeColor(), strokeOpacity);
        String fillColor = ColorUtils.getOpaqueColorString(elementStyle.getFillColor(), fill);

        // The stroke colour is used as the text colour, and the fill colour as the bubble
        // background.
        int stroke = Color.parseColor(strokeColor);
        int color = Color.parseColor(fillColor);

        // 字体大小
        int textSize = style.getTextSize();
        int bounds = Color.parseColor(boundColor);
        bubbleLayout.setBackgroundColor(color);
        bubbleLayout.setBorderColor(bounds);
        bubbleLayout.setBorderWidth(borderWidthDp);
        bubbleLayout.setDirection(textAlign.value());
        setViewRenderDirection(textAlign);

        // A new SpannableString is made only when the sentence at currentIndex differs from the
        // cached text; otherwise the same object gets its spans set again.
        if (string == null || !string.toString().equals(getSentence(currentIndex))) {
            string = new SpannableString(getSentence(currentIndex));
        }
        string.setSpan(new ForegroundColorSpan(stroke), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with dip false treats textSize as pixels; both spans cover the whole
        // sentence.
        string.setSpan(new AbsoluteSizeSpan(textSize, false), 0, string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(string);
    }

    /**
     * 设置视图渲染对齐方式
     *
     * @param textAlign
     */
    private void setViewRenderDirection(TextAlign textAlign) {
        // Maps each TextAlign to a horizontal and vertical anchor, e.g. TOP_START and LEFT_START
        // both give LEFT/TOP. Any value not listed keeps the previous alignment, which is
        // CENTER/CENTER from the builder.
        if (Build.VERSION.SDK_INT >= 24) {
            if (textAlign == TextAlign.TOP_START || textAlign == TextAlign.LEFT_START) {
                mRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.LEFT);
                mRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.TOP);
            } else if (textAlign == TextAlign.LEFT_END || textAlign == TextAlign.BOTTOM_START) {
                mRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.LEFT);
                mRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM);
            } else if (textAlign == TextAlign.LEFT) {
                mRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.LEFT);
                mRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
            } else if (textAlign == TextAlign.TOP) {
                mRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
                mRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.TOP);
            } else if (textAlign == TextAlign.BOTTOM) {
                mRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
                mRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM);
            } else if (textAlign == TextAlign.TOP_END || textAlign == TextAlign.RIGHT_START) {
                mRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.RIGHT);
                mRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.TOP);
            } else if (textAlign == TextAlign.RIGHT) {
                mRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.RIGHT);
                mRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
            } else if (textAlign == TextAlign.RIGHT_END || textAlign == TextAlign.BOTTOM_END) {
                mRenderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.RIGHT);
                mRenderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM);
            }
        }
    }

    private String getSentence(int index) {
        // Each piece from the split takes its length plus one for its "。" in the running sum, and
        // the first piece whose sum passes index is returned. For "ab。cde", the sums are 3 and 7,
        // so index 2 gives "ab", index 3 gives "cde", and index 7 or more gives "". String.split
        // drops trailing empty pieces, so a final "。" adds no sentence.
        int sum = 0;
        String arContent = ((ARBubbleText) mARElement).getARContent();
        String sentence = "";
        String regex = "。";
        String[] split = arContent.split(regex);
        for (int i = 0; i < split.length; i++) {
            sum += split[i].length() + 1;
            if (index < sum) {
                sentence = split[i];
                break;
            }
        }
        return sentence;
    }

    /**
     * 执行停止说话回调
     */
    private void stopSpeaking() {
        if (mSpeakingListener != null) mSpeakingListener.onStop(this);
    }

    /**
     * 更新动画
     */
    @Override
    void updateAnimation() {
        super.updateAnimation();
        // Stops and removes any earlier bubble animator first, so a render never runs two at once.
        ARAnimator arAnimator = mAnimators.get("BubbleAnimator");
        if (arAnimator != null) {
            arAnimator.stop();  // 停止动画
            mAnimators.remove("BubbleAnimator");  // 从动画管理器中移除
        }

        // 显示需要的时间取决于文字的多少
        String content = ((ARBubbleText) mARElement).getARContent();
        int length = content.length();
        long duration = 300;
        ARAnimatorParameter parameter = new ARAnimatorParameter();
        // Evaluates to 0.3 × (length + 1), e.g. 3.0 for 9 characters, which matches the length + 1
        // steps of 300 ms that onUpdate counts.
        float time = (float) duration / 1000 * (length + 1);
        parameter.duration = time;
        parameter.repeatCount = mARElement.getLayer().getAnimationRepeatCount();
        ARBubbleAnimator bubbleAnimator = new ARBubbleAnimator(this, parameter);
        mAnimators.put("BubbleAnimator", bubbleAnimator);

        // 是否在动画范围
        if (inAnimationBounds || mARControl.getAction() == ARAction.DEDUCTION) {
            bubbleAnimator.play();
        }
    }

    @Override
    public void onDeactivated(Node owner) {
        super.onDeactivated(owner);
        // Ends any speech callback when the node is deactivated, as the animator's onStop also
        // does.
        stopSpeaking();
    }

    private class ARBubbleAnimator extends ARAnimator {

        private ARBubbleTextRender mRender;

        public ARBubbleAnimator(ARBubbleTextRender render, ARAnimatorParameter parameter) {
            super(parameter);
            mDuration = parameter.duration;
            this.mRender = render;
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onStart() {
            // Both onStart and onRepeat hand the listener the full content, not the current
            // sentence.
            if (mSpeakingListener != null) {
                String content = ((ARBubbleText) mARElement).getARContent();
                mSpeakingListener.onStart(mRender, content);
            }
        }

        @Override
        public void onStop() {
            // Resets to the first character and restyles, so the bubble goes back to the first
            // sentence.
            stopSpeaking();
            currentIndex = 0;
            updateStyle();
        }

        @Override
        public void onRepeat(int count, long nanos) {
            if (mSpeakingListener != null) {
                String content = ((ARBubbleText) mARElement).getARContent();
                mSpeakingListener.onStart(mRender, content);
            }
        }

        @Override
        public boolean isAppearAnimation() {
            return false;
        }

        @Override
        protected void onEnd() {

        }

        @Override
        public void onUpdate(long start, long current) {
            String content = ((ARBubbleText) mARElement).getARContent();
            int length = content.length();
            // Despite its name, this is elapsed time in milliseconds (nanoseconds divided by
            // nanoseconds per millisecond).
            double animatedFraction = (double) (current - start) / TimeUnit.MILLISECONDS.toNanos(1);
            // One step per 300 ms, wrapping after length + 1 steps. For length 5, 1000 ms gives
            // step 3; 1650 ms gives 5, which equals length and is skipped, so the last sentence
            // stays; 1800 ms gives 6 % 6 = 0 and returns to the start.
            int subFrame = (int) (animatedFraction / 300 % (length + 1));
            // Skips restyling when the step is unchanged, which avoids setting new spans every
            // frame.
            if (currentIndex == subFrame || subFrame >= length) return;  // 文字已经显示完，不再显示
            currentIndex = subFrame;
            updateStyle();
        }
    }
}
