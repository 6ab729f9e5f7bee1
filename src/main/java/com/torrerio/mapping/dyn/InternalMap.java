/*
 * Package subclass of Map that exposes Map's static helpers for open state, getNetArithmetic and
 * cache bounds to this package. Each call is forwarded unchanged.
 */
package com.torrerio.mapping.dyn;

import com.torrerio.data.Rectangle2D;
import com.torrerio.mapping.Map;

class InternalMap extends Map{
	public static boolean isMapOpen(Map map){
		return Map.isMapOpen(map);
	}
	
	public static long getNetArithmetic(Map map) {

		return Map.getNetArithmetic(map);
	}
	
	public static Rectangle2D getCacheBounds(Map map) {

		return Map.getCacheBounds(map);
	}
	
	public static void setCacheBounds(Map map,Rectangle2D rect2d) {

		Map.setCacheBounds(map, rect2d);
	}
}
