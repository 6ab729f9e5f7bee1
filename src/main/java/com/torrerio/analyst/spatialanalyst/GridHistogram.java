/*
 * Wraps a native grid histogram handle received at construction and exposes its group count,
 * per-group frequencies and per-group segment ranges. Every method throws IllegalArgumentException
 * when the handle is 0. getSegmentInfos joins two native reads — frequencies and segment bounds —
 * into HistogramSegmentInfo values.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalResource;
import com.torrerio.data.InternalHandleDisposable;

/**
 * <p>
 * Title:  GridHistogram.java
 * </p>
 * <p>
 * Description: 栅格直方图利用启发式规则获得直方图值范围相等的分直方图分信息。类信息包括组数，中值，每个分组值的范围以及分直方图的频率分布。
 * </p>
 */
public class GridHistogram extends InternalHandleDisposable {
    /**
     * Raw native handle kept in this class rather than in the base class. Every accessor tests it
     * against 0.
     */
    private long handle;

    /**
     * <p>
     * 初始化栅格直方图类的新实例。
     * </p>
     *
     * @param handle 直方图类的句柄
     */
    protected GridHistogram(long handle) {
        super();
        this.handle = handle;
    }

    /**
     * <p>
     * 获取栅格直方图的组数。
     * </p>
     *
     * @return 栅格直方图的组数
     */
    public int getGroupCount() {
        if (0 == this.handle) {
            String message = InternalResource.loadString("handle", "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        return GridHistogramNative.jni_GetGroupCount(this.handle);
    }

    /**
     * <p>
     * 设置栅格直方图的组数。
     * </p>
     *
     * @param value 栅格直方图的组数
     */
    public void setGroupCount(int value) {
        if (0 == this.handle) {
            String message = InternalResource.loadString("handle", "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // The group count must be at least 1; 0 or any negative number throws
        // IllegalArgumentException.
        if (value <= 0) {
            String message = InternalResource.loadString("GroupCount", "Global_ShouldGreaterThanZero", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        GridHistogramNative.jni_SetGroupCount(this.handle, value);
    }

    /**
     * 获取栅格直方图的分直方图的频率分布。
     *
     * @return 各分组的频率
     */
    public int[] getFrequencies() {
        if (0 == this.handle) {
            String message = InternalResource.loadString("handle", "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        return GridHistogramNative.jni_GetFrequencies(this.handle);
    }

    /**
     * <p>
     * 获取栅格直方图分区间信息数组。
     * </p>
     *
     * @return HistogramSegmentInfo结构的分区间信息
     */
    public HistogramSegmentInfo[] getSegmentInfos() {
        if (0 == this.handle) {
            String message = InternalResource.loadString("handle", "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }

        // The frequency array's length sets the group count, and the four bound arrays are sized
        // to match before native fills them. For example, 5 frequencies give five
        // HistogramSegmentInfo entries, each combining lower bound, upper bound, middle value,
        // interval and frequency at the same index.
        int[] frequencies = GridHistogramNative.jni_GetFrequencies(this.handle);
        int groupCount = frequencies.length;
        double[] lowerBounds = new double[groupCount];
        double[] upperBounds = new double[groupCount];
        double[] middleValues = new double[groupCount];
        double[] intervals = new double[groupCount];

        GridHistogramNative.jni_GetSegmentInfos(this.handle, lowerBounds, upperBounds, middleValues, intervals);

        HistogramSegmentInfo[] segmentInfos = new HistogramSegmentInfo[groupCount];

        for (int i = 0; i < groupCount; i++) {
            HistogramSegmentInfo segmentInfo = new HistogramSegmentInfo(
                    lowerBounds[i], upperBounds[i], middleValues[i], intervals[i], frequencies[i]);

            segmentInfos[i] = segmentInfo;
        }

        return segmentInfos;
    }


    public void dispose() {
        // Calling dispose on a zero handle throws IllegalArgumentException instead of returning
        // quietly.
        if (0 != this.handle) {
            GridHistogramNative.jni_Dispose(this.handle);
            this.handle = 0;
        } else {
            String message = InternalResource.loadString("handle", "Handle_ObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalArgumentException(message);
        }
    }
}
