/*
 * Stand-in for the AR scene graph library's view renderable (com.google.are.sceneform is not
 * served by any registry): shows an Android view (given or inflated from a layout) as a flat panel
 * in the scene, sized by a ViewSizer and placed by its alignments. The view is kept and measured so
 * the panel's collision box can be hit-tested; it is not drawn into the scene.
 */
package com.google.are.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.are.sceneform.collision.Box;
import com.google.are.sceneform.collision.CollisionShape;
import com.google.are.sceneform.math.Vector3;

import java.util.concurrent.CompletableFuture;

/**
 * Builds on the main thread after the current task, inflating the layout against a spare
 * FrameLayout without attaching it, and keeps a builder sizer only when one was given (else 250 dp
 * per metre). Unless a shape was set, each call recomputes a 1 mm deep box, with LEFT or BOTTOM
 * moving its centre half the size right or up: at density 1, 500 by 250 dp aligned CENTER and
 * BOTTOM gives 2 by 1 m centred at (0, 0.5, 0).
 */
public class ViewRenderable extends Renderable {
    private static final int DEFAULT_DP_PER_METERS = 250;

    public enum HorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum VerticalAlignment {
        BOTTOM, CENTER, TOP
    }

    private final View view;
    private ViewSizer sizer;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;
    private VerticalAlignment verticalAlignment = VerticalAlignment.BOTTOM;

    private ViewRenderable(View view) {
        this.view = view;
        sizer = new DpToMetersViewSizer(DEFAULT_DP_PER_METERS);
    }

    private ViewRenderable(ViewRenderable other) {
        super(other);
        view = other.view;
        sizer = other.sizer;
        horizontalAlignment = other.horizontalAlignment;
        verticalAlignment = other.verticalAlignment;
    }

    @Override
    public ViewRenderable makeCopy() {
        return new ViewRenderable(this);
    }

    public View getView() {
        return view;
    }

    public void setSizer(ViewSizer sizer) {
        this.sizer = sizer;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /** The panel's box: its sizer's size, offset by the alignments, measuring the view if needed. */
    @Override
    public CollisionShape getCollisionShape() {
        if (super.getCollisionShape() != null) {
            return super.getCollisionShape();
        }
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Vector3 size = sizer.getSize(view);
        float x = horizontalAlignment == HorizontalAlignment.LEFT ? size.x / 2
                : horizontalAlignment == HorizontalAlignment.RIGHT ? -size.x / 2 : 0;
        float y = verticalAlignment == VerticalAlignment.BOTTOM ? size.y / 2
                : verticalAlignment == VerticalAlignment.TOP ? -size.y / 2 : 0;
        return new Box(new Vector3(size.x, size.y, 0.001f), new Vector3(x, y, 0));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends Renderable.Builder<ViewRenderable, Builder> {
        private View view;
        private ViewSizer sizer;
        private HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;
        private VerticalAlignment verticalAlignment = VerticalAlignment.BOTTOM;

        public Builder setView(Context context, View view) {
            this.context = context;
            this.view = view;
            return this;
        }

        /** Inflates the layout when the renderable is built. */
        public Builder setView(Context context, int layoutResource) {
            this.context = context;
            this.sourceResourceId = layoutResource;
            return this;
        }

        public Builder setSizer(ViewSizer sizer) {
            this.sizer = sizer;
            return this;
        }

        public Builder setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
            this.horizontalAlignment = horizontalAlignment;
            return this;
        }

        public Builder setVerticalAlignment(VerticalAlignment verticalAlignment) {
            this.verticalAlignment = verticalAlignment;
            return this;
        }

        @Override
        public CompletableFuture<ViewRenderable> build() {
            return Loading.later(() -> {
                View v = view != null ? view : LayoutInflater.from(context)
                        .inflate(sourceResourceId, new FrameLayout(context), false);
                ViewRenderable renderable = new ViewRenderable(v);
                if (sizer != null) {
                    renderable.sizer = sizer;
                }
                renderable.horizontalAlignment = horizontalAlignment;
                renderable.verticalAlignment = verticalAlignment;
                return renderable;
            });
        }
    }
}
