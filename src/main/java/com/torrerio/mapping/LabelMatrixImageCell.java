/*
 * A cell of a label matrix that shows an image in the label. The engine keeps the cell; the wrapper
 * is built over the native cell (the label theme that holds the matrix is given, but the engine
 * keeps that link). The matrix detaches it with clearHandle when the cell is replaced or cleared.
 */
package com.torrerio.mapping;

public class LabelMatrixImageCell extends InternalHandleDisposable {

    LabelMatrixImageCell(long handle, ThemeLabel themeLabel) {
        setHandle(handle, false);
    }

    static LabelMatrixImageCell createInstance(long handle) {
        return new LabelMatrixImageCell(handle, null);
    }

    /**
     * The native cell belongs to its matrix, so disposing only detaches the wrapper.
     */
    @Override
    public void dispose() {
        clearHandle();
    }
}
