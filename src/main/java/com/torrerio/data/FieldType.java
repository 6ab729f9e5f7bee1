/*
 * The value types of dataset fields.
 */
package com.torrerio.data;

public class FieldType extends Enum {

    /**
     * Each constant passes the same number as value and engine value, so Enum.parse and
     * internalParseUGCValue find the same constant.
     */
    protected FieldType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final FieldType BOOLEAN = new FieldType(1, 1);
    public static final FieldType BYTE = new FieldType(2, 2);
    public static final FieldType INT16 = new FieldType(3, 3);
    public static final FieldType INT32 = new FieldType(4, 4);
    public static final FieldType INT64 = new FieldType(16, 16);
    /**
     * FieldValues keeps SINGLE and DOUBLE in REAL columns; all other non-text types go in INTEGER
     * columns.
     */
    public static final FieldType SINGLE = new FieldType(6, 6);
    public static final FieldType DOUBLE = new FieldType(7, 7);
    /**
     * Stored as milliseconds.
     */
    public static final FieldType DATETIME = new FieldType(23, 23);
    public static final FieldType CHAR = new FieldType(18, 18);
    public static final FieldType TEXT = new FieldType(10, 10);
}
