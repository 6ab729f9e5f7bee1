/*
 * Stand-in for the AR scene graph library's colour (com.google.are.sceneform is not served by any
 * registry): red, green, blue and alpha as floats from 0 to 1, built from floats or an Android
 * ARGB int.
 */
package com.google.are.sceneform.rendering;

public class Color {
    public float r = 1;
    public float g = 1;
    public float b = 1;
    public float a = 1;

    /** Opaque white. */
    public Color() {
    }

    public Color(Color color) {
        set(color);
    }

    public Color(float r, float g, float b) {
        this(r, g, b, 1);
    }

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    /** From an Android colour int (0xAARRGGBB). */
    public Color(int argb) {
        set(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f,
                ((argb >>> 24) & 0xFF) / 255f);
    }

    public void set(Color color) {
        set(color.r, color.g, color.b, color.a);
    }

    public void set(float r, float g, float b) {
        set(r, g, b, 1);
    }

    public void set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

}
