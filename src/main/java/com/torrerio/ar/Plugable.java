/*
 * Something that plugins of type T can be attached to: add, remove, test and look them up by
 * class.
 */
package com.torrerio.ar;

import java.util.List;

interface Plugable<T> {
    void addPlugin(T plugin);

    boolean removePlugin(T plugin);

    void removeAllPlugins();

    boolean containsPlugin(T plugin);

    boolean containsAnyPlugin(Class<? extends T> cls);

    /** The first attached plugin of the class, or null. */
    T getFirstPlugin(Class<? extends T> cls);

    /** Adds the attached plugins of the class to out and returns it. */
    List<T> getAllPlugins(Class<? extends T> cls, List<T> out);

    List<T> getAllPugins(Class<? extends T> cls);

    List<T> getAllPlugins();
}
