/*
 * Holds the pieces of a mixed label text style: a list of text styles, a default style, a
 * separator string, a flag for that separator, and split indexes. It works in one of two modes.
 * When built from a ThemeLabel, every accessor first checks the owner theme and its native handle,
 * then reads or writes through ThemeLabelNative and caches the result in the fields. Otherwise the
 * fields alone hold the state. Incoming styles are cloned and marked non-disposable so their
 * native handles live as long as this object needs them, and clearHandle detaches the object from
 * its theme.
 */
package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

import java.util.ArrayList;

/**
 * <p>
 * 混合文本风格。
 * </p>
 */
public class MixedTextStyle {

	/**
	 * Theme whose native handle backs every read and write in owned mode; clearHandle sets it to
	 * null, after which owned accessors throw IllegalStateException.
	 */
	private ThemeLabel m_themeLabel = null;
	/**
	 * Fixed at construction; decides whether accessors go through the theme or only through the
	 * fields.
	 */
	private boolean m_isOwnerTheme = false;
	/**
	 * Cached default style; in owned mode it is fetched from native on first use only.
	 */
	private TextStyle m_defaultStyle = null;
	private String m_separator = "";
	private boolean m_isSeparatorEnabled = false;
	/**
	 * Split indexes; in owned mode getSplitIndexes replaces this array with a fresh native read on
	 * every call.
	 */
	private int[] m_values = new int[0];
	/**
	 * Untyped list of TextStyle wrappers; in owned mode it is filled from native only while empty,
	 * so a theme with zero styles is queried again on every call.
	 */
	private ArrayList m_styleList;

	/**
	 * 初始化一个新的 {@link MixedTextStyle} 对象。
	 */
	public MixedTextStyle() {
		m_isOwnerTheme = false;
		m_styleList = new ArrayList();
	}

	/**
	 * 初始化一个属于指定标签专题图的 MixedTextStyle 对象，其属性读写均通过该专题图进行。
	 * 
	 * @param themeLabel
	 *            {@link ThemeLabel} 对象。
	 */
	MixedTextStyle(ThemeLabel themeLabel) {
		m_themeLabel = themeLabel;
		m_isOwnerTheme = true;
		m_styleList = new ArrayList();
	}

	/**
	 * this() must run first so m_styleList exists before setStyles fills it.
	 */
	public MixedTextStyle(TextStyle[] styles, String separator) {
		this();
		setStyles(styles);
		setSeparator(separator);
	}

	/**
	 * Indexes are copied into m_values, so later edits to the caller's array do not affect this
	 * object.
	 */
	public MixedTextStyle(TextStyle[] styles, int[] indexes) {
		this();
		setStyles(styles);
		setSplitIndexes(indexes);
	}

	/**
	 * 获取混合文本风格的默认子标签风格
	 * 
	 * @return 混合文本风格的默认子标签风格
	 */
	public TextStyle getDefaultStyle() {
		// Owned mode requires both a live theme reference and a non-zero theme handle; either
		// failure raises IllegalStateException.
		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("getDefaultStyle()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("getStyle()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			// Only the first successful call reaches native; later calls return the same cached
			// wrapper. If native returns 0 the method returns null and the next call tries again.
			if (m_defaultStyle == null) {
				long defaultStyle = ThemeLabelNative.jni_GetDefaultStyle(handle);
				if (defaultStyle != 0) {
					m_defaultStyle = InternalTextStyle.createInstance(defaultStyle);
				}
			}
		} else {
			// In standalone mode a new TextStyle is created on demand and marked non-disposable so
			// it survives until this object's dispose re-enables disposal.
			if (m_defaultStyle == null) {
				m_defaultStyle = new TextStyle();
				InternalHandleDisposable.setIsDisposable(m_defaultStyle, false);
			}
		}

		return m_defaultStyle;
	}

	/**
	 * 设置混合文本风格的默认子标签风格
	 * 
	 * @param style
	 *            混合文本风格的默认子标签风格
	 */
	public void setDefaultStyle(TextStyle style) {
		long handle = 0;
		long newHandle = 0;
		if (m_isOwnerTheme) {

			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("setDefaultStyle(TextStyle style)",
						"Global_OwnerHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}

			handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("getStyle()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}
		}

		// Checked after the owner checks; a style whose handle is 0 is rejected the same way as
		// null.
		if (style == null || InternalHandle.getHandle(style) == 0) {
			String msg = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}

		// The caller's style is cloned, so later changes to it do not reach this object; only the
		// clone's handle is stored or passed to native.
		TextStyle tempStyle = style.clone();
		newHandle = InternalHandle.getHandle(tempStyle);
		InternalHandleDisposable.setIsDisposable(tempStyle, false);

		if (m_isOwnerTheme) {
			ThemeLabelNative.jni_SetDefaultStyle(handle, newHandle);
			if (m_defaultStyle != null) {
				InternalTextStyle.refreshHandle(m_defaultStyle, newHandle);
			}
		} else {
			if (m_defaultStyle == null) {
				m_defaultStyle = InternalTextStyle.createInstance(newHandle);
			} else {
				// The existing wrapper is kept and its handle swapped, so a reference returned
				// earlier by getDefaultStyle reflects the new style.
				InternalTextStyle.changeHandle(m_defaultStyle, newHandle);
			}
		}
	}

	/**
	 * 获取分割字符串。
	 * 
	 * @return 分割字符串
	 */
	public String getSeparator() {
		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("getSeparator()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("getStyle()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}
			// Re-read from native on every call and cached, so the returned value follows the
			// theme rather than the last local set.
			m_separator = ThemeLabelNative.jni_GetSeparator(handle);
		}

		return m_separator;
	}

	/**
	 * 设置分割字符串。
	 * 
	 * @param value
	 *            分割字符串
	 */
	public void setSeparator(String value) {
		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("setSeparator(String value) ", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("setSeparator()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			// In owned mode null is rejected with IllegalStateException; in standalone mode null
			// is stored as given.
			if (value == null) {
				String msg = InternalResource.loadString("setSeparator()", "Global_ArgumentNull",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			ThemeLabelNative.jni_SetSeparator(handle, value);
		}

		m_separator = value;
	}

	/**
	 * 返回混合文本风格是否使能。
	 * 
	 * @return 混合文本风格是否使能。
	 */
	public boolean isSeparatorEnabled() {
		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("isSeparatorEnabled()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}
			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("isSeparatorEnabled()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			// Re-read from native each call; the field only mirrors the last value seen.
			m_isSeparatorEnabled = ThemeLabelNative.jni_IsSeparatorEnabled(handle);
		}
		return m_isSeparatorEnabled;
	}

	/**
	 * 设置混合文本风格是否使能。
	 * 
	 * @param value
	 *            是否使能
	 */
	public void setSeparatorEnabled(boolean value) {
		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("setSeparatorEnabled(boolean value)",
						"Global_OwnerHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}

			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("setSeparatorEnabled()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			ThemeLabelNative.jni_SetSeparatorEnabled(handle, value);
		}

		m_isSeparatorEnabled = value;
	}

	/**
	 * 获得文本风格集合。
	 * 
	 * @return 文本风格集合。
	 */
	public TextStyle[] getStyles() {
		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("getStyles()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("getStyles()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			// Lazy fill: native count first, then an array of that size receives the style
			// handles, each wrapped as a TextStyle.
			if (m_styleList.size() == 0) {
				int nodeCount = ThemeLabelNative.jni_GetStylesCount(handle);

				long[] newHandles = new long[nodeCount];

				ThemeLabelNative.jni_GetStyles(handle, newHandles);

				for (int i = 0; i < nodeCount; i++) {
					TextStyle nodeStyle = InternalTextStyle.createInstance(newHandles[i]);
					m_styleList.add(nodeStyle);
				}
			}
		}

		// A new array is built on each call, but its elements are the cached wrappers themselves,
		// not copies.
		int m_Size = m_styleList.size();
		TextStyle[] value = new TextStyle[m_Size];
		for (int i = 0; i < m_Size; i++) {
			value[i] = (TextStyle) m_styleList.get(i);
		}
		return value;
	}

	/**
	 * 设置文本风格集合。
	 * 
	 * @param styles
	 *            文本风格集合。
	 */
	public void setStyles(TextStyle[] styles) {
		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("setStyles(TextStyle[] styles)", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("setStyles(TextStyle[] styles)",
						"Global_OwnerHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}

			// 在当前list长度大于数组长度的情况下（如当前list长度为10，新数组长度为5），
			// 删除list中多余的element使得剩余list长度与新数组长度相等
			for (int i = m_styleList.size() - 1; i >= styles.length; i--) {
				m_styleList.remove(i);
			}

			long[] newHandles = new long[styles.length];
			TextStyle newStyle;
			// Existing wrappers are reused by refreshing their handles and extra clones are
			// appended; e.g. a list of 3 and 5 new styles refreshes entries 0 to 2 and appends
			// clones for 3 and 4.
			for (int i = 0; i < styles.length; i++) {
				newStyle = styles[i].clone();
				InternalHandleDisposable.setIsDisposable(newStyle, false);
				newHandles[i] = InternalHandle.getHandle(newStyle);

				if (i < m_styleList.size()) {
					InternalTextStyle.refreshHandle((TextStyle) m_styleList.get(i), newHandles[i]);
				} else {
					m_styleList.add(newStyle);
				}
			}
			// The current indexes are read back from native through getSplitIndexes, so replacing
			// the styles keeps the theme's existing split points.
			ThemeLabelNative.jni_SetStylesAndIndexes(handle, getSplitIndexes(), newHandles);
		} else {
			// 在当前list长度大于数组长度的情况下（如当前list长度为10，新数组长度为5），
			// 删除list中多余的element使得剩余list长度与新数组长度相等
			for (int i = m_styleList.size() - 1; i >= styles.length; i--) {
				m_styleList.remove(i);
			}
			long[] newHandles = new long[styles.length];
			TextStyle newStyle;
			for (int i = 0; i < styles.length; i++) {
				newStyle = styles[i].clone();
				InternalHandleDisposable.setIsDisposable(newStyle, false);
				newHandles[i] = InternalHandle.getHandle(newStyle);

				if (i < m_styleList.size()) {
					// Standalone mode swaps handles with changeHandle instead of refreshHandle and
					// makes no native call.
					InternalTextStyle.changeHandle((TextStyle) m_styleList.get(i), newHandles[i]);
				} else {
					m_styleList.add(newStyle);
				}
			}

		}
	}

	/**
	 * 获取混合文本风格分割点索引数组。
	 * 
	 * @return 混合文本风格分割点索引数组。
	 */
	public int[] getSplitIndexes() {

		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("getStartIndexes()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("getStartIndexes()", "Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(msg);
			}

			// Native count is taken first so the array passed to jni_GetStartIndexes has the right
			// length.
			int size = ThemeLabelNative.jni_GetStartIndexesCount(handle);
			m_values = new int[size];
			ThemeLabelNative.jni_GetStartIndexes(handle, m_values);
		}
		return m_values;
	}

	/**
	 * 设置混合文本风格分割点索引数组。属于专题图时，会连同当前的文本风格集合一起写回专题图。
	 * 
	 * @param startIndexes
	 *            混合文本风格分割点索引数组。
	 */
	public void setSplitIndexes(int[] startIndexes) {
		if (m_isOwnerTheme) {
			if (m_themeLabel == null) {
				String msg = InternalResource.loadString("setStartIndexes(int[] indexes)",
						"Global_OwnerHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			long handle = InternalHandle.getHandle(m_themeLabel);
			if (handle == 0) {
				String msg = InternalResource.loadString("setStartIndexes(int[] indexes)",
						"Global_OwnerHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}

			// The list is first filled from native if empty, then every entry gets a fresh clone's
			// handle, so the styles sent below are the full current set.
			if (m_styleList != null) {
				if (m_styleList.size() == 0) {
					int nodeCount = ThemeLabelNative.jni_GetStylesCount(handle);
					long[] newHandles = new long[nodeCount];

					ThemeLabelNative.jni_GetStyles(handle, newHandles);

					for (int i = 0; i < nodeCount; i++) {
						TextStyle nodeStyle = InternalTextStyle.createInstance(newHandles[i]);
						m_styleList.add(nodeStyle);
					}
				}

				for (int i = 0; i < m_styleList.size(); i++) {
					TextStyle newStyle = ((TextStyle) m_styleList.get(i)).clone();
					InternalHandleDisposable.setIsDisposable(newStyle, false);
					InternalTextStyle.refreshHandle((TextStyle) m_styleList.get(i), InternalHandle.getHandle(newStyle));
				}
			}

			int newSize = m_styleList.size();

			long[] newStylehandles = new long[newSize];
			for (int i = 0; i < newSize; i++) {
				newStylehandles[i] = InternalHandle.getHandle((TextStyle) m_styleList.get(i));
			}

			// Styles and indexes are written in a single native call, matching how setStyles
			// writes them.
			ThemeLabelNative.jni_SetStylesAndIndexes(handle, startIndexes, newStylehandles);
		}

		// Element-by-element copy, so m_values never shares the caller's array.
		m_values = new int[startIndexes.length];
		for (int i = 0; i < startIndexes.length; i++) {
			m_values[i] = startIndexes[i];
		}
	}

	/**
	 * 从内存中释放混合风格标签对象所占用的资源。
	 */
	public void dispose() {
		// Acts only when no theme is attached. Each wrapper has disposal re-enabled before
		// dispose, undoing the non-disposable mark set when it was stored.
		if (m_themeLabel == null) {
			if (m_defaultStyle != null) {
				InternalHandleDisposable.setIsDisposable(m_defaultStyle, true);
				m_defaultStyle.dispose();
			}

			if (m_styleList != null) {
				for (int i = 0; i < m_styleList.size(); i++) {
					TextStyle style = (TextStyle) m_styleList.get(i);
					InternalHandleDisposable.setIsDisposable(style, true);
					style.dispose();
				}
			}

			m_styleList = null;
		}
	}

	/*********************************************************************************
	 ****************** Internal Method
	 * ***********************************************
	 *********************************************************************************/

	/**
	 * 清除句柄资源。
	 * 
	 */
	protected void clearHandle() {
		// Detaches the wrappers from their handles without disposing them and nulls the theme,
		// list and default style. A later dispose then finds nothing to free.
		if (m_defaultStyle != null) {
			InternalTextStyle.clearHandle(m_defaultStyle);
			m_defaultStyle = null;
		}
		for (int i = 0; i < this.m_styleList.size(); i++) {
			InternalTextStyle.clearHandle((TextStyle) m_styleList.get(i));
		}
		m_styleList = null;
		m_themeLabel = null;
	}

	/**
	 * For a theme-owned object that has not been cleared, dispose does nothing here because
	 * m_themeLabel is still set.
	 */
	@Override
	protected void finalize() {
		dispose();
	}

}
