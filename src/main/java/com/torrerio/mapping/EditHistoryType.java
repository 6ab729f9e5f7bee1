/*
 * The kinds of edit recorded in a map control's edit history; CUSTOM is a change the application
 * records itself.
 */
package com.torrerio.mapping;

public class EditHistoryType extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected EditHistoryType(int value, int index) {
        super(value, index);
    }

    public static final EditHistoryType CUSTOM = new EditHistoryType(0, 0);
}
