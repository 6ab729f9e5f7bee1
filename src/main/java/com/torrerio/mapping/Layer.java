/*
 * Wraps one native map layer handle and forwards nearly every property read and write to
 * LayerNative, after checking that the handle is still nonzero. Java wrappers for the layer's
 * dataset, selection, theme, display filter and additional setting are built lazily from native
 * handles, cached in fields, and released or dropped by clearHandle. Setters raise a local
 * modified flag, which isModefied combines with the additional setting's own flag. Caption,
 * visibility and editability changes are reported to the owning Layers' state listeners, and
 * setEditable also updates the map's current edit layer. Operations that replace data stop map
 * rendering first and refresh the map afterwards.
 */
package com.torrerio.mapping;

import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.DatasetImage;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoRegion;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.TimeSpan;

import java.util.Date;

/**
 * <p>
 * 地图图层。
 * </p>
 * 图层是数据集元数据封装。
 * <p>
 * SuperMap iMobile 支持以下类型的图层：
 * <ol>
 * <li>矢量图层</li>
 * <li>影像图层</li>
 * <li>栅格图层</li>
 * </ol>
 * <p>
 * 图层依附于地图窗口，通过地图窗口进行显示。
 * <p>
 */
public class Layer extends com.torrerio.data.InternalHandle {

	/**
	 * Starts null and changes only through setParentGroup; getParentGroup returns it without
	 * asking the native layer.
	 */
	LayerGroup m_parentGroup = null;
	/**
	 * Owning collection. Its mLayersStateListeners are walked in setCaption, setVisible and
	 * setEditable, and it is passed to each LayerSetting built in getAdditionalSetting.
	 * clearHandle sets it to null.
	 */
	protected Layers m_layers = null;

	/**
	 * 所在地图。
	 */
	protected Map m_map = null;

	/**
	 * 当前图层的选择集。
	 */
	private Selection m_selection = null;
	/**
	 * 当前图层的数据集。
	 */
	private Dataset m_dataset = null;

	/**
	 * 当前图层的附加设置。
	 */

	private LayerSetting m_layerSetting = null;

	/**
	 * 当前图层的专题图。
	 */
	private Theme m_theme = null;

	/**
	 * 图层裁剪
	 */
	private GeoRegion m_clipRegion = null;

	/**
	 * Native event handle. clearHandle passes it to jni_DeleteSelfEventHandle only when it is
	 * nonzero, then zeroes it so the handle is never deleted twice.
	 */
	private long m_selfEventHandle = 0l;

	/**
	 * Built once by getDisplayFilter from the native filter handle and returned on every later
	 * call.
	 */
	private QueryParameter m_queryParameter = null;

	/**
	 * Local dirty flag. Most setters set it to true, setModefied and resetModefied write it, and
	 * isModefied ORs it with the additional setting's flag.
	 */
	private boolean isModefied = false;

	/**
	 * setSelectedGeoID uses this to toggle: passing the stored ID again clears the selection and
	 * resets the field to -1.
	 */
	private int geoID_chart = -1;// 当前选中的对象 ID，-1 表示无

	/**
	 * Writes only the local flag. Unlike resetModefied, it leaves the additional setting's own
	 * flag as it is, so isModified can still return true after setModefied(false).
	 */
	public void setModefied(boolean isModefied) {
		this.isModefied = isModefied;
	}

	/**
	 * Package-private. Package code builds instances from existing native handles. The given
	 * Layers and Map are used later for listener calls, workspace lookup and map refresh.
	 */
	Layer(long handle, long datasetHandle, Layers layers, Map map) {
		this.setHandle(handle);
		m_map = map;
		m_layers = layers;
	}

	/**
	 * Replaces the map that getDataset uses for its workspace and that hitTestEx, setEditable,
	 * setDataset, removeCache and setSelectedGeoID use for coordinate conversion and refresh.
	 */
	void setMap(Map map) {
		m_map = map;
	}

	/**
	 * Throws IllegalStateException on a disposed layer; otherwise asks the native layer to stop
	 * rendering. setDeduplicateEnabled and setFastDrawEnabled call it before changing native
	 * state.
	 */
	void stopRenderMap() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setAddtionalSetting(LayerSetting layerSetting)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			LayerNative.jni_StopRenderMap(getHandle());
		}
	}

	/**
	 * 设置图层的附加设置，不同类型图层的附加设置是不相同的， 这点可以参考 {@link com.torrerio.mapping.LayerSetting LayerSetting
	 * 类}。
	 * 
	 * @param layerSetting
	 *            需要设置的 {@link com.torrerio.mapping.LayerSetting LayerSetting 类}。
	 */
	public void setAdditionalSetting(LayerSetting layerSetting) {
		// Checks run in a fixed order: a disposed handle, then a layer with no additional setting,
		// then a null argument. A null argument on a themed layer therefore raises
		// UnsupportedOperationException, not IllegalArgumentException.
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setAddtionalSetting(LayerSetting layerSetting)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The getAdditionalSetting call also builds and caches m_layerSetting when possible. A
		// null result means the layer has a theme, or its dataset is missing or is not exactly a
		// vector, grid or image class.
		if (getAdditionalSetting() == null) {
			String message = InternalResource
					.loadString(
							"setAddtionalSetting(LayerSetting layerSetting)",
							"Layer_UnsupportedOperationOfSetAdditionalSetting",
							"mapping_resources");
			throw new UnsupportedOperationException(message);
		}
		if (layerSetting == null) {
			String message = InternalResource.loadString("layerSetting",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Values are copied into the cached m_layerSetting instead of replacing it, so the object
		// that getAdditionalSetting returned earlier stays current. The types must match exactly:
		// passing a grid setting to a vector layer reaches the final else and throws
		// IllegalArgumentException.
		LayerSettingType currentType = getAdditionalSetting().getType();
		if (currentType.equals(layerSetting.getType())) {
			if (currentType.equals(LayerSettingType.VECTOR)) {
				LayerSettingVector lsNew = (LayerSettingVector) layerSetting;
				((LayerSettingVector) m_layerSetting).setStyle(lsNew.getStyle());
			} else if (currentType.equals(LayerSettingType.GRID)) {
				LayerSettingGrid lsNew = (LayerSettingGrid) layerSetting;
				((LayerSettingGrid) m_layerSetting).setSpecialValueColor(lsNew
						.getSpecialValueColor());

				// The argument's special value is used only when isOwnerLayer or is_set is true.
				// Otherwise the special value is reset to the grid dataset's NoValue. The color
				// and transparency are copied in every case.
				if (lsNew.isOwnerLayer || lsNew.is_set) {
					((LayerSettingGrid) m_layerSetting).setSpecialValue(lsNew
							.getSpecialValue());
				} else {

					((LayerSettingGrid) m_layerSetting)
							.setSpecialValue(((DatasetGrid) getDataset())
									.getNoValue());
				}

				((LayerSettingGrid) m_layerSetting)
						.setSpecialValueTransparent(lsNew
								.isSpecialValueTransparent());
			} else if (currentType.equals(LayerSettingType.IMAGE)) {
				LayerSettingImage lsNew = (LayerSettingImage) layerSetting;
				((LayerSettingImage) m_layerSetting).setTransparent(lsNew
						.isTransparent());
				((LayerSettingImage) m_layerSetting).setTransparentColor(lsNew
						.getTransparentColor());
				((LayerSettingImage) m_layerSetting)
						.setTransparentColorTolerance(lsNew
								.getTransparentColorTolerance());
			}

			// Raised only after a successful copy. For a matching type outside the three handled
			// ones, nothing is copied but the flag is still raised.
			isModefied = true;
		} else {
			String message = InternalResource
					.loadString(
							"layerSetting",
							"Layer_TheArgumentOfLayerSettingIsInvalidLayerSettingType",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}

	}

	/**
	 * 返回当前图层的附加属性。
	 * 
	 * @return 当前图层的附加属性。
	 * @see LayerSetting
	 */

	public LayerSetting getAdditionalSetting() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getAddtionalSetting()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// A setting is built only when the native layer reports no theme (handle 0) and
			// nothing is cached yet. Once cached, m_layerSetting is returned on every later call
			// without checking the theme again.
			long theme = LayerNative.jni_GetTheme(getHandle());
			if (theme == 0 && m_layerSetting == null) {
				Dataset dataset = getDataset();
				// Side effect: for a vector-cache dataset this also fills layerSettingVectorCache,
				// wrapping the dataset's own handle.
				if (dataset != null
						&& dataset.getType().equals(DatasetType.VECTORCACHE)) {
					layerSettingVectorCache = new LayerSettingVectorCache();
					layerSettingVectorCache.setHandle(dataset.getHandle());
				}
				if (dataset != null
						&& InternalHandle.getHandle(dataset) != 0l) {
					// The class is compared by exact equality, not instanceof, so a subclass of
					// DatasetVector, DatasetGrid or DatasetImage gets no setting and
					// m_layerSetting stays null.
					Class<? extends Dataset> datasetClass = dataset.getClass();
					if (datasetClass.equals(DatasetVector.class)) {
						m_layerSetting = new LayerSettingVector(this, m_layers);
					}

					if (datasetClass.equals(DatasetGrid.class)) {
						m_layerSetting = new LayerSettingGrid(this, m_layers);
					}

					if (datasetClass.equals(DatasetImage.class)) {
						m_layerSetting = new LayerSettingImage(this, m_layers);
					}
				}
			}
			// Null when the layer is themed with nothing cached, or when the dataset is absent,
			// disposed or of another class.
			return m_layerSetting;
		}
	}

	/**
	 * Built lazily, either here or in getAdditionalSetting, and shares the vector-cache dataset's
	 * handle instead of owning a new one.
	 */
	LayerSettingVectorCache layerSettingVectorCache = null;

	/**
	 * Has no disposed-handle check of its own; getDataset throws IllegalStateException on a
	 * disposed layer. Returns null for datasets whose type is not VECTORCACHE.
	 */
	public LayerSettingVectorCache getLayerSettingVectorCache() {
		if (layerSettingVectorCache == null) {
			Dataset dataset = getDataset();
			if (dataset.getType().equals(DatasetType.VECTORCACHE)) {
				layerSettingVectorCache = new LayerSettingVectorCache();
				layerSettingVectorCache.setHandle(dataset.getHandle());
			}
		}

		return layerSettingVectorCache;
	}

	/**
	 * 获取图层的名称。
	 * 
	 * @return 图层的名称。
	 */
	public String getName() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getName()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetName(getHandle());
	}

	/**
	 * 获取图层的显示标题。
	 * 
	 * @return 图层的显示标题。
	 */
	public String getCaption() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getCaption()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetCaption(getHandle());
		}

	}

	/**
	 * 设置卷帘图层
	 * 
	 * @param bSwipe
	 *            是否为卷帘图层。
	 */
	public void setIsSwipe(boolean bSwipe) {
		// Forwards the swipe flag straight to the native layer. It does not raise the modified
		// flag.
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsSwipe((boolean bSwipe)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			LayerNative.jni_SetIsSwipe(getHandle(), bSwipe);
		}
	}

	/** 返回图层是否为卷帘图层 */
	public boolean getIsSwipe() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getIsSwipe()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetIsSwipe(getHandle());
		}

	}

	/**
	 * 设置图层的显示标题。
	 * <p>
	 * 图层的显示标题是在界面上显示的图层的名称
	 * </p>
	 * <p>
	 * 图层显示标题的有效性为:为非空字符串，且不能包含通配符/\<>:"|?*。
	 * </p>
	 * 
	 * @param caption
	 *            图层的显示标题。
	 */
	public void setCaption(String caption) {
		// Validation runs before anything else: first a disposed handle, then an empty or blank
		// caption, then forbidden characters. Only then are listeners notified and the native
		// caption changed.
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setCaption(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {

			// Checks the trimmed length, so "   " is rejected like null or "".
			if (caption == null || caption.trim().length() == 0) {
				String message = InternalResource.loadString("value",
						"Global_StringIsNullOrEmpty",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}

			// Any of / \ < > : | " ? * anywhere in the text is rejected: "a:b" throws, while "a-b"
			// passes. The same message key is used as for an empty caption.
			if (caption.indexOf("/") != -1 || caption.indexOf("\\") != -1
					|| caption.indexOf("<") != -1 || caption.indexOf(">") != -1
					|| caption.indexOf(":") != -1 || caption.indexOf("|") != -1
					|| caption.indexOf("\"") != -1
					|| caption.indexOf("?") != -1 || caption.indexOf("*") != -1) {
				String message = InternalResource.loadString("value",
						"Global_StringIsNullOrEmpty",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}

			// The old caption is read before the native set, and listeners run before it. A
			// listener therefore receives both values, but a listener calling getCaption still
			// sees the old one.
			String oldCaption = getCaption();
			if (m_layers.mLayersStateListeners != null) {
				for (LayersStateListener layerStateListener : m_layers.mLayersStateListeners) {
					layerStateListener.layerCaptionChanged(this, oldCaption,
							caption);
				}
			}
			isModefied = true;
			LayerNative.jni_SetCaption(getHandle(), caption);
		}
	}

	/**
	 * 获取图层的选择集。参看 {@link com.torrerio.mapping.Selection Selection} 类。
	 * 
	 * @return 图层的选择集。
	 */
	public Selection getSelection() {
		// A vector dataset's selection is wrapped once and cached. Non-vector layers return null
		// unless a selection was cached earlier. clearHandle releases the cached wrapper.
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getSelection()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			Dataset dataset = getDataset();
			// A native handle of 0 leaves m_selection null, so the lookup is repeated on the next
			// call.
			if (InternalDataset.getIsVector(dataset)) {

				if (m_selection == null) {
					long handle = LayerNative.jni_GetSelection(getHandle());
					if (handle != 0) {
						m_selection = new Selection(handle, this);
					}
				}
			}
			return m_selection;
		}

	}

	/**
	 * 获取图层描述。
	 * 
	 * @return 图层描述信息。
	 */
	public String getDescription() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getDescription()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetDescription(getHandle());
		}

	}

	/**
	 * 设置图层描述。
	 * 
	 * @param description
	 *            图层描述信息。
	 */
	public void setDescription(String description) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setDescription(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// Null is stored as an empty description, so the native layer always receives a
			// string.
			String des = description;
			if (description == null) {
				des = "";
			}
			isModefied = true;
			LayerNative.jni_SetDescription(getHandle(), des);
		}

	}

	/**
	 * 返回图层对应的数据集。
	 * 
	 * @return 当前图层对应的数据集。
	 */

	public Dataset getDataset() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getDataset()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// Wrapped through the map's workspace the first time a nonzero native handle is
			// returned, then cached. A 0 handle leaves the field null, so the next call tries
			// again.
			if (m_dataset == null) {
				long handle = LayerNative.jni_GetDataset(getHandle());
				if (handle != 0) {
					m_dataset = InternalToolkitMapping
							.toMangedDataset(m_map.getWorkspace(), handle);
				}
			}
			return m_dataset;
		}
	}

	/**
	 * 返回图层的 XML 描述。
	 * 
	 * @return 当前图层的 XML 描述。
	 */

	public String toXML() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("toXML()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_ToXML(getHandle());
		}

	}

	/**
	 * 返回图层的显示过滤条件。
	 * 
	 * @return 查询参数对象。
	 */

	public QueryParameter getDisplayFilter() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getDisplayFilter()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// Lazily wrapped like getDataset. A 0 native handle returns null and leaves the cache
			// empty.
			if (m_queryParameter == null) {
				long handle = LayerNative.jni_GetDisplayFilter(getHandle());
				if (handle != 0) {
					m_queryParameter = InternalQueryParameter
							.createInstance(handle);
				}
			}
			return m_queryParameter;
		}
	}

	/**
	 * 设置图层的显示过滤条件，传入的查询参数会被复制后使用。
	 * 
	 * @param queryParameter
	 *            QueryParameter 查询参数对象。
	 */

	public void setDisplayFilter(QueryParameter queryParameter) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setDisplayFilter(QueryParameter value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			if (queryParameter == null) {
				String message = InternalResource.loadString("queryParameter",
						"Global_ArgumentNull",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			} else {
				// A caller object whose handle is already 0 is rejected with
				// IllegalArgumentException, not IllegalStateException.
				long handle = InternalHandle.getHandle(queryParameter);
				if (handle == 0) {
					String message = InternalResource.loadString(
							"queryParameter",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
					throw new IllegalArgumentException(message);
				} else {
					// The copy constructor makes a new QueryParameter, and only the copy's handle
					// goes to the native layer. Later changes to the caller's object therefore do
					// not reach the layer.
					handle = InternalHandle
							.getHandle(new QueryParameter(queryParameter));
					isModefied = true;
					LayerNative.jni_SetDisplayFilter(getHandle(), handle);
				}
			}
		}
	}

	/**
	 * 返回一个值，该值表示当前图层是否可以被选择。
	 * <p>
	 * 返回值为True时说明当前图层可选；返回值为False时则说明当前图层不可选。
	 * </p>
	 * 
	 * @return 当前图层是否可以被选择的标志。
	 */
	public boolean isSelectable() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getIsSelectable()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetSelectable(getHandle());
		}
	}

	/**
	 * 设置一个值，该值表示当前图层是否可以被选择。
	 * 
	 * @param value
	 *            当前图层是否可以被选择的标志。
	 */
	public void setSelectable(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsSelectable(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			isModefied = true;
			LayerNative.jni_SetSelectable(getHandle(), value);
		}

	}

	/**
	 * 返回一个值，该值表示当前图层是否可捕捉。
	 * 
	 * @return 当前图层是否可捕捉。
	 */
	public boolean isSnapable() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getIsSnapable()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetIsSnapable(getHandle());
		}
	}

	/**
	 * 返回一个值，该值表示当前图层是否已经被修改。
	 * <p>
	 * 图层本身或其附加设置被修改时返回True，否则返回False。
	 * </p>
	 * 
	 * @return 当前图层是否已被修改。
	 */
	public boolean isModified() {
		// Delegates to the package-private isModefied, which also takes the additional setting's
		// flag into account.
		return isModefied();
	}

	/**
	 * 设置一个值，该值表示当前图层是否可以被捕捉。
	 * <p>
	 * 若设置为True，则当前图层可被捕捉，若设置为False，则当前图层不可被捕捉。
	 * </p>
	 * 
	 * @param value
	 *            当前图层是否可捕捉。
	 */
	public void setSnapable(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsSnapable(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			isModefied = true;
			LayerNative.jni_SetIsSnapable(getHandle(), value);
		}
	}

	/**
	 * 返回符号是否随地图窗口缩放。
	 * 
	 * @return 符号是否随地图窗口缩放。
	 */
	public boolean isSymbolScalable() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getIsSymbolScalable()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetIsSymbolScalable(getHandle());
		}
	}

	/**
	 * 设置符号是否随地图窗口缩放。
	 * 
	 * @param value
	 *            符号是否随地图窗口缩放。
	 */
	public void setSymbolScalable(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsSymbolScalable(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			isModefied = true;
			LayerNative.jni_SetIsSymbolScalable(getHandle(), value);
		}
	}

	/**
	 * 返回图层符号的缩放值。
	 * 
	 * @return 当前图层符号实际显示时的缩放值。
	 */
	public double getSymbolScale() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getSymbolScale()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetSymbolScale(getHandle());
		}
	}

	/**
	 * 设置图层符号的缩放值，不能为负数。
	 * 
	 * @param value
	 *            当前图层符号实际显示时的缩放值。
	 */
	public void setSymbolScale(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setSymbolScale(double value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// Zero is accepted; only values below zero throw. A valid value is forwarded without
			// raising the modified flag.
			if (value < 0) {
				String message = InternalResource
						.loadString(
								"",
								"Layer_SymbolScaleShouldNotBeNegative",
								"mapping_resources");
				throw new IllegalArgumentException(message);
			} else {
				LayerNative.jni_SetSymbolScale(getHandle(), value);
			}
		}
	}

	/**
	 * 返回一个值，该值表示当前图层是否可见。
	 * <p>
	 * 如果该值为 True ，则说明当前图层可见，如果该值为 False ，则当前图层不可见。
	 * </p>
	 * 
	 * @return 当前图层是否可见。
	 */
	public boolean isVisible() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getIsVisible()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetIsVisible(getHandle());
	}

	/**
	 * 设置一个值，该值表示当前图层是否可见。
	 * <p>
	 * 如果该值为 True ，则说明当前图层可见，如果该值为 False ，则当前图层不可见。
	 * </p>
	 * 
	 * @param value
	 *            当前图层是否可见。
	 */
	public void setVisible(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsVisible(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// Listeners are called after the native change and receive the requested value.
			// Visibility changes do not raise the modified flag.
			LayerNative.jni_SetIsVisible(getHandle(), value);
			if (m_layers.mLayersStateListeners != null) {
				for (LayersStateListener layerStateListener : m_layers.mLayersStateListeners) {
					layerStateListener.layerVisiableChanged(this, value);
				}
			}
		}
	}

	/**
	 * 返回图层的最大可见比例尺。
	 * 
	 * @return 最大可见比例尺。
	 */
	public double getMaxVisibleScale() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getMaxVisibleScale()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetMaxVisibleScale(getHandle());

		}
	}

	/**
	 * 设置图层的最大可见比例尺，不能为负数。
	 * 
	 * @param value
	 *            最大可见比例尺。
	 * @see com.torrerio.mapping.Layer#setMinVisibleScale(double)
	 * @see com.torrerio.mapping.Layer#getMinVisibleScale()
	 */
	public void setMaxVisibleScale(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setMaxVisibleScale(double value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			if (value < 0) {
				String message = InternalResource
						.loadString(
								"value",
								"Layer_MaxVisibleScaleShouldNotBeNegative",
								"mapping_resources");
				throw new IllegalArgumentException(message);
			} else {
				isModefied = true;
				LayerNative.jni_SetMaxVisibleScale(getHandle(), value);
			}
		}
	}

	/**
	 * 返回图层的最小可见比例尺。
	 * 
	 * @return 图层的最小可见比例尺。
	 * @see com.torrerio.mapping.Layer#getMaxVisibleScale()
	 * @see com.torrerio.mapping.Layer#setMaxVisibleScale(double)
	 */
	public double getMinVisibleScale() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getMinVisibleScale()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetMinVisibleScale(getHandle());
		}
	}

	/**
	 * 设置图层的最小可见比例尺，不能为负数。
	 * 
	 * @param value
	 *            图层的最小可见比例尺。
	 * @see com.torrerio.mapping.Layer#setMaxVisibleScale(double)
	 * @see com.torrerio.mapping.Layer#getMaxVisibleScale()
	 */
	public void setMinVisibleScale(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setMinVisibleScale(double value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			if (value < 0) {
				String message = InternalResource
						.loadString(
								"value",
								"Layer_MinVisibleScaleShouldNotBeNegative",
								"mapping_resources");
				throw new IllegalArgumentException(message);
			} else {
				isModefied = true;
				LayerNative.jni_SetMinVisibleScale(getHandle(), value);
			}
		}
	}

	/**
	 * 返回图层中指定点击位置的对象。
	 * <p>
	 * 根据坐标点的位置，测试在该位置是否击中对象。
	 * </p>
	 * 
	 * @param point
	 *            坐标点（地理坐标）。
	 * @param toleranceMap
	 *            地理坐标下的容限。
	 * @return Selection 由于坐标点而选中的目标集合。
	 */
	public Selection hitTest(Point2D point, double toleranceMap) {
		// Checks run in order: disposed handle, then dataset kind, then tolerance. A non-vector
		// layer returns null even when the tolerance is negative.
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"hitTest(Point2D point, double tolerance)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			Dataset dataset = getDataset();
			if (InternalDataset.getIsVector(dataset) == false) {
				return null;
			} else {
				if (toleranceMap < 0) {
					String message = InternalResource.loadString("tolerance",
							"Layer_InvalidTolerance",
							"mapping_resources");
					throw new IllegalArgumentException(message);
				} else {
					// The map's handle is sent together with the layer handle and the point, so
					// the native hit test runs against this layer's map.
					long handleMap = com.torrerio.data.InternalHandle.getHandle(m_map);
					long handle = LayerNative.jni_HitTest(getHandle(),
							point.getX(), point.getY(), toleranceMap, handleMap);
					// Each hit produces a new native selection, separate from the cached
					// m_selection, and it is marked disposable. A 0 handle means nothing was hit,
					// and the method returns null.
					if (handle != 0) {
						Selection selection = new Selection(handle, this);
						InternalHandleDisposable.setIsDisposable(selection,
								true);
						return selection;
					} else {
						return null;
					}
				}
			}
		}
	}

	/**
	 * 返回图层中指定点击位置的对象。
	 * <p>
	 * 根据坐标点的位置，测试在该位置是否击中对象。
	 * </p>
	 * 
	 * @param point
	 *            屏幕坐标点。
	 * @param sensibleTolerance
	 *            以像素为单位的容限。
	 * @return Selection 由于坐标点而选中的目标集合。
	 */
	public Selection hitTestEx(Point point, int sensibleTolerance) {
		// Repeats the guard and the vector check of hitTest so that a screen point on a raster
		// layer returns null before any coordinate conversion.
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"hitTest(Point2D point, double tolerance)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		Dataset dataset = getDataset();
		if (InternalDataset.getIsVector(dataset) == false) {
			return null;
		}
		if (sensibleTolerance < 0) {
			String message = InternalResource.loadString("tolerance",
					"Layer_InvalidTolerance",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The pixel tolerance is turned into map units by converting two screen points in the same
		// column, (0,0) and (0,tol), and taking the absolute Y difference. For example, with 2 map
		// units per pixel and tol 5, the tolerance is |y(0,5) - y(0,0)| = 10. Only the vertical
		// scale is measured.
		Point2D mapPoint = m_map.pixelToMap(point);
		Point2D mapPoint2 = m_map.pixelToMap(new Point(0, 0));
		Point2D mapPoint3 = m_map.pixelToMap(new Point(0, sensibleTolerance));
		double toleranceByMap = Math.abs(mapPoint3.getY() - mapPoint2.getY());
		// hitTest repeats the handle, vector and tolerance checks. The converted tolerance is
		// never negative because it comes from Math.abs.
		Selection selection = hitTest(mapPoint, toleranceByMap);
		return selection;
	}

	/**
	 * 判断该图层在指定比例尺下是否可见。
	 * 
	 * @return 图层在该比例尺下是否可见。
	 */
	public boolean isVisibleScale(double scale) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isVisibleScale(double dScale)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_IsVisibleScale(getHandle(), scale);
		}

	}

	/**
	 * 返回一个值，表示图层是否已被释放。
	 */
	public boolean isDisposed() {
		// True exactly when the handle is 0, which is the state clearHandle leaves behind.
		if (getHandle() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取专题图类型，当前始终返回 null。
	 */
	private ThemeType getThemeType() {
		// Private; it throws on a disposed layer and otherwise always returns null.
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isVisibleScale(double dScale)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return null;
		}

	}

	/**
	 * Has no disposed-handle check and sends the current handle, even 0, straight to the native
	 * reset.
	 */
	void reset() {
		LayerNative.jni_Reset(getHandle());
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void clearHandle() {
		// Child wrappers are released before this layer's handle is zeroed. The cached selection
		// is cleared and dropped.
		if (m_selection != null) {
			m_selection.clearHandle();
			m_selection = null;
		}
		// The dataset reference is only dropped; its handle is not cleared here.
		if (m_dataset != null) {
			m_dataset = null;
		}

		// The theme wrapper's handle is cleared, but the m_theme field itself is kept.
		if (m_theme != null) {
			m_theme.clearHandle();
		}
		// After this, methods that use m_layers or m_map directly no longer have an owning
		// collection or map to work with.
		m_layers = null;
		m_map = null;
		if (m_selfEventHandle != 0) {
			LayerNative.jni_DeleteSelfEventHandle(m_selfEventHandle);
			m_selfEventHandle = 0;
		}
		if (m_clipRegion != null) {
			InternalGeoRegion.clearHandle(m_clipRegion);
			m_clipRegion = null;
		}

		// Zeroed last. From here on every guarded method throws IllegalStateException, and
		// isDisposed returns true.
		setHandle(0);
	}

	/**
	 * <p>
	 * 返回一个值，该值表示当前图层是否可编辑。
	 * </p>
	 * <p>
	 * 该值表示当前图层是否可编辑，如果为 true ，则表示可编辑。如果为 false，则图层不可以被编辑。
	 * </p>
	 * 
	 * @return 当前图层是否可编辑。
	 */
	public boolean isEditable() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("isEditable()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetIsEditable(getHandle());
		}
	}

	/**
	 * <p>
	 * 设置一个值，该值表示当前图层是否可编辑。
	 * </p>
	 * <p>
	 * 该值表示当前图层是否可编辑，如果为 true ，则表示可编辑。如果为 false ，则图层不可以被编辑。
	 * </p>
	 * <p>
	 * 设为可编辑时，该图层会成为所在地图的当前编辑图层。
	 * </p>
	 * 
	 * @param value
	 *            当前图层是否可编辑。
	 */
	public void setEditable(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setEditable(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// The native layer is updated first; the fixed 0 argument is forwarded unchanged.
			LayerNative.jni_SetIsEditable(getHandle(), 0, value);
			// Listeners are notified after the native change, with the requested value.
			if (m_layers.mLayersStateListeners != null) {
				for (LayersStateListener layerStateListener : m_layers.mLayersStateListeners) {
					layerStateListener.layerEditableChanged(this, value);
				}
			}
			// Enabling makes this layer the map's edit layer, replacing any earlier one without
			// changing that layer. Disabling clears the map's edit state only when this layer is
			// the current edit layer; disabling another layer leaves the map as it is.
			if (m_map != null) {
				if (value) {
					m_map.mEditLayer = this;
					m_map.isEditable = true;
				} else {
					if (m_map.mEditLayer != null
							&& m_map.mEditLayer.equals(this)) {
						m_map.isEditable = false;
						m_map.mEditLayer = null;
					}
				}
			}
			isModefied = true;
		}
	}

	/**
	 * 返回设置的专题图。 {@link com.torrerio.mapping.Theme Theme 类}
	 * 
	 * @return 当前设置的Theme 主题类。
	 */
	@Deprecated
	public Theme GetTheme() {
		// Shares the m_theme cache with getTheme, so both methods return the same wrapper.
		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetTheme()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			if (m_theme == null) {
				long handle = LayerNative.jni_GetTheme(getHandle());
				if (handle != 0) {
					m_theme = Theme.createInstance(handle, this);
				}
			}
			return m_theme;
		}
	}

	/**
	 * 返回设置的专题图。 {@link com.torrerio.mapping.Theme Theme 类}
	 * 
	 * @return 当前设置的Theme 主题类。
	 */
	public Theme getTheme() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getTheme()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Created from the native theme handle on first use and cached. A 0 handle returns null
		// and is looked up again on the next call.
		if (m_theme == null) {
			long handle = LayerNative.jni_GetTheme(getHandle());
			if (handle != 0) {
				m_theme = Theme.createInstance(handle, this);
			}
		}
		return m_theme;

	}

	/**
	 * Has no disposed-handle check and no range check; the rate goes to the native layer as given.
	 */
	public void setOpaqueRate(int rate) {
		LayerNative.jni_SetOpaqueRate(this.getHandle(), rate);
	}

	/**
	 * Returns the Java-side field only; the native layer is not asked.
	 */
	public LayerGroup getParentGroup() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getExternalInfo()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return m_parentGroup;
		}
	}

	void setParentGroup(LayerGroup mParentGroup) {
		this.m_parentGroup = mParentGroup;
	}

	/**
	 * The local flag wins first. Otherwise the additional setting's flag decides, and a setting
	 * that was never built counts as unmodified.
	 */
	boolean isModefied() {
		if (isModefied) {
			return true;
		}
		if (m_layerSetting != null) {
			return m_layerSetting.isModefied();
		}
		return false;
	}

	/**
	 * Clears both flags, unlike setModefied, so isModefied returns false right after this call.
	 */
	public void resetModefied() {
		isModefied = false;
		if (m_layerSetting != null) {
			m_layerSetting.setModefied(false);
		}
	}

	/**
	 * 设置数据集，要求数据集属于地图所在的工作空间，且与当前数据集类型相同。
	 * 
	 * @param value
	 *            新的数据集。
	 */
	public void setDataset(Dataset value) {
		// Checks run in order: disposed layer, null argument (NullPointerException), disposed
		// dataset, different workspace, then a type mismatch.
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					" setDataset(Dataset dataset)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString("dataset",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new NullPointerException(message);
		}
		long valueHandle = InternalHandle.getHandle(value);
		if (valueHandle == 0) {
			String message = InternalResource.loadString("dataset",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Workspaces are compared by reference identity (==), so only the very same workspace
		// object as the map's passes.
		boolean flag = value.getDatasource().getWorkspace() == m_map
				.getWorkspace();
		if (!flag) {
			String message = InternalResource.loadString(
					"setDataset(Dataset dataset)",
					"Layer_WorkspaceNoContainTheDataset",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The type is compared only when a dataset is already cached. If getDataset was never
		// called, any dataset type reaches the native call.
		if (m_dataset != null && m_dataset.getType() != value.getType()) {
			String message = "The dataset type is different, the type must be '"
					+ m_dataset.getType() + "'.";
			throw new IllegalArgumentException(message);
		}

		// Rendering stops before the native dataset is swapped and the map is redrawn afterwards,
		// so no draw runs while the dataset changes.
		m_map.stopRenderMap(true);
		LayerNative.jni_SetDataset(getHandle(), valueHandle);
		m_dataset = null;
		m_map.refresh();
	}

	/**
	 * Uses the same stop-change-refresh order as setDataset. There is no disposed-handle check; it
	 * relies on m_map being set.
	 */
	public void removeCache() {
		m_map.stopRenderMap(true);
		LayerNative.jni_RemoveCache(getHandle());
		m_map.refresh();
	}

	/**
	 * Toggles a single selected object. Starting from -1, calling with 7 adds 7. Calling with 7
	 * again clears the selection and resets to -1. Calling with 9 while 7 is stored clears and
	 * adds 9. Calling with -1 always clears.
	 */
	public void setSelectedGeoID(int geoid) {
		if (m_selection == null) {
			getSelection();
		}
		// The selection is cleared only when an ID is currently stored. Exceptions from clear are
		// printed and swallowed, so the toggle still proceeds.
		try {
			if (this.geoID_chart != -1) {
				m_selection.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A repeated ID or -1 ends with no stored ID. Any other value replaces the stored one and
		// is added to the selection.
		if (geoid == this.geoID_chart || geoid == -1) {
			this.geoID_chart = -1;
		} else {
			this.geoID_chart = geoid;
			m_selection.add(geoID_chart);
		}

		// Redraws in every branch so the highlight matches geoID_chart.
		m_map.refresh();
	}

	/**
	 * 返回图层最小可视对象尺寸。
	 * 
	 * @return 图层的最小可视对象尺寸。
	 */
	public double getMinVisibleGeometrySize() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getMinVisibleGeometrySize()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			return LayerNative.jni_GetMinVisibleGeometrySize(getHandle());

		}
	}

	/**
	 * 设置图层最小可视对象尺寸，不能为负数。
	 * 
	 * @param size
	 *            图层最小可视对象尺寸。
	 */
	public void setMinVisibleGeometrySize(double size) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setMinVisibleGeometrySize(double value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		} else {
			// Zero is accepted; only values below zero throw. A valid size is forwarded without
			// raising the modified flag.
			if (size < 0) {
				String message = InternalResource
						.loadString(
								"value",
								"Layer_MinVisibleGeometrySizeShouldNotBeNegative",
								"mapping_resources");
				throw new IllegalArgumentException(message);
			} else {
				LayerNative.jni_SetMinVisibleGeometrySize(getHandle(), size);
			}

		}
	}

	/**
	 * The flag must be a non-null Boolean, since it goes to the native call.
	 */
	public void setDeduplicateEnabled(Boolean isEnabled) {
		// stopRenderMap already throws on a disposed handle with its own message, so it fails
		// before the check below runs.
		stopRenderMap();
		if (getHandle() == 0) {
			String message = com.torrerio.data.InternalResource.loadString(
					"setDeduplicateEnabled",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetDeduplicateEnabled(getHandle(), isEnabled);

	}

	public Boolean isDeduplicateEnabled() {
		if (getHandle() == 0) {
			String message = com.torrerio.data.InternalResource.loadString(
					"isDeduplicateEnabled",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_IsDeduplicateEnabled(getHandle());
	}

	/**
	 * On a themed layer the method returns at the existing check without stopping rendering and
	 * without changing the native flag. getTheme also throws first on a disposed layer.
	 */
	public void setFastDrawEnabled(Boolean isEnabled) {
		// 有专题图时不能使用
		if (getTheme() != null) {
			return;
		}
		// Rendering is stopped before the native fast-draw flag changes, as in
		// setDeduplicateEnabled.
		stopRenderMap();
		if (getHandle() == 0) {
			String message = com.torrerio.data.InternalResource.loadString(
					"setDeduplicateEnabled",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetFastDrawEnabled(getHandle(), isEnabled);

	}

	public Boolean isFastDrawEnabled() {
		if (getHandle() == 0) {
			String message = com.torrerio.data.InternalResource.loadString("isFastDrawEnabled",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_IsFastDrawEnabled(getHandle());
	}

	public void setFastDrawDataModefied(boolean isModified) {
		if (getHandle() == 0) {
			String message = com.torrerio.data.InternalResource.loadString(
					"setFastDrawDataModefied",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetFastDrawDataModefied(getHandle(), isModified);
	}

	/**
	 * The tolerance is forwarded without a range check.
	 */
	public void setDeduplicateTolerance(double tolerance) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setDeduplicateTolerance",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetDeduplicateTolerance(getHandle(), tolerance);
	}

	public double getDeduplicateTolerance() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getDeduplicateTolerance",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetDeduplicateTolerance(getHandle());
	}

	/**
	 * The threshold is forwarded without a range check.
	 */
	public void setDeduplicateThreshold(int threshold) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setDeduplicateThreshold",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetDeduplicateThreshold(getHandle(), threshold);
	}

	public int getDeduplicateThreshold() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getDeduplicateThreshold",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetDeduplicateThreshold(getHandle());
	}

	// ///////////////time-related/////////////////////////
	/**
	 * 是否启用时间过滤
	 */
	public boolean IsTimeFilterEnable() {
		// The time-filter accessors below all check for a disposed handle and then pass values
		// straight to or from the native layer.
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"IsTimeFilterEnable()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		return LayerNative.jni_IsTimeFilterEnable(getHandle());
	}

	/**
	 * 设置是否启用时间过滤
	 * 
	 * @param bEnable
	 *            是否启用时间过滤。
	 */
	public void setTimeFilterEnable(boolean bEnable) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setTimeFilterEnable(boolean bEnable)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only the native flag changes; the modified flag is not raised.
		LayerNative.jni_SetTimeFilterEnable(getHandle(), bEnable);
	}

	/**
	 * 获取起始时间字段名
	 */
	public String getTimeStartField() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getTimeStartField()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetStartTimeField(getHandle());
	}

	/**
	 * 设置起始时间字段名
	 * 
	 * @param strField
	 *            起始时间字段名。
	 */
	public void setTimeStartField(String strField) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setTimeStartField(String strField)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The field name is forwarded as given, null included, with no check that the field
		// exists.
		LayerNative.jni_SetStartTimeField(getHandle(), strField);
	}

	/**
	 * 获取结束时间字段
	 */
	public String getTimeEndField() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getTimeEndField()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return LayerNative.jni_GetEndTimeField(getHandle());
	}

	/**
	 * 设置结束时间字段
	 * 
	 * @param strField
	 *            结束时间字段名。
	 */
	public void setTimeEndField(String strField) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setTimeEndField(String strField)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		LayerNative.jni_SetEndTimeField(getHandle(), strField);
	}

	/**
	 * 获取时间过滤起点
	 */
	public Date getTimeFilterStarting() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getTimeFilterStarting()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// 原生层返回 "yyyy-MM-dd HH:mm:ss" 格式的字符串
		String strTime = LayerNative.jni_GetStartFilterTime(getHandle());
		// Expects exactly one space between the date and the time. Fewer parts cause an
		// ArrayIndexOutOfBoundsException, and non-numeric parts cause a NumberFormatException.
		strTime = strTime.trim();
		// For a string "Y-M-D h:m:s", index 0 holds the date part and index 1 the time part.
		String[] startTemp = strTime.split(" ");
		String date = startTemp[0];
		String time = startTemp[1];

		String[] dateTemp = date.trim().split("-");
		String[] timeTemp = time.trim().split(":");

		int year = Integer.parseInt(dateTemp[0]);
		// java.util.Date months are zero-based, so a text month of 12 becomes 11. The year is
		// offset by 1900 below for the same legacy constructor.
		int month = Integer.parseInt((dateTemp[1])) - 1;
		int day = Integer.parseInt(dateTemp[2]);
		int hour = Integer.parseInt(timeTemp[0]);
		int min = Integer.parseInt((timeTemp[1]));
		int sec = Integer.parseInt(timeTemp[2]);

		// The legacy Date constructor reads the fields in the JVM's default time zone.
		Date startTime = new Date(year - 1900, month, day, hour, min, sec);
		return startTime;
	}

	/**
	 * 设置时间过滤起点
	 * 
	 * @param startTime
	 *            时间过滤起点。
	 */
	public void setTimeFilterStarting(Date startTime) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setTimeFilterStarting(Date startTime)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// %tY, %tm and %td give a four-digit year and two-digit month and day, and %tT gives
		// HH:mm:ss. This produces the same layout that getTimeFilterStarting parses.
		String strTime = String.format("%1$tY-%1$tm-%1$td %1$tT", startTime);
		LayerNative.jni_SetStartFilterTime(getHandle(), strTime);
	}

	/**
	 * 获取时间过滤终点
	 */
	public Date getTimeFilterEnding() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getTimeFilterEnding()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Parsed in the same way as getTimeFilterStarting, with the same expectations about the
		// layout.
		String strTime = LayerNative.jni_GetEndFilterTime(getHandle());
		strTime = strTime.trim();
		String[] startTemp = strTime.split(" ");
		String date = startTemp[0];
		String time = startTemp[1];

		String[] dateTemp = date.trim().split("-");
		String[] timeTemp = time.trim().split(":");

		int year = Integer.parseInt(dateTemp[0]);
		int month = Integer.parseInt((dateTemp[1])) - 1;
		int day = Integer.parseInt(dateTemp[2]);
		int hour = Integer.parseInt((timeTemp[0]));
		int min = Integer.parseInt((timeTemp[1]));
		int sec = Integer.parseInt((timeTemp[2]));

		return new Date(year - 1900, month, day, hour, min, sec);
	}

	/**
	 * 设置时间过滤终点
	 * 
	 * @param endTime
	 *            时间过滤终点。
	 */
	public void setTimeFilterEnding(Date endTime) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setTimeFilterEnding(Date endTime)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		String strTime = String.format("%1$tY-%1$tm-%1$td %1$tT", endTime);
		LayerNative.jni_SetEndFilterTime(getHandle(), strTime);
	}

	/**
	 * 获取时间过滤的步长
	 */
	public TimeSpan getTimeStepInterval() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getTimeStepInterval()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// A fresh TimeSpan is filled from the native long value on every call, so changing it does
		// not affect the layer until it is passed to setTimeStepInterval.
		TimeSpan timeStep = new TimeSpan();
		timeStep.setTimeSpan(LayerNative.jni_GetTimeStep(getHandle()));
		return timeStep;
	}

	/**
	 * 设置时间过滤的步长
	 * 
	 * @param timeSpan
	 *            时间步长。
	 */
	public void setTimeStepInterval(TimeSpan timeSpan) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setTimeStepInterval(TimeSpan timeSpan)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The span travels to the native layer as the single long value returned by getTimeSpan.
		long ltime = timeSpan.getTimeSpan();
		LayerNative.jni_SetTimeStep(getHandle(), ltime);
	}
}
