/*
 * The storage engines a datasource can use; UDB is a local file datasource.
 */
package com.torrerio.data;

public class EngineType extends Enum {

    protected EngineType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final EngineType UDB = new EngineType(219, 219);
}
