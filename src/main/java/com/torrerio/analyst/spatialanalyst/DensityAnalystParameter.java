/*
 * Wraps a native density-analysis parameter object behind a Java handle, exposing resolution,
 * search radius, search neighbourhood and bounds. Every accessor first checks that the handle is
 * non-zero and throws IllegalStateException once the object has been disposed. Resolution, radius
 * and bounds are read from and written to the native object on every call. The neighbourhood is
 * pushed to native through a short-lived NeighbourStatisticsParameter handle and also cached in a
 * Java field, because the getter returns that cached reference. dispose frees the native object
 * and zeroes the handle.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalResource;
import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.Rectangle2D;

/**
 * <p>
 * Title:  DensityAnalystParameter.java
 * </p>
 * <p>
 * Description:    密度分析参数对象包含执行密度分析需要的参数信息，主要包括格网单元的大小和搜索半径
 * </p>
 *
 */
public class DensityAnalystParameter extends InternalHandleDisposable {

    /**
     * Java-side copy of the last neighbourhood passed to setSearchNeighbourhood. The getter
     * returns this reference, so it stays null until the setter has been called.
     */
    private NeighbourShape searchNeighbourhood = null;

    public DensityAnalystParameter() {
        // The handle must be set before any setter runs, since each setter throws when the handle
        // is 0. The true flag is passed to the base class together with the new native object, and
        // resolution and search radius keep whatever the native side starts with.
        super.setHandle(DensityAnalystParameterNative.jni_New(), true);
        this.setBounds(Rectangle2D.getEMPTY());
    }

    /**
     * <p>
     * 构造一个新的 DensityAnalystParameter 对象。输出格网的分辨率和搜索半径随着指定的参数改变。
     * 其他的参数保持默认值：DensityAnalystParameter.bounds为Rectangle2D.empty;
     * DensityAnalystParameter.SearchNeighbourhood = null。
     * </p>
     *
     * @param resolution    输出格网的分辨率。
     * @param searchRadius  搜索半径，不能小于0。
     */
    public DensityAnalystParameter(double resolution, double searchRadius) {
        // Same order as the default constructor: allocate the handle first, then apply the values.
        // A negative resolution or radius throws from the setter after the native object already
        // exists.
        super.setHandle(DensityAnalystParameterNative.jni_New(), true);
        this.setResolution(resolution);
        this.setSearchRadius(searchRadius);
        this.setBounds(Rectangle2D.getEMPTY());
    }

    /**
     * <p>
     * 获取格网密度分析结果格网的分辨率。分辨率是格网中每个格网单元的尺寸。
     * </p>
     *
     * @return 格网单元的大小
     */
    public double getResolution() {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("getResolution()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        return DensityAnalystParameterNative.jni_GetResolution(this.getHandle());
    }

    /**
     * <p>
     * 设置下一个格网密度分析结果格网的分辨率。分辨率是格网中每个格网单元的尺寸。
     * </p>
     *
     * @param value 格网单元的大小
     */
    public void setResolution(double value) {

        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("setResolution(double value)", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // Only negative values are rejected, so 0 passes. For example, -0.5 throws
        // IllegalStateException, while 0.0 reaches the native setter.
        if (value < 0) {
            String message = InternalResource.loadString("value", "GlobalGreaterThanZero", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        DensityAnalystParameterNative.jni_SetResolution(this.getHandle(), value);

    }

    /**
     * 获取进行密度分析过程中的搜索半径。
     *
     * @return 搜索半径
     */
    public double getSearchRadius() {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("getSearchRadius()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        return DensityAnalystParameterNative.jni_GetSearchRadius(this.getHandle());
    }

    /**
     * <p>
     * 设置进行密度分析过程中的搜索半径。搜索半径是以地图的单位来表示的，不能小于0。
     * </p>
     *
     * @param value 搜索半径
     */
    public void setSearchRadius(double value) {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("setSearchRadius(double value)", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // Same rule as setResolution: values below 0 throw IllegalStateException and 0 is
        // accepted.
        if (value < 0) {
            String message = InternalResource.loadString("value", "GlobalGreaterThanZero", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }

        DensityAnalystParameterNative.jni_SetSearchRadius(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取执行邻域密度分析的搜索邻域。
     * </p>
     *
     * @return 搜索邻域。
     */
    public NeighbourShape getSearchNeighbourhood() {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("getSearchNeighbourhood()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // Not read back from native; this is the Java object passed to the last
        // setSearchNeighbourhood call.
        return searchNeighbourhood;
    }

    /**
     * <p>
     * 设置执行邻域密度分析时的搜索邻域。
     * </p>
     *
     * @param searchNeighbourhood 搜索邻域
     */
    public void setSearchNeighbourhood(NeighbourShape searchNeighbourhood) {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("getSearchNeighbourhood()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }

        // null, the default, is only kept on the Java side.
        if (searchNeighbourhood == null) {
            this.searchNeighbourhood = null;
            return;
        }

        // A temporary native neighbourhood-statistics object carries unit type, shape type and
        // shape sizes into the density parameter in a single call.
        long tempHandle = NeighbourStatisticsParameterNative.jni_New();

        // 设置单位类型
        int unitType = InternalEnum.getUGCValue(searchNeighbourhood.getUnitType());
        NeighbourStatisticsParameterNative.jni_SetUnitType(tempHandle, unitType);

        // 设置形状类型
        int shapeType = InternalEnum.getUGCValue(searchNeighbourhood.getShapeType());
        NeighbourStatisticsParameterNative.jni_SetShapeType(tempHandle, shapeType);

        // 设置形状参数
        switch (shapeType) {
            case 4: {
                NeighbourShapeWedge tempNWedge = (NeighbourShapeWedge) searchNeighbourhood;
                NeighbourStatisticsParameterNative.jni_SetRadius(tempHandle, tempNWedge.getRadius());
                NeighbourStatisticsParameterNative.jni_SetWedgeAngle(tempHandle, tempNWedge.getStartAngle(), tempNWedge.getEndAngle());
            }
            break;
            case 3: {
                NeighbourShapeAnnulus tempNAnnulus = (NeighbourShapeAnnulus) searchNeighbourhood;
                NeighbourStatisticsParameterNative.jni_SetAnnulusRadius(tempHandle, tempNAnnulus.getInnerRadius(), tempNAnnulus.getOuterRadius());
            }
            break;
            case 2: {
                NeighbourShapeCircle tempNCircle = (NeighbourShapeCircle) searchNeighbourhood;
                NeighbourStatisticsParameterNative.jni_SetRadius(tempHandle, tempNCircle.getRadius());
            }
            break;
            case 1: {
                NeighbourShapeRectangle tempNRect = (NeighbourShapeRectangle) searchNeighbourhood;
                NeighbourStatisticsParameterNative.jni_SetWidthHeight(tempHandle, tempNRect.getWidth(), tempNRect.getHeight());
            }
            break;
        }

        // The temporary handle is released on the next line, right after this call.
        DensityAnalystParameterNative.jni_SetSearchNeighbourhood(this.getHandle(), tempHandle);

        NeighbourStatisticsParameterNative.jni_Dispose(tempHandle);
        //保留，直接获取
        this.searchNeighbourhood = searchNeighbourhood;
    }

    /**
     * <p>
     * 获取进行密度分析的范围，这个范围作为进行密度分析的范围。控制着结果的矢量的的进行密度分析的区域。对于超出该范围的要素，将不会进行密度分析。
     * </p>
     *
     * @return 范围矩形
     */
    public Rectangle2D getBounds() {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("getBounds()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // The native side fills four values, which are passed to the Rectangle2D constructor in
        // the same positions that setBounds writes them: left, bottom, right, top.
        double[] temp = new double[4];
        DensityAnalystParameterNative.jni_GetBounds(this.getHandle(), temp);
        return new Rectangle2D(temp[0], temp[1], temp[2], temp[3]);
    }

    /**
     * <p>
     * 设置进行密度分析的范围，这个范围作为进行密度分析的范围。控制着结果的矢量的的进行密度分析的区域。对于超出该范围的要素，将不会进行密度分析。
     * </p>
     *
     * @param rectangle2D 范围矩形
     */
    public void setBounds(Rectangle2D rectangle2D) {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("setBounds(Rectangle2D rectangle2D)", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // Null is treated as "no bounds" and stored as the empty rectangle, the same value the
        // constructors set.
        if (rectangle2D == null) {
            rectangle2D = Rectangle2D.getEMPTY();

        }

        double[] temp = {rectangle2D.getLeft(), rectangle2D.getBottom(), rectangle2D.getRight(), rectangle2D.getTop()};
        DensityAnalystParameterNative.jni_SetBounds(this.getHandle(), temp);
    }


    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        // Each value is fetched from native through its getter, so calling toString after dispose
        // throws IllegalStateException.
        result.append("{Bounds=").append(this.getBounds().toString());
        result.append(",Resolution=").append(this.getResolution());
        result.append(",SearchRadius=").append(this.getSearchRadius());
        result.append("}");

        return result.toString();
    }

    @Override
    public void dispose() {
        long handle = super.getHandle();

        // A second dispose finds handle 0 and does nothing.
        if (0 != handle) {
            DensityAnalystParameterNative.jni_Dispose(this.getHandle());
            this.setHandle(0L);
        }
    }
}
