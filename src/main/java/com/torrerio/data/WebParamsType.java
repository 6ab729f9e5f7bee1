/*
 * WebParamsType is the kind of web service a WebParams opens.
 */
package com.torrerio.data;

public class WebParamsType extends Enum {

    protected WebParamsType(int value, int index) {
        super(value, index);
    }

    /** REST 服务 */
    public static final WebParamsType REST = new WebParamsType(1, 1);
}
