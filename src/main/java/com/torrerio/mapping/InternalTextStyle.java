/*
 * Opens the protected handle helpers of com.torrerio.data.TextStyle to the mapping package: wrapping
 * a native text style, detaching a wrapper, and pointing a wrapper at another native text style.
 */
package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

class InternalTextStyle extends TextStyle {

    private InternalTextStyle() {
    }

    public static final TextStyle createInstance(long handle) {
        return TextStyle.createInstance(handle);
    }

    public static final void clearHandle(TextStyle object) {
        TextStyle.clearHandle(object);
    }

    public static final void changeHandle(TextStyle object, long handle) {
        TextStyle.changeHandle(object, handle);
    }

    public static final void refreshHandle(TextStyle object, long handle) {
        TextStyle.refreshHandle(object, handle);
    }
}
