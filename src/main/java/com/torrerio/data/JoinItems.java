/*
 * The joins of a dataset to other tables that a theme's field expressions may name. Joins are
 * resolved by the engine when it draws the theme; a new JoinItems holds none.
 */
package com.torrerio.data;

public class JoinItems extends InternalHandleDisposable {

    public JoinItems() {
        setHandle(newJavaHandle(this));
    }

    public void dispose() {
        releaseJavaHandle(getHandle());
        clearHandle();
    }
}
