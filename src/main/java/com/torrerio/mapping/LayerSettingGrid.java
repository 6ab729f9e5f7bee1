/*
 * Keeps a grid layer's display settings: the special value, its color and transparency, opacity,
 * brightness and contrast. A setting built by the package constructor is tied to a layer, so its
 * setters write through LayerNative using the handle from InternalHandle.getHandle and its getters
 * read the live values back. Otherwise the private fields alone hold the values. The special-value
 * accessors quietly fall back to the fields when the handle is 0. The opacity, brightness and
 * contrast accessors of an owning setting throw IllegalStateException once the layer is gone, and
 * clearHandle detaches the setting.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;

public class LayerSettingGrid extends LayerSetting {
    /**
     * Cached special-value color. It stays null until set and is returned only when no live layer
     * handle exists.
     */
    private Color mSpecialValueColor = null;
    private Layer mLayer = null;
    private Layers mLayers = null;
    /**
     * Field default 0. The public no-arg constructor and clearHandle both reset it to -9999, but
     * the package constructor leaves it at 0.
     */
    private double mSpecialValue = 0;
    /**
     * Set to true only by setSpecialValue and reset to false by clearHandle.
     */
    boolean is_set = false;
    /**
     * When true, setters forward to the native layer, and the opacity, brightness and contrast
     * accessors throw if mLayer is null or its handle is 0.
     */
    boolean isOwnerLayer = false;
    private int m_Brightness = 0;
    private int m_Contrast = 0;
    /**
     * Opacity in the inclusive range 0 to 100, as enforced by setOpaqueRate, where 100 is the
     * default.
     */
    private int m_OpaqueRate = 100;
    private boolean mSpecialValueTransparent = false;
    /**
     * Prefix for the resource lookup key that getType uses when building its error message.
     */
    private String TAG = "LayerSettingGrid";
    /**
     * A standalone setting not bound to any layer. Every accessor works on the fields only.
     */
    public LayerSettingGrid(){
        mSpecialValue = -9999;
    }
    /**
     * If either argument is null, this returns early and leaves a detached setting whose special
     * value is 0 rather than -9999.
     */
    LayerSettingGrid(Layer layer, Layers layers) {
        if (layer == null || layers == null)
            return;
        mLayer = layer;
        mLayers = layers;
        isOwnerLayer = true;
    }
    /**
     *
     * 初始化 LayerSettingGrid 类的新实例。
     *
     * @param source 源栅格渲染设置，用于初始化。
     * @exception IllegalArgumentException
     * 		{@link IllegalArgumentException}<br>
     * 		当 source 为 null 时，会抛出此异常。<br>
     * 		当 source 已销毁时，会抛出此异常。
     */
    public LayerSettingGrid(LayerSettingGrid source) {

        // A null source is rejected before anything is copied.
        if (source == null) {
            throw new IllegalArgumentException(InternalResource.loadString("LayerSettingGrid", "Global_ArgumentNull", "mapping_resources"));
        }
        // Only an owning source is checked for disposal. A detached source just has its field
        // values copied.
        if (source.isOwnerLayer) {
            if (source.mLayer == null)
                throw new IllegalArgumentException(InternalResource.loadString("LayerSettingGrid", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources"));

            // If the source's layer handle is already 0, the copy becomes detached. Otherwise it
            // shares the same layer, so setters on either object change the same native layer.
            if (com.torrerio.mapping.InternalHandle.getHandle(source.mLayer) == 0) {
                isOwnerLayer = false;
            } else {
                isOwnerLayer = true;
                mLayer = source.mLayer;
                mLayers = source.mLayers;
            }

        }
        // Values are read through the source's getters, so a live owning source gives its current
        // native values rather than its cached fields.
        m_Brightness = isOwnerLayer ? source.getBrightness() : source.m_Brightness;
        m_Contrast = isOwnerLayer ? source.getContrast() : source.m_Contrast;
        m_OpaqueRate = isOwnerLayer ? source.getOpaqueRate() : source.m_OpaqueRate;
        mSpecialValue = source.getSpecialValue();
        Color specialValueColor = source.getSpecialValueColor();
        // A new Color is built from the RGB value, so the copy never holds the source's Color
        // instance.
        mSpecialValueColor = specialValueColor == null ? null : new Color(specialValueColor.getRGB());
        mSpecialValueTransparent = source.isSpecialValueTransparent();
    }

    @Override
    public LayerSettingType getType() {
        // A detached setting always reports GRID. An owning setting whose layer reference or
        // handle is gone throws instead.
        if(isOwnerLayer){
            if( this.mLayer == null){
                String pleaseCheck = InternalResource.loadString(TAG + ".getType()", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            if ( InternalHandle.getHandle(this.mLayer) == 0) {
                String pleaseCheck = InternalResource.loadString(TAG + ".getType()", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
        }
        return LayerSettingType.GRID;
    }

    @Override
    void clearHandle() {
        // Detaches the setting and restores the special-value defaults. Opacity, brightness,
        // contrast and transparency keep their last cached values, which later getters return
        // without touching the native layer.
        mSpecialValueColor = null;
        mSpecialValue = -9999;
        mLayer = null;
        mLayers = null;
        is_set = false;
        isOwnerLayer = false;
    }

    /**
     *
     * 获取栅格系列图层中的特殊值的颜色。
     *
     * @return 栅格系列图层中的特殊值的颜色。
     */
    public Color getSpecialValueColor() {
        // This tests mLayer rather than isOwnerLayer. A live handle yields a fresh Color built
        // from the native RGB on each call, so changing the returned object does not change the
        // layer.
        if(mLayer != null) {
            long handle = InternalHandle.getHandle(mLayer);
            if (handle != 0) {
                int rgb = LayerNative.jni_GetGridSpecialValueColor(handle);
                return new Color(rgb);
            }
        }
        return mSpecialValueColor;
    }

    /**
     *
     * 设置栅格系列图层中的特殊值的颜色。
     *
     * @param value 栅格系列图层中的特殊值的颜色。
     */
    public void setSpecialValueColor(Color value) {
        // A null argument is ignored and the previous color stays in place.
        if (value == null) {
            return;
        }
        if (isOwnerLayer) {
            if (mLayer != null) {
                long handle = InternalHandle.getHandle(mLayer);
                if (handle != 0) {
                    LayerNative.jni_SetGridSpecialValueColor(handle, value.getRGB());
                    // The cache is updated only after the native write succeeds, keeping both
                    // copies in step for the owning case.
                    mSpecialValueColor = new Color(value.getRGB());
                    return;
                }
            }
        }

        mSpecialValueColor = new Color(value.getRGB());
    }

    /**
     * 获取栅格系列图层中的特殊值。
     *
     * @return 栅格系列图层中的特殊值。
     */
    public double getSpecialValue() {
        // With a live handle the native value wins. With a handle of 0, or no layer, the cached
        // field is returned.
        if(mLayer != null) {
            long handle = InternalHandle.getHandle(mLayer);
            if (handle != 0) {
                return LayerNative.jni_GetGridSpecialValue(handle);
            }
        }
        return mSpecialValue;
    }

    /**
     * 设置栅格系列图层中的特殊值。
     *
     * @param value 栅格系列图层中的特殊值。
     */
    public void setSpecialValue(double value) {
        // If the handle is 0 the native write is skipped without error, but the field below is
        // still updated.
        if (isOwnerLayer) {
            if (mLayer != null) {
                long handle = InternalHandle.getHandle(mLayer);
                if (handle != 0) {
                    LayerNative.jni_SetGridSpecialValue(handle, value);
                }
            }
        }
        is_set = true;
        mSpecialValue = value;
    }

    /**
     * 返回栅格系列图层中的特殊值显示是否透明。
     *
     * @return 是否透明。
     */
    public boolean isSpecialValueTransparent() {
        // This follows the same fallback as getSpecialValue: the native flag while the handle is
        // live, otherwise the cached field.
        if(mLayer != null) {
            long handle = InternalHandle.getHandle(mLayer);
            if (handle != 0) {
                return LayerNative.jni_GetSpecialValueTransparent(handle);
            }
        }
        return mSpecialValueTransparent;
    }

    /**
     * 设置栅格系列图层中的特殊值显示是否透明。
     *
     * @param value 是否透明。
     */
    public void setSpecialValueTransparent(boolean value) {
        // An owning setting whose handle is 0 silently updates only the field.
        if (isOwnerLayer) {
            if (mLayer != null) {
                long handle = InternalHandle.getHandle(mLayer);
                if (handle != 0) {
                    LayerNative.jni_SetSpecialValueTransparent(handle, value);
                }
            }
        }

        mSpecialValueTransparent = value;
    }
    /**
     * 获取不透明度，值范围为0-100。默认值为100。
     * <pre>
     * <b>注意：</b> 当 LayerSetting 不属于图层时，仅返回设置的值。
     * </pre>
     *
     * @return 不透明度。
     */
    public int getOpaqueRate() {
        // The cached field is refreshed from the native layer on each read, so after clearHandle
        // this returns the last value seen.
        if (isOwnerLayer) {
            if( this.mLayer == null){
                String pleaseCheck = InternalResource.loadString("getOpaqueRate()", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            long handle = InternalHandle.getHandle(this.mLayer);
            if ( handle == 0) {
                String pleaseCheck = InternalResource.loadString("getOpaqueRate()", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            m_OpaqueRate = LayerNative.jni_GridGetOpaqueRate(handle);
        }
        return m_OpaqueRate;
    }

    /**
     * 设置不透明度，值范围为0-100。
     *
     * @param value 不透明度。
     */
    public void setOpaqueRate(int value) {
        // The bounds are inclusive. For example, 0 and 100 are accepted, while 101 or -1 throw
        // before any native call.
        if (value < 0 || value > 100) {
            throw new IllegalStateException(InternalResource.loadString("contrast", "GlobalArgument_OutOfBounds", "mapping_resources"));
        }
        if (isOwnerLayer) {
            if( this.mLayer == null){
                String pleaseCheck = InternalResource.loadString("setOpaqueRate(int opaqueRate)", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            long handle = InternalHandle.getHandle(this.mLayer);
            if ( handle == 0) {
                String pleaseCheck = InternalResource.loadString("setOpaqueRate(int opaqueRate)", "Handle_ObjectHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            // The native write happens before the field update, so a thrown exception leaves
            // m_OpaqueRate unchanged.
            LayerNative.jni_SetGridOpaqueRate(handle, value);
        }

        m_OpaqueRate = value;
    }

    /**
     * 景象亮度，范围从-100到100。默认值为0。
     *
     * @return 亮度。
     */
    public int getBrightness() {
        // For an owning setting the native brightness overwrites the cache, which keeps copies and
        // detached reads consistent.
        if (isOwnerLayer) {
            if( this.mLayer == null){
                String pleaseCheck = InternalResource.loadString("getBrightness()", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            long handle = InternalHandle.getHandle(this.mLayer);
            if ( handle == 0) {
                String pleaseCheck = InternalResource.loadString("getBrightness()", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            m_Brightness = LayerNative.jni_GetBrightness(handle);
        }

        return m_Brightness;
    }

    /**
     * 设置景象亮度，范围从-100到100。默认值为0。
     *
     * @param value 亮度。
     */
    public void setBrightness(int value) {
        // The inclusive range is -100 to 100. For example, 100 passes and 101 throws
        // IllegalStateException.
        if (value < -100 || value > 100) {
            throw new IllegalStateException(
                    InternalResource.loadString("brightness", "GlobalArgument_OutOfBounds", "mapping_resources"));
        }
        if (isOwnerLayer) {
            if( this.mLayer == null){
                String pleaseCheck = InternalResource.loadString("setBrightness(int brightness)", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            long handle = InternalHandle.getHandle(this.mLayer);
            if ( handle == 0) {
                String pleaseCheck = InternalResource.loadString("setBrightness(int brightness)", "Handle_ObjectHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            LayerNative.jni_SetBrightness(handle, value);
        }

        // A detached setting stores the value here only. A later attach does not push it to any
        // layer.
        m_Brightness = value;
    }

    /**
     * 景象对比度，范围从-100到100。默认值为0。
     *
     * @return 对比度。
     */
    public int getContrast() {
        // This mirrors getBrightness: the cache is refreshed from the native layer while owned and
        // returned as it stands once detached.
        if (isOwnerLayer) {
            if( this.mLayer == null){
                String pleaseCheck = InternalResource.loadString("getContrast()", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            long handle = InternalHandle.getHandle(this.mLayer);
            if ( handle == 0) {
                String pleaseCheck = InternalResource.loadString("getContrast()", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            m_Contrast = LayerNative.jni_GetContrast(handle);
        }

        return m_Contrast;
    }

    /**
     * 设置景象对比度，范围从-100到100。默认值为0。
     *
     * @param value 对比度。
     */
    public void setContrast(int value) {
        // The inclusive range is -100 to 100, checked before the ownership test, so even a
        // detached setting rejects -101.
        if (value < -100 || value > 100) {
            throw new IllegalStateException(
                    InternalResource.loadString("contrast", "GlobalArgument_OutOfBounds", "mapping_resources"));
        }
        if (isOwnerLayer) {
            if( this.mLayer == null){
                String pleaseCheck = InternalResource.loadString("setContrast(int contrast)", "Global_OwnerHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            long handle = InternalHandle.getHandle(this.mLayer);
            if ( handle == 0) {
                String pleaseCheck = InternalResource.loadString("setContrast(int contrast)", "Handle_ObjectHasBeenDisposed",
                        "mapping_resources");
                throw new IllegalStateException(pleaseCheck);
            }
            // The native write precedes the cache update, so a failure above leaves m_Contrast as
            // it was.
            LayerNative.jni_SetContrast(handle, value);
        }
        m_Contrast = value;
    }
}
