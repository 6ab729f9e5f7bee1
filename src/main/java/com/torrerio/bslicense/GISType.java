/*
 * GISType is the kind of GIS a licence request is made for; NONE when it names none.
 */
package com.torrerio.bslicense;

import com.torrerio.data.Enum;

public class GISType extends Enum {

    protected GISType(int value, int index) {
        super(value, index);
    }

    public static final GISType NONE = new GISType(0, 0);
}
