/*
 * Holds the display settings of an image layer in one of two modes. In bound mode, set by the
 * package-private constructor, accessors read and write the native layer through LayerNative,
 * using the handle from InternalHandle. In detached mode they use private fields only. The
 * transparency setters write the native value when they can and always update the field, so the
 * value outlives the layer. Most other bound accessors throw IllegalStateException once the handle
 * is 0. The copy constructor takes a snapshot of the values, and clearHandle switches an instance
 * back to detached mode.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.ColorSpaceType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetType;

import java.util.ArrayList;

/**
 * 当图层为栅格图层或影像图层时，可通过本类描述图层的多个属性
 */
public class LayerSettingImage extends LayerSetting {

	/**
	 * Binds this setting to a live layer, so every accessor that checks isUserLayer goes to the
	 * native layer instead of the fields.
	 */
	LayerSettingImage(Layer layer, Layers layers) {
		mLayer = layer;
		mLayers = layers;
		isUserLayer = true;
	}

	/**
	 *
	 * LayerSettingImage的构造函数
	 *
	 */
	public LayerSettingImage() {
	}

	/**
	 * 构造本类的一个新实例,并用某个存在的用户自定义的ImageLayerSetting，初始化这个新的实例。<br>
	 * 实例化一个新的用户自定义的ImageLayerSetting。
	 *
	 * @param L 被复制的用户自定义 ImageLayerSetting。
	 */
	public LayerSettingImage(LayerSettingImage L) {
		if (L == null) {
			String strMsg = InternalResource.loadString(TAG,
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(strMsg);
		}
		// A source bound to a live layer makes this instance bound to the same layer; the values
		// below are copied from any source, bound or detached.
		if(L.isUserLayer){
			if(InternalHandle.getHandle(L.mLayer) == 0){
				// If the source layer's native handle is already 0, the copy stays detached and
				// keeps only the values read below; otherwise it shares the same Layer and Layers
				// objects.
				isUserLayer = false;
			}else{
				isUserLayer = true;
				this.mLayer = L.mLayer;
				this.mLayers = L.mLayers;
			}
		}
		// A new Color is built from the RGB int, and the band array is cloned, so later
		// changes on the source do not reach this copy.
		Color srcColor = L.getTransparentColor();
		this.mTransparentColor = srcColor == null ? null : new Color(srcColor.getRGB());
		this.isTransparent = L.isTransparent();
		this.mTransparentColorTolerance = L.getTransparentColorTolerance();
		this.mDisplayBandIndexes = isUserLayer ? L.getDisplayBandIndexes().clone()
				: (L.mDisplayBandIndexes == null ? null : L.mDisplayBandIndexes.clone());
		this.mImageDisplayMode = isUserLayer ? L.getDisplayMode() : L.mImageDisplayMode;
		this.mColorSpaceType = isUserLayer ? L.getDisplayColorSpace() : L.mColorSpaceType;
	}

	/**
	 * 用于设置预生成金字塔的缓存最大值范围
	 *
	 * @param cacheMaxSize 预生成金字塔的缓存最大值
	 */
	public void setCacheMaxSize(int cacheMaxSize) {

		// When detached, the value is ignored, because no field stores it.
		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"getAllSubLayers()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			LayerNative.jni_setCacheMaxSize(handle, cacheMaxSize);
        }
	}

	/**
	 * 返回预生成金字塔的缓存最大值范围
	 *
	 * @return 返回预生成金字塔的缓存最大值
	 */
	public int getCacheMaxSize() {
		// A detached instance always reports 0.
		int nRet = 0;

		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"getAllSubLayers()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			nRet = LayerNative.jni_getCacheMaxSize(handle);
        }
		
		return nRet;
	}

	/**
	 * 返回指定图层的所有子图层名称的数组。
	 *
	 * @return 图层的所有子图层名称的数组
	 */
	public String[] getAllSubLayers() {

		// The native side returns one comma-joined string. For example, "a,b" splits to {"a","b"},
		// and String.split drops trailing empty pieces, so "a,b," also gives two names. A detached
		// instance returns null.
		String[] strRetArrayLayerName = null;
		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"getAllSubLayers()", "Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			String strRet = LayerNative.jni_getAllSubLayers(handle);
			strRetArrayLayerName = strRet.split(",");
		}

		return strRetArrayLayerName;

	}

	/**
	 * 返回指定图层中可见子图层名称的数组。
	 *
	 * @return 返回所有可见子图层名称
	 */
	public String[] getVisibleSubLayers() {
		// When bound, every call refreshes the cached array from the native layer. When detached,
		// it returns whatever array setVisibleSubLayers stored last, or null.
		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"getVisibleSubLayers()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			String strVisiableLayerNames = LayerNative
					.jni_getVisibleSubLayers(handle);
			this.m_VisibleSubLayers = strVisiableLayerNames.split(",");
		}
		return this.m_VisibleSubLayers;
	}

	/**
	 * 设置指定图层中可见子图层名称的数组。
	 *
	 * @param strVisibleSubLayers
	 */
	public void setVisibleSubLayers(String[] strVisibleSubLayers) {
		// A null or empty array is ignored entirely, leaving both the native layer and the cached
		// array unchanged.
		if (strVisibleSubLayers == null || strVisibleSubLayers.length <= 0) {
			return;
		}
		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"setVisibleSubLayers()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			// Each name is followed by a comma, so {"a","b"} is sent as "a,b,".
			String strNewVisibleLayers = "";
			for (int i = 0; i < strVisibleSubLayers.length; i++) {
				strNewVisibleLayers = strNewVisibleLayers + strVisibleSubLayers[i];
                strNewVisibleLayers = strNewVisibleLayers + ",";
			}
			LayerNative.jni_setVisibleSubLayers(handle, strNewVisibleLayers);
		}

		// The caller's own array is cached, in detached mode as well, and getVisibleSubLayers
		// returns it as is when detached.
		this.m_VisibleSubLayers = strVisibleSubLayers;
	}

	/**
	 * 设置图层分层标识。
	 *
	 * @param mapLayers  MapLayers 图层分层标识
	 */
	public void setMapLayersID(String mapLayers) {
		// A null ID is ignored. Unlike the sub-layer methods, this does not test isUserLayer and
		// goes straight to the layer handle.
		if (mapLayers == null) {
			return;
		}
		long handle = InternalHandle.getHandle(this.mLayer);
		if (handle == 0) {
			String strMsg = InternalResource.loadString("setMapLayersID()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(strMsg);
		}
		LayerNative.jni_setMapLayersID(handle, mapLayers);
	}

	/**
	 * 返回图层分层标识
	 *
	 * @return 分层标识
	 */
	public String getMapLayersID() {
		String mapLayersID = "";
		// Like the setter, it does not test isUserLayer, so it always reads through the layer
		// handle.
		long handle = InternalHandle.getHandle(this.mLayer);
		if (handle == 0) {
			String strMsg = InternalResource.loadString("getMapLayersID()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(strMsg);
		}
		mapLayersID = LayerNative.jni_getMapLayersID(handle);
		return mapLayersID;
	}

	/**
	 * 返回指定组合图层中的所有子图层的标题。
	 *
	 * @return 返回指定组合图层中的所有子图层的标题构成的数组
	 */
	public String[] getAllSubLayersTitle() {
		String[] arrayLayersTitle = null;
		// Titles arrive as a single comma-joined string and are split the same way as the names in
		// getAllSubLayers; a detached instance returns null.
		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"getAllSubLayersTitle()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			String sLayersTitle = LayerNative.jni_getAllSubLayersTitle(handle);
			arrayLayersTitle = sLayersTitle.split(",");
		}
		return arrayLayersTitle;
	}

	/*
	 * 获取图层设置的类型
	 */
	public LayerSettingType getType() {
		// A bound instance reports IMAGE only while its handle is live and its dataset type is
		// IMAGE; in every other bound case it returns null. A detached instance always reports
		// IMAGE.
		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				return null;
			}
			if (this.mLayer.getDataset().getType() == DatasetType.IMAGE) {
				return LayerSettingType.IMAGE;
			}
			return null;
		} else {
			return LayerSettingType.IMAGE;
		}
	}

	/**
	 * Detaches this instance and resets the transparency fields, so getTransparentColor then
	 * returns null. Band indexes, display mode, color space, visible sub-layers and the stretch
	 * option keep their values.
	 */
	@Override
	void clearHandle() {
		this.mLayer = null;
		this.mLayers = null;
		this.mTransparentColor = null;
		this.mTransparentColorTolerance = 0;
		this.isTransparent = false;
		this.isUserLayer = false;
	}

	/**
	 * The layer whose native handle backs all bound calls; null once detached.
	 */
	private Layer mLayer = null;
	private Layers mLayers = null;

	/**
	 * 设置或返回图像图层设置中的透明色。透明色描述了图像图层在显示时，可被看作透明显示的颜色值。
	 */
	public Color getTransparentColor() {
		long handle = 0;
		int nColor = 0;
		Color color = null;
		// A bound instance with a live handle reads the native color. In every other case it
		// returns the cached field, which stays null unless a color has been set or copied.
		if (isUserLayer) {
			handle = InternalHandle.getHandle(this.mLayer);
			if (handle != 0) {
				nColor = LayerNative.jni_GetRasterBackTransparentColor(handle);
				color = new Color(nColor);
				return color;
			} else {
				return mTransparentColor;
			}
		} else {
			return this.mTransparentColor;
		}
	}

	public void setTransparentColor(Color color) {
		// A null color is ignored. The native write happens only when bound and the handle is
		// live, but the field is always updated.
		if (color == null) {
			return;
		}
		long handle = 0;
		if (isUserLayer) {
			if (mLayer != null) {
				handle = InternalHandle.getHandle(mLayer);
				if (handle != 0) {
					LayerNative.jni_SetRasterBackTransparentColor(handle,
							color.getRGB());
				}
			}
		}
		this.mTransparentColor = new Color(color.getRGB());
	}

	/**
	 * 设置或返回图像图层设置中透明色的容限范围（取值范围是0~255）。
	 *
	 * @return 返回图像图层设置中透明色的容限范围值。
	 */

	public int getTransparentColorTolerance() {
		long handle = 0;
		int nReult = 0;
		if (isUserLayer) {
			handle = InternalHandle.getHandle(this.mLayer);
			if (handle != 0) {
				nReult = LayerNative.jni_GetTransparentColorTolerance(handle);
				return nReult;
			}
			return mTransparentColorTolerance;
		} else {
			return mTransparentColorTolerance;
		}
	}

	public void setTransparentColorTolerance(int value) {
		// Clamps the value to the 0..255 range: -5 becomes 0 and 300 becomes 255.
		if (value < 0) {
			value = 0;
		}
		if (value > 255) {
			value = 255;
		}
		long handle = 0;
		// As with the color, a bound layer whose handle is gone skips the native write silently
		// instead of throwing.
		if (isUserLayer) {
			if (mLayer != null) {
				handle = InternalHandle.getHandle(mLayer);
				if (handle != 0) {
					LayerNative.jni_SetTransparentColorTolerance(handle, value);
				}
			}
		}
		mTransparentColorTolerance = value;
	}

	/**
	 * 获取或设置当前栅格图层显示的波段索引数组。
	 */
	public int[] getDisplayBandIndexes() {
		// A bound instance returns the array read from the native layer. A detached one returns
		// the stored field itself, which is null until it has been set or copied.
		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"getDisplayBandIndexes()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			return LayerNative.jni_GetDisplayBandIndexes(handle);
		} else {
			return this.mDisplayBandIndexes;
		}
	}

	public void setDisplayBandIndexes(int[] indexes) {
		// A bound instance checks, in order: a live handle, a non-null array, a dataset with more
		// than one band, an array length matching the current color space, and each index within
		// the band range.
		if (isUserLayer) {
			long handle = InternalHandle.getHandle(this.mLayer);
			if (handle == 0) {
				String strMsg = InternalResource.loadString(
						"setDisplayBandIndexes(int[] bandIndexes)",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			// 判断 indexes
			if (indexes == null) {
				String strMsg = InternalResource.loadString("",
						"Global_ArgumentNull", "mapping_resources");
				throw new IllegalArgumentException(strMsg);
			}

			// 记录 indexes 的长度
			int length = indexes.length;
			// 仅支持多波段影像数据
			if (!(mLayer.getDataset() instanceof DatasetImage)
					|| ((DatasetImage) mLayer.getDataset()).getBandCount() <= 1) {
				String strMsg = InternalResource
						.loadString(
								"setDisplayBandIndexes(int[] bandIndexes)",
								"LayerSettingImage_ThisOperationIsAvailableForMultibandsDataOnly",
								"mapping_resources");
				throw new IllegalStateException(strMsg);
			}
			// 判断indexes的长度是否与颜色模式对应
			int n = 0;
			// Table of the band count each color space value needs: values 2 and 4 need 4 indexes,
			// and 1, 3, 5, 6 and 7 need 3. Any other value leaves n at 0, so every non-empty array
			// fails the length check.
			ColorSpaceType colorSpaceType = this.getDisplayColorSpace();
			switch (colorSpaceType.value()) {
			case 1:
				n = 3;
				break;
			case 2:
				n = 4;
				break;
			case 3:
				n = 3;
				break;
			case 4:
				n = 4;
				break;
			case 5:
				n = 3;
				break;
			case 6:
				n = 3;
				break;
			case 7:
				n = 3;
				break;
			}
			if (indexes.length != n) {
				String strMsg = InternalResource.loadString("indexes",
						"GlobalArgument_OutOfBounds",
						"mapping_resources");
				throw new IllegalArgumentException(strMsg);
			}

			DatasetImage mDatasetImage = (DatasetImage) (this.mLayer
					.getDataset());
			// 判断 indexes 中的值是否在正确的范围内
			int bandCount = mDatasetImage.getBandCount();
			for (int i = 0; i < length; i++) {
				// Each index must satisfy 0 <= index < bandCount. For example, with 3 bands, 0..2
				// pass and 3 is rejected.
				if (indexes[i] < 0 || bandCount <= indexes[i]) {
					String strMsg = InternalResource.loadString("indexes",
							"Global_IndexOutOfBounds",
							"mapping_resources");
					throw new IllegalArgumentException(strMsg);
				}
			}
			LayerNative.jni_SetDisplayBandIndexes(handle, indexes);
		} else {
			// A detached instance stores a copy without any check, since it has no dataset to
			// check against.
			this.mDisplayBandIndexes = indexes.clone();
		}
	}

	/**
	 * 获取或设置影像数据集的显示模式
	 */
	public ImageDisplayMode getDisplayMode() {
		if (isUserLayer) {
			long nHandle = InternalHandle.getHandle(mLayer);
			if (nHandle == 0) {
				String strMessage = InternalResource.loadString(
						"getDisplayColorSpace()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMessage);
			}
			// The native int is mapped back to the Java enum through InternalEnum.
			return (ImageDisplayMode) InternalEnum.parseUGCValue(
					ImageDisplayMode.class,
					LayerNative.jni_GetImageDisplayMode(nHandle));
		} else {
			return this.mImageDisplayMode;// 类私有默认字段
		}
	}

	public void setDisplayMode(ImageDisplayMode caDisplayMode) {
		// A bound instance needs a DatasetImage, and COMPOSITE also needs at least 2 bands. After
		// the native write, the field is updated in both modes.
		if (isUserLayer) {
			long nHandle = InternalHandle.getHandle(mLayer);
			if (nHandle == 0) {
				String strMessage = InternalResource
						.loadString(
								"setDisplayMode(ImageDisplayMode displayMode)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
				throw new IllegalStateException(strMessage);
			}
			if (!(mLayer.getDataset() instanceof DatasetImage)) {
				String strMessage = InternalResource
						.loadString(
								"setDisplayMode(ImageDisplayMode displayMode)",
								"LayerSettingImage_ThisOperationIsAvailableForMultibandsDataOnly",
								"mapping_resources");
				throw new IllegalStateException(strMessage);
			}
			DatasetImage mDatasetImage = (DatasetImage) mLayer.getDataset();
			if (mDatasetImage.getBandCount() < 2
					&& caDisplayMode == ImageDisplayMode.COMPOSITE) {
				String strMessage = InternalResource
						.loadString(
								"setDisplayMode(ImageDisplayMode displayMode)",
								"LayerSettingImage_ThisOperationIsAvailableForMultibandsDataOnly",
								"mapping_resources");
				throw new IllegalStateException(strMessage);
			}
			LayerNative.jni_SetImageDisplayMode(nHandle,
					caDisplayMode.value());

		}
		this.mImageDisplayMode = caDisplayMode;
	}

	/**
	 * 获取或设置当前栅格图层显示的颜色模式
	 */
	public ColorSpaceType getDisplayColorSpace() {
		if (isUserLayer) {
			long nHandle = InternalHandle.getHandle(mLayer);
			if (nHandle == 0) {
				String strMessage = InternalResource.loadString(
						"getDisplayColorSpace()",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new IllegalStateException(strMessage);
			}
			// The native color space int is mapped to ColorSpaceType the same way as the display
			// mode.
			return (ColorSpaceType) InternalEnum.parseUGCValue(
					ColorSpaceType.class,
					LayerNative.jni_GetDispalayColorSpaceType(nHandle));
		} else {
			return this.mColorSpaceType;
		}
	}

	public void setDisplayColorSpace(ColorSpaceType colorSpace) {
		// A bound instance accepts only RGB or RGBA on an image dataset with at least 2 bands;
		// every rejection throws IllegalStateException.
		if (isUserLayer) {
			long nHandle = InternalHandle.getHandle(mLayer);
			if (nHandle == 0) {
				String strMessage = InternalResource
						.loadString(
								"setDisplayColorSpace(ColorSpaceType colorSpace)",
								"Handle_ObjectHasBeenDisposed",
								"mapping_resources");
				throw new IllegalStateException(strMessage);
			}
			if (!(mLayer.getDataset() instanceof DatasetImage)) {
				String strMessage = InternalResource
						.loadString(
								"setDisplayColorSpace(ColorSpaceType colorSpace)",
								"LayerSettingImage_ThisOperationIsAvailableForMultibandsDataOnly",
								"mapping_resources");
				throw new IllegalStateException(strMessage);
			}

			DatasetImage mDatasetImage = (DatasetImage) mLayer.getDataset();
			if (mDatasetImage.getBandCount() <= 1) {
				String strMessage = InternalResource
						.loadString(
								"setDisplayColorSpace(ColorSpaceType colorSpace)",
								"LayerSettingImage_ThisOperationIsAvailableForMultibandsDataOnly",
								"mapping_resources");
				throw new IllegalStateException(strMessage);
			}
			if (colorSpace == ColorSpaceType.RGB
					|| colorSpace == ColorSpaceType.RGBA) {

			} else {
				String strMessage = InternalResource
						.loadString(
								"setDisplayColorSpace(ColorSpaceType colorSpace)",
								"Global_EnumValueIsError",
								"mapping_resources");
				throw new IllegalStateException(strMessage);

			}

			// m is the band count the new color space needs, from the same table as in
			// setDisplayBandIndexes; n is the current number of indexes.
			int m = 0;
			int n = 0;

			ColorSpaceType colorSpaceType = colorSpace;
			switch (colorSpaceType.value()) {
			case 1:
				m = 3;
				break;
			case 2:
				m = 4;
				break;
			case 3:
				m = 3;
				break;
			case 4:
				m = 4;
				break;
			case 5:
				m = 3;
				break;
			case 6:
				m = 3;
				break;
			case 7:
				m = 3;
				break;
			}
			// The native color space is written first, so the setDisplayBandIndexes calls below
			// check the new length m, not the old one.
			LayerNative.jni_SetDispalayColorSpaceType(nHandle,
					colorSpace.value());

			// Fits the current indexes to m. A longer array is cut, so {0,1,2,3} with m=3 gives
			// {0,1,2}. A shorter one is padded with its last index, so {0,1,2} with m=4 gives
			// {0,1,2,2}. A single index pads with 0, so {5} with m=4 gives {5,0,0,0}.
			if (this.getDisplayBandIndexes() != null) {
				int[] displayBandIndexes = this.getDisplayBandIndexes();
				n = displayBandIndexes.length;
				if (n > m) {
					int[] band = new int[m];
					for (int i = 0; i < m; i++) {
						band[i] = displayBandIndexes[i];
					}
					this.setDisplayBandIndexes(band);
				}
				if (n < m) {
					int[] band = new int[m];
					for (int i = 0; i < m; i++) {

						if (i < displayBandIndexes.length) {
							band[i] = displayBandIndexes[i];
						} else if (displayBandIndexes.length > 1) {

							band[i] = displayBandIndexes[displayBandIndexes.length - 1];
						} else {
							band[i] = 0;

						}
					}
					this.setDisplayBandIndexes(band);
				}
			}
		}

		// The field is updated in both modes; a detached instance stores any value without checks.
		this.mColorSpaceType = colorSpace;
	}

	/**
	 * 获取或设置影像数据集的显示质量。
	 */
	public ImageStretchOption getImageStretchOption() {
		if (isUserLayer) {
			// Creates the option lazily, once. This needs both the layer and layers, and a dataset
			// with a live handle whose class is exactly DatasetImage (subclasses fail the equals
			// test). Otherwise it stays null, and null is returned.
			if (mImageStretchOption == null) {

				if (mLayer != null && mLayers != null) {
					Dataset dataset = mLayer.getDataset();
					if (dataset != null && InternalHandle.getHandle(dataset) != 0 && dataset.getClass().equals(DatasetImage.class)) {
							mImageStretchOption = new ImageStretchOption(mLayer, mLayers);
					}
				}
			}
			return this.mImageStretchOption;
		} else {

			// A detached instance never creates an option here, and it throws
			// IllegalArgumentException while none is stored.
			if (mImageStretchOption == null) {
				String strMsg = InternalResource.loadString(
						"getImageStretchOption", "Global_ArgumentNull",
						"mapping_resources");
				throw new IllegalArgumentException(strMsg);
			} else {
				return this.mImageStretchOption;
			}
		}
	}

	public void setImageStretchOption(ImageStretchOption imageStretchOption) {
		// The given option's values are copied one by one into the layer's existing option object,
		// which is never replaced. This needs the layer and layers, and a non-null option from
		// getImageStretchOption.
		if (mLayer == null || mLayers == null) {
			String strMsg = InternalResource.loadString(
					"setImageStretchOption(ImageStretchOption imageStretchOption)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(strMsg);
		}

		boolean getIsSupport = getImageStretchOption() != null;
		if (!getIsSupport) {
			String strMsg = InternalResource.loadString(
					"setImageStretchOption(ImageStretchOption imageStretchOption)",
					"Layer_UnsupportedOperationOfSetAdditionalSetting",
					"mapping_resources");
			throw new UnsupportedOperationException(strMsg);
		} else {
			if (imageStretchOption == null) {
				String strMsg = InternalResource.loadString(
						"imageStretchOption", "Global_ArgumentNull",
						"mapping_resources");
				throw new IllegalArgumentException(strMsg);
			}
			mImageStretchOption.setStretchType(imageStretchOption.getStretchType());

			mImageStretchOption.setStandardDeviationStretchFactor(imageStretchOption
					.getStandardDeviationStretchFactor());

			mImageStretchOption.setGaussianStretchRatioFactor(imageStretchOption
					.getGaussianStretchRatioFactor());
			mImageStretchOption.setGaussianStretchMiddleFactor(imageStretchOption
					.isGaussianStretchMiddleFactor());

			ArrayList<ArrayList<Integer>> standardHistograms = imageStretchOption.getStandardHistograms();
			mImageStretchOption.setStandardHistograms(standardHistograms);
		}
	}

	/**
	 * Chooses between the native path (true) and the field-only path (false) in every accessor.
	 */
	private boolean isUserLayer = false;
	private boolean isTransparent = false;
	private Color mTransparentColor = null;
	private int mTransparentColorTolerance;
	private String[] m_VisibleSubLayers = null;
	private int[] mDisplayBandIndexes;
	private ImageDisplayMode mImageDisplayMode = ImageDisplayMode.STRETCHED;// 影像数据集的显示模式
	private ColorSpaceType mColorSpaceType = ColorSpaceType.RGB;// 栅格图层数据集的显示颜色模式。
	private ImageStretchOption mImageStretchOption = null;

	public boolean isTransparent() {
		long nHandle = 0;
		boolean bResult = false;
		// Same pattern as the color: the native flag while the handle is live, otherwise the
		// cached field.
		if(isUserLayer){
			nHandle = InternalHandle.getHandle(this.mLayer);
			if (nHandle != 0) {
				bResult = LayerNative.jni_GetRasterIsBackTransparent(nHandle);
				return bResult;
			} else {
				return this.isTransparent;
			}
		} else {
			return this.isTransparent;
		}
	}

	public void setTransparent(boolean isTransparent) {
		long handle = 0;
		// The native flag is written only when bound and live, but the field is always updated.
		if(isUserLayer){
			if (mLayer != null) {
				handle = InternalHandle.getHandle(mLayer);
				if (handle != 0) {
					LayerNative.jni_SetRasterBackTransparent(handle, isTransparent);
				}
			}
		}
		this.isTransparent = isTransparent;
	}

	/**
	 * Used as the resource key argument when the copy constructor rejects a null source.
	 */
	private String TAG = "LayerSettingImage";

}
