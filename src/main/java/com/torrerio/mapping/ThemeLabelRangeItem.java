/*
 * Holds one range segment of a label range theme: a start and end value, a caption, a text style,
 * visibility and an X/Y label offset. Each item works in one of two modes, fixed when it is
 * constructed. A detached item, made by any public constructor, keeps every value in its own
 * fields. An attached item, made by the package constructor with its owning ThemeLabelRangeItems,
 * reads and writes the native theme label through ThemeLabelNative. It addresses the segment by
 * this item's position in the owner's list, so it works only while it is still in that list and
 * the owner's theme label has a live handle. Segment bounds are stored natively as one shared
 * series of breakpoints, so neighbouring items share a boundary.
 */
package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

/**
 * <p>标签专题图分段项。</p>
 * <p>标签分段专题图是指对不同分段的标签设置不同的文本风格和可见性的一种专题图。标签专题图分段项类（ThemeLabelRangeItem）记录了用于设置专题图中每个分段的相关信息，
 * 包括每个分段的起始值、终止值、文本风格以及是否可见。每个ThemeLabelRangeItem 对应一个分段显示。</p>
 * 
 */
public class ThemeLabelRangeItem{
	private String m_caption = "UntitledThemeLabelRangeItem";// 分段的标题
	private TextStyle m_textStyle = null;		// 分段的文本风格信息（该分段的文本风格）
	private boolean m_visible = true;           // 是否可见
	/**
	 * Defaults span the widest range; in attached mode the getters never read these two fields,
	 * though the setters still write them.
	 */
	private double m_start = InternalToolkitMapping.FLT_MIN_VALUE;// 分段起始值
	private double m_end = InternalToolkitMapping.FLT_MAX_VALUE;   // 分段终止值
	/**
	 * Owner collection, set only by the package constructor; it is used to find this item's index
	 * and the theme label handle.
	 */
	private ThemeLabelRangeItems m_themeLabelRangeItems = null;// 该ThemeLabelRangeItem项所在的ThemeLabelRangeItems
	private double m_OffsetX = 0;
	private double m_OffsetY = 0;
	/**
	 * Mode flag, true only for items built by the package constructor, after which every accessor
	 * goes through native calls; public constructors and copies always set it false.
	 */
	private boolean isUserThemeLabelRangeItems = false;
	/**
	 * <p>获取注记标签分段专题图风格项的展示名称。</p>
	 * @return 返回注记标签分段专题图风格项的展示名称。
	 */
	public java.lang.String getCaption() {
		String result;
		if(isUserThemeLabelRangeItems){
			// indexOf finds this exact instance because equals is not overridden here; -1 means
			// the item has been removed from its owner, which is reported as a disposed object.
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			result = ThemeLabelNative.jni_GetCaptionAt(labelHandle, index);
		}else{
			// Detached mode reports a null caption as an empty string.
			if (m_caption != null)
			{
				result = m_caption;
			}
			else
			{
				 result = "";
			}
		}
		return result;
	}
	
	/**
	 * <p>设置注记标签分段专题图风格项的展示名称。</p>
	 * @param caption
	 */
	public void setCaption(java.lang.String caption) {
		// Null, empty or whitespace-only captions such as "  " are rejected before anything
		// changes, in both modes.
		if (null == caption || "".equals(caption.trim()))
		{
			String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			ThemeLabelNative.jni_SetCaptionAt(labelHandle, index, caption);
		}		
		// Attached mode also writes the field, but getCaption in that mode ignores it and reads
		// native.
		m_caption = caption;
	}
	/**
	 * <p>获取当前分段的文本风格。</p>
	 * @return 当前分段的文本风格。
	 */
	public TextStyle getStyle() {
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("getStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("getStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			// The native style is wrapped once and cached; later calls return the same wrapper
			// until clearHandle drops it or refreshStyle repoints it. If native returns handle 0,
			// nothing is cached and the result is null.
			if(null == m_textStyle){
				long styleHandle = ThemeLabelNative.jni_GetStyleAt(labelHandle, index);
				if(styleHandle != 0){
					m_textStyle = InternalTextStyle.createInstance(styleHandle);
				}
			}
		}
		// Detached mode returns the held field itself, so changes made through the returned style
		// apply to this item.
		return m_textStyle;
	}
	/**
	 * <p>设置当前分段的文本风格。</p>
	 * @param textStyle 当前分段的文本风格。
	 */
	public void setStyle(TextStyle textStyle) {
		long labelHandle = 0;
		int index = -1;
        // Attachment checks run before the argument checks, so a removed item throws
        // IllegalStateException even when textStyle is null.
        if(isUserThemeLabelRangeItems){
        	index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("setStyle(TextStyle textStyle)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			
			labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("setStyle(TextStyle textStyle)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
        }
		
		if (textStyle == null)
		{
			String message = InternalResource.loadString("textStyle", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		if (InternalHandle.getHandle(textStyle) == 0)
		{
			String message = InternalResource.loadString("textStyle", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A clone is stored, so later changes to the caller's textStyle do not reach this item.
		TextStyle newStyle = textStyle.clone();
        if(isUserThemeLabelRangeItems){
				// Attached: the clone's handle is passed to native at this position, and
				// m_textStyle is not touched here.
				ThemeLabelNative.jni_SetStyleAt(labelHandle,index,InternalHandle.getHandle(newStyle));
		}else{
	        // Marked non-disposable the same way the constructors mark the styles they keep.
	        InternalHandleDisposable.setIsDisposable(newStyle, false);
	        long  newStyleHandle = InternalHandle.getHandle(newStyle);
			// When a style is already held, the existing wrapper is repointed to the clone's
			// handle instead of being replaced, so the object earlier returned by getStyle stays
			// the instance this item holds.
			if(this.m_textStyle ==null){
				m_textStyle = newStyle;
			}else{
                InternalTextStyle.changeHandle(this.m_textStyle, newStyleHandle);
			}
		}
	}
	/**
	 * <p>获取当前分段的可见性。</p>
	 * @return 当前分段的可见性。
	 */
	public boolean isVisible() {
		boolean result ;
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("getIsVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			
			if(labelHandle ==0){
				String message = InternalResource.loadString("getIsVisible()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			// Visibility is read from native at this position; m_visible only serves detached
			// reads.
			result = ThemeLabelNative.jni_GetIsVisibleAt(labelHandle, index);
        }else{
        	result = m_visible;
        }
		
		return result;
	}
	/**
	 * 设置当前分段的可见性
	 * @param value
	 */
	public void setVisible(boolean value)
	{
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			
			ThemeLabelNative.jni_SetIsVisibleAt(labelHandle, index, value);
		}     
		// Written in both modes, but only detached reads use it.
		m_visible = value;
	}
	/**
	 * <p>给某个ThemeLabelRangeItem设置分段起始值。</p> 
	 * @param value double 类型，分段的起始值。
	 */

	public void setStart(double value) {
		// Start is the breakpoint at index, shared with the previous item's end, and must lie
		// strictly between the previous breakpoint and this item's end. Example: with breakpoints
		// 0, 10, 20, 30 for three items, index 1 accepts 0 < v < 20, and setting 15 also makes
		// item 0 end at 15.
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("setStart(double start)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("setStart(double start)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			
			// The first item has no breakpoint below it, so the lower bound is DBL_MIN_VALUE.
			double min = InternalToolkitMapping.DBL_MIN_VALUE;
			if(index > 0){
				min = ThemeLabelNative.jni_GetValueAt(labelHandle,index-1);
			}
			// Breakpoint index+1 is this item's own end.
			double max = ThemeLabelNative.jni_GetValueAt(labelHandle,index+1);
			
			// Equal values are rejected, so an attached segment never becomes zero-width through
			// this setter.
			if (value <= min || value >= max)
			{
				String message = InternalResource.loadString("start", "ThemeLabelItem_InvalidStartValue", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
			
			ThemeLabelNative.jni_SetValueAt(labelHandle, index, value);
		}
		// Detached items store the value without any range check, so start may exceed end.
		m_start = value;
	}

	/**
	 * <p>给某个ThemeLabelRangeItem设置分段终止值。</p> 
	 * @param value double 类型，分段的终止值。
	 */

	public void setEnd( double  value) {
		// End is the breakpoint at index+1, which is also the next item's start. The new value
		// must lie strictly between this item's start (index) and the next item's end (index+2).
		// With breakpoints 0, 10, 20, 30, index 1 accepts 10 < v < 30, and setting 25 also moves
		// item 2's start to 25.
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("setEnd(double end)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("setEnd(double end)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			double min = ThemeLabelNative.jni_GetValueAt(labelHandle, index);
			
			double max = InternalToolkitMapping.DBL_MAX_VALUE;
			// The last item, found as getCount()-1, has no breakpoint at index+2, so its upper
			// bound is DBL_MAX_VALUE.
			if(index != m_themeLabelRangeItems.getCount()-1){
				max = ThemeLabelNative.jni_GetValueAt(labelHandle, index+2);
			}
			
			if(value <= min || value >= max ){
				String message = InternalResource.loadString("end", "ThemeLabelItem_InvalidStartValue", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
			// Writing index+1 changes the following item's start together with this end.
			ThemeLabelNative.jni_SetValueAt(labelHandle, index+1, value);
		}
		
		m_end = value;
	}
	/**
	 * <p>获取某个ThemeLabelRangeItem的分段起始值。</p> 
	 * @return double值，分段起始值。
	 */
	public double getStart() {
		double result = 0;
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("getStart()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("getStart()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			// Start and end read the consecutive breakpoints index and index+1, so n attached
			// items use n+1 values.
			result = ThemeLabelNative.jni_GetValueAt(labelHandle, index);
		}else{
			result = m_start;
		}
		return result;
	}
	/**
	 * <p>获取某个ThemeLableRangeItem的分段终止值。</p> 
	 * @return double值，分段终止值。
	 */	
	public double getEnd() {
		double result = 0;
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("getEnd()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("getEnd()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			result = ThemeLabelNative.jni_GetValueAt(labelHandle, index+1);
		}else{
			result = m_end;
		}
		return result;
	}

	/**
	 * <p> 设置 X 方向偏移量 。</p>
	 *<p> 标签分段专题图可以设置不同分段下的标签在 X 方向的偏移量。</p>
	 * @param value double 值，要设置的标签分段专题图的偏移量。
	 */
	public void setOffsetX( double value ) {
		// The offset is per segment; attached mode writes native at this position and also keeps
		// the field.
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("setOffsetXAt(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			ThemeLabelNative.jni_SetOffsetXAt(labelHandle, index, value);
		}     
		m_OffsetX = value;
	}


	/**
	 * <p> 返回 X 方向偏移量 。</p>
	 *<p> 标签分段专题图可以设置不同分段下的标签在 X 方向的偏移量。</p>
	 * @return double值，当前分段专题图的 X 方向偏移量。
	 */
	public double getOffsetX() {
		double result = 0;
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("getOffsetX() ", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("getOffsetX()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			// Attached mode reads the offset from native; the field is ignored.
			result = ThemeLabelNative.jni_GetOffsetXAt(labelHandle, index);
		}else{
			// Returns the field either way, except that a stored -0.0 compares equal to 0 and
			// reads back as 0.0.
			result = (m_OffsetX != 0)? m_OffsetX:result;
		}

		return result;
	}




	/**
	 * <p> 设置 Y 方向偏移量 。</p>
	 *<p> 标签分段专题图可以设置不同分段下的标签在 Y 方向的偏移量。</p>
	 * @param value double 值，要设置的标签分段专题图的偏移量。
	 */


	public void setOffsetY( double value ) {
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("setOffsetYAt(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("setIsVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			ThemeLabelNative.jni_SetOffsetYAt(labelHandle, index, value);
		}     
		m_OffsetY = value;
	}


	/**
	 * <p> 返回 Y 方向偏移量 。</p>
	 *<p> 标签分段专题图可以设置不同分段下的标签在 Y 方向的偏移量。</p>
	 * @return double值，当前分段专题图的 Y 方向偏移量。
	 */
	public double getOffsetY() {
		double result = 0;
		if(isUserThemeLabelRangeItems){
			int index = m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
			if(index == -1){
				String message = InternalResource.loadString("getOffsetY()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			long labelHandle  = InternalHandle.getHandle(m_themeLabelRangeItems.getThemeLabel());
			if(labelHandle ==0){
				String message = InternalResource.loadString("getOffsetY()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(message);
			}
			result = ThemeLabelNative.jni_GetOffsetYAt(labelHandle, index);
		}else{
			// Same rule as getOffsetX: the field is returned, and -0.0 becomes 0.0.
			result = (m_OffsetY != 0)? m_OffsetY:result;
		}

		return result;
	}

	//region 方法（公共）
	/**
	 * 构造函数
	 */
	public ThemeLabelRangeItem()
	{
		// The default item holds a fresh style, so in detached mode getStyle returns non-null
		// until clearHandle.
		m_textStyle = new TextStyle();
		InternalHandleDisposable.setIsDisposable(m_textStyle, false);
		isUserThemeLabelRangeItems = false;
	}
	/**
	 * 构造函数
	 * @param start
	 * @param end
	 * @param textStyle
	 */
	public ThemeLabelRangeItem(double start,double end,TextStyle textStyle){
		// The style must be non-null and still have a native handle; start and end are stored
		// without checking their order.
		if (null == textStyle)
		{
			String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (0 == InternalHandle.getHandle(textStyle))
		{
			String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		m_start = start;
		m_end = end;
		TextStyle newStyle = textStyle.clone();
		InternalHandleDisposable.setIsDisposable(newStyle, false);
		m_textStyle =newStyle;
		isUserThemeLabelRangeItems = false;
		
	}
	/**
	 * 构造函数
	 * @param start
	 * @param end
	 * @param textStyle
	 * @param caption
	 */
	public ThemeLabelRangeItem(double  start,double  end,TextStyle textStyle,String  caption){
		if (null == textStyle)
		{
			String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (0 == InternalHandle.getHandle(textStyle))
		{
			String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		// The caption follows the same rule as setCaption.
		if (null == caption || "".equals(caption.trim()))
		{
			String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		m_start = start;
		m_end = end;
		m_caption = caption;
		// Offsets keep their zero defaults.
		m_OffsetX = m_OffsetY = 0;
		TextStyle newStyle = textStyle.clone();
		InternalHandleDisposable.setIsDisposable(newStyle, false);
		m_textStyle =newStyle;
		isUserThemeLabelRangeItems = false;
	}
	/**
	 * Same checks as the four-argument constructor, with the offsets stored as given and not
	 * validated.
	 */
	public ThemeLabelRangeItem(double  start,double  end,TextStyle textStyle,String  caption,double offsetX,double offsetY){
		if (null == textStyle)
		{
			String message = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (0 == InternalHandle.getHandle(textStyle))
		{
			String message = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		if (null == caption || "".equals(caption.trim()))
		{
			String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		m_start = start;
		m_end = end;
		m_caption = caption;
		m_OffsetX = offsetX;
		m_OffsetY = offsetY;
		TextStyle newStyle = textStyle.clone();
		InternalHandleDisposable.setIsDisposable(newStyle, false);
		m_textStyle =newStyle;
		isUserThemeLabelRangeItems = false;
		
	}
	
	 /**
     *以一个ThemeLabelRangeItem为模板创建另一个相同的ThemeLabelRangeItem。
     */ 
	public ThemeLabelRangeItem(ThemeLabelRangeItem template){
		// Copies through the template's public getters, so an attached template is read from
		// native and a detached one from its fields; the copy is always detached and gets its own
		// style clone.
		if (null == template)
		{
			String message = InternalResource.loadString("ThemeLabelRangeItem", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if(template.isUserThemeLabelRangeItems){
			// An attached template must have an owner with a live handle and must still be in that
			// owner's list; otherwise this throws IllegalArgumentException rather than the
			// getters' IllegalStateException.
			if (InternalHandle.getHandle(template.m_themeLabelRangeItems) == 0)
			{
				String message = InternalResource.loadString("ThemeLabelRangeItem", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
			int index = template.m_themeLabelRangeItems.getLabelItemsList().indexOf(template);
			if(index == -1){
				String message = InternalResource.loadString("ThemeLabelRangeItem","Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
		}
		
		m_start = template.getStart();
		m_end = template.getEnd();
		m_visible = template.isVisible();
		m_caption = template.getCaption();
		m_OffsetX = template.getOffsetX();
		m_OffsetY = template.getOffsetY();
		TextStyle templateStyle = template.getStyle();
		TextStyle newStyle = templateStyle.clone();
		InternalHandleDisposable.setIsDisposable(newStyle, false);
		m_textStyle =newStyle;
		isUserThemeLabelRangeItems = false;
	}
	
	/**
	 * 构造函数
	 * @param themeLabelRangeItems
	 */
	ThemeLabelRangeItem(ThemeLabelRangeItems themeLabelRangeItems){
		// Only this constructor makes an attached item; no style is loaded here, because getStyle
		// fetches it on first use.
		this.m_themeLabelRangeItems = themeLabelRangeItems;
		isUserThemeLabelRangeItems = true;
	}
	

	// end region
	/** 以字符串形式返回该有效字串，包括 Caption，Start，End，Visible，Style
	 * 
	 * 注意：格式为  ：
	 * "{Caption = ...,Start = ...,End = ...,Visible = ...,Style = ...}\n"
	 * 
	 * •返回值
	 * 该有效字串。
	 */		
	public  String toString(){
		String result = null;
		// Attachment is checked up front when an owner exists; each getter below repeats the same
		// check.
		if(isUserThemeLabelRangeItems) {
			if(this.m_themeLabelRangeItems != null){
				int index = this.m_themeLabelRangeItems.getLabelItemsList().indexOf(this);
				if(index == -1){
					String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalStateException(message);
				}
				
				long labelHandle = InternalHandle.getHandle(this.m_themeLabelRangeItems.getThemeLabel());
				if (0 == labelHandle)
				{
					String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
					throw new IllegalStateException(message);
				}
			}
		}
		// Example output: "{Caption = A,Start = 0.0,End = 10.0,Visible = true,Style = ...}"
		// followed by a newline, with every value taken through the mode-aware getters.
		result = "{Caption = " +getCaption() +
                 ",Start = " +getStart()+
                 ",End = " +getEnd()+
                 ",Visible = " +isVisible()+
                 ",Style = " +String.valueOf(getStyle())+"}"+"\n";
		
		return result;
	}
	/**
	 * 清除文本风格句柄
	 */
	void clearHandle(){
		// Clears the held wrapper's handle and drops it. An attached item then fetches a new
		// wrapper from native on the next getStyle, while a detached item returns null from then
		// on.
		if(m_textStyle !=null){
			InternalTextStyle.clearHandle(m_textStyle);
			m_textStyle = null;
		}
	}
	/**
	 * 刷新文本风格句柄
	 * @param handle
	 */
	void refreshStyle(long handle){
		// Only attached items with a cached wrapper are repointed to the given handle; with
		// nothing cached, the next getStyle loads from native anyway.
		if(isUserThemeLabelRangeItems){
			if(m_textStyle !=null){
				InternalTextStyle.refreshHandle(m_textStyle, handle);
			}
		}
	}
}
