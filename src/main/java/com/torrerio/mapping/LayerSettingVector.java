/*
 * Keeps the GeoStyle of a vector layer in one of two modes. When owned, it is bound to a layer:
 * the style is read lazily from the native layer and written back through
 * LayerNative.jni_SetStyle. When standalone, it holds its own GeoStyle wrapper over a native style
 * handle. Standalone styles are marked non-disposable while wrapped and are released explicitly in
 * finalize. clearHandle detaches the style and the layer references.
 */
package com.torrerio.mapping;

import com.torrerio.data.GeoStyle;

/**
 * 当图层为矢量图层时，可通过本类描述图层的属性。
 * 
 */
public class LayerSettingVector extends LayerSetting {
	
	/*
	 * 构造方法
	 */
	public LayerSettingVector() {
		// The temporary GeoStyle only supplies a native handle. The object actually kept is a new
		// InternalGeoStyle wrapper over that same handle.
		GeoStyle style = new GeoStyle();
		InternalHandleDisposable.setIsDisposable(style, false);
		this.m_geoStyle = InternalGeoStyle.createInstance(InternalHandle.getHandle(style));
		isOwnerLayer = false;
	}
	
	/*
	 * 构造方法
	 */
	LayerSettingVector(Layer layer, Layers layers) {	
		// Owned mode: no style is fetched yet; getStyle loads it from the layer on first use.
		m_layer = layer;
		m_layers = layers;
		isOwnerLayer = true;
	}
	
	/**
	 * 通过复制指定的对象来创建新的矢量图层描述对象。
	 * @param layerSettingVector 
	 */
	public LayerSettingVector(LayerSettingVector layerSettingVector) {
		// check the argument and its owner layer
		if (layerSettingVector == null) {
			String message = InternalResource.loadString("layerSettingVector", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// An owned source must still have a live layer. A standalone source skips this check, and
		// either way the copy becomes standalone.
		if (layerSettingVector.isOwnerLayer) {
			if (layerSettingVector.m_layer == null) {
				String message = InternalResource.loadString("layerSettingVector", "Global_OwnerHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
			
			if (InternalHandle.getHandle(layerSettingVector.m_layer) == 0) {
				String message = InternalResource.loadString("layerSettingVector", "Global_OwnerHasBeenDisposed", "mapping_resources");
				throw new IllegalArgumentException(message);
			}
		}
		
		// The copy clones the source style, so it never shares a native style with the source.
		GeoStyle geoStyle = layerSettingVector.getStyle().clone();
		InternalHandleDisposable.setIsDisposable(geoStyle, false); // 此时必须改为false，否则c中的值被释放
		this.m_geoStyle = InternalGeoStyle.createInstance(InternalHandle.getHandle(geoStyle));
		isOwnerLayer = false;
	}
	
	/**
	 * 获取设置类的类型。
	 * @return {@link LayerSettingType}
	 */
	public LayerSettingType getType() {
		// The owner checks only make sure the layer is still alive; the result is always VECTOR.
		if (this.isOwnerLayer) {
			if (this.m_layer == null) {
				String strMsg = InternalResource.loadString(
						"getType()",
						"Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			long handle = InternalHandle.getHandle(this.m_layer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"getType()",
						"Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
		}
		return LayerSettingType.VECTOR;
	}
	
	/**
	 * @return Returns the style.
	 */
	public GeoStyle getStyle() {
		if (this.isOwnerLayer) {
			if (this.m_layer == null) {
				String strMsg = InternalResource.loadString(
						"getStyle()",
						"Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			long handle = InternalHandle.getHandle(this.m_layer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"getStyle()",
						"Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			// Fetches the native style once and caches the wrapper. If the native handle is 0, the
			// field stays null and null is returned.
			if (m_geoStyle == null) {
				long geoStyleHandle = LayerNative.jni_GetStyle(handle);
				if (geoStyleHandle != 0) {
					m_geoStyle = InternalGeoStyle.createInstance(geoStyleHandle);
				}
			}
		}		
		return m_geoStyle;
	}
	
	/**
	 * 完整描述图层要素的颜色、填充、背景、形状、字体等。
	 * @param style
	 */
	public void setStyle(GeoStyle style) {
		long handle = 0;
		if (this.isOwnerLayer) {
			if (this.m_layer == null) {
				String strMsg = InternalResource.loadString(
						"setStyle(GeoStyle style)",
						"Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			handle = InternalHandle.getHandle(this.m_layer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"setStyle(GeoStyle style)",
						"Global_OwnerHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
		}
		// The argument is checked after the owner checks, so a disposed owner is reported before
		// an invalid style.
		if (style == null || InternalHandle.getHandle(style) == 0) {
			String message = InternalResource.loadString("style", "LayerSettingVector_InvalidStyle", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		//先克隆一份在赋值给图层
		GeoStyle cloneGeoStyle = style.clone();
		// Owned: marks the setting modified and passes the clone's handle to the layer.
		// Standalone: the first clone is wrapped directly; after that, the existing wrapper is
		// re-pointed at the clone's handle, so a GeoStyle returned earlier by getStyle sees the
		// new value.
		long styleHandle = InternalHandle.getHandle(cloneGeoStyle);
		if (this.isOwnerLayer) {
			this.setModefied(true);
			LayerNative.jni_SetStyle(handle, styleHandle);
		} else {
			if (m_geoStyle == null) {
				m_geoStyle = InternalGeoStyle.createInstance(styleHandle); 
			} else {
				InternalHandleDisposable.setIsDisposable(cloneGeoStyle, false);
				InternalGeoStyle.changeHandle(m_geoStyle, styleHandle);
			}
		}
	}
	
	/**
	 * Only a standalone style, with no layer, is released; it is marked disposable first so that
	 * dispose really frees it.
	 */
	protected void finalize() {
		if (this.m_layer == null && this.m_geoStyle != null) {
			InternalHandleDisposable.setIsDisposable(this.m_geoStyle, true);
			this.m_geoStyle.dispose();
		}
	}

	@Override
	void clearHandle() {
		if (m_geoStyle != null) {
			InternalGeoStyle.clearHandle(this.m_geoStyle);
			this.m_geoStyle = null;
		}
		m_layer = null;
		m_layers = null;
	}

	
	private GeoStyle m_geoStyle = null;
	private Layer m_layer = null;
	private Layers m_layers = null;
	/**
	 * True only for instances made by the package-private constructor; it selects the layer-backed
	 * path.
	 */
	private boolean isOwnerLayer = false;
}
