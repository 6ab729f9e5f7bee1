/*
 * Told when whether undo or redo is possible changes.
 */
package com.torrerio.mapping;

public interface UndoStateChangeListener {

    void undoStateChange(boolean canUndo, boolean canRedo);
}
