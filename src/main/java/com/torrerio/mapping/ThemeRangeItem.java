/*
 * Represents one segment of a range theme, with start value, end value, visibility, caption and
 * style, in one of two modes. A standalone item, made by the public constructors, keeps every
 * value in its own fields and owns a cloned GeoStyle. A managed item, made by the package
 * constructor with its owning ThemeRange, stores nothing itself. Every accessor finds the item's
 * position in the owner's item list and reads or writes the native range data at that position.
 * The owner keeps managed style wrappers current through clearHandle and refreshStyle.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;

public class ThemeRangeItem {

	// 专题图分段项的起始值
	private double m_start = InternalToolkitMapping.FLT_MIN_VALUE;

	// 专题图分段项的结束值
	private double m_end = InternalToolkitMapping.FLT_MAX_VALUE;

	/**
	 * Read only by standalone items; managed items take visibility from native data, although
	 * setVisible also writes this field.
	 */
	private boolean m_isVisible = true;

	// 专题图分段项名称
	private String m_caption = "UntitledThemeRangeItem";

	// 专题图分段项的样式
	private GeoStyle m_style = null;

	// 是否为由所属专题图分段管理的分段项
	private boolean isUserThemeRange = false;
	/**
	 * Set only for managed items. The item's position in this owner's getRangeItemsList becomes
	 * the native index for every accessor.
	 */
	private ThemeRange m_themeRange = null;

	/**
	 * 
	 * 默认的构造函数
	 * 
	 */
	public ThemeRangeItem() {
		GeoStyle defaultStyle = new GeoStyle();
		// Marking the style non-disposable means a dispose call from outside cannot free it while
		// the item uses it; finalize clears the flag before disposing.
		InternalHandleDisposable.setIsDisposable(defaultStyle, false);
		this.m_style = defaultStyle;
		isUserThemeRange = false;
	}

	/**
	 * 
	 * 以指定的分段起始值和结束值以及样式创建一个新的专题图分段项
	 * 
	 * @param start
	 *            专题图分段的起始值
	 * @param end
	 *            专题图分段的结束值
	 * @param style
	 *            专题图分段的样式
	 * 
	 */
	public ThemeRangeItem(double start, double end, GeoStyle style) {
		// A zero handle means the style has already been disposed, so it is rejected before the
		// clone is made.
		if (InternalHandle.getHandle(style) == 0) {
			String message = InternalResource.loadString("style",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		this.m_start = start;
		this.m_end = end;
		// The item keeps a clone, so later changes to the caller's style do not reach this item.
		GeoStyle style2 = style.clone();
		InternalHandleDisposable.setIsDisposable(style2, false);
		this.m_style = style2;
		isUserThemeRange = false;
	}

	/**
	 * 
	 * 以指定的分段起始值和结束值,样式和名称创建一个新的专题图分段项
	 * 
	 * @param start
	 *            专题图分段的起始值
	 * @param end
	 *            专题图分段的结束值
	 * @param style
	 *            专题图分段的样式
	 * @param caption
	 *            专题图分段的名称
	 * 
	 */
	public ThemeRangeItem(double start, double end, GeoStyle style,
			String caption) {
		if (InternalHandle.getHandle(style) == 0) {
			String message = InternalResource.loadString("style",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Whitespace-only captions are rejected the same way as null or empty ones.
		if (caption == null || caption.trim().length() == 0) {
			String message = InternalResource.loadString("caption",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		this.m_start = start;
		this.m_end = end;
		this.m_caption = caption;
		GeoStyle style2 = style.clone();
		InternalHandleDisposable.setIsDisposable(style2, false);
		this.m_style = style2;
		isUserThemeRange = false;
	}

	/**
	 * 以所属的专题图分段创建一个受其管理的专题图分段项
	 */
	ThemeRangeItem(ThemeRange themeRange) {
		// No values or style are copied here. m_style stays null until getStyle wraps the native
		// style on first use.
		this.m_themeRange = themeRange;
		isUserThemeRange = true;
	}

	/**
	 * 
	 * 复制构造函数，该构造函数对传入分段项的GeoStyle进行了复制
	 * 
	 * @param themeRangeItem
	 *            专题图分段项
	 * 
	 */
	public ThemeRangeItem(ThemeRangeItem themeRangeItem) {
		if (themeRangeItem == null) {
			String message = InternalResource.loadString("themeRangeItem",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// For a managed source, the owner must still be alive and must still list the source;
		// otherwise the copied values could not be read.
		if (themeRangeItem.isUserThemeRange) {
			if (InternalHandle.getHandle(themeRangeItem.m_themeRange) == 0) {
				String message = InternalResource.loadString("themeRengeItem",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}
			// ThemeRangeItem does not override equals, so this lookup finds the source by
			// identity.
			int index = themeRangeItem.m_themeRange.getRangeItemsList().indexOf(
					themeRangeItem);
			if (index == -1) {
				String message = InternalResource.loadString("themeRangeItem",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}
		}

		// Values are read through the getters, not the fields, so a managed source contributes its
		// native values.
		this.m_start = themeRangeItem.getStart();
		this.m_end = themeRangeItem.getEnd();
		this.m_isVisible = themeRangeItem.isVisible();
		this.m_caption = themeRangeItem.getCaption();
		GeoStyle style2 = themeRangeItem.getStyle().clone();
		InternalHandleDisposable.setIsDisposable(style2, false);
		this.m_style = style2;
		// A copy is always standalone, even when the source is managed.
		isUserThemeRange = false;
	}

	/**
	 * 
	 * 获取专题图分段的起始值
	 * 
	 * @return 专题图分段的起始值
	 */
	public double getStart() {
		double start = 0.0;
		if (isUserThemeRange) {
			// Membership is checked before the owner handle. An item removed from its owner fails
			// here even while the owner is alive.
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if (index == -1) {
				String errorMesage = InternalResource.loadString(
						"getStart()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			long themeRangeHandle = InternalHandle
					.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0) {
				String errorMesage = InternalResource.loadString(
						"getStart()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			// Segment i starts at native breakpoint i and ends at breakpoint i+1, so neighbouring
			// items share one breakpoint.
			start = ThemeRangeNative.jni_GetValueAt(themeRangeHandle,
					index);
		}else{
			start = this.m_start;
		}
		return start;
	}

	/**
	 * 
	 * 设置专题图分段的起始值
	 * 
	 * @param start
	 *            专题图分段的起始值
	 * 
	 */
	public void setStart(double start) {
		if (isUserThemeRange) {
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if (index == -1) {
				String errorMesage = InternalResource.loadString(
						"setStart(double start)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			long themeRangeHandle = InternalHandle
					.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0) {
				String errorMesage = InternalResource.loadString(
						"setStart(double start)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			// Because boundaries are shared, setting the start of item 2 also moves the end of
			// item 1. For breakpoints 0, 10, 20, setStart(12) on item 1 makes item 0 span 0 to 12.
			ThemeRangeNative.jni_SetValueAt(themeRangeHandle, index, start);
		}
		// The field is written in both modes, but in managed mode the getters read native data and
		// ignore it.
		this.m_start = start;
	}

	/**
	 * 
	 * 获取专题图分段项的结束值
	 * 
	 * @return 专题图分段项的结束值
	 * 
	 */
	public double getEnd() {
		double end = 0.0;
		if (isUserThemeRange) {
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if (index == -1) {
				String errorMesage = InternalResource.loadString(
						"getEnd()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			long themeRangeHandle = InternalHandle
					.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0) {
				String errorMesage = InternalResource.loadString(
						"getEnd()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			// For breakpoints 0, 10, 20, item 1 reads breakpoint 2 and returns 20.
			end = ThemeRangeNative.jni_GetValueAt(themeRangeHandle,
					index + 1);
		}else{
			end = this.m_end;
		}
		return end;
	}

	/**
	 * 
	 * 设置专题图分段项的结束值
	 * 
	 * @param end
	 *            专题图分段的结束值
	 * 
	 */
	public void setEnd(double end) {
		if (isUserThemeRange) {
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if (index == -1) {
				String errorMesage = InternalResource.loadString(
						"setEnd(double end)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			long themeRangeHandle = InternalHandle
					.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0) {
				String errorMesage = InternalResource.loadString(
						"setEnd(double end)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			// This writes breakpoint index+1, which is also the start of the next item, if there
			// is one.
			ThemeRangeNative.jni_SetValueAt(themeRangeHandle, index + 1, end);
		}
		this.m_end = end;
	}

	public boolean isVisible(){
		boolean result = false;
		if(isUserThemeRange){
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if(index==-1){
				String errorMesage = InternalResource.loadString("getIsVisible()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			long themeRangeHandle = InternalHandle.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0){
				String errorMesage = InternalResource.loadString("getIsVisible()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			// Visibility is stored per item, not per breakpoint, so it uses index directly.
			result = ThemeRangeNative.jni_GetIsVisibleAt(themeRangeHandle, index);
		}else{
			result = m_isVisible;
		}
		return result;
	}
	
	public void setVisible(boolean value){
		if (isUserThemeRange) {
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if(index==-1){
				String errorMesage = InternalResource.loadString("setIsVisible(boolean value)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			
			long themeRangeHandle = InternalHandle.getHandle(this.m_themeRange);
			if (themeRangeHandle==0){
				String errorMesage = InternalResource.loadString("setIsVisible(boolean value)",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			
			ThemeRangeNative.jni_SetIsVisibleAt(themeRangeHandle, index, value);
		}
		m_isVisible = value;
	}
	
	
	/**
	 * 
	 * 获取专题图分段项的样式
	 * 
	 * @return 专题图分段的样式
	 * 
	 */
	public GeoStyle getStyle() {
		if (this.isUserThemeRange) {
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if (index == -1) {
				String errorMesage = InternalResource.loadString(
						"getStyle()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			long themeRangeHandle = InternalHandle
					.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0) {
				String errorMesage = InternalResource.loadString(
						"getStyle()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			// The wrapper is cached after the first lookup. If the native style handle is 0, this
			// returns null and the next call tries again.
			if (m_style == null) {
				long styleHandle = ThemeRangeNative.jni_GetStyleAt(
						themeRangeHandle, index);
				if (styleHandle != 0) {
					m_style = InternalGeoStyle.createInstance(styleHandle);
				}
			}
		}
		return m_style;
	}

	/**
	 * 
	 * 设置专题图分段项的样式
	 * 
	 * @param style
	 *            专题图分段项的样式
	 * 
	 */
	public void setStyle(GeoStyle style) {
		// These stay -1 and 0 for standalone items, which never use them.
		int index = -1;
		long themeRangeHandle = 0;
		if (isUserThemeRange) {
			index = m_themeRange.getRangeItemsList().indexOf(this);
			if (index == -1) {
				String errorMesage = InternalResource.loadString(
						"setStyle(GeoStyle style)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			themeRangeHandle = InternalHandle.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0) {
				String errorMesage = InternalResource.loadString(
						"setStyle(GeoStyle style)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
		}
		// In both modes the argument is checked for a disposed handle before it is cloned.
		long styleHandle = InternalHandle.getHandle(style);
		if (styleHandle == 0) {
			String errorMesage = InternalResource.loadString("style",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(errorMesage);
		}
		// Working on a clone keeps the caller's style separate from the item.
		GeoStyle styleClone = style.clone();
		if (isUserThemeRange) {
			// In managed mode the clone's handle goes to native data and the cached m_style is
			// left as it is; a later refreshStyle from the owner rebinds it.
			ThemeRangeNative.jni_SetStyleAt(themeRangeHandle, index,
					InternalHandle.getHandle(styleClone));
		} else {
			InternalHandleDisposable.setIsDisposable(styleClone, false);
			styleHandle = InternalHandle.getHandle(styleClone);
			// When a style already exists it is repointed to the clone's handle, not replaced. Any
			// GeoStyle earlier returned by getStyle then shows the new style.
			if (this.m_style == null) {
				m_style = styleClone;
			} else {
				InternalGeoStyle.changeHandle(m_style, styleHandle);
			}
		}
	}

	/**
	 * 
	 * 获取专题图分段项的名称
	 * 
	 * @return 专题图分段项的名称
	 * 
	 */
	public String getCaption() {
		String caption = "";
		if (isUserThemeRange) {
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if (index == -1) {
				String errorMesage = InternalResource.loadString(
						"getCaption()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			long themeRangeHandle = InternalHandle
					.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0) {
				String errorMesage = InternalResource.loadString(
						"getCaption()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			caption = ThemeRangeNative.jni_GetCaptionAt(themeRangeHandle,
					index);
		}else{
			// A standalone caption always has a value from the constructors and setCaption, but
			// null still maps to an empty string here.
			caption = (this.m_caption!=null)?this.m_caption:"";
		}
		return caption;
	}

	/**
	 * 
	 * 设置专题图分段项的名称
	 * 
	 * @param caption
	 *            专题图分段项的名称
	 * 
	 */
	public void setCaption(String caption) {
		// The caption is checked before the managed-mode index lookup, so an invalid caption is
		// reported even for a detached item.
		if (caption == null || caption.trim().length() == 0) {
			String errorMesage = InternalResource.loadString("caption",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(errorMesage);
		}
		if (isUserThemeRange) {
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if (index == -1) {
				String errorMesage = InternalResource.loadString(
						"setCaption(String caption)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			long themeRangeHandle = InternalHandle
					.getHandle(this.m_themeRange);
			if (themeRangeHandle == 0) {
				String errorMesage = InternalResource.loadString(
						"setCaption(String caption)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			ThemeRangeNative.jni_SetCaptionAt(themeRangeHandle, index,
					caption);
		}
		this.m_caption = caption;
	}

	/**
	 * 
	 * 将当前对象转换为字符串表达式
	 * 
	 * @return 当前对象的字符串表达式
	 * 
	 */
	public String toString() {
		// These checks repeat the ones inside each getter, so a detached managed item fails before
		// any text is built.
		if(isUserThemeRange){
			int index = m_themeRange.getRangeItemsList().indexOf(this);
			if(index==-1){
				String errorMesage = InternalResource.loadString("toString()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			if (InternalHandle.getHandle(m_themeRange) == 0){
				String errorMesage = InternalResource.loadString("toString()",
						"Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(errorMesage);
			}
			
		}
		StringBuffer sb = new StringBuffer();
		sb.append("{Caption = ");
		sb.append(getCaption());
		sb.append(",Start = ");
		sb.append(this.getStart());
		sb.append(",End = ");
		sb.append(this.getEnd());
		sb.append(",Visible = ");
		sb.append(this.isVisible());
		sb.append(",Style = ");
		// getStyle can return null for a managed item whose native style handle is 0.
		sb.append(String.valueOf(this.getStyle()));
		sb.append("}\n");
		return sb.toString();
	}

	/**
	 * Only standalone items own their style. A managed item's wrapper refers to native data owned
	 * by the ThemeRange and is left untouched.
	 */
	protected void finalize() {
		if(m_style!=null&&!isUserThemeRange){
			InternalHandleDisposable.setIsDisposable(m_style, true);
			m_style.dispose();
		}
	}

	/**
	 * 清除对象保存的样式句柄，但是并不释放该句柄。
	 */
	void clearHandle() {
		// Only the wrapper's reference is dropped; the native style stays in place. Nulling
		// m_style makes the next getStyle on a managed item fetch a fresh wrapper.
		if (m_style != null) {
			InternalGeoStyle.clearHandle(m_style);
			this.m_style = null;
		}

	}

	/**
	 * 对于管理的ThemeRangeItem，需要根据ThemeRange刷新Style。 非管理的不用更新。
	 * 
	 * @param themeRangeHandle
	 *            用于刷新样式的句柄
	 */
	void refreshStyle(long themeRangeHandle) {
		// 如果是非管理，就不需要刷新了，因为样式就是自己的句柄，而不是ThemeRange产生的。
		if (!isUserThemeRange) {
			// A standalone item's style is its own clone, not one produced by the ThemeRange, so
			// there is nothing to refresh.
			return;
		}
		if (m_style != null) {
			// Without a cached wrapper there is nothing to rebind, and getStyle will fetch the
			// current handle when it is next called.
			InternalGeoStyle.refreshHandle(m_style, themeRangeHandle);
		}
	}
}
