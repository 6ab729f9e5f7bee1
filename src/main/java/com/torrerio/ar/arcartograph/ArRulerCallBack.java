/*
 * Callback through which AR ruler code reports a warning with an integer code.
 */
package com.torrerio.ar.arcartograph;

public interface ArRulerCallBack {

    void arWarnings(int warningCode);
}
