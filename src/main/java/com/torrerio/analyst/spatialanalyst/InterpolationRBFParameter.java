/*
 * Parameters for radial basis function interpolation. It fixes the algorithm type to RBF in the
 * base constructor and adds tension and smoothing, both stored on the native object through
 * InterpolationParameterNative. Each constructor lets the base class allocate the handle first,
 * then applies tension and smooth through the setters, which need a non-zero handle. Every
 * accessor throws IllegalStateException after dispose. toString adds the RBF values after the base
 * class text.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalResource;

/**
 * <p>
 * Title:  InterpolationRBFParameter.java
 * </p>
 * <p>
 * Description:    径向基函数（RBF）插值方法是一种几乎完全满足限制条件的多元插值方法
 * </p>
 *
 */
public class InterpolationRBFParameter extends InterpolationParameter {

    /**
     * <p>
     * 构造一个新的 RBF 插值参数对象。
     * </p>
     */
    public InterpolationRBFParameter() {
        // Only the algorithm type is given; all other settings keep the defaults chosen by the
        // base class.
        super(InterpolationAlgorithmType.RBF);
    }

    /**
     * <p>
     * 构造一个新的 RBF 插值参数对象。根据指定的有效偏差、权重平滑因子和分辨率设置其属性
     * </p>
     *
     * @param tension 有效偏差
     * @param smooth  权重平滑因子
     * @param resolution 插值生成的格网数据集的分辨率
     */
    public InterpolationRBFParameter(double tension, double smooth, double resolution) {
        // super must run first because setTension and setSmooth throw when the handle is still 0.
        super(InterpolationAlgorithmType.RBF, resolution);
        this.setTension(tension);
        this.setSmooth(smooth);
    }

    /**
     * <p>
     * 初始化 RBF 插值参数类的新实例。
     * </p>
     *
     * @param tension          有效偏差，控制样本点的拟合程度。
     * @param smooth       基函数的权重平滑因子，控制插值结果的光滑度。
     * @param resolution 插值生成的格网数据集的分辨率
     * @param searchMode   搜索模式设置
     * @param searchRadius 搜索半径
     * @param expectedCount      期望搜索到的点的个数
     */
    public InterpolationRBFParameter(double tension, double smooth, double resolution, SearchMode searchMode, double searchRadius, int expectedCount) {
        // The search mode, radius and expected point count are passed to the base constructor;
        // tension and smooth are applied afterwards.
        super(InterpolationAlgorithmType.RBF, resolution, searchMode, searchRadius, expectedCount);
        this.setTension(tension);
        this.setSmooth(smooth);
    }

    /**
     * <p>
     * 返回 RBF 插值方法的有效偏差，该参数控制样本点的拟合程度。有效偏差越大，插值结果越接近用于插值的样本点值。
     * </p>
     *
     * @return 有效偏差
     */
    public double getTension() {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("getTension()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // Read from native each time, so it reflects the latest setTension call.
        double result = InterpolationParameterNative.jni_GetTension(this.getHandle());
        return result;
    }

    /**
     * 设置有效偏差，该参数控制样本点对插值结果的影响程度。有效偏差值越大，插值结果曲线越接近用于插值的样本点值。
     *
     * @param value 有效偏差
     */
    public void setTension(double value) {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("setTension(double value)", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // There is no range check, so any double, including negative values, is passed to native.
        InterpolationParameterNative.jni_SetTension(this.getHandle(), value);
    }


    /**
     * 获取权重平滑因子。 当权重平滑因子接近0时，插值表面通过所有输入数据点。随着权重平滑因子增加，插值表面变得更平滑。
     *
     * @return 权重平滑因子
     */
    public double getSmooth() {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("getSmooth()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        return InterpolationParameterNative.jni_GetSmooth(this.getHandle());
    }

    /**
     * <p>
     * 设置权重平滑因子。当权重平滑因子接近0时，插值表面通过所有输入数据点。随着权重平滑因子增加，插值表面变得更平滑。
     * </p>
     *
     * @param value 权重平滑因子
     */
    public void setSmooth(double value) {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("setSmooth(double value)", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // Like setTension, any double is passed through without checks.
        InterpolationParameterNative.jni_SetSmooth(this.getHandle(), value);
    }

    /**
     * <p>
     * 获取插值方法类型。
     * </p>
     *
     * @return 返回插值方法类型
     */
    @Override
    public InterpolationAlgorithmType getType() {
        if (0 == this.getHandle()) {
            String message = InternalResource.loadString("getType()", "GlobalHandleObjectHasBeenDisposed", "spatialanalyst_resources");
            throw new IllegalStateException(message);
        }
        // Returns the constant RBF rather than asking native, but still refuses to answer after
        // dispose.
        return InterpolationAlgorithmType.RBF;
    }

    /**
     * <p>
     * 获取字符串
     * </p>
     *
     * @return 返回字符串
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Output is the base string followed by ",Smooth=…,Tension=…}". Both getters read native,
        // so this throws IllegalStateException after dispose.
        buffer.append(super.toString())
                .append(",Smooth=").append(this.getSmooth())
                .append(",Tension=").append(this.getTension())
                .append("}");

        return buffer.toString();
    }
}
