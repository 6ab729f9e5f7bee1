/*
 * How dissolving merges objects with the same field values: into single-part objects, into one
 * multi-part object, or into multi-part objects of touching parts only.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.Enum;

public final class DissolveType extends Enum {
    private DissolveType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final DissolveType ONLYMULTIPART = new DissolveType(1, 1);
    public static final DissolveType SINGLE = new DissolveType(2, 2);
    public static final DissolveType MULTIPART = new DissolveType(3, 3);
}
