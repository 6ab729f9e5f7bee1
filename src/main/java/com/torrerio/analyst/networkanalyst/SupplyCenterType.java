/*
 * The role of a supply center in location-allocation: not used, optional (may be chosen) or fixed
 * (always chosen).
 */
package com.torrerio.analyst.networkanalyst;

import com.torrerio.data.Enum;

public final class SupplyCenterType extends Enum {
    private SupplyCenterType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final SupplyCenterType NULL = new SupplyCenterType(0, 0);
    public static final SupplyCenterType OPTIONALCENTER = new SupplyCenterType(1, 1);
    public static final SupplyCenterType FIXEDCENTER = new SupplyCenterType(2, 2);
}
