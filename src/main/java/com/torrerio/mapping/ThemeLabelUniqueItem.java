/*
 * Holds the label settings for one unique value of a label theme, in one of two modes chosen by
 * isUserThemeLabelUniqueItems. Items built by the public constructors are detached: they keep the
 * unique value, visibility, caption, offsets and a cloned TextStyle in fields. Items built by the
 * package constructor from a ThemeLabelUniqueItems are bound: each accessor first finds the item's
 * position in the collection's list and the live theme handle, then reads or writes through
 * ThemeLabelNative at that index. Setters also write the local field in both modes, and
 * clearHandle drops the cached style.
 */
package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

/**
 * 
 * 类说明：单值专题标签子项集合(ThemeLabelUniqueItems)中特定值对应的专题标签类，其属性主要包括特定值的字符、 标注是否可见、标注偏移量和标注文本风格。
 */
public class ThemeLabelUniqueItem {
	/**
	 * In bound mode this is only written by setUnique; getUnique reads the native value instead.
	 */
	private String m_unique = null;
	private boolean m_isVisible = true;
	private double m_offsetX = 0;
	private double m_offsetY = 0;
	/**
	 * Kept only by constructors that take no caption; the others require a non-blank one.
	 */
	private String m_caption = "UntitledThemeUniqueItem";

	/**
	 * Detached items always hold a style here; bound items start with null and getStyle fills it
	 * on first call.
	 */
	private TextStyle m_TextStyle = null;
	private ThemeLabelUniqueItems m_themeLabelUniqueitems = null;
	/**
	 * Set to true only by the package constructor; every accessor branches on it.
	 */
	private boolean isUserThemeLabelUniqueItems = false;
   /**
    * 创建一个 ThemeLabelUniqueItem 对象。
    */
	public ThemeLabelUniqueItem() {
		TextStyle ts = new TextStyle();
		// Every style this class stores for a detached item is marked non-disposable this way,
		// including clones and styles passed to setStyle.
		InternalHandleDisposable.setIsDisposable(ts, false);
		m_TextStyle = ts;
		isUserThemeLabelUniqueItems = false;
	}

	/**
	 * 创建一个与指定的 ThemeLabelUniqueItem 相同属性的 ThemeLabelUniqueItem 对象。
	 * @param themeLabelUniqueItem 指定的ThemeLabelUniqueItem 对象。
	 */
	public ThemeLabelUniqueItem(ThemeLabelUniqueItem themeLabelUniqueItem) {
		if (themeLabelUniqueItem == null) {
			String errorMsg = InternalResource.loadString(
					"ThemeLabelUniqueItem", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}
		// Return values are discarded; the calls throw IllegalStateException if the source was
		// removed from its collection or its theme handle is 0, before any property is copied.
		if (themeLabelUniqueItem.isUserThemeLabelUniqueItems) {
			// 检查源子项仍属于集合且专题图未被释放
			themeLabelUniqueItem.getItemIndex();
			themeLabelUniqueItem.getThemeLabelHandle();
		}
		m_unique = themeLabelUniqueItem.getUnique();
		m_isVisible = themeLabelUniqueItem.isVisible();
		m_caption = themeLabelUniqueItem.getCaption();
		m_offsetX = themeLabelUniqueItem.getOffsetX();
		m_offsetY = themeLabelUniqueItem.getOffsetY();
		// Takes a clone rather than sharing the source's style object, whichever mode the source
		// is in.
		TextStyle ts = themeLabelUniqueItem.getStyle().clone();
		InternalHandleDisposable.setIsDisposable(ts, false);
		m_TextStyle = ts;
		isUserThemeLabelUniqueItems = false;

	}

	// 由集合创建的子项，属性读写直接作用于底层专题图
	ThemeLabelUniqueItem(ThemeLabelUniqueItems themeLabelUniqueItem) {
		m_themeLabelUniqueitems = themeLabelUniqueItem;
		isUserThemeLabelUniqueItems = true;

	}

	/**
	 * 创建一个 ThemeLabelUniqueItem 对象。
	 * @param unique 特定值。
	 * @param labelTextStyle 专题标签类 Unique 值对应的标注文本风格。
	 */
	public ThemeLabelUniqueItem(String unique, TextStyle labelTextStyle) {
		if (labelTextStyle == null) {
			String errorMsg = InternalResource.loadString("style",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}

		// A handle of 0 marks a disposed style, which cannot be cloned, so it is rejected before
		// the clone.
		if (InternalHandle.getHandle(labelTextStyle) == 0) {
			String errorMsg = InternalResource.loadString("style",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}

		// A null unique becomes the empty string; caption keeps its default value and offsets stay
		// 0.
		m_unique = unique == null ? "" : unique;
		TextStyle ts = labelTextStyle.clone();
		InternalHandleDisposable.setIsDisposable(ts, false);
		m_TextStyle = ts;
		isUserThemeLabelUniqueItems = false;
	}

	/**
	 * 创建一个 ThemeLabelUniqueItem 对象。
	 * @param unique 特定值。
	 * @param caption 与此唯一值对应的专题标签标题。
	 * @param labelTextStyle 专题标签类 Unique 值对应的标注文本风格。
	 */
	public ThemeLabelUniqueItem(String unique, String caption,
			TextStyle labelTextStyle) {
		if (labelTextStyle == null) {
			String errorMsg = InternalResource.loadString("style",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}

		if (InternalHandle.getHandle(labelTextStyle) == 0) {
			String errorMsg = InternalResource.loadString("style",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}

		if (unique == null) {
			unique = "";
		}

		// Whitespace-only captions fail too: "  " trims to length 0 and throws.
		if (caption == null || caption.trim().length() == 0) {
			String errorMsg = InternalResource.loadString("caption",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}
		m_unique = unique;
		m_caption = caption;

		TextStyle ts = labelTextStyle.clone();
		InternalHandleDisposable.setIsDisposable(ts, false);
		m_TextStyle = ts;
		isUserThemeLabelUniqueItems = false;
	}

	/**
	 * 创建一个 ThemeLabelUniqueItem 对象。
	 * @param unique 特定值。
	 * @param caption 与此唯一值对应的专题标签标题。
	 * @param labelTextStyle 专题标签类 Unique 值对应的标注文本风格。
	 * @param offsetx x 方向的偏移量。
	 * @param offsety y 方向的偏移量。
	 */
	public ThemeLabelUniqueItem(String unique, String caption,
			TextStyle labelTextStyle, double offsetx, double offsety) {
		if (labelTextStyle == null) {
			String errorMsg = InternalResource.loadString("textstyle",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}

		if (InternalHandle.getHandle(labelTextStyle) == 0) {
			String errorMsg = InternalResource.loadString("textstyle",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}

		if (unique == null) {
			unique = "";
		}

		if (caption == null || caption.trim().length() == 0) {
			String errorMsg = InternalResource.loadString("caption",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}
		m_unique = unique;
		m_caption = caption;
		m_offsetX = offsetx;
		m_offsetY = offsety;
		TextStyle ts = labelTextStyle.clone();
		InternalHandleDisposable.setIsDisposable(ts, false);
		m_TextStyle = ts;
		isUserThemeLabelUniqueItems = false;
	}

	/**
	 * 返回当前专题标签对应的唯一值。
	 * @return 当前专题标签对应的唯一值。
	 */
	public String getUnique() {
		String unique = "";
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			unique = ThemeLabelNative.jni_GetUniqueAt(getThemeLabelHandle(),
					index);
		} else {
			unique = m_unique == null ? "" : m_unique;
		}
		return unique;
	}

	/**
	 * Resolved on every call, so a theme disposed after this item was handed out is caught at the
	 * next access; the message names getUnique() whichever accessor called it.
	 */
	private long getThemeLabelHandle() {

		long themeLabelHandle = InternalHandle
				.getHandle(m_themeLabelUniqueitems.getThemeLabel());

		if (themeLabelHandle == 0) {
			String errorMsg = InternalResource.loadString("getUnique()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(errorMsg);
		}
		return themeLabelHandle;
	}

	private int getItemIndex() {

		// The class does not override equals, so indexOf matches this exact instance. Example: the
		// third item in the list gives index 2 for the native calls; an item removed from the list
		// gives -1 and throws.
		int index = m_themeLabelUniqueitems.getLabelItemsList().indexOf(this);
		if (index == -1) {
			String errorMsg = InternalResource.loadString("getUnique()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(errorMsg);
		}
		return index;
	}

	/**
	 * 设置当前专题标签对应的唯一值。
	 * @param value 当前专题标签对应的唯一值。
	 */
	public void setUnique(String value) {
		if (value == null) {
			value = "";
		}
		// Index and handle are resolved before the duplicate check, so an item no longer in the
		// collection fails with IllegalStateException rather than the duplicate error.
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			long handle = getThemeLabelHandle();
			// Any value other than the item's own that jni_UniqueIsExist reports as already present
			// in the theme is rejected with IllegalArgumentException, and nothing is written.
			if (!value.equals(ThemeLabelNative.jni_GetUniqueAt(handle, index))
					&& ThemeLabelNative.jni_UniqueIsExist(handle, value)) {
				String errorMsg = InternalResource.loadString("value",
						"ThemeUniqueItem_TheUniqueIsExist",
						"mapping_resources");
				throw new IllegalArgumentException(errorMsg);
			}
			ThemeLabelNative.jni_SetUniqueAt(handle, index, value);
		}
		// Written in both modes; for a bound item it is only a shadow that getUnique ignores.
		m_unique = value;
	}

	/**
	 * 返回当前唯一值对应的专题标签在地图中是否可见。
	 * @return 当前唯一值对应的专题标签在地图中是否可见。若为 true 表示专题标签在地图中可见；反之，则不可见。
	 */
	public boolean isVisible() {
		boolean isVisible = true;
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			isVisible = ThemeLabelNative.jni_GetUniqueIsVisible(
					getThemeLabelHandle(), index);
		} else {
			isVisible = m_isVisible;
		}
		return isVisible;
	}

	/**
	 * 设置当前唯一值对应的专题标签在地图中是否可见。
	 * @param value 当前唯一值对应的专题标签在地图中是否可见。
	 */
	public void setVisible(boolean value) {
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			ThemeLabelNative.jni_SetUniqueIsVisible(getThemeLabelHandle(),
					index, value);
		}
		m_isVisible = value;
	}

	/**
	 * 返回当前唯一值对应的专题标签标题。
	 * @return 当前唯一值对应的专题标签标题。
	 */
	public String getCaption() {
		String caption = "";
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			caption = ThemeLabelNative.jni_GetUniqueCaptionAt(
					getThemeLabelHandle(), index);
		} else {
			caption = m_caption == null ? "" : m_caption;
		}
		return caption;
	}

	/**
	 * 设置当前唯一值对应的专题标签标题。
	 * @param value 当前唯一值对应的专题标签标题。
	 */
	public void setCaption(String value) {
		if (value == null || value.trim().length() == 0) {
			String errorMsg = InternalResource.loadString("caption",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			ThemeLabelNative.jni_SetUniqueCaptionAt(getThemeLabelHandle(),
					index, value);

		}
		m_caption = value;
	}

	/**
	 * 返回当前唯一值对应的专题标签在 X 方向的偏移量。
	 * @return 当前唯一值对应的专题标签在 X 方向的偏移量。
	 */
	public double getOffsetX() {
		double offsetx = 0;
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			offsetx = ThemeLabelNative.jni_GetUniqueOffsetXAt(
					getThemeLabelHandle(), index);
		} else {
			// The comparison is true for -0.0 as well as 0.0, so a stored negative zero comes back
			// as 0.0.
			offsetx = m_offsetX == 0 ? 0 : m_offsetX;
		}
		return offsetx;
	}

	/**
	 * 设置当前唯一值对应的专题标签在 X 方向的偏移量。
	 * @param value 当前唯一值对应的专题标签在 X 方向的偏移量。
	 */
	public void setOffsetX(double value) {
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			ThemeLabelNative.jni_SetUniqueOffsetXAt(getThemeLabelHandle(),
					index, value);
		}
		m_offsetX = value;
	}

	/**
	 * 返回当前唯一值对应的专题标签在 Y 方向的偏移量。
	 * @return 当前唯一值对应的专题标签在 Y 方向的偏移量。
	 */
	public double getOffsetY() {
		double offsety = 0;
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			offsety = ThemeLabelNative.jni_GetUniqueOffsetYAt(
					getThemeLabelHandle(), index);
		} else {
			// Same zero handling as getOffsetX: -0.0 is returned as 0.0.
			offsety = m_offsetY == 0 ? 0 : m_offsetY;
		}
		return offsety;
	}

	/**
	 * 设置当前唯一值对应的专题标签在 Y 方向的偏移量。
	 * @param value 当前唯一值对应的专题标签在 Y 方向的偏移量。
	 */
	public void setOffsetY(double value) {
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			ThemeLabelNative.jni_SetUniqueOffsetYAt(getThemeLabelHandle(),
					index, value);
		}
		m_offsetY = value;
	}

	/**
	 * 返回当前唯一值对应的专题标签的文本风格。
	 * @return 当前唯一值对应的专题标签的文本风格。
	 */
	public TextStyle getStyle() {
		// For a bound item the style is fetched from the theme only once and then cached; if the
		// native handle is 0 the field stays null and null is returned. A detached item returns
		// its stored object itself, not a copy.
		if (isUserThemeLabelUniqueItems) {
			int index = getItemIndex();
			long ThemeLabelHandle = getThemeLabelHandle();
			if (m_TextStyle == null) {
				long handle = ThemeLabelNative.jni_GetUniqueStyleAt(
						ThemeLabelHandle, index);

				if (handle != 0) {
					m_TextStyle = InternalTextStyle.createInstance(handle);
				}
			}
		}
		return m_TextStyle;
	}

	/**
	 * 设置当前唯一值对应的专题标签的文本风格。
	 * @param value 指定的文本风格。
	 */
	public void setStyle(TextStyle value) {
		// Index and handle are resolved before the argument checks, so a bound item no longer in
		// its collection throws IllegalStateException even when value is null.
		int index = -1;
		long themeLabelHandle = 0;
		if (isUserThemeLabelUniqueItems) {
			index = getItemIndex();
			themeLabelHandle = getThemeLabelHandle();
		}
		if (value == null) {
			String errorMsg = InternalResource.loadString("style",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}
		if (InternalHandle.getHandle(value) == 0) {
			String errorMsg = InternalResource.loadString("style",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(errorMsg);
		}

		// The caller's object is never kept; only this clone is used.
		TextStyle style = value.clone();
		if (isUserThemeLabelUniqueItems) {
			// The clone's handle is handed to the theme and the clone is not stored, so any style
			// already cached in m_TextStyle is left unchanged.
			ThemeLabelNative.jni_SetUniqueStyleAt(themeLabelHandle, index,
					InternalHandle.getHandle(style));
		} else {
			InternalHandleDisposable.setIsDisposable(style, false);
			long handle = InternalHandle.getHandle(style);

			if (m_TextStyle == null) {
				m_TextStyle = style;
			} else {
				// The existing TextStyle object is kept and only its handle is replaced, so
				// references earlier returned by getStyle reflect the new style.
				InternalTextStyle.changeHandle(m_TextStyle, handle);
			}
		}
	}

   /**
	* 返回一个包含当前此实例的属性值的文本行。
	* @return 返回一个包含当前此实例的属性值的文本行。
	*/
	@Override
	public String toString() {
		// Checked up front so a bound item no longer in its collection throws before any text is
		// built.
		if(isUserThemeLabelUniqueItems){
		  getItemIndex();
		  getThemeLabelHandle();
		}	
		StringBuffer sb = new StringBuffer();
		sb.append("{Caption =").append(getCaption()).append(",Unique = ").append(getUnique()).append(",Visible = ")
				.append(isVisible()).append(",TextStyle = ").append(String.valueOf(getStyle())).append(",Offsetx = ")
				.append(getOffsetX()).append(",OffsetY = ").append(getOffsetY()).append("}\n");
		return new String(sb);
	}

	/**
	 * Releases the cached style's handle and forgets it; a bound item's next getStyle fetches a
	 * fresh one, while a detached item returns null from getStyle until setStyle assigns a style
	 * again.
	 */
	void clearHandle() {
		if (m_TextStyle != null) {
			InternalTextStyle.clearHandle(m_TextStyle);
			m_TextStyle = null;
		}
	}

}
