/*
 * How field values are kept in the SQLite tables of a datasource: integer kinds (and booleans and
 * dates, as milliseconds) in INTEGER columns, SINGLE and DOUBLE in REAL columns, text in TEXT
 * columns. toStored converts a caller's value to what a column of a field type holds and refuses
 * one that does not fit; fromStored gives it back as the field type's Java class.
 */
package com.torrerio.data;

import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class FieldValues {
    private FieldValues() {
    }

    static boolean isText(FieldType type) {
        return type == FieldType.TEXT || type == FieldType.CHAR;
    }

    private static boolean isReal(FieldType type) {
        return type == FieldType.SINGLE || type == FieldType.DOUBLE;
    }

    static String sqlType(FieldType type) {
        return isText(type) ? "TEXT" : isReal(type) ? "REAL" : "INTEGER";
    }

    /**
     * The value as stored in a column of this type: Long, Double or String, null for null.
     * IllegalArgumentException when it does not fit (text that is no number, a number out of the
     * type's range).
     */
    static Object toStored(FieldType type, Object value) {
        if (value == null) {
            return null;
        }
        if (isText(type)) {
            return value instanceof Date ? formatDate((Date) value) : String.valueOf(value);
        }
        if (type == FieldType.BOOLEAN) {
            if (value instanceof Boolean) {
                return ((Boolean) value) ? 1L : 0L;
            }
            if (value instanceof Number) {
                return ((Number) value).doubleValue() != 0 ? 1L : 0L;
            }
            String text = value.toString().trim();
            if (text.equalsIgnoreCase("true") || text.equals("1")) {
                return 1L;
            }
            if (text.equalsIgnoreCase("false") || text.equals("0")) {
                return 0L;
            }
            throw new IllegalArgumentException("not a boolean: " + value);
        }
        if (type == FieldType.DATETIME) {
            if (value instanceof Date) {
                return ((Date) value).getTime();
            }
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            return parseDate(value.toString().trim()).getTime();
        }
        double number;
        if (value instanceof Boolean) {
            number = ((Boolean) value) ? 1 : 0;
        } else if (value instanceof Number) {
            number = ((Number) value).doubleValue();
        } else {
            try {
                number = Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not a number: " + value);
            }
        }
        if (isReal(type)) {
            return number;
        }
        long whole = (value instanceof Long) ? (Long) value : (long) number;
        long min = type == FieldType.BYTE ? 0 : type == FieldType.INT16 ? Short.MIN_VALUE
                : type == FieldType.INT32 ? Integer.MIN_VALUE : Long.MIN_VALUE;
        long max = type == FieldType.BYTE ? 255 : type == FieldType.INT16 ? Short.MAX_VALUE
                : type == FieldType.INT32 ? Integer.MAX_VALUE : Long.MAX_VALUE;
        if (whole < min || whole > max || Double.isNaN(number)) {
            throw new IllegalArgumentException("out of range for " + type.name() + ": " + value);
        }
        return whole;
    }

    /** The column's value as the field type's class (Integer for INT32, Double for DOUBLE...). */
    static Object fromStored(FieldType type, Cursor c, int column) {
        return fromStored(type, fromCursor(c, column));
    }

    /** A stored value (Long, Double or String) as the field type's class. */
    static Object fromStored(FieldType type, Object stored) {
        if (stored == null || isText(type)) {
            return stored == null ? null : String.valueOf(stored);
        }
        Number number = stored instanceof Number ? (Number) stored : (Number) toStored(FieldType.DOUBLE, stored);
        if (type == FieldType.BOOLEAN) {
            return number.longValue() != 0;
        }
        if (type == FieldType.BYTE || type == FieldType.INT16) {
            return number.shortValue();
        }
        if (type == FieldType.INT32) {
            return number.intValue();
        }
        if (type == FieldType.INT64) {
            return number.longValue();
        }
        if (type == FieldType.SINGLE) {
            return number.floatValue();
        }
        if (type == FieldType.DOUBLE) {
            return number.doubleValue();
        }
        return new Date(number.longValue());
    }

    /** A column of no known field (an expression): Long, Double, String or byte[]. */
    static Object fromCursor(Cursor c, int column) {
        switch (c.getType(column)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return c.getLong(column);
            case Cursor.FIELD_TYPE_FLOAT:
                return c.getDouble(column);
            case Cursor.FIELD_TYPE_BLOB:
                return c.getBlob(column);
            default:
                return c.getString(column);
        }
    }

    private static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    private static Date parseDate(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new IllegalArgumentException("not a date: " + text);
    }
}
