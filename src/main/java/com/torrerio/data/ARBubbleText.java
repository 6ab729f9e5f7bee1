/*
 * A text element drawn as a bubble, carrying an ARBubbleStyle alongside the content passed to
 * ARMedia.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

public class ARBubbleText extends ARMedia {

	private ARBubbleStyle mStyle = new ARBubbleStyle();

	/**
	 * Replaces the default style with the given one, so a null style argument leaves getStyle
	 * returning null.
	 */
	ARBubbleText(ARElementLayer layer, int id, GeoPoint3D point,
			String content, ARBubbleStyle style) {
		super(layer, id, point, content, ARElementType.AR_BUBBLE_TEXT);
		mStyle = style;
	}

	public ARBubbleText(Point3D point, String content) {
		super(point, content, ARElementType.AR_BUBBLE_TEXT);
	}

	public ARBubbleStyle getStyle() {
		return mStyle;
	}

	public void setStyle(ARBubbleStyle style) {
		mStyle = style;
	}

	/**
	 * getStyle hands out this same object, so changes to its public fields take effect on the
	 * element.
	 */
	public static class ARBubbleStyle {
		public boolean isSpeaking = false;
		public int duration = 0;
		public int arrowPosition = 0;
	}

}
