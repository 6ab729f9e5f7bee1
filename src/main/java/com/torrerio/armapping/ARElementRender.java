/*
 * Base for renderers that turn an ARElement into scene nodes. It holds the context, control,
 * anchor, anchor node and touch listener that subclasses share, and receives node lifecycle and
 * view touch callbacks. Subclasses store the element and supply the animation node and the draw,
 * update and remove steps.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.view.View;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.Node;
import com.torrerio.data.ARElement;
import com.torrerio.hiar.ARAnchor;

/**
 * AR渲染基类
 */

public abstract class ARElementRender implements Node.LifecycleListener, View.OnTouchListener {

    protected Context mContext;
    protected ARControl mARControl;
    protected ARAnchor mAnchor;
    protected AnchorNode mAnchorNode;
    protected ARElementTouchListener mTouchListener;

    public ARElementRender(Context context, ARControl control, ARElement element) {
        this.mContext = context;
        this.mARControl = control;
        setARElement(element);
    }

    /**
     * Called from the base constructor, so an override runs before the subclass's own constructor
     * body.
     */
    protected abstract void setARElement(ARElement arElement);

    public void setTouchListener(ARElementTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * 渲染初始化方法
     */
    public void draw() {
    }

    /**
     * 销毁渲染
     */
    public void remove() {
    }

    /**
     * 刷新渲染
     */
    public void update(ARElement arElement) {
    }

    public abstract ARElement getARElement();

    public abstract Node getAnimationNode();

    public ARAnchor getAnchor() {
        return mAnchor;
    }
}
