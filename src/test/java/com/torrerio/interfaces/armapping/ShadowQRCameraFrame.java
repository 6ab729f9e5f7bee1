/*
 * Test shadow: the camera picture of an AR frame shows a QR code, black on white, as a YUV image
 * (the AR device stand-in's camera delivers no picture).
 */
package com.torrerio.interfaces.armapping;

import android.graphics.ImageFormat;
import android.media.Image;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Test-only: the picture shows a QR code of {@link #payload}. Used with
 * {@code @Config(shadows = ShadowQRCameraFrame.class)}.
 */
@Implements(className = "com.torrerio.hiar.ARFrame")
public class ShadowQRCameraFrame {
    static String payload;

    @Implementation
    protected Image acquireCameraImage() throws WriterException {
        BitMatrix qr = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 200, 200);
        int size = qr.getWidth();
        byte[] luma = new byte[size * size];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = qr.get(i % size, i / size) ? 0 : (byte) 255;
        }
        byte[] chroma = new byte[size * size / 4];
        Arrays.fill(chroma, (byte) 128);
        Image.Plane[] planes = {plane(luma, size), plane(chroma, size / 2), plane(chroma, size / 2)};
        return new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return size; }
            @Override public int getHeight() { return size; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return planes; }
            @Override public void close() { }
        };
    }

    private static Image.Plane plane(byte[] bytes, int rowStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }
}
