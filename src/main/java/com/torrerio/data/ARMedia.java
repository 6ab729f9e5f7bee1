/*
 * Adds a content string to a POI element, while the element type is left to the caller. The public
 * constructor takes a Point3D, so rotation stays 0 and scale 1.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

/**
 * 媒体类对象
 *
 */

public class ARMedia extends ARElementPOI {

    /**
     * AR内容
     */
    String arContent;


    ARMedia(ARElementLayer layer, int id, GeoPoint3D point, String arContent, ARElementType type) {
        super(layer, id, point, type);
        // The content string is stored unchanged; null is accepted.
        this.arContent = arContent;
    }

    public ARMedia(Point3D point, String arContent, ARElementType type) {
        super(point, type);
        this.arContent = arContent;
    }

    /**
     * 获取 AR 内容
     * @return AR 内容
     */
    public String getARContent() {
        return this.arContent;
    }

    /**
     * 设置 AR 数据 通过 {@link #getARContent()} 来访问
     * @param arContent AR 内容
     */
    public void setARContent(String arContent) {
        // Replaces the same field that getARContent returns.
        this.arContent = arContent;
    }
}
