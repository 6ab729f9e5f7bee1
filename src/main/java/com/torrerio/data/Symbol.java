/*
 * A symbol of a symbol library (marker, line or fill), held by the engine under its handle: its
 * name, and drawing it into a bitmap for pickers.
 */
package com.torrerio.data;

import android.graphics.Bitmap;

public class Symbol extends InternalHandleDisposable {

    Symbol(long handle) {
        setHandle(handle, false);
    }

    public String getName() {
        if (getHandle() == 0) {
            throw new IllegalStateException(InternalResource.loadString("getName()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        }
        return SymbolNative.jni_GetName(getHandle());
    }

    /**
     * Draws the symbol into bitmap on the given background; false when the engine draws nothing.
     */
    public boolean draw(Bitmap bitmap, Color backColor) {
        if (getHandle() == 0) {
            throw new IllegalStateException(InternalResource.loadString("draw()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        }
        return SymbolNative.jni_Draw(getHandle(), bitmap, backColor.getRGB());
    }

    /**
     * A library's symbol belongs to the library: it cannot be disposed.
     */
    @Override
    public void dispose() {
        throw new UnsupportedOperationException(InternalResource.loadString("dispose()", "Handle_UndisposableObject", "data_resources"));
    }
}
