/*
 * DataItemType is the kind of a data item in the portal's "my data"; its name is sent as the
 * item's "type" when the item is registered.
 */
package com.torrerio.iportalservices;

public enum DataItemType {
    WORKSPACE, UDB, SHP, CSV, EXCEL, GEOJSON, JSON, IMAGE, AUDIO, VIDEO
}
