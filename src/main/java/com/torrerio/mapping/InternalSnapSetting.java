/*
 * Gives this package access to SnapSetting's static helpers for wrapping a native handle and
 * clearing it again.
 */
package com.torrerio.mapping;

class InternalSnapSetting extends SnapSetting {
    private InternalSnapSetting() {
    }

    public static final SnapSetting createInstance(long handle) {
        return creatInstance(handle);
    }

    public static final void clearHandle(SnapSetting snapSettting) {
        SnapSetting.clearHandle(snapSettting);
    }
}
