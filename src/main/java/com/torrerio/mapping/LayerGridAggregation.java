/*
 * Wraps a native grid aggregation layer so Java code can read and change its colours, weight
 * field, grid lines, labels, cell size, aggregation function and colour scheme. The layer handle
 * comes from the Layer base class. Almost every method first checks that the handle is nonzero,
 * then forwards to a LayerGridAggregationNative call with it. Colours cross as packed RGB ints,
 * enums as their native integer values, the aggregation function as a string, and styles and
 * colour sets as native object handles. No settings are held in Java; each getter reads the native
 * layer afresh and builds new Java objects around the result.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.Colors;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.TextStyle;

public class LayerGridAggregation extends Layer {

	/**
	 * 构造器
	 * @param layerhandle   图层 handle
	 * @param layers        所属的图层集合
	 * @param map           当前Map对象
	 */
	protected LayerGridAggregation(long layerhandle, long datasetHandle, Layers layers, Map map){
		// Layer keeps the handle and owning collection given here, and getHandle() in each method
		// below reads that handle.
		super(layerhandle, datasetHandle, layers, map);
	}

	/**
	 * 获取图层最大值颜色
	 * @return 最大值颜色
	 */
	public Color getMaxColor() {

		// A zero handle means the native layer has been released, so this check keeps
		// jni_GetMaxColor from receiving a zero pointer.
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getMaxColor()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// The native side returns a packed RGB int, and a fresh Color is built from it on every
		// call.
		return new Color(LayerGridAggregationNative
				.jni_GetMaxColor(getHandle()));
	}

	/**
	 * 设置图层最大值颜色
	 * @param color
	 */
	public void setMaxColor(Color color) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setMaxColor(Color color)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The disposed check runs first, so on a released layer a null colour reports the handle
		// error rather than the null argument.
		if(color==null){
			String message = InternalResource.loadString("color", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Only the RGB int from getRGB() is sent to native code; the Color object itself is not
		// passed on.
		LayerGridAggregationNative.jni_SetMaxColor(getHandle(), color.getRGB());
	}
	/**
	 * 获取图层最小值颜色
	 * @return 最小值颜色
	 */
	public Color getMinColor() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getMinColor()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// As with the maximum colour, a new Color is made from the native RGB int each time.
		return new Color(LayerGridAggregationNative
				.jni_GetMinColor(getHandle()));
	}

	/**
	 * 设置图层最小值颜色
	 * @param color
	 */
	public void setMinColor(Color color) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setMinColor(Color color)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if(color==null){
			String message = InternalResource.loadString("color", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Only the RGB int reaches native code.
		LayerGridAggregationNative.jni_SetMinColor(getHandle(), color.getRGB());
	}

	/**
	 * 设置图层网格聚合的属性字段名
	 * @param info[in]
	 */
	public void setWeightField(String info) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setWeightField(String field)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Null is refused here, but an empty string is passed through to native code unchanged.
		if(info==null){
			String message = InternalResource.loadString("info", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		LayerGridAggregationNative.jni_SetWeightField(getHandle(),info);
	}
	/**
	 * 获取图层网格聚合的属性字段名
	 */
	public String getWeightField() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getWeightField()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The field name is read from the native layer on every call.
		return LayerGridAggregationNative.jni_GetWeightField(getHandle());
	}

	/**
	 *  设置图层格网线的风格
	 * @param style
	 */
	public void setGridLineStyle(GeoStyle style) {

		// A null style and a style whose native handle is already zero both fail with the same
		// disposed-object message.
		if (style == null||InternalHandle.getHandle(style)== 0) {
			String message = InternalResource.loadString("style", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// A clone's handle is passed rather than the caller's, so later edits to the caller's
		// style change a different native object from the one handed over here.
		long tempValue = InternalHandle.getHandle(style.clone());
		LayerGridAggregationNative.jni_SetGridLineStyle(getHandle(), tempValue);
	}

	/**
	 * 获取图层格网线的风格
	 */
	public GeoStyle getGridLineStyle() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetGridLineStyle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		GeoStyle geoStyle = null;
		long pStyle = LayerGridAggregationNative.jni_GetGridLineStyle(getHandle());
		// A zero pointer from native yields null rather than a wrapper, so callers must allow for
		// a null style.
		if (pStyle != 0) {
			geoStyle = InternalGeoStyle.createInstance(pStyle);
		}
		return geoStyle;
	}
	/**
	 * 设置图层格网标签的风格
	 * @param style
	 */
	public void setGridLabelStyle(TextStyle style) {

		// As with the grid line style, a null style and a style with a zero handle are refused
		// alike.
		if (style == null||InternalHandle.getHandle(style)== 0) {
			String message = InternalResource.loadString("style", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// As with grid lines, the handle of a clone is handed over, not the caller's own style.
		long tempValue = InternalHandle.getHandle(style.clone());
		LayerGridAggregationNative.jni_SetGridLabelStyle(getHandle(), tempValue);
	}

	/**
	 * 获取图层格网标签的风格
	 */
	public TextStyle getGridLabelStyle() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetGridLineStyle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		TextStyle textStyle = null;
		long pStyle = LayerGridAggregationNative.jni_GetGridLabelStyle(getHandle());
		// A zero native pointer gives null; otherwise a new TextStyle wrapper is built around the
		// returned pointer.
		if (pStyle != 0) {
			textStyle = InternalTextStyle.createInstance(pStyle);
		}
		return textStyle;
	}

	/**
	 * 设置图层格网标签的是否显示
	 * @param mvalue[in]
	 */
	public void setIsShowGridLabel(boolean mvalue) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("SetIsShowGridLabel()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The flag is passed to native code unchanged.
		LayerGridAggregationNative.jni_SetIsShowLabel(getHandle(),mvalue);
	}

	/**
	 * 获取图层格网标签的是否显示
	 */
	public boolean  getIsShowGridLabel() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetIsShowGridLabel()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		return LayerGridAggregationNative.jni_GetIsShowLabel((getHandle()));
	}

	/**
	 *  设置图层格网类型
	 * @param type
	 */
	public void setGridAggregationType(LayerGridAggregationType type) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setGridAggregationType(LayerGridAggregationType type)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// value() supplies the integer that the native layer stores for the grid type.
		LayerGridAggregationNative.jni_SetGridType(getHandle(), type.value());
	}
	/**
	 *  获取图层格网类型
	 */
	public LayerGridAggregationType  getGridAggregationType() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getGridAggregationType()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// parseUGCValue maps the native integer back to the matching LayerGridAggregationType
		// constant, reversing value() in the setter.
		return  (LayerGridAggregationType)InternalEnum.parseUGCValue(LayerGridAggregationType.class, LayerGridAggregationNative.jni_GetGridType(getHandle()));

	}

	/**
	 *  设置图层格网宽度
	 * @param width
	 */
	public void setGridWidth(int width) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setGridWidth(int width)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Width is not range-checked here; zero or negative values reach native code as given.
		LayerGridAggregationNative.jni_SetGridWidth(getHandle(), width);
	}

	/**
	 *  获取图层格网宽度
	 */
	public int  getGridwidth() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getGridwidth()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		return  LayerGridAggregationNative.jni_GetGridWidth(getHandle());
	}

	/**
	 *  设置图层格网高度
	 * @param height
	 */
	public void setGridHeight(int height) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setGridHeight(int height)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Height, like width, is passed through without any range check.
		LayerGridAggregationNative.jni_SetGridHeight(getHandle(), height);
	}

	/**
	 *  获取图层格网高度
	 */
	public int  getGridHeight() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getGridHeight()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		return  LayerGridAggregationNative.jni_GetGridHeight(getHandle());
	}


	/**
	 * 更新格网聚合图层
	 */
	public void  updateData() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("updateData()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Takes no arguments, so the native update works from whatever settings the setters have
		// already stored on the layer.
		LayerGridAggregationNative.jni_UpdateData(getHandle());
	}


	/**
	 * 获取图层格网聚合运算方式
	 */
	public AggregationFunctionType getAggregationFun() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getAggregationFun()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The aggregation function crosses the native boundary as a string, which
		// toAggregationType turns back into the enum.
		return AggregationFunctionType.toAggregationType(LayerGridAggregationNative.jni_GetAggregationFun(getHandle()));
	}

	/**
	 * 设置图层格网聚合运算方式
	 * @param type
	 */
	public void setAggregationFun(AggregationFunctionType type) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setAggregationFun(AggregationFunctionType type)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// fromAggregationType gives the string form the native call expects, the inverse of the
		// conversion in getAggregationFun.
		String ctype =AggregationFunctionType.fromAggregationType(type);
		LayerGridAggregationNative.jni_SetAggregationFun(getHandle(), ctype);
	}


	/**
	 * 设置图层的颜色集对象
	 * @param colors
	 */
	public void setColorset(Colors colors) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setColorset(Colors colors)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if(colors==null){
			String message = InternalResource.loadString("colors", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// A non-null Colors can still have been disposed, so its native handle is checked
		// separately and reported with its own message.
		long pObj = InternalHandle.getHandle(colors);
		if(pObj == 0){
			String message = InternalResource.loadString("colors", "Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Unlike the style setters, this passes the caller's own Colors handle rather than a
		// clone's.
		LayerGridAggregationNative.jni_SetColorset(getHandle(), pObj);
	}

	/**
	 * 获取图层的颜色集对象
	 */
	public Colors getColorset() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getColorset()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// A new Colors wrapper is created around the native pointer on every call.
		return InternalColors.createInstance(LayerGridAggregationNative.jni_GetColorset(getHandle()),false);
	}

	/**
	 * 设置图层的渐变颜色方案
	 * @param colorType
	 */
	public void setGradientColorType(ColorType colorType)  {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("setGradientColorType(ColorType type)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// getUGCValue converts the ColorType constant to the integer the native layer stores.
		LayerGridAggregationNative.jni_SetColorType(getHandle(),InternalEnum.getUGCValue(colorType));
	}
	/**
	 * 获取图层的渐变颜色方案
	 */
	public ColorType getGradientColorType() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getGradientColorType()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// parseUGCValue turns the stored integer back into the matching ColorType constant.
		return (ColorType)InternalEnum.parseUGCValue(ColorType.class,LayerGridAggregationNative.jni_GetColorType(getHandle()));
	}
}
