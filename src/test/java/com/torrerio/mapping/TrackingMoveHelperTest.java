package com.torrerio.mapping;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J51: the length of an animated track is summed from the haversine distance of its points. */
public class TrackingMoveHelperTest {

    @Test
    public void oneDegreeOfLongitudeOnTheEquator() {
        assertEquals(111319.4908, TrackingMoveHelper.getDistance(0, 0, 1, 0), 1e-9);
    }
}
