/*
 * Opens the protected wrapping of a native colour set by com.torrerio.data.Colors to the mapping
 * package.
 */
package com.torrerio.mapping;

import com.torrerio.data.Colors;

class InternalColors extends Colors {

    private InternalColors() {
    }

    public static final Colors createInstance(long handle, boolean isDisposable) {
        return Colors.createInstance(handle, isDisposable);
    }
}
