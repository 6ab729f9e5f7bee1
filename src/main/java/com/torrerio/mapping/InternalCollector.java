/*
 * Makes Collector's factory reachable from this package, building a Collector from native
 * collector and map view handles plus an Android context.
 */
package com.torrerio.mapping;

import android.content.Context;

import com.torrerio.mapping.collector.Collector;

/**
 * 内部类收集器，用于以底层指针创建 Collector 实例
 * @hide
 *
 */
class InternalCollector extends Collector {

	public InternalCollector(Context context, MapView mapview) {
		super(context);
	}
	
	public static Collector createInstance(long collector ,Context context,long mapview){
		return Collector.createInstance(collector,context, mapview);
	}
}
