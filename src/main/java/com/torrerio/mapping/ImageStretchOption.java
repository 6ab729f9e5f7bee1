/*
 * Holds raster stretch settings in one of two modes, and the constructor picks the mode. When the
 * object is bound to a layer, every getter reads straight from the layer's native handle through
 * LayerNative, and every setter writes there and then caches the value locally. A handle of 0
 * means the layer was disposed and raises IllegalStateException. When the object is unbound,
 * getters and setters only touch the Java fields. Argument checks run before the mode check, so
 * they apply in both modes.
 */
package com.torrerio.mapping;

import com.torrerio.data.DatasetImage;

import java.util.ArrayList;

/**
 * 	<p>
 * 	影像拉伸选项类。主要用于设置影像的拉伸方式。其中：
 * 	<ol>
 * 	<li>影像的标准差拉伸属性 （StandardDeviationStretchFactor）
 * 	<li>影像Gaussian拉伸属性（GaussianStretchRatioFactor、GaussianStretchMiddle）
 * 	<li>影像标准方图拉伸（getStandardHistograms）
 * 	</ol>
 * 	</p>
 */

public class ImageStretchOption {
	private Layer m_layer = null;
	private Layers m_layers = null;  
	/**
	 * True only when the layer constructor is used, and it switches every accessor to native
	 * access.
	 */
	private boolean isUserLayer = false;
	ImageStretchType m_imageStretchType;
	double m_standardDeviationStretchFactor;
	double m_gaussianStretchRatioFactor;
	boolean m_gaussianStretchIsMidFactor;
	/**
	 * Histogram cache; in bound mode it is rebuilt from native on every get.
	 */
	ArrayList<ArrayList<Integer>> m_arrHistogramStandard;
	
	
	public ImageStretchOption()
	{
		isUserLayer  = false;
		// Unbound defaults: min-max stretch, both factors at 2.0 and the middle factor on.
		this.m_imageStretchType = ImageStretchType.MINIMUMMAXIMUM;
		this.m_standardDeviationStretchFactor = 2.0;
		this.m_gaussianStretchRatioFactor = 2.0;
		this.m_gaussianStretchIsMidFactor = true;
		this.m_arrHistogramStandard = new ArrayList<ArrayList<Integer>>();
	}
	/**
	 * 以一个已有的StretchOptions来构造一个新的StretchOptions，即复制一个StretchOptions
	 * @param stretchOption 已存在的StretchOption
	 */
	public ImageStretchOption(ImageStretchOption stretchOption)
	{
		if(stretchOption == null)
		{
			String msg = InternalResource.loadString("imageStretchOption", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(msg);
		}
		// The layer references and the current settings are copied, and the copy stays unbound, so
		// its getters read its own fields rather than the layer's native state.
		this.m_layer = stretchOption.m_layer;
		this.m_layers = stretchOption.m_layers;
		this.isUserLayer = false;
		this.m_imageStretchType = stretchOption.getStretchType();
		this.m_standardDeviationStretchFactor = stretchOption.getStandardDeviationStretchFactor();
		this.m_gaussianStretchRatioFactor = stretchOption.getGaussianStretchRatioFactor();
		this.m_gaussianStretchIsMidFactor = stretchOption.isGaussianStretchMiddleFactor();
		this.m_arrHistogramStandard = new ArrayList<ArrayList<Integer>>(stretchOption.getStandardHistograms());
	}
	
	public ImageStretchOption(Layer layer ,Layers layers){
		this.m_layer = layer;
		this.m_layers = layers;
		this.isUserLayer  = true;
		// This local NONE is not what getStretchType reports while bound, because bound getters
		// read the native value instead.
		this.m_imageStretchType = ImageStretchType.NONE;
		this.m_standardDeviationStretchFactor = 2.0;
		this.m_gaussianStretchRatioFactor = 2.0;
		this.m_gaussianStretchIsMidFactor = true;
		this.m_arrHistogramStandard = new ArrayList<ArrayList<Integer>>();
	}
	
	/**
	 * 返回影像的拉伸类型。
	 * @return  影像的拉伸类型。
	 */
	public ImageStretchType getStretchType()	{
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if (handle == 0) {
				String msg = InternalResource.loadString("getStretchType()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			ImageStretchType m_imageStretchType = ImageStretchType.NONE;
			// Converts the native integer into the matching ImageStretchType constant. The local
			// variable shadows the field, so the cached value is not refreshed.
			m_imageStretchType = (ImageStretchType) com.torrerio.data.Enum.parse(ImageStretchType.class, LayerNative.jni_GetImageStretchType(handle));
			return m_imageStretchType;
		}else {
			return m_imageStretchType;
		}
	}
	/**
	 * 设置影像的拉伸方式
	 * @param stretchType 影像的拉伸类型，数据类型是枚举类型。
	 */
	public void setStretchType(ImageStretchType stretchType){
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if (handle == 0) {
				String msg = InternalResource.loadString("setStretchType(ImageStretchType stretchType)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			// Only image datasets are accepted, and any other dataset is rejected before anything
			// is written natively.
			if (!(m_layer.getDataset() instanceof DatasetImage)) {
				String msg = InternalResource.loadString("setStretchType(ImageStretchType stretchType)", "LayerSettingImage_ThisOperationIsAvailableForMultibandsDataOnly", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			
			// The native side takes the enum's integer value, looked up by constant name. A null
			// stretchType fails here with NullPointerException.
			LayerNative.jni_SetImageStretchType(handle,com.torrerio.data.Enum.getValueByName(ImageStretchType.class, stretchType.name()));
		}
		// Cached in both modes, so the field mirrors the last value set even while bound.
		this.m_imageStretchType = stretchType;	
	}
	/**
	 * 返回影像的标准差拉伸因子。
	 * <br/>该值用于确定标准差拉伸时采样的标准差范围。
	 * @return 标准差拉伸因子
	 */
	public double getStandardDeviationStretchFactor(){
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if (handle == 0) {
				String msg = InternalResource.loadString("getStandardDeviationStretchFactor()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			double m_standardDeviationStretchFactor = 0;			
			// Read fresh from native on each call, and the field is left unchanged.
			m_standardDeviationStretchFactor = LayerNative.jni_GetStandardDeviationStretchFactor(handle);
			return m_standardDeviationStretchFactor;
		}else {
			return m_standardDeviationStretchFactor;
		}
	}
	/**
	 * 设置标准差拉伸因子。标准差拉伸因子不能小于零。
	 * <br/>该值用于确定标准差拉伸时采样的标准差范围。
	 * @param stretchFactor 标准差拉伸因子
	 */
	public void setStandardDeviationStretchFactor(double stretchFactor){
		// Zero is accepted and only negative factors are rejected. This check comes before the
		// handle check, so it applies unbound too.
		if(stretchFactor<0){
			String msg = InternalResource.loadString("setStandardDeviationStretchFactor(double value)", "Global_ArgumentShouldMoreThanZero", "mapping_resources");
			throw new IllegalStateException(msg);
		}
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if (handle == 0) {
				String msg = InternalResource.loadString("setStandardDeviationStretchFactor(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			LayerNative.jni_SetStandardDeviationStretchFactor(handle, stretchFactor);
		}	
		this.m_standardDeviationStretchFactor = stretchFactor;
	}
	/**
	 * 设置Gaussian拉伸参数，即Gaussian拉伸比率因子。
	 * <br/>该比率因子不能小于零，默认值为2.0。
	 * @param stretchFactor Gaussian拉伸比率因子
	 */
	public void setGaussianStretchRatioFactor(double stretchFactor){
		// Same rule as the standard deviation factor: negative values fail in either mode and zero
		// passes.
		if(stretchFactor<0){
			String msg = InternalResource.loadString("setGaussianStretchRatioFactor(double value)", "Global_ArgumentShouldMoreThanZero", "mapping_resources");
			throw new IllegalStateException(msg);
		}		
		
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if (handle == 0) {
				String msg = InternalResource.loadString("setGaussianStretchRatioFactor(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			LayerNative.jni_SetGaussianStretchRatioFactor(handle, stretchFactor);
		}
		this.m_gaussianStretchRatioFactor = stretchFactor;
	}
	/**
	 * 设置是否使用Gaussian拉伸中间参数			
	 * @param isUsingMiddleFactor  是否使用Gaussian拉伸的中间参数，默认值为true
	 */
	public void setGaussianStretchMiddleFactor(boolean isUsingMiddleFactor){
		// There is no range check here, so any boolean goes straight to native when bound.
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if (handle == 0) {
				String msg = InternalResource.loadString("setGaussianStretchIsMidFactor(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			LayerNative.jni_SetGaussianStretchIsMidFactor(handle, isUsingMiddleFactor);
		}
		this.m_gaussianStretchIsMidFactor = isUsingMiddleFactor;		
	}
	/**
	 * 获取Gaussian拉伸比率因子，默认值为2.0。
	 * @return Gaussian拉伸比率参数
	 */
	public double getGaussianStretchRatioFactor(){
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if (handle == 0) {
				String msg = InternalResource.loadString("getGaussianStretchRatioFactor()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}			
			double m_gaussianStretchRatioFactor = 0;			
			m_gaussianStretchRatioFactor = LayerNative.jni_GetGaussianStretchRatioFactor(handle);
			return m_gaussianStretchRatioFactor;
		}else {
			return m_gaussianStretchRatioFactor;
		}
	}
	/**
	 * 判断是否使用Gaussian拉伸中间参数。
	 * @return 是否使用Gaussian拉伸中间参数
	 */
	public boolean isGaussianStretchMiddleFactor(){
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if (handle == 0) {
				String msg = InternalResource.loadString("getGaussianStretchIsMidFactor()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}			
			boolean m_gaussianStretchIsMidFactor  = true;			
			m_gaussianStretchIsMidFactor = LayerNative.jni_GetGaussianStretchIsMidFactor(handle);
			return m_gaussianStretchIsMidFactor;
		}else {
			return m_gaussianStretchIsMidFactor ;
		}
	}
	
	/**
	 * 获取拉伸的标准方图
	 * @return 每个波段一个整数列表的标准方图集合
	 */
	public ArrayList<ArrayList<Integer>> getStandardHistograms(){
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if  (handle==0){
				String msg = InternalResource.loadString("getArrStandardHistogram()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}
			// The same list instance is cleared and refilled on every bound call, so a list
			// returned earlier changes as well.
			m_arrHistogramStandard.clear() ;
			int histogramSize = 0;
			// Native reports the histogram count first, and then each histogram's counts are
			// fetched by index 0..size-1 and boxed into a new list.
			histogramSize = LayerNative.jni_GetStandardHistSize(handle);
			
			for (int i = 0; i < histogramSize; i++)
			{
				ArrayList<Integer> arrHistogram = new ArrayList<Integer>();
				int[] histogram = null ;
				histogram = LayerNative.jni_GetStandardHistCount(handle, i);
				for (int histogramValue : histogram)
				{
					arrHistogram.add(histogramValue);
				}
				m_arrHistogramStandard.add(arrHistogram);
			}
			
			return m_arrHistogramStandard;
		}else {			
			// Unbound mode returns the stored reference directly, which may be the very list
			// passed to setStandardHistograms.
			return m_arrHistogramStandard;
		}		
	}
	/**
	 * 设置拉伸的标准方图
	 * @param standardHistograms 拉伸的标准方图
	 */
	public void setStandardHistograms(ArrayList<ArrayList<Integer>> standardHistograms){
		// Null is rejected before the mode check, so it fails in unbound mode as well.
		if(standardHistograms == null ){
			String msg = InternalResource.loadString("setStandardHistograms(ArrayList<ArrayList<Integer>> value)", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(msg);
		}
		int histogramsSize = standardHistograms.size();
		if (isUserLayer) {
			long handle;
			handle = InternalHandle.getHandle(m_layer);
			if  (handle==0){
				String msg = InternalResource.loadString("setStandardHistograms(ArrayList<ArrayList<Integer>> value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
				throw new IllegalStateException(msg);
			}			
			// The size must be sent before the per-histogram counts, which are written by index
			// 0..size-1.
			LayerNative.jni_SetStandardHistSize(handle, histogramsSize);
			
			ArrayList<Integer> arrHistogram = new ArrayList<Integer>();
			for (int i = 0; i < histogramsSize; i++)
			{
				int[] histogram = null ;
				arrHistogram = standardHistograms.get(i);
				int histSize = arrHistogram.size();
				histogram = new int[histSize];
				for (int j = 0; j < histSize; j++) {
					// Unboxing throws NullPointerException if a histogram list holds a null
					// element.
					histogram[j] = arrHistogram.get(j);
				}	
				LayerNative.jni_SetStandardHistCount(handle, i, histogram);
			}
		}
		// Keeps the caller's list reference rather than a copy, so later edits to that list show
		// up in unbound getters.
		m_arrHistogramStandard = standardHistograms ;
	}

}
