/*
 * Pairs a plate's text with its bitmap; both are set once in the constructor and, with no setters,
 * are only read afterward.
 */
package com.torrerio.armapping;

import android.graphics.Bitmap;

public class ARPlateInfo {

    private String m_strPlateText;
    private Bitmap m_bmpPlateImage;

    public ARPlateInfo(String strPlateText, Bitmap bmpPlateImage)
    {
        this.m_strPlateText = strPlateText;
        this.m_bmpPlateImage = bmpPlateImage;
    }

    public Bitmap getPlateImage()
    {
        return this.m_bmpPlateImage;
    }

    public String getPlateText()
    {
        return this.m_strPlateText;
    }
}
