/*
 * Told when the user action of a map control changes, with the old and the new action.
 */
package com.torrerio.mapping;

public interface ActionChangedListener {

    void actionChanged(Action oldAction, Action newAction);
}
