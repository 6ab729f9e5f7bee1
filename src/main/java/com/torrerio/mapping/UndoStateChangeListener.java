/*
 * Told when whether undo or redo is possible changes.
 */
package com.torrerio.mapping;

public interface UndoStateChangeListener {
}
