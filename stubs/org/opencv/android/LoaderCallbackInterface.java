/*
 * Stand-in for OpenCV's loader callback interface, which the served OpenCV package (4.9) no longer
 * ships: the status codes of an OpenCV library load and the callback that receives them.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** The library loaded. */
    int SUCCESS = 0;
    /** The library could not be loaded or initialised. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
