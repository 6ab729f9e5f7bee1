/*
 * How a recordset is opened: STATIC reads a snapshot, DYNAMIC can also edit, add and delete.
 */
package com.torrerio.data;

public class CursorType extends Enum {

    protected CursorType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final CursorType DYNAMIC = new CursorType(2, 2);
    public static final CursorType STATIC = new CursorType(3, 3);
}
