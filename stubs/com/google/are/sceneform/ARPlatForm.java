/*
 * Part of the stand-in for the AR scene graph library (com.google.are.sceneform is not served by
 * any registry): which AR platform the scene views run on, chosen by the view that sets it up.
 */
package com.google.are.sceneform;

public final class ARPlatForm {
    public enum Type {
        AR_CORE, AR_ENGINE
    }

    /** The platform in use; HwArSceneView selects AR_ENGINE. */
    public static Type TYPE = Type.AR_CORE;

    private ARPlatForm() {
    }
}
