/*
 * A workspace's symbol resources: its marker, line and fill symbol libraries.
 */
package com.torrerio.data;

/**
 * Creates one marker, one line and one fill symbol library through their engine-backed
 * constructors when it is built, and every getter returns that same instance for the object's
 * lifetime.
 */
public class Resources {

    private final SymbolMarkerLibrary m_markerLibrary = new SymbolMarkerLibrary();
    private final SymbolLineLibrary m_lineLibrary = new SymbolLineLibrary();
    private final SymbolFillLibrary m_fillLibrary = new SymbolFillLibrary();

    Resources() {
    }

    public SymbolMarkerLibrary getMarkerLibrary() {
        return m_markerLibrary;
    }

    public SymbolLineLibrary getLineLibrary() {
        return m_lineLibrary;
    }

    public SymbolFillLibrary getFillLibrary() {
        return m_fillLibrary;
    }
}
