/*
 * SupermapProductVersion is the product version a private-cloud licence is asked for.
 */
package com.torrerio.bslicense;

import com.torrerio.data.Enum;

public class SupermapProductVersion extends Enum {

    protected SupermapProductVersion(int value, int index) {
        super(value, index);
    }

    public static final SupermapProductVersion V_9D = new SupermapProductVersion(900, 900);

    /**
     * The version as the server names it, e.g. "9D" for V_9D.
     */
    public String getName() {
        return name().substring(2);
    }
}
