/*
 * SupermapProductType is the product a private-cloud licence is asked for; its value is the
 * product id the licence server lists modules by (ALL: every product).
 */
package com.torrerio.bslicense;

import com.torrerio.data.Enum;

public class SupermapProductType extends Enum {

    protected SupermapProductType(int value, int index) {
        super(value, index);
    }

    public static final SupermapProductType ALL = new SupermapProductType(0, 0);

    public static final SupermapProductType IMANAGER = new SupermapProductType(1, 1);

    public static final SupermapProductType IMOBILEANDROID = new SupermapProductType(70000, 70000);

    /**
     * The name sent to the server, the constant's name.
     */
    public String getName() {
        return name();
    }

    public int getProductId() {
        return value();
    }
}
