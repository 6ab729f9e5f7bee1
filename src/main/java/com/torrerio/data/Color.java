/*
 * Stores a color as one packed int with alpha in the top byte, then red, green and blue, and reads
 * channels back by shifting and masking.
 */
package com.torrerio.data;

public class Color {

    private int value;

    public Color(int argb) {
        // Any alpha passed in is replaced by 255: 0x00123456 becomes 0xFF123456.
        value = argb | 0xFF000000;
    }

    public Color(int r, int g, int b) {
        value = (0xFF << 24) | (r << 16) | (g << 8) | b;
    }

    public Color(int r, int g, int b, int a) {
        value = (r << 16) | (a << 24) | (g << 8) | b;
    }

    public int getR() {
        return ((value) >> 16) & 0xFF;
    }

    public int getG() {
        return ((value) >> 8) & 0xFF;
    }

    public int getB() {
        return value & 0xFF;
    }

    public int getA() {
        return ((value) >> 24) & 0xFF;
    }

    public int getRGB() {
        return value;
    }

    public int getRGBA() {
        return value;
    }

    public String toColorString(){
        return "#" + Integer.toHexString(value);
    }
}
