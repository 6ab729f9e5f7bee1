/*
 * Describes one unique-value entry, which exists either as a detached value holder or as a proxy
 * bound to a ThemeGridUnique. A detached item keeps its unique value, color, caption and
 * visibility in its own fields. A proxy, made only by ThemeGridUnique, reads every value from the
 * native item at its current position in the parent's list, and it also writes every value there.
 * Each proxy accessor first checks that the item is still in the parent's list and that the
 * parent's handle is nonzero, and throws IllegalStateException otherwise. The copy constructor
 * turns either kind into a detached item, which is how the parent's add and insert take values
 * from the caller.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;

/**
 * <p>
 * ThemeGridUniqueItem 类唯一值专题图子项，即专题图的一个唯一值分段。
 * </p>
 * <p>
 * 唯一值专题图子项用于表示用户自定义的某一分段的唯一值相关信息，包括唯一值的预定义、
 * 颜色以及外观设置等信息。
 * </p>
 */
public class ThemeGridUniqueItem {
	/**
	 * These four fields are the values of a detached item. A proxy's setters also write them, but
	 * a proxy's getters ignore them and read native code.
	 */
	private boolean m_isVisible = true;
	private String m_caption = "UntitledThemeGridUniqueItem";
	private Color m_color = new Color(0, 0, 0);
	private double m_unique = 0;
	/**
	 * The owning theme; it is set only for proxies.
	 */
	private ThemeGridUnique m_themeGridUnique = null;
	/**
	 * True only for proxies made by the package constructor; it selects native or field access in
	 * every accessor.
	 */
	private boolean isUserThemeGridUnique = false;

	public ThemeGridUniqueItem() {
		isUserThemeGridUnique = false;
	}

	/**
	 * 使用指定的唯一值和颜色构造一个 ThemeGridUniqueItem 实例。
	 * 
	 * @param unique
	 *            一个双精度型值，表示唯一值。
	 * @param color
	 *            {@link Color} 表示当前唯一值分段的颜色。
	 */
	public ThemeGridUniqueItem(double unique, Color color) {
		// The color reference is stored as given, and a null color is not rejected here.
		m_unique = unique;
		m_color = color;
		isUserThemeGridUnique = false;
	}

	/**
	 * 使用指定的唯一值、颜色及唯一值子项的标题构造一个 ThemeGridUniqueItem 实例。子项的标题将在图例视图中显示。
	 * 
	 * @param unique
	 *            一个双精度型值，表示唯一值。
	 * @param color
	 *            {@link Color} 表示当前唯一值分段的颜色。
	 * @param caption
	 *            一个字符串，表示唯一值子项的标题。该标题将在图例视图中显示。
	 */
	public ThemeGridUniqueItem(double unique, Color color, String caption) {
		// Null, empty or whitespace-only captions are rejected, the same rule setCaption applies.
		if (caption == null || caption.trim().length() == 0) {
			String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		m_unique = unique;
		m_color = color;
		m_caption = caption;
		isUserThemeGridUnique = false;
	}

	/**
	 * Only ThemeGridUnique calls this, and the item is appended to or inserted into its list right
	 * after.
	 */
	ThemeGridUniqueItem(ThemeGridUnique themeGridUnique) {
		m_themeGridUnique = themeGridUnique;
		isUserThemeGridUnique = true;
	}

	/**
	 * 以现有的唯一值专题子项对象为例复制构造一个 ThemeGridUniqueItem 实例
	 * 
	 * @param themeGridUniqueItem
	 *            用于被复制的唯一专题子项对象。
	 */
	public ThemeGridUniqueItem(ThemeGridUniqueItem themeGridUniqueItem) {
		if (themeGridUniqueItem == null) {
			String message = InternalResource.loadString("themeGridUniqueItem", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// A proxy source must still be attached, which means a nonzero parent handle and a place
		// in the parent's list, before its values can be read.
		if (themeGridUniqueItem.isUserThemeGridUnique) {
			if (InternalHandle.getHandle(themeGridUniqueItem.m_themeGridUnique) == 0) {
				String message = InternalResource.loadString("themeGridRengeItem",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(message);
			}

			int index = themeGridUniqueItem.m_themeGridUnique.getGridUniqueItemsList().indexOf(themeGridUniqueItem);

			if (index == -1) {
				String message = InternalResource.loadString("themeGridRangeItem",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(message);
			}

		}

		// These getters read native values when the source is a proxy, so the new item holds a
		// snapshot of them.
		m_unique = themeGridUniqueItem.getUnique();
		m_color = themeGridUniqueItem.getColor();
		m_caption = themeGridUniqueItem.getCaption();
		m_isVisible = themeGridUniqueItem.isVisible();

		isUserThemeGridUnique = false;
	}

	/**
	 * 获取唯一值专题图子项的独立值。
	 * 
	 * @return double&nbsp;表示唯一值专题图子项的独立值。
	 */
	public double getUnique() {
		double unique = 0;
		// The index is looked up on every call, so the result follows the item's current position.
		// For example, a proxy at position 2 reads native item 2, and after the parent removes
		// item 0 the same proxy reads item 1, which is the same native item shifted down.
		if (isUserThemeGridUnique) {
			int index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getUnique()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			long parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("getUnique()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			// The parent's handle is fetched after the list check and is passed with the index.
			unique = ThemeGridUniqueNative.jni_GetUniqueAt(parentHandle, index);
		} else {
			unique = m_unique;
		}

		return unique;
	}

	/**
	 * 设置唯一值专题子项的独立值。
	 * 
	 * @param value
	 *            双精度型值，表示唯一值专题子项的独立值。
	 */
	public void setUnique(double value) {

		long parentHandle = 0;
		int index = -1;

		// The item must be attached before anything is written.
		if (isUserThemeGridUnique) {
			index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setUnique(double value)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("setUnique(double value)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

		}

		// A proxy writes the native item first; the field is updated for both kinds so a later
		// detached copy or state change keeps the last value.
		if (isUserThemeGridUnique) {
			ThemeGridUniqueNative.jni_SetUniqueAt(parentHandle, index, value);
		}

		m_unique = value;
	}

	/**
	 * 获取唯一值专题图子项几何对象的颜色。
	 * 
	 * @return {@link Color} 对象，表示唯一值专题图子项几何对象的颜色。
	 */
	public Color getColor() {
		Color color = null;

		// Like getUnique, the index is resolved live; the native packed int is wrapped in a new
		// Color each call.
		if (isUserThemeGridUnique) {
			int index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getColor()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			long parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("getColor()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			int intColor = ThemeGridUniqueNative.jni_GetColorAt(parentHandle, index);
			color = new Color(intColor);
		} else {
			color = m_color;
		}

		return color;

	}

	/**
	 * 设置唯一值专题图子项几何对象的颜色。
	 * 
	 * @param color
	 *            {@link Color}&nbsp;表示唯一值专题图子项几何对象的颜色。
	 */
	public void setColor(Color color) {
		long parentHandle = 0;
		int index = -1;

		// On a detached proxy the attachment check runs before the null check, so it throws
		// IllegalStateException even when color is null.
		if (isUserThemeGridUnique) {
			index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setColor(Color color)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("setColor(Color color)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

		}
		if (color == null) {
			String message = InternalResource.loadString("color", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);

		}
		// The color goes to native code as a packed RGB int.
		if (isUserThemeGridUnique) {
			ThemeGridUniqueNative.jni_SetColorAt(parentHandle, index, color.getRGB());
		}
		m_color = color;
	}

	/**
	 * 获取唯一值子项几何对象是否可见的标志。
	 * 
	 * @return boolean&nbsp;如果唯一值子项几何对象可见，则返回 true；否则返回 false。
	 */
	public boolean isVisible() {
		// A proxy reads visibility natively; a detached item returns its field, which defaults to
		// true.
		boolean isVisible = false;
		if (isUserThemeGridUnique) {
			int index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getIsVisible()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			long parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("getIsVisible()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			isVisible = ThemeGridUniqueNative.jni_GetIsVisible(parentHandle, index);

		} else {
			isVisible = m_isVisible;
		}

		return isVisible;
	}

	/**
	 * 设置唯一值子项几何对象是否可见的标志。
	 * 
	 * @param isVisible
	 *            boolean 型参数，为 true 时，表示唯一值子项几何对象可见；为 false 时，表示唯一值子项几何对象不可见。
	 */
	public void setVisible(boolean isVisible) {

		if (isUserThemeGridUnique) {
			// The native write happens only after both attachment checks pass.
			int index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setIsVisible(boolean value)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			long parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("setIsVisible(boolean value)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			ThemeGridUniqueNative.jni_SetIsVisible(parentHandle, index, isVisible);
		}

		m_isVisible = isVisible;
	}

	/**
	 * 获取唯一值专题图子项的标题。该标题将显示在 Legend 中。
	 * 
	 * @return String&nbsp;表示唯一值专题图子项的字符串标志，同时也是Legend中的分段标示。
	 */
	public String getCaption() {
		String caption = "";
		// A proxy returns the native caption; a detached item returns its field.
		if (isUserThemeGridUnique) {
			int index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("getCaption()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			long parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("getCaption()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			caption = ThemeGridUniqueNative.jni_GetCaptionAt(parentHandle, index);

		} else {
			caption = m_caption;
			// A null field is reported as an empty string, so callers never get null from a
			// detached item.
			if (caption == null) {
				caption = "";
			}
		}

		return caption;
	}

	/**
	 * 设置唯一值专题图子项的标题。该标题将显示在 Legend 中。
	 * 
	 * @param caption
	 *            一个字符串，表示唯一值专题图子项的标题。
	 */
	public void setCaption(String caption) {
		// Blank captions are rejected before the attachment check, so a blank caption throws
		// IllegalArgumentException even on a detached proxy.
		if (caption == null || caption.trim().length() == 0) {
			String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (isUserThemeGridUnique) {
			int index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("setCaption(String caption)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);

			}

			long parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("setCaption(String caption)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			ThemeGridUniqueNative.jni_SetCaptionAt(parentHandle, index, caption);

		}

		m_caption = caption;
	}

	/**
	 * 返回描述唯一值专题图子项的属性值的字符串。
	 * 
	 * @return String&nbsp;一个字符串，用于描述唯一值专题图子项。
	 */
	@Override
	public String toString() {
		// Checks attachment up front, so a detached proxy fails before any text is built.
		if (isUserThemeGridUnique) {
			int index = m_themeGridUnique.getGridUniqueItemsList().indexOf(this);
			if (index == -1) {
				String message = InternalResource.loadString("toString()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}

			long parentHandle = InternalHandle.getHandle(m_themeGridUnique);
			if (parentHandle == 0) {
				String message = InternalResource.loadString("toString()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
		}

		// Produces text such as "{Caption = A,Unique = 3.0,Visible = true,Color = ...}" followed
		// by a newline, using the same getters, so a proxy shows native values.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("Caption = ");
		sb.append(getCaption());
		sb.append(",");

		sb.append("Unique = ");
		sb.append(getUnique());
		sb.append(",");

		sb.append("Visible = ");
		sb.append(isVisible());
		sb.append(",");

		sb.append("Color = ");
		sb.append(getColor().toString());

		sb.append("}");
		sb.append("\n");

		return sb.toString();
	}
}
