/*
 * Base for thematic-map wrappers around a native theme handle. Type, memory data, XML and render
 * stopping are forwarded to ThemeNative after a disposed-handle check. The static createInstance
 * reads the native type and wraps an existing handle in the matching subclass. clone dispatches on
 * getType to that subclass's copy constructor. Both return null for any type they do not list.
 */
package com.torrerio.mapping;

import java.util.HashMap;
import java.util.Map;

/**
 * 专题图的基类。
 */
public abstract class Theme extends com.torrerio.data.InternalHandleDisposable {

	protected Theme() {
		//开放构造方法，使Theme可以被继承
	}

	/**
	 * Empty override: clearing a theme does nothing at this level.
	 */
	@Override
	protected void clearHandle() {
	}

	/**
	 * @return ThemeType type 获取当前专题图的类型
	 */
	public ThemeType getType() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getType()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// The native integer type is converted to ThemeType through InternalEnum.parseUGCValue.
		return (ThemeType) InternalEnum.parseUGCValue(ThemeType.class,ThemeNative.jni_GetType(getHandle()));	
	}
	
	/**
	 * 获取专题图的关联信息（MemoryData）。
	 * 
	 * @return Map 专题图的关联信息，没有时为 null
	 */
	
	public Map<String, String> getMemoryData() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getMemoryData()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// The count is read first to size the two arrays that jni_GetMemoryData fills pairwise.
		// With a count of zero or less no map is built, so the result is null, never an empty map.
		int memoryCount = ThemeNative.jni_GetMemoryDataCount(getHandle());
		Map<String, String> memoryData = null;
		if (memoryCount > 0) {
			String[] keyArray = new String[memoryCount];
			String[] valueArray = new String[memoryCount];
			ThemeNative.jni_GetMemoryData(getHandle(), keyArray, valueArray);
			// If a key repeats in the native arrays, the later value overwrites the earlier one.
			memoryData = new HashMap<String, String>();
			for (int i = 0; i < memoryCount; i++) {
				memoryData.put(keyArray[i], valueArray[i]);
			}
		}
		return memoryData;
	}
	
	protected void stopRenderMap() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setAddtionalSetting(LayerSetting layerSetting)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeNative.jni_StopRenderMap(getHandle());
	}

	/**
	 * 设置专题图的关联信息（MemoryData）。
	 * 
	 * @param map 
	 *           专题图的关联信息，为 null 时清空
	 */
	
	public void setMemoryData(Map<String, String> map) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setMemoryData(java.util.Map<?, ?> map)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (map == null) {
			// Null sends null for both arrays; an empty map instead sends two zero-length arrays.
			ThemeNative.jni_SetMemoryData(getHandle(), null, null);	
		} else {
			// Keys and values are copied into parallel arrays by position; the cast requires
			// String keys.
			Object[] keySet = map.keySet().toArray();
			String[] keyArray = new String[keySet.length];
			String[] valueArray = new String[keySet.length];
			for (int i = 0; i < keyArray.length; i++) {
				keyArray[i] = (String) keySet[i];
				valueArray[i] = map.get(keyArray[i]);
			}
			ThemeNative.jni_SetMemoryData(getHandle(), keyArray, valueArray);			
		}
	}

	/**
	 * 从XML中加载专题图参数
	 * @param xml
	 *            XML数据
	 * @return boolean
	 **/
	
	public boolean fromXML(String xml) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("fromXML(String xml)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null, empty or whitespace-only XML returns false without any native call.
		if (xml == null || xml.trim().length() == 0) {
			return false;
		}
		return ThemeNative.jni_FromXML(getHandle(), xml, 0);
	}

	/**
	 * 把专题图信息保存到XML
	 * 
	 * @return String
	 */
	
	public String toXML() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("toXML()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeNative.jni_ToXML(getHandle(), 0);
	}

	static final Theme createInstance(long handle, Layer layer) {
		// A zero handle gives null rather than an exception, unlike SnapSetting.creatInstance.
		if (handle == 0) {
			return null;
		}
		Theme themeReturn = null;
		int index = ThemeNative.jni_GetType(handle);
		ThemeType type;
		// An integer that parseUGCValue cannot map prints a message and yields null; a mapped type
		// missing from the chain below also yields null.
		try{
			type = (ThemeType) InternalEnum.parseUGCValue(ThemeType.class, index);
		}catch(RuntimeException e){
			System.out.println("暂不支持的专题图类型");
			return null;
		}
		if(type.equals(ThemeType.UNIQUE)){
			// Each wrapper is built over the existing handle with false; only the graph theme also
			// receives the layer.
			themeReturn = new ThemeUnique(handle, false);
		}else if(type.equals(ThemeType.LABEL)){
			themeReturn = new ThemeLabel(handle, false);
		}else if(type.equals(ThemeType.RANGE)){
			themeReturn = new ThemeRange(handle, false);
		}else if(type.equals(ThemeType.GRIDRANGE)){
			themeReturn = new ThemeGridRange(handle, false);
		}else if(type.equals(ThemeType.GRAPH)){
			themeReturn = new ThemeGraph(handle, layer, false);
		}else if (type.equals(ThemeType.DOTDENSITY)) {
			themeReturn = new ThemeDotDensity(handle, false);
		}else if (type.equals(ThemeType.GRADUATEDSYMBOL)) {
			themeReturn = new ThemeGraduatedSymbol(handle, false);
		}else if(type.equals(ThemeType.GRIDUNIQUE)){
			themeReturn = new ThemeGridUnique(handle, false);
		} 
		
		return themeReturn;
	}

	static final Theme clone(Theme theme) {
		Theme themeReturn = null;
		// getType throws IllegalStateException if theme is disposed; a null theme fails with
		// NullPointerException.
		ThemeType type = theme.getType();
		// The casts rely on getType matching the runtime subclass of theme.
		if(type.equals(ThemeType.LABEL)){
			themeReturn = new ThemeLabel((ThemeLabel) theme);
		}else if(type.equals(ThemeType.UNIQUE)){
			themeReturn = new ThemeUnique((ThemeUnique) theme);
		}else if(type.equals(ThemeType.RANGE)){
			themeReturn = new ThemeRange((ThemeRange) theme);
		}else if(type.equals(ThemeType.GRIDRANGE)){
			themeReturn = new ThemeGridRange((ThemeGridRange) theme);
		}else if(type.equals(ThemeType.GRAPH)){
			themeReturn = new ThemeGraph((ThemeGraph) theme);
		}else if (type.equals(ThemeType.DOTDENSITY)) {
			themeReturn = new ThemeDotDensity((ThemeDotDensity) theme);
		}else if (type.equals(ThemeType.GRADUATEDSYMBOL)){
			themeReturn = new ThemeGraduatedSymbol((ThemeGraduatedSymbol)theme);
		}else if(type.equals(ThemeType.GRIDUNIQUE)){
			themeReturn = new ThemeGridUnique((ThemeGridUnique) theme);
		} 
		return themeReturn;
	}

	@Override
	public abstract String toString();
}
