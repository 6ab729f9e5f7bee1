/*
 * Told when the editing state of a map control changes.
 */
package com.torrerio.mapping;

public interface EditStatusListener {

    void addNodeEnable(boolean enable);

    void deleteNodeEnable(boolean enable);

    void beforeFinishGeometryEdited(FinishEditedEvent finishEditedEvent);

    void finishGeometryEdited(FinishEditedEvent finishEditedEvent);
}
