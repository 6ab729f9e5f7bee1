/*
 * Represents one band of a grid range theme: a start and end value, a colour, a caption and a
 * visibility flag. An item works in one of two modes. A detached item keeps everything in its own
 * fields. An attached item is built by the package-private constructor, and every accessor reads
 * or writes the owning ThemeGridRange's native object through its handle. It finds its own
 * position each time by looking itself up in the owner's item list. In the native object,
 * neighbouring items share break values: item i's start is value i and its end is value i+1.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;

/**
	 * <p>
	 * 栅格分段专题图区段的类。
	 * </p>
	 * <p>
	 * ThemeGridRangeItem 表示栅格分段专题图中的一个分段项，存储分段项的分段值区间、分段项的颜色和标签。以
	 * ThemeGridRangeItems 类型的集合存储在栅格分段专题图中，即 ThemeGridRange 类型中。
	 * </p>
	 * 
	 * @see ThemeGridRangeItems
	 * @see ThemeGridRange
 */
public class ThemeGridRangeItem {
	/** 初始化新的 start 值。默认值为 InternalToolkitMapping.FLT_MIN_VALUE。 */
	private double m_start = InternalToolkitMapping.FLT_MIN_VALUE;
	/** 初始化新的 end 值。默认值为 InternalToolkitMapping.FLT_MAX_VALUE。 */
	private double m_end = InternalToolkitMapping.FLT_MAX_VALUE;
	/** 是否可见。默认值为 true。 */
	private boolean m_isVisible = true;
	/** 栅格分段专题图段的标题。默认值为 UntitledThemeGridRangeItem。 */
	private String m_caption = "UntitledThemeGridRangeItem";
	/** 栅格分段专题图段的颜色值。默认值为0。 */
	private Color m_color = new Color(0);
	/** 是否关联到 ThemeGridRange 对象 */
	private boolean isUserThemeGridRange = false;
	/** 对应的ThemeGridRange的对象 */
	private ThemeGridRange m_themeGridRange = null;

	/**
	 * 默认构造函数。默认构造函数，初始化 ThemeGridRangeItem 类的新实例。
	 */
	public ThemeGridRangeItem() {
		// The other fields keep their declared defaults, so a new item covers the full range
		// between the two limit constants with colour 0.
		isUserThemeGridRange = false;
	}

	/**
	 * 构造函数。根据 ThemeGridRangeItem 的分段值区间和分段项的颜色对象，初始化 ThemeGridRangeItem 类的一个新实例。
	 * 
	 * @param start
	 *            分段项的起始值。
	 * @param end
	 *            分段项的末值。
	 * @param color
	 *            分段项的颜色。
	 */
	public ThemeGridRangeItem(double start, double end, Color color) {
		// Only a null colour is rejected; start and end are stored as given, with no check that
		// start is below end.
		if (color == null) {
			String message = InternalResource.loadString("color", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		m_start = start;
		m_end = end;
		m_color = color;
		isUserThemeGridRange = false;
	}

	/**
	 * 构造函数。根据分段项的分段值区间，分段项的颜色和标签，初始化 ThemeGridRangeItem 类的一个新实例。
	 * 
	 * @param start
	 *            分段项的分段起始值。
	 * @param end
	 *            分段项的分段末值。
	 * @param color
	 *            分段项的颜色。
	 * @param caption
	 *            分段项的标签。
	 */
	public ThemeGridRangeItem(double start, double end, Color color, String caption) {
		if (color == null) {
			String message1 = InternalResource.loadString("color", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message1);
		}
		// A caption made only of whitespace is rejected as well as null or empty, because of the
		// trim before the length check.
		if (caption == null || caption.trim().length() == 0) {
			String message1 = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(message1);
		}
		m_start = start;
		m_end = end;
		m_color = color;
		m_caption = caption;
		isUserThemeGridRange = false;
	}

	/**
	 * @param themeGridRange
	 *            关联的ThemeGridRange对象
	 */
	ThemeGridRangeItem(ThemeGridRange themeGridRange) {
		// The local fields keep their defaults and are ignored from here on, because the accessors
		// read the owner's native values instead.
		m_themeGridRange = themeGridRange;
		isUserThemeGridRange = true;
	}

	/**
	 * 根据 ThemeGridRangeItem 对象初始化 ThemeGridRangeItem 类的一个新实例。
	 * 
	 * @param item
	 *            ThemeGridRangeItem 对象。
	 */
	public ThemeGridRangeItem(ThemeGridRangeItem item) {
		if (item == null) {
			String message = InternalResource.loadString("themeGridRangeItem", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// An attached source must still be valid. The owner's handle must be non-zero and the
		// source must still appear in the owner's list, otherwise copying is refused.
		if (item.isUserThemeGridRange) {
			long themeHandle = InternalHandle.getHandle(item.m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource
						.loadString("themeGridRengeItem", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(message);
			}

			// 判断 item 是否在 themeGridRange 中
			int index = item.m_themeGridRange.getGridRangeItemsList().indexOf(item);
			if (index == -1) {
				String message = InternalResource.loadString("themeGridRangeItem", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}
		}

		// Values are read through the getters, so an attached source gives its current native
		// values. The copy is always detached, and later changes to either item do not reach the
		// other.
		m_start = item.getStart();
		m_end = item.getEnd();
		m_color = item.getColor();
		m_isVisible = item.isVisible();
		m_caption = item.getCaption();
		isUserThemeGridRange = false;
	}

	/**
	 * 获取分段起始值。
	 * 
	 * @return 范围段区段值的起始值。
	 */
	public double getStart() {
		// The index is looked up on every call rather than stored, so removing or reordering items
		// in the owner moves this item to its current position. An item no longer in the list
		// fails with IllegalStateException.
		if (isUserThemeGridRange) {
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getStart()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			long themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("getStart()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			// Break value at the item's own index is its start; the same value is the previous
			// item's end.
			return ThemeGridRangeNative.jni_GetValueAt(themeHandle, index);
		} else {
			return m_start;
		}
	}

	/**
	 * 设置分段起始值。
	 * 
	 * @param start
	 *            范围段区段值的起始值。
	 */
	public void setStart(double start) {
		if (isUserThemeGridRange) {
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setStart(double start)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			long themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("setStart(double start)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			// The first item has no left neighbour, so the limit constant DBL_MIN_VALUE is used as
			// its lower bound.
			double leftValue = InternalToolkitMapping.DBL_MIN_VALUE;
			if (index > 0) {
				leftValue = ThemeGridRangeNative.jni_GetValueAt(themeHandle, index - 1);
			}
			double rightValue = ThemeGridRangeNative.jni_GetValueAt(themeHandle, index + 1);
			// The new start must lie strictly between the previous break and this item's end.
			// Example: with break values [0, 10, 20, 30], item 1 (10 to 20) accepts only starts
			// greater than 0 and less than 20. Writing 15 also moves item 0's end to 15, because
			// the value is shared.
			if (start <= leftValue || start >= rightValue) {
				String message = InternalResource.loadString("start", "ThemeGridRangeItem_InvalidStartValue",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}
			ThemeGridRangeNative.jni_SetValueAt(themeHandle, index, start);
		}
		// The local field is updated in both modes; it matters only if the item is read while
		// detached.
		m_start = start;
	}

	/**
	 * 获取分段末值。
	 * 
	 * @return 范围段区段值的末值。
	 */
	public double getEnd() {
		if (isUserThemeGridRange) {
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getEnd()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			long themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("getEnd()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			// End is the break value one past the item's index, which is also the next item's
			// start.
			return ThemeGridRangeNative.jni_GetValueAt(themeHandle, index + 1);
		} else {
			return m_end;
		}
	}

	/**
	 * 设置分段末值。
	 * 
	 * @param end
	 *            范围段区段值的末值。
	 */
	public void setEnd(double end) {
		if (isUserThemeGridRange) {
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setEnd(double end)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			long themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("setEnd(double end)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			// 不能小于自己的 start 或者大于右边项的 end
			double leftValue = ThemeGridRangeNative.jni_GetValueAt(themeHandle, index);
			double rightValue = InternalToolkitMapping.DBL_MAX_VALUE;
			// Only the last item has no following end value to bound it, so it uses the limit
			// constant DBL_MAX_VALUE instead of reading index+2.
			if (index != m_themeGridRange.getCount() - 1) {
				rightValue = ThemeGridRangeNative.jni_GetValueAt(themeHandle, index + 2);
			}
			// The new end must lie strictly between this item's start and the next item's end.
			// With break values [0, 10, 20, 30], item 1 accepts ends greater than 10 and less than
			// 30. Setting 25 also makes item 2 start at 25.
			if (end <= leftValue || end >= rightValue) {
				String message = InternalResource.loadString("end", "ThemeGridRangeItem_InvalidStartValue",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}
			ThemeGridRangeNative.jni_SetValueAt(themeHandle, index + 1, end);
		}
		m_end = end;
	}

	/**
	 * 获取分段项的颜色。
	 * 
	 * @return 范围段区段项的颜色。
	 */
	public Color getColor() {
		if (isUserThemeGridRange) {
			Color color;
			// 查找自身对应的索引
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getColor()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			long themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("getColor()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			// Native colour is held as an int RGB value, so each call builds a new Color object.
			// Changing the returned object does not change the theme; setColor must be called.
			int rgbColor = ThemeGridRangeNative.jni_GetColorAt(themeHandle, index);
			color = new Color(rgbColor);
			return color;
		} else {
			return m_color;
		}
	}

	/**
	 * 设置分段项的颜色。
	 * 
	 * @param color
	 *            范围段区段项的颜色。
	 */
	public void setColor(Color color) {
		int index = -1;
		long themeHandle = 0;
		if (isUserThemeGridRange) {
			index= m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setColor(Color color)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("setColor(Color color)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
		}
		// The state checks come before the null check, so for an attached item a detached-state
		// error is reported before a null argument.
		if (color == null) {
			String message = InternalResource.loadString("color", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (isUserThemeGridRange) {
			ThemeGridRangeNative.jni_SetColorAt(themeHandle, index, color.getRGB());
		}
		m_color = color;
	}
	
	
	public String getCaption() {
		long themeHandle;
		if (isUserThemeGridRange) {
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			return ThemeGridRangeNative.jni_GetCaptionAt(themeHandle, index);
		} else {
			// A detached item never returns null here; a null field is reported as an empty
			// string.
			return m_caption==null?"":m_caption;
		}
	}
	
	
	public void setCaption(String caption) {
		// The argument is checked before the state checks, so an empty caption is rejected even
		// for an item that is no longer in its owner's list.
		if (caption==null|| caption.trim().length() == 0) {
			String message = InternalResource.loadString("value", "Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		long themeHandle;
		if (isUserThemeGridRange) {
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setCaption(String value)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("setCaption(String value)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			ThemeGridRangeNative.jni_SetCaptionAt(themeHandle, index, caption);
		}
		m_caption = caption;
	}
	
	
	public boolean isVisible() {
		if (isUserThemeGridRange) {
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getIsVisible()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			long themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("getIsVisible()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			// Visibility of an attached item comes only from the native object; the local flag is
			// not consulted.
			return ThemeGridRangeNative.jni_GetIsVisibleAt(themeHandle, index);
		} else {
			return m_isVisible;
		}
	}
	
	
	public void setVisible(boolean isVisible) {
		if (isUserThemeGridRange) {
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			
			long themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
			ThemeGridRangeNative.jni_SetIsVisibleAt(themeHandle, index, isVisible);
		}
		m_isVisible = isVisible;
	}

	@Override
	public String toString() {
		// State is checked up front so the call fails before building any text. Each getter below
		// repeats the same checks.
		if (isUserThemeGridRange) {
			// 判断 item 是否在themeGridRange中
			int index = m_themeGridRange.getGridRangeItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
	
			long themeHandle = InternalHandle.getHandle(m_themeGridRange);
			if (themeHandle == 0) {
				String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(message);
			}
		}
		// Values are gathered through the getters, so an attached item shows its current native
		// values. The text ends with a newline.
		StringBuffer sb = new StringBuffer();
		sb.append("{Caption = ");
		sb.append(getCaption());
		sb.append(",Start = ");
		sb.append(getStart());
		sb.append(",End = ");
		sb.append(getEnd());
		sb.append(",Visible = ");
		sb.append(isVisible());
		sb.append(",Color = ");
		sb.append(getColor().toString());
		sb.append("}\n");
		return sb.toString();
	}

}
