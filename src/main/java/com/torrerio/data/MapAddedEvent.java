/*
 * Event carrying the name of an added map, with the source passed to EventObject; toString renders
 * it as {MapName=name}.
 */
package com.torrerio.data;

import java.util.EventObject;

public class MapAddedEvent extends EventObject {
	private String m_mapName = "";

	public MapAddedEvent(Object source, String mapName) {
		super(source);
		m_mapName = mapName;
	}

	public String getMapName() {
		return m_mapName;
	}

	@Override
	public String toString() {
		return "{MapName=" + getMapName() + "}";
	}
}
