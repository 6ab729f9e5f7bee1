/*
 * Draws a group element as an empty Android layout wrapped in a Sceneform ViewRenderable. draw
 * runs the base drawing, then on API 24 and above builds a centred renderable sized by
 * DP_PER_METERS. When that asynchronous build finishes, createGroup stores the renderable, applies
 * scale, attaches it and calls initForm, in that order.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.os.Build;
import android.widget.RelativeLayout;

import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.rendering.DpToMetersViewSizer;
import com.google.are.sceneform.rendering.ViewRenderable;
import com.torrerio.data.ARElementGroup;

/**
 * 复杂点的渲染
 */

public class ARElementGroupRender extends ARPOIRender {

	private RelativeLayout layout;
	private ViewRenderable mRenderable;

	public ARElementGroupRender(Context context, ARControl control, ARElementGroup element) {
		super(context, control, element);
	}

	/**
	 * Builds a new layout on every call and keeps only the latest one in layout.
	 */
	private RelativeLayout getView() {
		layout = new RelativeLayout(mContext);
		return layout;
	}

	public void draw() {
		super.draw();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			RelativeLayout view = getView();
			ViewRenderable.builder()
					.setView(mContext, view)
					.setSizer(new DpToMetersViewSizer(DP_PER_METERS))
					.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
					.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER).build()
					.thenAccept(renderable -> {
						createGroup(renderable);
					});
		}
	}

	private void createGroup(ViewRenderable renderable) {
		this.mRenderable = renderable;
		updateStyle();
		attachToNode(renderable);
		initForm();
	}

	/**
	 * Scale is the element's own per-axis scale times customScale; for example scaleX 2 and
	 * customScale.x 1.5 give 3. Out of bounds, a zero scale hides the node without detaching it.
	 */
	@Override
	void updateStyle() {
		if (inBounds) {
			Vector3 scale = new Vector3((float) mARElement.getScaleX() * customScale.x,
					(float) mARElement.getScaleY() * customScale.y,
					(float) mARElement.getScaleZ() * customScale.z);
			node.setWorldScale(scale);
		} else {
			node.setWorldScale(Vector3.zero());
		}
	}
}
