/*
 * Adds a model path, two animation ids and an info string to a POI element whose type is always
 * AR_MODEL. The public constructor rebuilds the point as a Point3D from x, y and z only, so any
 * rotation and scale carried by the GeoPoint3D are dropped and stay at 0 and 1.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

/**
 * AR模型标签
 *
 */

public class ARModel extends ARElementPOI {
    /**
     * AR模型的路径
     */
    private String mModelPath;
    /**
     * AR模型包含的动画
     */
    private int mAnimationID = -1;
    /**
     * Both animation ids start at -1 and are set only by the layer constructor or the setters.
     */
    private int mModelAnimationID = -1;
    /**
     * Starts as an empty string, so getModelInfo returns "" until setModelInfo is called.
     */
    private String mModelInfo = "";

    ARModel(ARElementLayer layer, int id, GeoPoint3D point, String modelPath, int animationID, int modelAnimationID) {
        super(layer, id, point, ARElementType.AR_MODEL);
        mModelPath = modelPath;
        mAnimationID = animationID;
        mModelAnimationID = modelAnimationID;
    }

    public ARModel(GeoPoint3D point, String modelPath) {
        // Only x, y and z are passed on, so the public constructor leaves both animation ids at
        // -1.
        super(new Point3D(point.getX(), point.getY(),point.getZ()), ARElementType.AR_MODEL);
        mModelPath = modelPath;
    }

    /**
     * 获取 AR 模型路径
     * @return AR 模型路径
     */
    public String getModelPath() {
        return this.mModelPath;
    }

    /**
     * 获取 AR 模型的动画id
     * @return 动画id
     */
    public int getAnimationID() {
        return this.mAnimationID;
    }

    /**
     * 设置 AR 模型的动画id
     * @param id 动画id
     */
    public void setAnimationID(int id) {
         this.mAnimationID = id;
    }

    /**
     * 获取 AR模型的模型动画id
     * @return 模型动画id
     */
    public int getModelAnimationID() {
        return this.mModelAnimationID;
    }

    /**
     * 设置 AR模型的模型动画id
     * @param id 模型动画id
     */
    public void setModelAnimationID(int id) {
        this.mModelAnimationID = id;
    }

    public String getModelInfo() {
        return mModelInfo;
    }

    public void setModelInfo(String mModelInfo) {
        this.mModelInfo = mModelInfo;
    }
}
