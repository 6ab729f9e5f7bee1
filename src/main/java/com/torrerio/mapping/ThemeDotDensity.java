/*
 * Wraps a native dot density theme referenced by a long handle, and passes reads and writes of the
 * dot value, dot expression and point style through to ThemeDotDensityNative. Every accessor first
 * checks that the handle is nonzero and throws once the object is disposed. The style wrapper is
 * fetched lazily and cached in m_geoStyle. fromXML and clearHandle detach that cache, so the next
 * getStyle builds it again from the native object. The public constructors always own their
 * handle, while the package constructor lets the caller decide whether dispose may delete it.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;

/**
 * <p>点密度专题图。</p>
 */
public class ThemeDotDensity extends Theme {

	/**
	 * Cached style wrapper; it stays null until the first successful getStyle and is reset by
	 * fromXML and clearHandle.
	 */
	private GeoStyle m_geoStyle = null;

	/**
	 * 构造点密度专题图
	 */
	public ThemeDotDensity() {
		long handle = ThemeDotDensityNative.jni_New();
		// Passing true marks the handle as owned, so dispose is allowed to delete it.
		setHandle(handle, true);
	}

	/**
	 * With isDisposable false, the handle is borrowed and dispose throws
	 * UnsupportedOperationException instead of deleting it.
	 */
	ThemeDotDensity(long handle, boolean isDisposable) {
		setHandle(handle, isDisposable);
	}

	/**
	 * 根据给定的 ThemeDotDensity 对象构造一个与其相同的新对象。
	 */
	public ThemeDotDensity(ThemeDotDensity themeDotDensity) {
		if (themeDotDensity == null) {
			String info = InternalResource.loadString("themeDotDensity", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		long handle = themeDotDensity.getHandle();
		if (handle == 0) {
			String info = InternalResource.loadString("themeDotDensity", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// The copy is made natively from the source handle, and the new object owns that copy.
		handle = ThemeDotDensityNative.jni_Clone(handle);
		this.setHandle(handle, true);
	}

	/**
	 * 返回点密度专题图值。
	 */
	public double getValue() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("getValue()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		return ThemeDotDensityNative.jni_GetValue(getHandle());
	}

	/**
	 * 设置点密度专题图的值，不能为负数。
	 *
	 * @param value
	 *            点密度专题图的值
	 */
	public void setValue(double value) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("setValue(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// Zero is accepted and only strictly negative values are rejected. For example, -0.5
		// throws before the native value is written.
		if (value < 0) {
			String info = InternalResource.loadString("setValue(double value)", "Global_ArgumentShouldNotBeNegative", "mapping_resources");
			throw new IllegalStateException(info);
		}
		ThemeDotDensityNative.jni_SetValue(getHandle(), value);
	}

	/**
	 * 返回点密度专题图的表达式。
	 */
	public java.lang.String getDotExpression() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("getDotExpression()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		return ThemeDotDensityNative.jni_GetDotExpression(getHandle());
	}

	/**
	 * 设置点密度专题图的表达式。
	 *
	 * @param dotExpression 点密度专题图的表达式。
	 */
	public void setDotExpression(java.lang.String dotExpression) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("setDotExpression(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		ThemeDotDensityNative.jni_SetDotExpression(getHandle(), dotExpression);

	}

	/**
	 * 返回用于绘制点的风格。
	 */
	public GeoStyle getStyle() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("getStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// Repeated calls return the same wrapper. If the native side returns handle 0, the result
		// is null and the next call tries again.
		if (m_geoStyle == null) {
			long nativeHandle = ThemeDotDensityNative.jni_GetStyle(getHandle());
			if (nativeHandle != 0) {
				m_geoStyle = InternalGeoStyle.createInstance(nativeHandle);
			}			
		}
		return m_geoStyle;
	}

	/**
	 * 设置用于绘制点的风格。
	 */
	public void setStyle(GeoStyle value) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("setStyle(GeoStyle style)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		if (value == null) {
			String info = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (com.torrerio.data.InternalHandleDisposable.getHandle(value) == 0) {
			String info = InternalResource.loadString(
					"style", "Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// The native side receives the handle of a clone of value rather than of value itself.
		long nativeHandle = com.torrerio.data.InternalHandleDisposable.getHandle(value.clone());
		ThemeDotDensityNative.jni_SetStyle(getHandle(), nativeHandle);
	}

	@Override
	public boolean fromXML(String xml) {
		boolean result = super.fromXML(xml);
        // Only on a successful load is the cached style detached, so the next getStyle reads the
        // style again from the native object.
        if (result) {
                if (m_geoStyle != null) {
                        InternalGeoStyle.clearHandle(m_geoStyle);
                        m_geoStyle = null;
                }
        }
		return result;
	}

	@Override
	public void dispose() {
		// Borrowed handles can never be deleted through this object.
		if (!this.getIsDisposable()) {
			String info = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(info);
		}

		// Once the handle is cleared, further dispose calls do nothing.
		if (getHandle() != 0) {
			ThemeDotDensityNative.jni_Delete(getHandle());
			this.clearHandle();
		}
	}

	@Override
	public String toString() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}

		// For example, a value of 10 and an expression Pop give "{Value = 10.0,DotExpression =
		// Pop}" followed by a newline.
		StringBuffer SB = new StringBuffer();
		SB.append("{");
		SB.append("Value = ");
		SB.append(getValue());
		SB.append(",");

		SB.append("DotExpression = ");
		SB.append(getDotExpression());

		SB.append("}");
		SB.append("\n");
		return SB.toString();
	}
	
	@Override
	protected void clearHandle()
	{
            // The cached style is detached before the handle is zeroed, so the wrapper does not
            // keep a style taken from a theme that is gone.
            if (m_geoStyle != null) {
                    InternalGeoStyle.clearHandle(m_geoStyle);
                    m_geoStyle = null;
            }
           setHandle(0L);
	}

}
