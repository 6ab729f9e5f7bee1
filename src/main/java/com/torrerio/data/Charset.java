/*
 * Charset names a character set of the library's text; its name() is the Java charset name to
 * decode with (UTF8).
 */
package com.torrerio.data;

public class Charset extends Enum {

    protected Charset(int value, int index) {
        super(value, index);
    }

    /** UTF-8 */
    public static final Charset UTF8 = new Charset(250, 250);
}
