/*
 * Java wrapper around a native dictionary that maps double keys to packed ARGB colors, with the
 * native pointer kept in the inherited handle. getColor, setColor, getCount, removeKey and clear
 * throw IllegalStateException on a zero handle, and getKeys and getColors reach that check through
 * getCount. Constructors pass true to setHandle for dictionaries made here with jni_New and false
 * for handles supplied from outside. dispose refuses objects that report themselves non-disposable
 * and otherwise deletes the native object once.
 */
package com.torrerio.data;

public class ColorDictionary extends InternalHandleDisposable {

    public ColorDictionary() {
        super.setHandle(ColorDictNative.jni_New(), true);
    }

    public ColorDictionary(ColorDictionary colorDic) {
        if (colorDic == null) {
            throw new NullPointerException("ColorDict");
        }
        // A disposed source is rejected before any native object is created, so a failed copy
        // leaves nothing to free.
        if (colorDic.getHandle() == 0) {
            String message = InternalResource.loadString("ColorDict", "GlobalArgument_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalArgumentException(message);
        } else {
            super.setHandle(ColorDictNative.jni_New(), true);
        }
        // Keys and colors are both read in index order, so keys[i] pairs with colors[i]; setColor
        // then adds each pair to the new dictionary.
        int count = colorDic.getCount();
        double[] keys = colorDic.getKeys();
        Color[] colors = colorDic.getColors();
        for (int i = 0; i < count; i++) {
            this.setColor(keys[i], colors[i]);
        }
    }

    /**
     * Wraps an existing handle without taking ownership; createInstance builds through this
     * constructor.
     */
    ColorDictionary(long handle) {
        super.setHandle(handle, false);
    }

    ColorDictionary(long handle, boolean ownedHandle) {
        super.setHandle(handle, ownedHandle);
    }

    /**
     * 获取颜色字典的描述项的键值组成的数组
     */
    public double[] getKeys() {
        int count = getCount();
        double[] keys = new double[count];
        // One-element arrays act as out-parameters for jni_GetItem and are reused for every index;
        // the color slot is filled but ignored here.
        double[] tempKeys = new double[1];
        int[] tempColors = new int[1];
        for (int i = 0; i < count; i++) {
            ColorDictNative.jni_GetItem(super.getHandle(), i, tempKeys, tempColors);
            keys[i] = tempKeys[0];
        }
        return keys;
    }

    /**
     * 获取颜色字典的描述项的颜色组成的数组
     */
    public Color[] getColors() {
        Color[] colors;
        int count = getCount();
        colors = new Color[count];
        double[] tempKeys = new double[1];
        int[] tempColors = new int[1];
        for (int i = 0; i < count; i++) {
            ColorDictNative.jni_GetItem(super.getHandle(), i, tempKeys, tempColors);
            // Splits the native ARGB into channels, using an unsigned shift for alpha, and
            // rebuilds it with the four-argument Color: 0x80FF0000 gives r 255, g 0, b 0, a 128
            // and the same packed value. The one-argument Color would force alpha to 255.
            colors[i] = new Color(tempColors[0] >> 16 & 0xFF, tempColors[0] >> 8 & 0xFF, tempColors[0] & 0xFF, tempColors[0] >>> 24);
        }
        return colors;
    }

    /**
     * 获取颜色字典中指定键值对应的颜色
     */
    public Color getColor(double key) {
        if (super.getHandle() == 0) {
            String message = InternalResource.loadString("getColor(double key)", "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(message);
        }
        Color color;
        // A missing key throws IndexOutOfBoundsException rather than returning null.
        if (!ColorDictNative.jni_IsExist(super.getHandle(), key)) {
            String message = InternalResource.loadString("key", "Global_IndexOutOfBounds", "data_resources");
            throw new IndexOutOfBoundsException(message);
        }
        int argb = ColorDictNative.jni_GetColor(super.getHandle(), key);
        color = new Color(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
        return color;
    }

    /**
     * 设置指定键值的颜色值
     */
    public void setColor(double key, Color color) {
        if (super.getHandle() == 0) {
            String message = InternalResource.loadString("setColor(int key, Color value)", "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(message);
        }
        if (color == null) {
            String message = InternalResource.loadString("value", "Global_ArgumentNull", "data_resources");
            throw new NullPointerException(message);
        }
        // A new key is added and then set; for an existing key only the set runs, so this call
        // both inserts and overwrites, keeping the alpha byte from getRGB.
        if (!ColorDictNative.jni_IsExist(super.getHandle(), key)) {
            ColorDictNative.jni_Add(super.getHandle(), key, color.getRGB());
        }
        ColorDictNative.jni_SetColor(super.getHandle(), key, color.getRGB());
    }

    /**
     * 返回颜色字典的项数
     */
    public int getCount() {
        if (super.getHandle() == 0) {
            String message = InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(message);
        }
        return ColorDictNative.jni_GetCount(super.getHandle());
    }

    /**
     * 删除指定的项
     */
    public void removeKey(double key) {
        if (super.getHandle() == 0) {
            String message = InternalResource.loadString("remove(double dValue)", "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(message);
        }
        // Removing a missing key throws rather than doing nothing.
        if (!ColorDictNative.jni_IsExist(super.getHandle(), key)) {
            String message = InternalResource.loadString("key", "Global_IndexOutOfBounds", "data_resources");
            throw new IndexOutOfBoundsException(message);
        }
        ColorDictNative.jni_Remove(super.getHandle(), key);
    }

    /**
     * 清空颜色字典中的所有项
     */
    public void clear() {
        if (super.getHandle() == 0) {
            String message = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed", "data_resources");
            throw new IllegalStateException(message);
        }
        ColorDictNative.jni_Clear(super.getHandle());
    }

    @Override
    public void dispose() {
        if (!super.getIsDisposable()) {
            String message = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "data_resources");
            throw new UnsupportedOperationException(message);
        }
        // A zero handle makes repeat calls a no-op; zeroing after deletion makes later method
        // calls throw IllegalStateException instead of reaching the deleted native object.
        if (super.getHandle() != 0) {
            ColorDictNative.jni_Delete(super.getHandle());
            super.setHandle(0);
        }
    }

    @Override
    protected void clearHandle() {
        // Zeroes the handle without deleting the native object, leaving its lifetime to whoever
        // owns it.
        super.setHandle(0);
    }

    /**
     * Wraps a non-zero handle as not owned; zero is rejected.
     */
    public static ColorDictionary createInstance(long handle) {
        if (handle == 0) {
            String message = InternalResource.loadString("handle", "Global_InvalidConstructorArgument", "data_resources");
            throw new IllegalArgumentException(message);
        }
        return new ColorDictionary(handle);
    }

    protected static void clearHandle(ColorDictionary colorDic) {
        colorDic.clearHandle();
    }

    protected static void changeHandle(ColorDictionary colorDic, long handle) {
        colorDic.changeHandle(handle);
    }

    private void changeHandle(long handle) {
        if (handle == 0) {
            String message = InternalResource.loadString("handle", "Global_InvalidConstructorArgument", "data_resources");
            throw new IllegalArgumentException(message);
        }
        // The current native object, if any, is deleted before the new handle is adopted, and the
        // new one is marked not owned.
        if (super.getHandle() != 0) {
            ColorDictNative.jni_Delete(super.getHandle());
        }
        super.setHandle(handle, false);
    }
}
