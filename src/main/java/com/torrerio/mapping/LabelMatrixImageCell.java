/*
 * A cell of a label matrix that shows an image in the label. The engine keeps the cell; the wrapper
 * is built over the native cell and knows the label theme it belongs to. The matrix detaches it
 * with clearHandle when the cell is replaced or cleared.
 */
package com.torrerio.mapping;

public class LabelMatrixImageCell extends InternalHandleDisposable {

    /**
     * The label theme holding the matrix, null for a cell of a standalone matrix.
     */
    private ThemeLabel m_themeLabel;

    LabelMatrixImageCell(long handle, ThemeLabel themeLabel) {
        setHandle(handle, false);
        m_themeLabel = themeLabel;
    }

    static LabelMatrixImageCell createInstance(long handle) {
        return new LabelMatrixImageCell(handle, null);
    }

    @Override
    protected void clearHandle() {
        super.clearHandle();
        m_themeLabel = null;
    }

    /**
     * The native cell belongs to its matrix, so disposing only detaches the wrapper.
     */
    @Override
    public void dispose() {
        clearHandle();
    }
}
