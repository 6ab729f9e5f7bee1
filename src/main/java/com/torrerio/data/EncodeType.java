/*
 * How a dataset's geometries are compressed when stored; NONE keeps them as they are.
 */
package com.torrerio.data;

public class EncodeType extends Enum {

    protected EncodeType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final EncodeType NONE = new EncodeType(0, 0);
}
