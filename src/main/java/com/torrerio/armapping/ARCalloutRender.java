/*
 * Places a callout label, showing content text and a live distance, at a fixed world position in
 * the AR scene and keeps it turned toward the camera. The constructor only stores data, using
 * defaults for null content and style. draw measures the inflated layout, derives a dp-per-meter
 * ratio that makes the callout 0.08 m tall, and builds a ViewRenderable asynchronously. On
 * completion, createImageView creates an anchor at the position, hangs an AnchorNode on the scene
 * with a child Node that carries the renderable, and registers this object as the node's lifecycle
 * listener. Each onUpdated then re-aims the label and refreshes the distance text. A tap reaches
 * the touch listener with the tag only in SELECT mode.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.data.ARCalloutStyle;
import com.torrerio.hiar.ARAnchor;
import com.torrerio.hiar.ARPose;
import com.torrerio.rnsupermap.R;

import java.text.DecimalFormat;

public class ARCalloutRender implements Node.LifecycleListener {

    TextView mDistanceLabel;
    TextView mContentlabel;
    String mTag;
    Context mContext;
    String mContent;
    ARCalloutStyle mStyle;
    ARAnchor mAnchor;
    ARControl mARControl;
    Node mNode;

    private LinearLayout calloutView;
    private Vector3 m_position = Vector3.zero();
    private ARElementTouchListener mTouchListener = null;
    /**
     * Set by getView from the measured height; it must exist before the sizer is built in draw.
     */
    int mDpPerMeter;         // 控件“尺寸/米”
    /**
     * The last rounded distance written to the label; it starts at 0, so a first measured distance
     * of 0 leaves the layout's own text.
     */
    int m_distance = 0;
    /**
     * Callout width in meters, derived in getView; it stays 0 until draw has run.
     */
    float mWidth;                   // callout 宽度
    static final float callout_height = 0.08f;

    ARCalloutRender(ARControl control, Context context, String content, ARCalloutStyle style,
                    Vector3 position, String tag, ARElementTouchListener listener) {
        mARControl = control;
        mContext = context;
        m_position = new Vector3(position);
        mTag = tag;
        mContent = content;
        if (mContent == null) {
            mContent = "未知";
        }
        mStyle = style;
        if (mStyle == null) {
            mStyle = new ARCalloutStyle();
        }
        mTouchListener = listener;
    }

    public Vector3 getPosition() {
        return m_position;
    }

    public float getWidth() {
        return mWidth;
    }

    public Node getNode() {
        return mNode;
    }

    ARAnchor getAnchor() {
        // The anchor is created once, on first use, from a translation-only pose and then reused;
        // without a control, null is returned.
        if (mAnchor != null) return mAnchor;

        if (null != mARControl) {
            ARPose pose = ARPose.makeTranslation(m_position.x, m_position.y, m_position.z);
            mAnchor = mARControl.getArSceneView().getSession().createAnchor(pose);
            return mAnchor;
        }
        return null;
    }

    public void remove() {
        if (mAnchor != null) mAnchor.detach();
    }

    /**
     * 获取视图
     *
     * @return
     */
    private LinearLayout getView() {
        calloutView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ar_callout, null);
        mDistanceLabel = calloutView.findViewById(R.id.text_distance);
        mContentlabel = calloutView.findViewById(R.id.text_content);
        mContentlabel.setText(mContent);
        mContentlabel.setTextColor(mStyle.getContentTextColor());
        // UNSPECIFIED specs let the layout take its natural size, which drives both the background
        // split and the meter scale.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        calloutView.measure(widthMeasureSpec, heightMeasureSpec);
        int width = calloutView.getMeasuredWidth();
        int height = calloutView.getMeasuredHeight();

        // 设置背景形状
        Drawable[] layers = new Drawable[2];
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded, by 38 px.
        RoundRectShape roundShape = new RoundRectShape(new float[]{38, 38, 38, 38, 0, 0, 0, 0}, null, null);
        ShapeDrawable roundDrawable = new ShapeDrawable(roundShape);
        roundDrawable.getPaint().setColor(mStyle.getContentBackColor());
        roundDrawable.getPaint().setStyle(Paint.Style.FILL);
        layers[0] = roundDrawable;
        RectShape rectShape = new RectShape();
        ShapeDrawable rectDrawable = new ShapeDrawable(rectShape);
        rectDrawable.getPaint().setColor(Color.WHITE);
        rectDrawable.getPaint().setStyle(Paint.Style.FILL);
        layers[1] = rectDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The white rectangle is inset from the top by half the height, so the upper half shows
        // the rounded coloured shape and the lower half is white.
        layerDrawable.setLayerInsetTop(1, height / 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            calloutView.setBackground(layerDrawable);
        }

        // 计算“控件大小（dp）/模型尺寸（m）”
        float density = mContext.getResources().getDisplayMetrics().density;
        int dpWidth = (int) (width / density + 0.5f);
        int dpHeight = (int) (height / density + 0.5f);
        // Chosen so the height maps to callout_height. For example, 120 px at density 3 is 40 dp,
        // giving 40 / 0.08 = 500 dp per meter, and a width of 360 px (120 dp) gives 0.24 m.
        mDpPerMeter = (int) ((float) dpHeight / callout_height);
        mWidth = ((float) dpWidth) / mDpPerMeter;

        return calloutView;
    }

    /**
     * 创建模型
     */
    public void draw() {
        // Only on API 24 and later; a failed build just logs the message, so no node is created.
        if (Build.VERSION.SDK_INT >= 24) {
            getView();
            ViewRenderable.builder()
                    .setView(mContext, calloutView)
                    .setSizer(new DpToMetersViewSizer(mDpPerMeter))
                    .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER) // 可设置为左，右，中
                    .setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER)
                    .build()
                    .thenAccept(this::createImageView)
                    .exceptionally(
                            throwable -> {
                                Log.d("ar", throwable.getMessage());
                                return null;
                            }
                    );
        }
    }


    /**
     * Any exception during node creation is printed and swallowed, which can leave mNode null.
     */
    private void createImageView(ViewRenderable renderable) {
        try {
            ARAnchor anchor = getAnchor();
            calloutView.setAlpha(1.0f);
            // 创建带有anchor的node
            AnchorNode anchorNode = new AnchorNode(anchor);
            anchorNode.setParent(mARControl.getArSceneView().getScene());   // 绑定到场景
            mNode = new Node();
            mNode.setParent(anchorNode);
            mNode.setOnTapListener((hitTestResult, motionEvent) -> onARElementTouch());
            mNode.addLifecycleListener(this);
            // Set after the parenting, so the world position is resolved relative to the anchor's
            // node.
            mNode.setWorldPosition(new com.google.are.sceneform.math.Vector3(m_position.x, m_position.y, m_position.z));  // 确定位置
            mNode.setRenderable(renderable);  // 将模型设置到节点上
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 更新距离和朝向
     */
    void updateDistanceAndLook() {
        // 确保标签朝向我们
        float[] translation = new float[3];
        mARControl.getCurrentPose().getTranslation(translation, 0);
        // The callout's x and z with the camera's height make the vector horizontal, so the label
        // turns only around the vertical axis and stays upright.
        com.google.are.sceneform.math.Vector3 positionFrom = new com.google.are.sceneform.math.Vector3(m_position.x, translation[1], m_position.z);
        com.google.are.sceneform.math.Vector3 positionTo = new com.google.are.sceneform.math.Vector3(translation[0], translation[1], translation[2]);
        com.google.are.sceneform.math.Vector3 nodeToUser = com.google.are.sceneform.math.Vector3.subtract(positionFrom, positionTo);
        Quaternion rotation = Quaternion.lookRotation(nodeToUser, com.google.are.sceneform.math.Vector3.up());
        mNode.setWorldRotation(rotation);

        // 更新距离
        int distance = (int) (Math.sqrt(nodeToUser.x * nodeToUser.x + nodeToUser.z * nodeToUser.z) + 0.5);
        if (distance == m_distance) return;
        m_distance = distance;
        String distanceString;
        // Up to 999 shows meters. From 1000 to 9999, two decimals in km, e.g. 1234 gives "1.23
        // km". Above that, one decimal, e.g. 12345 gives "12.3 km". DecimalFormat uses the default
        // locale's decimal separator.
        if (m_distance <= 999) {
            distanceString = m_distance + " m";
        } else if (m_distance <= 9999) {
            DecimalFormat df = new DecimalFormat(".00");
            distanceString = df.format(distance * 0.001f) + " km";
        } else {
            DecimalFormat df = new DecimalFormat(".0");
            distanceString = df.format(distance * 0.001f) + " km";
        }
        mDistanceLabel.setText(distanceString);
    }

    /**
     * 点击
     *
     * @return
     */
    boolean onARElementTouch() {
        // Returns true only when a tap is handled, which needs SELECT mode and a listener.
        if (mARControl.getAction() == ARAction.SELECT && mTouchListener != null) {
            mTouchListener.onTouchCallout(mTag);
            return true;
        }
        return false;
    }

    @Override
    public void onActivated(Node node) {

    }

    @Override
    public void onDeactivated(Node node) {

    }

    @Override
    public void onUpdated(Node node, FrameTime updateTime) {
        // Runs on every frame update while the node is active, which both aims the label and
        // refreshes the distance.
        updateDistanceAndLook();
    }

    /**
     * 模型高度
     *
     * @return
     */
    public static float calloutHeight() {
        return callout_height;
    }
}
