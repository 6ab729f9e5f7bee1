/*
 * Stand-in for the AR scene graph library's plane renderer (com.google.are.sceneform is not served
 * by any registry): would draw the detected AR planes; nothing is drawn here.
 */
package com.google.are.sceneform.rendering;

public class PlaneRenderer {
    /** Would switch plane drawing on or off. */
    public void setEnabled(boolean enabled) {
    }
}
