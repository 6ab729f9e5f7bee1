/*
 * A graduated symbol theme: symbols whose size grows with a field's value. The engine keeps the
 * theme's settings; this wrapper builds over a native theme or clones one.
 */
package com.torrerio.mapping;

public class ThemeGraduatedSymbol extends Theme {

    ThemeGraduatedSymbol(long handle, boolean isDisposable) {
        setHandle(handle, isDisposable);
    }

    public ThemeGraduatedSymbol(ThemeGraduatedSymbol theme) {
        if (theme == null) {
            String info = InternalResource.loadString("theme", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
        long handle = theme.getHandle();
        if (handle == 0) {
            String info = InternalResource.loadString("theme", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(info);
        }
        setHandle(ThemeNative.jni_Clone(handle), true);
    }

    @Override
    public void dispose() {
        if (!this.getIsDisposable()) {
            String info = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "mapping_resources");
            throw new UnsupportedOperationException(info);
        }
        if (getHandle() != 0) {
            ThemeNative.jni_Delete(getHandle());
            this.clearHandle();
        }
    }

    @Override
    public String toString() {
        return "ThemeGraduatedSymbol";
    }
}
