/*
 * Wraps one native graph-theme item behind a long handle and forwards every get and set to
 * ThemeGraphItemNative. The item holds a caption, a graph expression, a uniform style, an optional
 * range setting and per-item double values. An item is either standalone, created or cloned here
 * and owning its native object, or graph-bound, borrowing a handle from a ThemeGraph. A
 * graph-bound item is usable only while that graph is alive and still lists it, and every accessor
 * runs this liveness check before calling native code. The style and range-setting wrappers are
 * cached lazily, so clearHandle must detach them and refreshItemAndStyle must rebind them when the
 * handle changes.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;

public class ThemeGraphItem extends InternalHandleDisposable
{
	/**
	 * Lazily built wrapper over the native uniform style; it stays null until getUniformStyle
	 * first gets a nonzero style handle back.
	 */
	private GeoStyle m_style = null;

	/**
	 * Lazily built wrapper over the native range setting; setRangeSetting keeps it in step and
	 * clearHandle detaches it.
	 */
	private ThemeRange m_rangeSetting = null;

	/**
	 * Owning graph for graph-bound items; null for standalone items, whose checks never read it.
	 */
	private ThemeGraph m_themeGraph = null;

	/**
	 * Chooses the liveness rule every accessor applies: true means the item must be listed in
	 * m_themeGraph and that graph must have a live handle, false means only this item's own handle
	 * must be nonzero.
	 */
	private boolean m_isUserThemeGraph = false;

	/**
	 * Standalone item: a fresh native object is created and passed to setHandle with true, then
	 * reset runs jni_Reset on it.
	 */
	public ThemeGraphItem()
	{
		setHandle(ThemeGraphItemNative.jni_New(), true);
		reset();
		m_isUserThemeGraph = false;
	}

	/**
	 * Graph-bound item: the handle comes from themeGraph and is passed to setHandle with false,
	 * unlike the public constructors, which pass true.
	 */
	ThemeGraphItem(long handle,ThemeGraph themeGraph)
	{
		setHandle(handle, false);
		m_isUserThemeGraph = true;
		m_themeGraph = themeGraph;
	}

	/**
	 * Validates the source with the same liveness rules the accessors use, then clones its native
	 * object, so the copy is always standalone even when the source was graph-bound.
	 */
	public ThemeGraphItem(ThemeGraphItem item)
	{
		if (item == null)
		{
		    String message = InternalResource.loadString("themeGraphItem", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		if (item.m_isUserThemeGraph) 
		{
		    
		    if (InternalHandle.getHandle(item.m_themeGraph) == 0)
		    {
                String message = InternalResource.loadString("themeGraphItem", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(message);
            }
		    else if (item.m_themeGraph.getGraphItemsList().indexOf(item) == -1) 
            {
                String message = InternalResource.loadString("themeGraphItem", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(message);
            }
				
		}
		else 
		{
		    if (item.getHandle() == 0) 
		    {
                String message = InternalResource.loadString("themeGraphItem", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(message);            
            }
		}

		// The clone is a new native object held with true; m_themeGraph stays null, so later calls
		// take the standalone checks.
		setHandle(ThemeGraphItemNative.jni_Clone(item.getHandle()), true);
		m_isUserThemeGraph = false;
	}

	public String getCaption()
	{
	    // indexOf compares with equals, which this class does not override, so the check asks
	    // whether this exact wrapper is still in the graph's list; once removed, it is reported as
	    // disposed.
	    if (m_isUserThemeGraph) 
	    {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            // Standalone path: only this item's own handle matters, and dispose sets it to zero.
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("getCaption()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
	    
		return ThemeGraphItemNative.jni_GetCaption(getHandle());
	}

	public void setCaption(String caption)
	{
		// The blank-text check runs before the state check, so "  " raises
		// IllegalArgumentException even on a disposed item.
		if (caption == null || caption.trim().length() == 0)
		{
		    String message = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("setCaption(String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }

		ThemeGraphItemNative.jni_SetCaption(getHandle(), caption);
	}

	public String getGraphExpression()
	{
        if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("getGraphExpression()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("getGraphExpression()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("getGraphExpression()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
		return ThemeGraphItemNative.jni_GetGraphExpression(getHandle());
	}

	public void setGraphExpression(String graphExpression)
	{
		// Same blank rule as setCaption: trim() makes a string of only spaces count as empty.
		if (graphExpression == null || graphExpression.trim().length() == 0)
		{
		    String message = InternalResource.loadString("graphExpression", "Global_StringIsNullOrEmpty", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("setGraphExpression(String graphExpression)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("setGraphExpression(String graphExpression)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("setGraphExpression(String graphExpression)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        
		ThemeGraphItemNative.jni_SetGraphExpression(getHandle(), graphExpression);
	}

	public GeoStyle getUniformStyle()
	{
        if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("getUniformStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("getUniformStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            if (getHandle() == 0) 
            {
            	String message = InternalResource.loadString("getUniformStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            	throw new IllegalStateException(message);
            
            }
        }
        
		if (!m_isUserThemeGraph && getHandle() == 0)
		{
			String message = InternalResource.loadString("getUniformStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// The wrapper is built once and the same GeoStyle is returned on every later call, so
		// clearHandle and refreshItemAndStyle must update it in place. A zero native handle
		// returns null and is retried on the next call.
		if (m_style == null)
		{
			long handle = ThemeGraphItemNative.jni_GetUniformStyle(getHandle());

			if (handle != 0)
			{
				m_style = InternalGeoStyle.createInstance(handle);
			}
		}

		return m_style;
	}

	public void setUniformStyle(GeoStyle uniformStyle)
	{
        if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("setUniformStyle(GeoStyle uniformStyle)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("setUniformStyle(GeoStyle uniformStyle)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("setUniformStyle(GeoStyle uniformStyle)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        
        // Argument checks follow the state check, so a disposed item reports IllegalStateException
        // even when the style is null.
        if (uniformStyle == null) 
        {
            String message = InternalResource.loadString("uniformStyle", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(message);
        }
        
        long uniformStyleHandle = InternalHandle.getHandle(uniformStyle);
		
		if (uniformStyleHandle == 0)
		{
		    String message = InternalResource.loadString("uniformStyle", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		
		// Native code receives the handle of uniformStyle.clone(), not the handle of the caller's
		// own uniformStyle object.
		long styleRef = InternalHandle.getHandle(uniformStyle.clone());
		ThemeGraphItemNative.jni_SetUniformStyle(getHandle(), styleRef);
	}

	public ThemeRange getRangeSetting()
	{
        if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("getRangeSetting()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("getRangeSetting()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("getRangeSetting()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        
		// Same lazy caching as getUniformStyle. The ThemeRange is built with false, the same flag
		// the graph-bound constructor uses for a handle it does not hold itself.
		if (m_rangeSetting == null)
		{
			long handle = ThemeGraphItemNative.jni_GetRangeSetting(getHandle());

			if (handle != 0)
			{
				m_rangeSetting = new ThemeRange(handle, false);
			}
		}

		return m_rangeSetting;
	}

	public void setRangeSetting(ThemeRange rangeSetting)
	{
        if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("setRangeSetting(ThemeRange rangeSetting)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("setRangeSetting(ThemeRange rangeSetting)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("setRangeSetting(ThemeRange rangeSetting)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        
		// Null clears the range. The cached wrapper is detached first so it stops pointing at the
		// native range, then 0 is passed to native code.
		if (rangeSetting == null)
		{
			if (m_rangeSetting != null)
			{
				m_rangeSetting.clearHandle();
				m_rangeSetting = null;
			}

			ThemeGraphItemNative.jni_SetRangeSetting(getHandle(), 0);
		}
		else
		{
			long rangeSettingHandle = InternalHandle.getHandle(rangeSetting);

			if (rangeSettingHandle == 0)
			{
			    String message = InternalResource.loadString("rangeSetting", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(message);
			}

			// After the native set, an existing cached wrapper is refreshed through an XML round
			// trip, so a ThemeRange returned earlier by getRangeSetting shows the new values. With
			// no cache, the next get builds a new wrapper.
			ThemeGraphItemNative.jni_SetRangeSetting(getHandle(), rangeSettingHandle);

			if (m_rangeSetting != null)
			{
				m_rangeSetting.fromXML(rangeSetting.toXML());
			}
		}
	}

	/**
	 * Items held with false, such as graph-bound ones, fail the getIsDisposable check and throw. A
	 * second call returns early because clearHandle has already set the handle to zero.
	 */
	public void dispose() {
        
		if (!getIsDisposable())
		{
		    String message = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(message);
		}

		if (getHandle() == 0)
		{
			return;
		}

		ThemeGraphItemNative.jni_Delete(getHandle());

		clearHandle();
	}

	public double[] getMemoryDoubleValues()
	{
        
        if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("getMemoryDoubleValues()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("getMemoryDoubleValues()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("getMemoryDoubleValues()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        
		return ThemeGraphItemNative.jni_GetDoubleMemoryValues(getHandle());
	}

	public void setMemoryDoubleValues(double[] values)
	{
        
        if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("SetMemoryDoubleValues(double[] values)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("SetMemoryDoubleValues(double[] values)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            // Example: with three memory keys, only an array of length 3 passes. Standalone items
            // skip this length rule entirely because they have no graph to compare with.
            if(null == values)
            {
            	// values 为 null 时仅允许 MemoryKeys 为空
            	int length = m_themeGraph.getMemoryKeys().length;

            	if(length >0)
            	{
            		String message = InternalResource.loadString("values", "ThemeGraphItem_TheLengthOfArgumentShouldBeEqualWithTheLengthOfMemoryKeys", "mapping_resources");
            		throw new IllegalArgumentException(message);
            	}
            }
            else
            {
            	// 非空时长度须与 MemoryKeys 一致
            	int length = m_themeGraph.getMemoryKeys().length;

            	if(values.length != length)
            	{
            		String message = InternalResource.loadString("values", "ThemeGraphItem_TheLengthOfArgumentShouldBeEqualWithTheLengthOfMemoryKeys", "mapping_resources");
            		throw new IllegalArgumentException(message);
            	}
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("SetMemoryDoubleValues(double[] values)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        ThemeGraphItemNative.jni_SetDoubleMemoryValues(getHandle(), values);
	}

	public String toString()
	{
        if (m_isUserThemeGraph) 
        {
            if (m_themeGraph.getGraphItemsList().indexOf(this) == -1) 
            {
                String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
            
            if (InternalHandle.getHandle(m_themeGraph) == 0) 
            {
                String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
        else 
        {
            if (getHandle() == 0) 
            {
                String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalStateException(message);
            }
        }
		// Produces text such as "{Caption = Roads,GraphExpression = Len}" followed by a newline;
		// getCaption and getGraphExpression run the state check again.
		StringBuffer buffer = new StringBuffer();
		buffer.append("{Caption = " + getCaption() + ",");
		buffer.append("GraphExpression = " + getGraphExpression() + "}\n");
		return buffer.toString();
	}

	/**
	 * Detaches the cached wrappers before zeroing the handle, so a GeoStyle or ThemeRange handed
	 * out earlier stops referring to this item's native parts.
	 */
	protected void clearHandle()
	{
		if (m_style != null)
		{
			InternalGeoStyle.clearHandle(m_style);
			m_style = null;
		}

		if (m_rangeSetting != null)
		{
			m_rangeSetting.clearHandle();
			m_rangeSetting = null;
		}

		setHandle(0);
	}

	/**
	 * Runs jni_Reset only when a native object exists; a zero handle is skipped.
	 */
	protected void reset()
	{
		if (getHandle() != 0)
		{
			ThemeGraphItemNative.jni_Reset(getHandle());
		}
	}

    /**
     * Rebinds with false, the same flag the graph-bound constructor passes.
     */
    private void changeHandle (long handle)
	{
		setHandle(handle, false);
	}

	/**
	 * Points a graph-bound item and its cached style wrapper at new native handles in place, so
	 * references callers already hold stay usable. Standalone items ignore the call, and a style
	 * never fetched stays null and is built from the new handle on demand.
	 */
	void refreshItemAndStyle(long itemHandle, long styleHandle)
	{
		if (m_isUserThemeGraph)
		{
			changeHandle(itemHandle);

			GeoStyle style = m_style;

			if (style != null)
			{
				InternalGeoStyle.refreshHandle(style, styleHandle);
			}
		}
	}
}
