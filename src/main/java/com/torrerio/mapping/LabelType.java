/*
 * The kinds of label of a label theme: plain text, or a table of cells (a label matrix). The
 * values are the engine's codes, as the label matrix reports them for its cells.
 */
package com.torrerio.mapping;

public class LabelType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected LabelType(int value, int index) {
        super(value, index);
    }

    public static final LabelType TEXT = new LabelType(0, 0);

    public static final LabelType TABLE = new LabelType(3, 3);
}
