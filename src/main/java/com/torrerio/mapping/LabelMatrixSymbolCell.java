/*
 * A cell of a label matrix that shows a symbol in the label. The engine keeps the cell; the wrapper
 * is built over the native cell (the label theme that holds the matrix is given, but the engine
 * keeps that link). The matrix detaches it with clearHandle when the cell is replaced or cleared.
 */
package com.torrerio.mapping;

public class LabelMatrixSymbolCell extends InternalHandleDisposable {

    LabelMatrixSymbolCell(long handle, ThemeLabel themeLabel) {
        setHandle(handle, false);
    }

    static LabelMatrixSymbolCell createInstance(long handle) {
        return new LabelMatrixSymbolCell(handle, null);
    }

    /**
     * The native cell belongs to its matrix, so disposing only detaches the wrapper.
     */
    @Override
    public void dispose() {
        clearHandle();
    }
}
