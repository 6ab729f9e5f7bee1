/*
 * Told when a map is opened, closed or saved.
 */
package com.torrerio.mapping;

public interface MapOperateListener {

    void mapOpened();

    void mapClosed();
}
