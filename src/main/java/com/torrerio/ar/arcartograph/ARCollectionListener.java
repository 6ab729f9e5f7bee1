/*
 * Defines the callbacks through which AR collection code reports to a view. They cover view radius
 * changes, adding and removing in-progress ARCore positions, cancelling a shape, live position
 * updates, submitting a finished point list as a geometry type, and deleting the last or all
 * submitted geometries. ARGeneralView implements it.
 */
package com.torrerio.ar.arcartograph;

import java.util.List;

public interface ARCollectionListener {

    /**
     * 采集半径发生改变
     * @param radius
     */
    void onChangeViewRadius(float radius);

    /**
     * 添加新采集点
     * @param x x y z为 arcore坐标系的xyz
     * @param y
     * @param z
     */
    void onAddARPosition(float x, float y, float z, AR_GEOMETRY_TYPE collectionType);

    /**
     * 删除采集点
     * @param geometryType
     */
    void onDeleteLastARPosition(AR_GEOMETRY_TYPE geometryType);

    /**
     * 取消采集几何
     */
    void onCancelARGeometry();

    /**
     * 更新位置
     * @param x arcore中的xyz坐标 此处使用x z
     * @param y
     * @param z
     */
    void onUpdateARLocationX(float x, float y, float z);

    /**
     * 提交采集点
     * @param arrPoint
     * @param geometryType
     */
    void onSubmitARGeometry(List<Vector3> arrPoint,AR_GEOMETRY_TYPE geometryType);

    /**
     * 删除最后一个几何
     */
    void onDeleteLastARGeometry(AR_GEOMETRY_TYPE geometryType);

    /**
     * 删除所有采集几何
     */
    void onDeleteAllARGeometries();

}
