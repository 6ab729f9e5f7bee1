/*
 * Holds a layer's name, caption, type, visibility and owning ARLayers collection. The constructors
 * are package-private, so layers are created only inside this package; after construction, only
 * the caption and visibility can change.
 */
package com.torrerio.armapping;

/**
 * ARLayer 表示 ARScene 中的一个图层，图层是一组标注对象（ARElement）的集合。
 * ARLayer 类不能直接使用 new 操作符构造一个新的对象。
 */
public class ARLayer {
    private ARLayers mARLayers;
    private ARLayerType mType;
    private String mName;
    private String mCaption;
    /**
     * Defaults to visible, which is the value the four-argument constructor keeps.
     */
    private boolean isVisible = true;

    ARLayer(ARLayers arLayers, String name, String caption, ARLayerType type) {
        this.mARLayers = arLayers;
        this.mName = name;
        this.mCaption = caption;
        this.mType = type;
    }

    /**
     * Same as the other constructor, but sets the initial visibility explicitly.
     */
    ARLayer(ARLayers arLayers, String name, String caption, ARLayerType type, boolean isVisible) {
        this.mARLayers = arLayers;
        this.mName = name;
        this.mCaption = caption;
        this.mType = type;
        this.isVisible = isVisible;
    }


    public String getName() {
        return mName;
    }


    public String getCaption() {
        return mCaption;
    }

    public ARLayerType getType() {
        return mType;
    }


    public boolean isVisible() {
        return isVisible;
    }


    public ARLayers getARLayers() {
        return mARLayers;
    }


    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setCaption(String caption) {
        this.mCaption = caption;
    }


    public void remove() {

    }


    public void refresh() {

    }
}
