/*
 * An OpenGL texture of the AR overlay: its GL name (0 when not loaded), the size of the image it
 * was made from, and the time and number of the load attempts while it is not loaded.
 */
package com.torrerio.ar;

class Texture implements Cloneable {
    private final int texturePointer;
    private int imageWidth;
    private int imageHeight;
    private double timeStamp;
    private int loadTryCounter;

    Texture(int texturePointer) {
        this.texturePointer = texturePointer;
    }

    Texture setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        return this;
    }

    boolean isLoaded() {
        return texturePointer != 0;
    }

    double getTimeStamp() {
        return timeStamp;
    }

    void setTimeStamp(double timeStamp) {
        this.timeStamp = timeStamp;
    }

    int getLoadTryCounter() {
        return loadTryCounter;
    }

    void setLoadTryCounter(int loadTryCounter) {
        this.loadTryCounter = loadTryCounter;
    }

    @Override
    public Texture clone() {
        try {
            return (Texture) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
