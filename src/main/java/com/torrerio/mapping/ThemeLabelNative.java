/*
 * Declares the static JNI entry points of the C++ engine for a label theme: label expression, text style, items, ranges, uniques, back shapes and overlap rules. Every method takes the native
 * handle of the object it works on first; the engine is not part of this build, so these are
 * declarations only. The class holds no state.
 */
package com.torrerio.mapping;

/**
 * Package-private, so only code in com.torrerio.mapping calls these methods.
 */
class ThemeLabelNative {

    /**
     * Private and empty: the class only holds static natives.
     */
    private ThemeLabelNative() {

    }

}
