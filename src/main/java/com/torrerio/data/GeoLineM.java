/*
 * A route line: a line whose vertices are measured by their distance along it, as network
 * analysis gives routes.
 */
package com.torrerio.data;

public class GeoLineM extends GeoLine {

    public GeoLineM() {
    }

    public GeoLineM(GeoLineM line) {
        super(line);
    }

    @Override
    public GeometryType getType() {
        return GeometryType.GEOLINEM;
    }

    @Override
    public GeoLineM clone() {
        return new GeoLineM(this);
    }

    @Override
    String jsonType() {
        return "LINEM";
    }
}
