/*
 * Holds one colour-legend entry, an int colour and a caption text, with plain accessors; only the
 * caption setter validates its input.
 */
package com.torrerio.mapping;

/**
 * 颜色图例子项类。
 */
public class ColorLegendItem {

	public int getColor() {
		return m_Color;
	}

	public void setColor(int nColor) {
		this.m_Color = nColor;
	}

	public String getCaption() {
		return m_Caption;
	}

	public void setCaption(String value) {
		// Null and empty captions are rejected with IllegalArgumentException, but whitespace-only
		// text is accepted.
		if (value == null || value.equals("")) {
			String message = InternalResource.loadString("caption",
					"Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
		}

		this.m_Caption = value;
	}

	/**
	 * 子项文本框。
	 */
	private String m_Caption;
	/**
	 * 子项颜色矩形。
	 */
	private int m_Color;
}
