/*
 * How detected objects are drawn: with or without their class title and confidence beside the
 * box.
 */
package com.torrerio.ai;

public class AIDetectStyle {
    public boolean isDrawTitle = true;
    public boolean isDrawConfidence = true;
}
