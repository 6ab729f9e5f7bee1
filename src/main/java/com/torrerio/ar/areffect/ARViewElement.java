/*
 * An element whose renderable is an Android view inflated from a layout resource rather than a 3D
 * model. Loading finishes asynchronously: when the ViewRenderable is built, it is attached to the
 * element's anchor node and the element is marked as loaded.
 */
package com.torrerio.ar.areffect;

import android.content.Context;
import android.view.View;

import com.google.are.sceneform.AnchorNode;
import com.google.are.sceneform.rendering.ViewRenderable;

import java.util.function.Function;

public class ARViewElement extends AREffectElement {
    private Context context;
    private ViewRenderable m_ViewRenderable;

    public ARViewElement(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void loadModel(int resourceId) {
        // Returns before the build finishes. Until it completes, m_ViewRenderable is null, so
        // getView and getViewRenderable must not be used yet.
        ViewRenderable.builder()
                .setView(context, resourceId)
                .build()
                .thenApply(new Function<ViewRenderable, ViewRenderable>() {
                    @Override
                    public ViewRenderable apply(ViewRenderable viewRenderable) {
                        return setViewRenderable(viewRenderable);
                    }
                });
    }

    public View getView() {
       return m_ViewRenderable.getView();
    }

    protected ViewRenderable getViewRenderable(){
        return m_ViewRenderable;
    }

    private ViewRenderable setViewRenderable(ViewRenderable viewRenderable) {

        // Puts the renderable on the anchor node, stores the node back, and sets the load flag
        // last, so the element only counts as loaded once its renderable is in place.
        m_ViewRenderable = viewRenderable;
        AnchorNode anchorNode = getAnchorNode();
        anchorNode.setRenderable(m_ViewRenderable);
        setAnchorNode(anchorNode);
        setLoadFlag(true);
        m_ViewRenderable = viewRenderable;
        return m_ViewRenderable;
    }

}
