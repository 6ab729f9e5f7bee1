/*
 * Static relays from the collector package into Map: checking whether a map is open, fetching the
 * handle returned by getNetArithmetic, and reading or replacing the projected cache bounds
 * rectangle stored on the map.
 */
package com.torrerio.mapping.collector;

import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;

class InternalMap extends Map {

	public static boolean isMapOpen(Map map) {
		return Map.isMapOpen(map);
	}
	
	public static long getNetArithmetic(Map map){
		return Map.getNetArithmetic(map);
	}
	
	/**
	 * 产生负栅格数据范围矩形（投影坐标）
	 * @param map
	 * @return
	 */
	public static Rectangle2D getCacheBounds(Map map){
		return Map.getCacheBounds(map);
	}
	
	/**
	 * 设置负栅格数据范围，该范围由0层的切片循环编号（0,0）的源数据范围为准（投影坐标），默认为全图范围
	 * @param map
	 * @param cacheBounds
	 */
	public static void setCacheBounds(Map map, Rectangle2D cacheBounds){
		Map.setCacheBounds(map, cacheBounds);
	}
}
