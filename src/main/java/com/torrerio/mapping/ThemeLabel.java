/*
 * Wraps a native label-theme object behind a Java API: almost every getter and setter first
 * rejects a disposed object (handle 0) with IllegalStateException and then forwards to a
 * ThemeLabelNative call on the handle. Alongside the native state it keeps Java-side wrappers: a
 * list of ThemeLabelItem objects that is index-aligned with the native range segments, lazily
 * created style, mixed-style and label-matrix wrappers, and the unique and range item collections.
 * The segment edits (addToHead, addToTail, split, merge, clear) change the native object first
 * and, only when that succeeds, insert or remove wrappers and then refresh their style handles.
 * fromXML and clearHandle rebuild or release those wrappers so that none of them outlives or
 * drifts from the native handle, and the static makeDefault overloads build a ready theme from a
 * dataset through native code.
 */
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.JoinItems;
import com.torrerio.data.Size2D;
import com.torrerio.data.TextStyle;

import java.util.ArrayList;

/**
 * <p>
 * ThemeLabel 类中提供了管理地图专题标签的功能，通过 ThemeLabel 对象，不仅可以设置地图专题标签的风格，而且还可以控制专题标签的显示、插入、删除、设置
 * Offset 值等操作。
 * </p>
 * 
 */
public class ThemeLabel extends com.torrerio.mapping.Theme {
	// 专题标签
	private ArrayList m_labelItems = null;
	/**
	 * Lazily filled by getBackStyle from the native back-style handle and reused on later calls;
	 * released and reset to null by fromXML and clearHandle.
	 */
	private GeoStyle m_backStyle = null;
	/**
	 * Same lazy cache pattern as m_backStyle, filled by getLeaderLineStyle and dropped by fromXML
	 * and clearHandle.
	 */
	private GeoStyle m_leaderLineStyle = null;
	/**
	 * Cached wrapper for the native uniform text style, created on the first getUniformStyle call
	 * that finds a non-zero handle; only clearHandle releases it.
	 */
	private TextStyle m_uniformStyle = null;
	/**
	 * Non-null only while the native theme reports a uniform mixed style, or after
	 * setUniformMixedStyle was given a value; setting null releases and clears it.
	 */
	private MixedTextStyle m_mixedTextStyle = null;
	/**
	 * Wrapper over the native label matrix, created by getLabels or setLabels; null means the
	 * theme is in plain text label mode as far as this object knows.
	 */
	private LabelMatrix m_labelMatrix = null;
	/**
	 * Parent theme returned by getParent; it stays null unless the package-private setParent
	 * assigns it.
	 */
	private com.torrerio.mapping.ThemeLabel m_themeLabel = null;
	/**
	 * Created once per instance and handed out as-is by getRangeItems, so callers share this
	 * collection; clear and clearHandle clear its handle.
	 */
	private ThemeLabelRangeItems m_ThemeLabelRangeItems = null;
	/**
	 * Unique-value counterpart of m_ThemeLabelRangeItems, shared through getUniqueItems and
	 * released together with it.
	 */
	private ThemeLabelUniqueItems m_ThemeLabelUniqueItems = null;
	/**
	 * One Size2D reused by getTextExtentInflation; every call overwrites its width and height
	 * instead of creating a new object.
	 */
	private Size2D m_size2D;
	private RangeMode m_rangeMode;

	/**
	 * Wraps an existing native object, for example the handle returned by makeDefault; disposable
	 * decides whether dispose may delete it.
	 */
	ThemeLabel(long handle, boolean disposable) {
		setHandle(handle, disposable);
		int internalLabelItemsCount = ThemeLabelNative
				.jni_GetValueCount(getHandle());
		m_labelItems = new ArrayList();
		// The native side stores break values, and n break values bound n-1 segments, so one
		// wrapper is created per segment. With 3 values (0, 10, 20) this builds 2 wrappers; with 0
		// or 1 value the loop body never runs.
		for (int i = 0; i < internalLabelItemsCount - 1; i++) {
			ThemeLabelItem item = new ThemeLabelItem(this);
			m_labelItems.add(item);
		}
		m_ThemeLabelRangeItems = new ThemeLabelRangeItems(this);
		m_ThemeLabelUniqueItems = new ThemeLabelUniqueItems(this);
		this.m_rangeMode = RangeMode.NONE;
	}

	/**
	 * <p>
	 * 构造一个新的标签专题图对象。
	 * </p>
	 */
	public ThemeLabel() {
		// 利用 jni_New 方法生成一个对应本地的 ThemeLabel 对象
		setHandle(ThemeLabelNative.jni_New(), true);
		// Resets the freshly created native object before any wrapper is built, so the new theme
		// starts from the native defaults and has no segments, matching the empty wrapper list
		// below.
		reset();
		// Starts empty because a reset theme has no segments; wrappers are added later only by the
		// segment-editing methods or by fromXML.
		m_labelItems = new ArrayList();
		this.m_rangeMode = RangeMode.NONE;
		m_ThemeLabelRangeItems = new ThemeLabelRangeItems(this);
		m_ThemeLabelUniqueItems = new ThemeLabelUniqueItems(this);
	}

	/**
	 * <p>
	 * 根据给定的标签专题图对象构造一个与其相同的新对象。
	 * </p>
	 * 
	 * @param themeLabel
	 *            专题标签对象。
	 */
	public ThemeLabel(ThemeLabel themeLabel) {
		// Rejects a null source first and then a disposed one, because cloning reads the source
		// handle and a zero handle cannot be cloned.
		if (themeLabel == null) {
			String message = InternalResource.loadString(
					"themeLabel", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (themeLabel.getHandle() == 0) {
			String message = InternalResource.loadString(
					"themeLabel", "Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The copy gets its own native clone and is disposable, so disposing either theme leaves
		// the other usable.
		setHandle(ThemeLabelNative.jni_Clone(themeLabel.getHandle()), true);
		m_labelItems = new ArrayList();
		// The wrapper count comes from the source's wrapper list, not from the clone's native
		// value count; each new wrapper is bound to this copy, not to the source.
		int size = themeLabel.getLabelItemsList().size();
		for (int i = 0; i < size; i++) {
			ThemeLabelItem item = new ThemeLabelItem(this);
			m_labelItems.add(item);
		}
		m_ThemeLabelRangeItems = new ThemeLabelRangeItems(this);
		m_ThemeLabelUniqueItems = new ThemeLabelUniqueItems(this);
		this.m_rangeMode = RangeMode.NONE;
	}

	/**
	 * <p>
	 * 返回指定索引值的子项（ThemeLabelItem）。
	 * </p>
	 * 
	 * @param index
	 *            用于指定返回子项的索引值。
	 * @return 返回一个表示专题标签子项的 ThemeLabelItem 对象。
	 * @deprecated
	 */
	@Deprecated
	public ThemeLabelItem getItem(int index) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getItem(int index)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The bound is checked against the native segment count, while the wrapper is read from
		// m_labelItems, so the two must stay the same length; index equal to the count is
		// rejected.
		int count = getCount();
		if (index < 0 || index >= count) {
			String message = InternalResource.loadString(
					"index", "Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		return (ThemeLabelItem) m_labelItems.get(index);
	}

	/**
	 * <p>
	 * 返回专题标签风格的子项个数。
	 * </p>
	 * 
	 * @return 专题标签风格的子项个数。
	 * @deprecated
	 */
	@Deprecated
	public int getCount() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getCount()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		int count = 0;
		// Converts break values to segments: 0 or 1 break value gives 0 segments, otherwise one
		// less than the value count, so breaks 0, 10, 20, 30 give 3 segments.
		int count_valuecount = ThemeLabelNative.jni_GetValueCount(getHandle());
		if (count_valuecount == 0 || count_valuecount == 1) {
			count = 0;
		} else {
			count = count_valuecount - 1;
		}
		return count;
	}

	/**
	 * <p>
	 * 返回专题标签风格的背景风格。
	 * </p>
	 * 
	 * @return 专题标签风格的背风格对象（GeoStyle）。
	 */
	public GeoStyle getBackStyle() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getBackStyle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only the first call asks the native side; later calls return the same wrapper. If the
		// native handle is 0 the field stays null and the next call tries again.
		if (m_backStyle == null) {
			long handle = ThemeLabelNative.jni_GetBackStyle(getHandle());
			if (handle != 0) {
				m_backStyle = InternalGeoStyle.createInstance(handle);
			}
		}
		return m_backStyle;
	}

	/**
	 * <p>
	 * 设置专题标签风格的背景风格。
	 * </p>
	 * 
	 * @param style
	 *            待设置的背景风格。
	 */
	public void setBackStyle(GeoStyle style) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setBackStyle(GeoStyle style)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (style == null) {
			String message = InternalResource.loadString(
					"style", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (com.torrerio.data.InternalHandleDisposable.getHandle(style) == 0) {
			String message = InternalResource
					.loadString("style",
							"Global_ArgumentObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Hands the native side the handle of a clone rather than the caller's object, so the
		// argument stays independent of this theme after the call.
		long newGeoStyleHandle = com.torrerio.data.InternalHandleDisposable
				.getHandle(style.clone());
		ThemeLabelNative.jni_SetBackStyle(getHandle(), newGeoStyleHandle);
	}

	/**
	 * <p>
	 * 返回关联到专题标签风格分段值上的标签背景的类型。
	 * </p>
	 * 
	 * @return 专题标签风格分段值上的标签背景的类型。
	 */
	public LabelBackShape getBackShape() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getBackShape()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// InternalEnum.parseUGCValue maps the native integer code back to the LabelBackShape
		// constant; getUGCValue in the setter does the reverse mapping.
		return (LabelBackShape) InternalEnum.parseUGCValue(
				LabelBackShape.class,
				ThemeLabelNative.jni_GetBackShape(getHandle()));
	}

	/**
	 * <p>
	 * 设置分段值的背景形状。
	 * </p>
	 * 
	 * @param value
	 *            分段值的背景形状。
	 */
	public void setBackShape(LabelBackShape value) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString("setBackShape(LabelBackShape value)",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString(
					"value", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The null check above is needed because the enum must be converted to its native integer
		// code before it can be passed.
		int nValue = InternalEnum.getUGCValue(value);
		ThemeLabelNative.jni_SetBackShape(getHandle(), nValue);
	}

	/**
	 * <p>
	 * 获取地图标签中标签显示的最大长度限制。
	 * </p>
	 * 
	 * @return 地图标签中标签显示的最大长度限制。
	 */
	public int getMaxLabelLength() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getMaxLabelLength()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetMaxLabelLength(getHandle());
	}

	/**
	 * <p>
	 * 设置地图标签中标签显示的最大长度限制。
	 * </p>
	 * 
	 * @param value
	 *            地图标签中标签显示的最大长度限制，不能为负数。
	 */
	public void setMaxLabelLength(int value) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString("setMaxLabelLength(int value)",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Zero passes this check; only negative lengths are rejected before reaching native code.
		if (value < 0) {
			String message = InternalResource
					.loadString(
							"value",
							"ThemeLabel_TheArgumentOfMaxLabelLengthShouldBePositive",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		ThemeLabelNative.jni_SetMaxLabelLength(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取标签制作时超过限制一行标签的处理形式。
	 * </p>
	 * 
	 * @return 标签制作时超过限制一行标签的处理形式。
	 */
	public OverLengthLabelMode getOverLengthMode() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getOverLengthMode()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return (OverLengthLabelMode) InternalEnum.parseUGCValue(
				OverLengthLabelMode.class,
				ThemeLabelNative.jni_GetOverLengthMode(getHandle()));
	}

	/**
	 * <p>
	 * 设置标签制作时超过限制一行标签的处理形式。
	 * </p>
	 * 
	 * @param value
	 *            标签制作时超过限制一行标签的处理形式。
	 */
	public void setOverLengthMode(OverLengthLabelMode value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setOverLenghMode(OverLengthLabelMode value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString(
					"value", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Converts the Java constant into the native integer code expected by
		// jni_SetOverLengthMode.
		int nValue = InternalEnum.getUGCValue(value);
		ThemeLabelNative.jni_SetOverLengthMode(getHandle(), nValue);
	}

	/**
	 * <p>
	 * 获取是否允许标签流动以进行避让。
	 * </p>
	 * 
	 * @return 如果允许标签流动以进行避让，返回true，否则返回false。
	 */
	public boolean isFlowEnabled() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getIsFlowEnabled()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetIsFlowEnabled(getHandle());
	}

	/**
	 * <p>
	 * 设置是否允许标签流动以进行避让。
	 * </p>
	 * 
	 * @param value
	 *            如果允许标签流动以进行避让，则为true，否则为false。
	 */
	public void setFlowEnabled(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsFlowEnabled(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetIsFlowEnabled(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取是否对小几何对象进行标注。
	 * </p>
	 * 
	 * @return 是否对小几何对象进行标注。
	 */
	public boolean isSmallGeometryLabeled() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isSmallGeometryLabeled()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetIsSmallGeometryLabeled(getHandle());
	}

	/**
	 * <p>
	 * 设置是否对小几何对象进行标注。
	 * </p>
	 * 
	 * @param value
	 *            是否对小几何对象进行标注。
	 */
	public void setSmallGeometryLabeled(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setSmallGeometryLabeled(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetSmallGeometryLabeled(getHandle(), value);
	}

	/**
	 * <p>
	 * 获得沿线标注的基本方式。
	 * </p>
	 * 
	 * @return 沿线标注的基本方式。
	 */
	public AlongLineDirection getAlongLineDirection() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getAlongLineDirection()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return (AlongLineDirection) InternalEnum.parseUGCValue(
				AlongLineDirection.class,
				ThemeLabelNative.jni_GetAlongLineDirection(getHandle()));
	}

	/**
	 * <p>
	 * 设置沿线标注的基本方式。
	 * </p>
	 * 
	 * @param value
	 *            沿线标注的基本方式。
	 */
	public void setAlongLineDirection(AlongLineDirection value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setAlongLineDirection(AlongLineDirection value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			String message = InternalResource.loadString(
					"value", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		int nValue = InternalEnum.getUGCValue(value);
		ThemeLabelNative.jni_SetAlongLineDirection(getHandle(), nValue);
	}

	/**
	 * <p>
	 * 获取专题标签是否是沿线标注模式。
	 * </p>
	 * 
	 * @return 是否是沿线标注模式，true，表示是沿线标注模式；false，表示不是沿线标注模式。
	 */
	public boolean isAlongLine() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isAlongLine()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetIsAlongLine(getHandle());
	}

	/**
	 * <p>
	 * 设置专题标签是否是沿线标注模式。
	 * </p>
	 * 
	 * @param value
	 *            是否是沿线标注模式，true，表示是沿线标注模式；false，表示不是沿线标注模式。
	 */
	public void setAlongLine(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsAlongLine(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetIsAlongLine(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取标签的角度是否固定。
	 * </p>
	 * 
	 * @return 标签的角度是否固定。
	 */
	public boolean isAngleFixed() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getIsAngleFixed()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetIsAngleFixed(getHandle());
	}

	/**
	 * <p>
	 * 设置标签的角度是否固定。
	 * </p>
	 * 
	 * @param value
	 *            标签的角度是否固定。
	 */
	public void setAngleFixed(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsAngleFixed(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetIsAngleFixed(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取是否避让重叠。
	 * </p>
	 * 
	 * @return 是否避让重叠。
	 */
	public boolean isOverlapAvoided() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getIsOverlapAvoided()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetIsOverlapAvoid(getHandle());
	}

	/**
	 * <p>
	 * 设置是否避让重叠。
	 * </p>
	 * 
	 * @param value
	 *            是否避让重叠。
	 */
	public void setOverlapAvoided(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsOverlapAvoided(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetIsOverlapAvoid(getHandle(), value);
	}

	/**
	 * <p>
	 * 标注的重复间隔是否使用固定长度
	 * </P>
	 * 
	 * @return 是否使用固定长度
	 */
	public boolean isRepeatIntervalFixed() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isRepeatIntervalFixed()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetRepeatIntervalFixed(getHandle());
	}

	/**
	 * <p>
	 * 设置标注的重复间隔是否使用固定长度
	 * </P>
	 * 
	 * @param value
	 *            是否使用固定长度
	 */
	public void setRepeatIntervalFixed(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setRepeatIntervalFixed(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetRepeatIntervalFixed(getHandle(), value);
	}

	/**
	 * <p>
	 * 返回设置标注的重复间隔。
	 * </p>
	 * 
	 * @return 获取的重复间隔
	 */
	public double getLabelRepeatInterval() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getLabelRepeatInterval()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetLabelRepeatInterval(getHandle());
	}

	/**
	 * <p>
	 * 设置标注的重复间隔。
	 * </p>
	 * 
	 * @param value
	 *            要设置的重复间隔。
	 */
	public void setLabelRepeatInterval(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setLabelRepeatInterval(double value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetLabelRepeatInterval(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取标注在X方向上的偏移量。
	 * </p>
	 * 
	 * @return 标注在X方向上的偏移量。
	 */
	public String getOffsetX() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getOffsetX()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The offset is kept as a string on both sides, so it is returned exactly as stored
		// natively rather than as a number.
		return ThemeLabelNative.jni_GetOffsetX(getHandle());

	}

	/**
	 * <p>
	 * 设置标注在X方向上的偏移量。
	 * </p>
	 * 
	 * @param value
	 *            标注在X方向上的偏移量，为 null 时按空字符串处理。
	 */
	public void setOffsetX(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setOffsetX(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null becomes an empty string before crossing into native code, so the native side never
		// receives a null string.
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetOffsetX(getHandle(), value);

	}

	/**
	 * <p>
	 * 获取标注在Y方向上的偏移量。
	 * </p>
	 * 
	 * @return 标注在Y方向上的偏移量。
	 */
	public String getOffsetY() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getOffsetY()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetOffsetY(getHandle());
	}

	/**
	 * <p>
	 * 设置标注在Y方向上的偏移量。
	 * </p>
	 * 
	 * @param value
	 *            标注在Y方向上的偏移量，为 null 时按空字符串处理。
	 */
	public void setOffsetY(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setOffsetY(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetOffsetY(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取导引线风格。
	 * </p>
	 * 
	 * @return 导引线风格。
	 */
	public GeoStyle getLeaderLineStyle() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString("getLeaderLineStyle()",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Lazy like getBackStyle: the wrapper is created once from the native handle and reused
		// until fromXML or clearHandle clears it.
		if (m_leaderLineStyle == null) {
			long handle = ThemeLabelNative.jni_GetLeaderLineStyle(getHandle());
			if (handle != 0) {
				m_leaderLineStyle = InternalGeoStyle.createInstance(handle);
			}
		}
		return m_leaderLineStyle;
	}

	/**
	 * <p>
	 * 设置导引线风格。
	 * </p>
	 * 
	 * @param style
	 *            要设置的导引线风格
	 */
	public void setLeaderLineStyle(GeoStyle style) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setLeaderLineStyle(GeoStyle style)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (style == null) {
			String message = InternalResource.loadString(
					"style", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (com.torrerio.data.InternalHandleDisposable.getHandle(style) == 0) {
			String message = InternalResource
					.loadString("style",
							"Global_ArgumentObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// As in setBackStyle, a clone's handle is passed, so later edits to the caller's GeoStyle
		// do not go to the native side through this call.
		long styleHandle = com.torrerio.data.InternalHandleDisposable
				.getHandle(style.clone());
		ThemeLabelNative.jni_SetLeaderLineStyle(getHandle(), styleHandle);
	}

	/**
	 * <p>
	 * 获取是否显示导引线。
	 * </p>
	 */
	public boolean isLeaderLineDisplayed() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString("getIsLeaderLineDisplayed()",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetIsLeaderLineDisplayed(getHandle());
	}

	/**
	 * <p>
	 * 设置是否显示导引线。
	 * </p>
	 * 
	 * @param value
	 *            是否显示导引线
	 */
	public void setLeaderLineDisplayed(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setIsLeaderLineDisplayed(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetIsLeaderLineDisplayed(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取分段字段表达式。
	 * </p>
	 * 
	 * @return 分段字段表达式字符串，如果没有设置，则为空。
	 */
	public String getRangeExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getRangeExpression()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetRangeExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置分段字段表达式。
	 * </p>
	 * 
	 * @param value
	 *            分段字段表达式，为 null 时按空字符串处理。
	 */
	public void setRangeExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setRangeExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetRangeExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取单值字段表达式。
	 * </p>
	 * 
	 * @return 单值字段表达式字符串，如果没有设置，则为空。
	 */
	public String getUniqueExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getUniqueExpression()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetUniqueExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置单值字段表达式。
	 * </p>
	 * 
	 * @param value
	 *            单值字段表达式，为 null 时按空字符串处理。
	 */
	public void setUniqueExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setUniqueExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetUniqueExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取在 SQL表达式模式下标签内容的 SQL表达式。
	 * </p>
	 * 
	 * @return 返回SQL表达式。
	 */
	public String getLabelExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getLabelExpression()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetLabelExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置在 SQL表达式模式下标签内容的 SQL表达式。
	 * </p>
	 * 
	 * @param value
	 *            在 SQL表达式模式下标签内容的 SQL表达式。
	 */
	public void setLabelExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setLabelExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null is stored as an empty string; the same rule applies to every string setter in this
		// class.
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetLabelExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取当标记要偏移的时候在X方向上的偏移量。
	 * </p>
	 * 
	 * @return 当标记要偏移的时候在X方向上的偏移量的SQL表达式。
	 */
	public String getExplodeXExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getExplodeXExpression()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetExplodeXExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置当标记要偏移的时候在X方向上的偏移量的SQL表达式。
	 * </p>
	 * 
	 * @param value
	 *            当标记要偏移的时候在X方向上的偏移量的SQL表达式。
	 */
	public void setExplodeXExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setExplodeXExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetExplodeXExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取当标记要偏移的时候在Y方向上的偏移量的SQL表达式。
	 * </p>
	 * 
	 * @return 当标记要偏移的时候在Y方向上的偏移量的SQL表达式。
	 */
	public String getExplodeYExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getExplodeYExpression()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetExplodeYExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置当标记要偏移的时候在Y方向上的偏移量的SQL表达式。
	 * </p>
	 * 
	 * @param value
	 *            当标记要偏移的时候在Y方向上的偏移量的SQL表达式。
	 */
	public void setExplodeYExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setExplodeYExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		// Passes the Y expression straight through after the null-to-empty conversion; no syntax
		// check is made on the Java side.
		ThemeLabelNative.jni_SetExplodeYExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取文本尺寸的 SQL表达式。
	 * </p>
	 * 
	 * @return 文本尺寸的 SQL表达式。
	 */
	public String getLabelSizeExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getLabelSizeExpression()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetLabelSizeExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置文本尺寸的 SQL表达式。
	 * <p>
	 * 
	 * @param value
	 *            文本尺寸的 SQL表达式。
	 */
	public void setLabelSizeExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setLabelSizeExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetLabelSizeExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取文本字体的 SQL 表达。
	 * </p>
	 * 
	 * @return 文本字体的 SQL 表达。
	 */
	public String getLabelFontTypeExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getLabelFontTypeExpression()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetLabelFontTypeExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置文本字体的 SQL 表达。
	 * </p>
	 * 
	 * @param value
	 *            文本字体的 SQL 表达。
	 */
	public void setLabelFontTypeExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setLabelFontTypeExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetLabelFontTypeExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取文本颜色的 SQL 表达式。
	 * </p>
	 * 
	 * @return 文本颜色的 SQL 表达式。
	 */
	public String getLabelColorExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getLabelColorExpression()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetLabelColorExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置文本颜色的 SQL 表达式。
	 * </p>
	 * 
	 * @param value
	 *            文本颜色的 SQL 表达式。
	 */
	public void setLabelColorExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setLabelColorExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetLabelColorExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取文本角度的 SQL 表达式。
	 * </p>
	 * 
	 * @return 文本角度的 SQL 表达式。
	 */
	public String getLabelAngleExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getLabelAngleExpression()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetLabelAngleExpression(getHandle());
	}

	/**
	 * <p>
	 * 设置文本角度的 SQL 表达式。
	 * </p>
	 * 
	 * @param value
	 *            文本角度的 SQL 表达式。
	 */
	public void setLabelAngleExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setLabelAngleExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (value == null) {
			value = "";
		}
		ThemeLabelNative.jni_SetLabelAngleExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取设置专题标签风格的统一风格的文本风格。
	 * </p>
	 * 
	 * @return 专题标签风格的统一风格的文本风格。
	 */
	public TextStyle getUniformStyle() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getUniformStyle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Created once from the native uniform style handle; the same TextStyle wrapper is
		// returned on each later call until clearHandle releases it.
		if (m_uniformStyle == null) {
			long handle = ThemeLabelNative.jni_GetUniformStyle(getHandle());
			if (handle != 0) {
				m_uniformStyle = InternalTextStyle.createInstance(handle);
			}
		}
		return m_uniformStyle;
	}

	/**
	 * <p>
	 * 设置专题标签风格的统一风格的文本风格。
	 * </p>
	 * 
	 * @param style
	 *            专题标签风格的统一风格的文本风格。
	 */
	public void setUniformStyle(TextStyle style) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setUniformStyle(TextStyle style)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (style == null) {
			String message = InternalResource.loadString(
					"style", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (InternalHandle.getHandle(style) == 0) {
			String message = InternalResource
					.loadString("style",
							"Global_ArgumentObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Clones the argument and passes the clone's handle, after both the null and the disposed
		// checks above have passed.
		com.torrerio.data.TextStyle newStyle = style.clone();
		long newTextStyleHandle = InternalHandle.getHandle(newStyle);
		ThemeLabelNative.jni_SetUniformStyle(getHandle(), newTextStyleHandle);
		InternalHandle.getHandle(style);
		InternalHandle.getHandle(newStyle);
	}

	/**
	 * <p>
	 * 将分段添加到标签分段子项的头部，分段的结束值必须等于当前第一个分段的起始值。
	 * </p>
	 * 
	 * @param value
	 *            需要插入的分段。
	 * @deprecated
	 */
	@Deprecated
	public boolean addToHead(ThemeLabelItem value) {
		// Delegates with overlap false, so an item whose end is not equal to the current first
		// start, or whose start is not below its end, raises IllegalArgumentException.
		return addToHead(value, false);
	}

	/**
	 * <p>
	 * 将分段添加到标签分段子项的尾部，分段的起始值必须等于当前最后一个分段的结束值。
	 * </p>
	 * 
	 * @param value
	 *            需要插入的分段。
	 * @deprecated
	 */
	@Deprecated
	public boolean addToTail(ThemeLabelItem value) {
		// Delegates with overlap false, so the item's start must already equal the current last
		// end.
		return addToTail(value, false);
	}

	/**
	 * <p>
	 * 获取是否对多行文本的对齐方式进行优化。
	 * </p>
	 * 
	 * @return 是否对多行文本的对齐方式进行优化。
	 */
	public boolean isOptimizeMutilineAlignment() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getOptimizeMutilineAlignment()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetOptimizeMutilineAlignment(getHandle());
	}

	/**
	 * <p>
	 * 设置是否对多行文本的对齐方式进行优化。
	 * </p>
	 * 
	 * @param value
	 *            是否对多行文本的对齐方式进行优化。
	 */
	public void setOptimizeMutilineAlignment(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setOptimizeMutilineAlignment(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetOptimizeMutilineAlignment(getHandle(), value);
	}

	/**
	 * <p>
	 * 将分段添加到标签分段子项的头部。
	 * </p>
	 * 
	 * @param value
	 *            需要插入的分段。
	 * @param overlap
	 *            为 false 时，分段的起始值须小于结束值，且结束值须等于当前第一个分段的起始值，否则抛出异常；为 true
	 *            时，将自动交换起止值，并把结束值调整为当前第一个分段的起始值。
	 * @return 如果操作成功，将返回true，否则，则返回false。
	 * @deprecated
	 */
	@Deprecated
	public boolean addToHead(ThemeLabelItem value, boolean overlap) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"addToHead(ThemeLabelItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// An item whose start is not below its end is rejected when overlap is false; with overlap
		// true the bounds are either swapped or, if equal, the call returns false.
		if (value.getStart() >= value.getEnd()) {
			if (overlap == false) {
				String message = InternalResource.loadString(
						"item", "ThemeLabel_TheEndShouldBeBiggerTheStart",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			} else if (com.torrerio.data.Toolkit.isZero(value.getStart()
					- value.getEnd())) {
				// A zero-width item (start and end equal within Toolkit.isZero) cannot be fixed by
				// swapping, so the call gives up and returns false without touching native state.
				return false;
			} else {
				// Swaps on the caller's own item, so the argument is changed by this call: start
				// 25, end 5 becomes start 5, end 25.
				Double amend = value.getStart();
				value.setStart(value.getEnd());
				value.setEnd(amend);
			}
		}
		// The joining rules apply only when segments already exist; an empty theme accepts any
		// item with start below end.
		if (getCount() > 0) {
			// Break value 0 is the start of the first segment, which the new head segment must end
			// on.
			double start = ThemeLabelNative.jni_GetValueAt(getHandle(), 0);
			if (!com.torrerio.data.Toolkit.isZero(value.getEnd() - start)) {
				if (overlap == false) {
					String message = InternalResource
							.loadString(
									"item.getEnd()",
									"ThemeLabel_InvalidEndOfItem",
									"mapping_resources");
					throw new IllegalArgumentException(message);
				} else {
					// With overlap true the end is forced onto the first start. Example with
					// breaks 10, 20, 30 and item 5..25: the end becomes 10, giving 5..10.
					value.setEnd(start);
				}
			}
			// After the adjustment the new start must lie strictly below the first start; item
			// 12..10 with overlap true swaps to 10..12, its end stays 10, then start 10 equals 10
			// and the call returns false.
			double labelStart = value.getStart();
			if (com.torrerio.data.Toolkit.isZero(labelStart - start)
					|| labelStart > start) {
				return false;
			}
		}
		// Builds a separate ThemeLabelItem from the adjusted argument and reads the caption,
		// visibility, style handle, bounds and offsets from it for the native call.
		ThemeLabelItem item = new ThemeLabelItem(value);
		long styleHandle = InternalHandle.getHandle(item.getStyle());
		// The native object decides the final outcome; the Java side makes no change if it returns
		// false.
		boolean state = ThemeLabelNative.jni_AddToHead(getHandle(),
				item.getCaption(), item.isVisible(), styleHandle,
				item.getStart(), item.getEnd(), item.getOffsetX(),
				item.getOffsetY());
		// The new wrapper goes to index 0 to stay aligned with the native head insert, and it is
		// added before refreshLabelItemStyle, whose getItem calls need the list length to equal
		// getCount.
		if (state) {
			ThemeLabelItem themelabelItem = new ThemeLabelItem(this);
			m_labelItems.add(0, themelabelItem);
			refreshLabelItemStyle();
		}
		return state;
	}

	/**
	 * <p>
	 * 将分段添加到标签分段子项的尾部。
	 * </p>
	 * 
	 * @param value
	 *            需要插入的分段。
	 * @param overlap
	 *            为 false 时，分段的起始值须小于结束值，且起始值须等于当前最后一个分段的结束值，否则抛出异常；为 true
	 *            时，将自动交换起止值，并把起始值调整为当前最后一个分段的结束值。
	 * @return 如果操作成功，则为 True，否则为 False。
	 * @deprecated
	 */
	@Deprecated
	public boolean addToTail(ThemeLabelItem value, boolean overlap) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"addToTail(ThemeLabelItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Same bound handling as addToHead: reject when overlap is false, return false for zero
		// width, otherwise swap the caller's start and end.
		if (value.getStart() >= value.getEnd()) {
			if (overlap == false) {
				String message = InternalResource.loadString(
						"item", "ThemeLabel_TheEndShouldBeBiggerTheStart",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			} else if (com.torrerio.data.Toolkit.isZero(value.getStart()
					- value.getEnd())) {
				return false;
			} else {
				Double amend = value.getStart();
				value.setStart(value.getEnd());
				value.setEnd(amend);
			}
		}
		// The count is read once and reused as the index of the last break value below.
		int count = getCount();
		if (count > 0) {
			// With count segments there are count+1 break values, so index count is the end of the
			// last segment: for breaks 0, 10, 20 the count is 2 and this reads 20.
			double end = ThemeLabelNative.jni_GetValueAt(getHandle(), count);
			if (!com.torrerio.data.Toolkit.isZero(value.getStart() - end)) {
				if (overlap == false) {
					String message = InternalResource
							.loadString(
									"item.getStart()",
									"ThemeLabel_InavlidStartOfItem",
									"mapping_resources");
					throw new IllegalArgumentException(message);
				} else {
					// With overlap true the start is pulled to the last end: breaks 0, 10, 20 and
					// item 25..40 become 20..40.
					value.setStart(end);
				}
			}
			// The new end must lie strictly above the last end; an item whose end is at or below
			// it returns false without changing native state.
			double temp = value.getEnd();
			if (com.torrerio.data.Toolkit.isZero(end - temp) || temp < end) {
				return false;
			}
		}
		ThemeLabelItem item = new ThemeLabelItem(value);
		long styleHandle = InternalHandle.getHandle(item.getStyle());
		boolean state = ThemeLabelNative.jni_AddToTail(getHandle(),
				item.getCaption(), item.isVisible(), styleHandle,
				item.getStart(), item.getEnd(), item.getOffsetX(),
				item.getOffsetY());
		// Appends the wrapper at the end to match the native tail insert, then refreshes all style
		// handles so every wrapper points at the current native styles.
		if (state) {
			ThemeLabelItem themeLabelItem = new ThemeLabelItem(this);
			m_labelItems.add(themeLabelItem);
			refreshLabelItemStyle();
		}
		return state;
	}

	/**
	 * <p>
	 * 该操作将把一个分段标签分割成两个，splitValue 为分割点。
	 * </p>
	 * 
	 * @param index
	 *            需要分割的标签的索引。
	 * @param splitValue
	 *            分割点。
	 * @param newStyle1
	 *            分割后的左标签风格。
	 * @param newCaption1
	 *            分割后原标签的标签字符串。
	 * @param newStyle2
	 *            分割后的右标签风格。
	 * @param newCaption2
	 *            分割后右标签的标签字符串。
	 * @return 如果操作成功返回true，否则返回false。
	 * @deprecated
	 */
	@Deprecated
	public boolean split(int index, double splitValue,
			com.torrerio.data.TextStyle newStyle1, String newCaption1,
			com.torrerio.data.TextStyle newStyle2, String newCaption2) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"split(int index, double splitValue, TextStyle style1, String caption1, TextStyle style2, String caption2)",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Index is checked against the segment count, and unlike getItem this throws
		// IndexOutOfBoundsException.
		int count = getCount();
		if (index < 0 || index >= count) {
			String message = InternalResource.loadString(
					"index", "Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IndexOutOfBoundsException(message);
		}
		if (newStyle1 == null) {
			String message = InternalResource.loadString(
					"style1", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (com.torrerio.data.InternalHandle.getHandle(newStyle1) == 0) {
			String message = InternalResource
					.loadString("style1",
							"Global_ArgumentObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (newStyle2 == null) {
			String message = InternalResource.loadString(
					"style2", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (com.torrerio.data.InternalHandle.getHandle(newStyle2) == 0) {
			String message = InternalResource
					.loadString("style2",
							"Global_ArgumentObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Segment index runs from break value index to break value index+1; for breaks 0, 10, 20
		// and index 0 these are 0 and 10.
		double start = ThemeLabelNative.jni_GetValueAt(getHandle(), index);
		double end = ThemeLabelNative.jni_GetValueAt(getHandle(), index + 1);

		// The split point must lie strictly inside the segment: with start 0 and end 10, 5 is
		// accepted while 0 or 10 is rejected.
		if (splitValue <= start || splitValue >= end) {
			String message = InternalResource.loadString(
					"splitValue", "ThemeLabel_InvalidSplitValue",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Both styles are cloned so that only the clones' handles go to the native split.
		com.torrerio.data.TextStyle newStyle1Amend = newStyle1.clone();
		com.torrerio.data.TextStyle newStyle2Amend = newStyle2.clone();
		long newStyleHandle1 = com.torrerio.data.InternalHandle
				.getHandle(newStyle1Amend);
		long newStyleHandle2 = com.torrerio.data.InternalHandle
				.getHandle(newStyle2Amend);
		if (newCaption1 == null || newCaption1.trim().length() == 0) {
			String message = InternalResource.loadString(
					"caption1", "Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (newCaption2 == null || newCaption2.trim().length() == 0) {
			String message = InternalResource.loadString(
					"caption2", "Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		boolean state = ThemeLabelNative.jni_Split(getHandle(), index,
				splitValue, newStyleHandle1, newCaption1, newStyleHandle2,
				newCaption2);
		// A successful split turns segment index into two, so one new wrapper is inserted right
		// after it at index+1, keeping the list aligned before the style refresh.
		if (state) {
			ThemeLabelItem themeLabelItem = new ThemeLabelItem(this);
			m_labelItems.add((index + 1), themeLabelItem);
			refreshLabelItemStyle();
		}
		return state;
	}

	/**
	 * <p>
	 * 该操作将把从index开始的count个标签合并成一个单独的标签。其他的标签将被删除。合并后与newStyle和newCaption关联。merge的结果标签的区间为合并元素的start到end。
	 * </p>
	 * 
	 * @param index
	 *            从它开始合并标签元素的分段索引。
	 * @param count
	 *            合并标签元素的个数。
	 * @param newStyle
	 *            由合并产生的新的标签风格。
	 * @param newCaption
	 *            由合并产生的新的标签的标签字符串。
	 * @return 合并成功返回true，否则返回false。
	 * @deprecated
	 */
	@Deprecated
	public boolean merge(int index, int count,
			com.torrerio.data.TextStyle newStyle, String newCaption) {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString(
							"merge(int index, int count, TextStyle style, String caption)",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(message);
		}
		// total is the number of segments before the merge; both index and the merged span are
		// checked against it.
		int total = getCount();
		if (index < 0 || index >= total) {
			String message = InternalResource.loadString(
					"index", "Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IndexOutOfBoundsException(message);
		}
		// index+count falling below index catches a negative count and int overflow; the span may
		// end exactly at total. With 4 segments, merge(1, 3) passes and merge(1, 4) is rejected.
		if (index + count < index || index + count > total) {
			String message = InternalResource.loadString(
					"count", "ThemeLabel_TheCountIsInvalid",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (newCaption == null || newCaption.trim().length() == 0) {
			String message = InternalResource.loadString(
					"caption", "Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (newStyle == null) {
			String message = InternalResource.loadString(
					"style", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (com.torrerio.data.InternalHandle.getHandle(newStyle) == 0) {
			String message = InternalResource.loadString(
					"style", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// 当合并数为0个时候什么也不做
		if (count == 0) {
			return true;
		}
		// Only the clone's handle goes to the native merge; the wrapper below gets a second,
		// separate clone.
		com.torrerio.data.TextStyle newStyleAmend = newStyle.clone();
		long newStyleHandle = com.torrerio.data.InternalHandle
				.getHandle(newStyleAmend);
		boolean state = ThemeLabelNative.jni_Merge(getHandle(), index, count,
				newStyleHandle, newCaption);
		// After a successful native merge, the wrapper at index takes the merged segment's end,
		// caption and style, while the count-1 wrappers after it are released and removed.
		if (state) {
			ThemeLabelItem themeLabelItem = (ThemeLabelItem) m_labelItems
					.get(index);
			// Reads the merged segment's end back from native break value index+1. Example: breaks
			// 0, 10, 20, 30, 40 and merge(1, 2) give breaks 0, 10, 30, 40, so the end read is 30.
			themeLabelItem.setEnd(ThemeLabelNative.jni_GetValueAt(getHandle(),
					index + 1));
			themeLabelItem.setCaption(newCaption);
			themeLabelItem.setStyle(newStyle.clone());
			// Always removes at index+1 because each removal shifts the next wrapper into that
			// slot; merge(1, 2) removes one wrapper, leaving the list length equal to the new
			// segment count.
			for (int i = 0; i < count - 1; i++) {
				((ThemeLabelItem) m_labelItems.get(index + 1)).clearHandle();
				m_labelItems.remove(index + 1);
			}
			refreshLabelItemStyle();
		}
		return state;
	}

	/**
	 * <p>
	 * 移除所有标签子项。该操作将移除 ThemeLabel 中的所有分段标签。
	 * </p>
	 * 
	 * @deprecated
	 */
	@Deprecated
	public void clear() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"clear()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Clears native state first, then releases each wrapper's handle and empties the list, so
		// no wrapper stays bound to a segment that no longer exists.
		ThemeLabelNative.jni_Clear(getHandle());
		if (m_labelItems != null) {
			clearLabelItemsList();
		}
		// The unique and range item collections are cleared too, so clear affects them as well as
		// the range segments.
		m_ThemeLabelUniqueItems.clearHandle();
		m_ThemeLabelRangeItems.clearHandle();
	}

	/**
	 * <p>
	 * 为指定的DatasetVector按指定的分段模式创建一个默认的分段专题标签。
	 * </p>
	 * 
	 * @param datasetVector
	 *            指定的数据集。
	 * @param rangeExpression
	 *            指标表达式，可以是简单的字段，或者由数据集字段计算出来的表达式。
	 * @param rangeMode
	 *            专题标签的分段模式。
	 * @param rangeParameter
	 *            专题标签的分段参数，在定制分段下此参数不能为负数，在等距、平方根、对数、分位数分段方法下此参数应当不小于1。
	 * @return 为指定的数据集DatasetVector创建的默认分段专题标签。
	 */
	public static ThemeLabel makeDefault(DatasetVector datasetVector,
			String rangeExpression, RangeMode rangeMode, double rangeParameter) {
		// Delegates with no color gradient and no join items; the full overload fills in defaults
		// for both.
		return makeDefault(datasetVector, rangeExpression, rangeMode,
				rangeParameter, null, null);
	}

	/**
	 * <p>
	 * 为指定的DatasetVector按指定的分段模式创建一个默认的分段专题标签。
	 * </p>
	 * 
	 * @param datasetVector
	 *            指定的数据集。
	 * @param rangeExpression
	 *            指标表达式，可以是简单的字段，或者由数据集字段计算出来的表达式。
	 * @param rangeMode
	 *            专题标签的分段模式。
	 * @param rangeParameter
	 *            专题标签的分段参数，在定制分段下此参数不能为负数，在等距、平方根、对数、分位数分段方法下此参数应当不小于1。
	 * @param colorGradientType
	 *            用于专题图的配色方式。
	 * @return 为指定的数据集DatasetVector创建的默认分段专题标签。
	 */
	public static ThemeLabel makeDefault(DatasetVector datasetVector,
			String rangeExpression, RangeMode rangeMode, double rangeParameter,
			ColorGradientType colorGradientType) {
		// Delegates with null join items, which the full overload replaces with an empty
		// JoinItems.
		return makeDefault(datasetVector, rangeExpression, rangeMode,
				rangeParameter, colorGradientType, null);
	}

	/**
	 * <p>
	 * 为指定的DatasetVector按指定的分段模式创建一个默认的分段专题标签。
	 * </p>
	 * 
	 * @param datasetVector
	 *            指定的数据集。
	 * @param rangeExpression
	 *            指标表达式，可以是简单的字段，或者由数据集字段计算出来的表达式。
	 * @param rangeMode
	 *            专题标签的分段模式。
	 * @param rangeParameter
	 *            专题图的分段参数，在定制分段下此参数不能为负数，在等距、平方根、对数、分位数分段方法下此参数应当不小于1。
	 * @param colorGradientType
	 *            用于专题图的配色方式。
	 * @param joinItems
	 *            关联信息集合。
	 * @return 为指定的数据集 DatasetVector 创建的默认分段专题标签。
	 */
	public static ThemeLabel makeDefault(DatasetVector datasetVector,
			String rangeExpression, RangeMode rangeMode, double rangeParameter,
			ColorGradientType colorGradientType, JoinItems joinItems) {
		// The dataset handle is checked first; a disposed dataset raises IllegalArgumentException,
		// not IllegalStateException.
		long datasetHanle = InternalHandle.getHandle(datasetVector);
		if (datasetHanle == 0) {
			String message = InternalResource.loadString(
					"dataset", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (null == rangeExpression || rangeExpression.trim().length() == 0) {
			String message = InternalResource.loadString(
					"rangeExpression", "Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A null joinItems is replaced by a new empty JoinItems so a valid handle can always be
		// passed to native code.
		JoinItems itemTemp = joinItems == null ? new JoinItems() : joinItems;
		long nJoinItemsHandle = InternalHandle.getHandle(itemTemp);
		if (nJoinItemsHandle == 0) {
			String message = InternalResource.loadString(
					"joinItems", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (rangeMode == null) {
			String message = InternalResource.loadString(
					"rangeMode", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Equal-interval, square-root, logarithm and quantile modes need a parameter of at least
		// 1, so 0.5 is rejected while 1 is accepted.
		if ((rangeMode.equals(RangeMode.EQUALINTERVAL)
				|| rangeMode.equals(RangeMode.SQUAREROOT)
				|| rangeMode.equals(RangeMode.LOGARITHM) || rangeMode
					.equals(RangeMode.QUANTILE)) && (1 > rangeParameter)) {
			String message = InternalResource
					.loadString(
							"rangeParameter",
							"ThemeLabel_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Custom-interval mode accepts any positive interval but rejects 0 and negatives; the
		// other modes get no Java-side parameter check.
		if (rangeMode.equals(RangeMode.CUSTOMINTERVAL) && (0 >= rangeParameter)) {
			String message = InternalResource
					.loadString(
							"rangeParameter",
							"ThemeLabel_TheArgumentOfRangeParameterShouldBePositive",
							"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A null color gradient defaults to ColorGradientType.YELLOWRED before conversion to its
		// native code.
		colorGradientType = colorGradientType == null ? ColorGradientType.YELLOWRED
				: colorGradientType;
		int colorNative = InternalEnum.getUGCValue(colorGradientType);
		int rangeModeNative = InternalEnum.getUGCValue(rangeMode);
		long handle = ThemeLabelNative.jni_MakeDefault(datasetHanle,
				rangeExpression, nJoinItemsHandle, rangeModeNative,
				rangeParameter, colorNative);
		// A zero handle from native code means no theme could be built, and the method returns
		// null instead of throwing.
		if (handle == 0) {
			return null;
		} else {
			ThemeLabel themeLabel = new ThemeLabel(handle, true);
			// The returned theme owns its native object (disposable true), and the requested range
			// mode is also recorded on the Java object.
			themeLabel.setRangeMode(rangeMode);
			return themeLabel;
		}

	}

	/**
	 * <p>
	 * 返回指定值所在的分段子项的索引值。
	 * </p>
	 * 
	 * @param value
	 *            用于查找分段子项的值。
	 * @return 满足 起始值 &lt;= value &lt; 结束值 的第一个分段子项的索引值。如果不能找到，则返回-1。
	 * @deprecated
	 */
	@Deprecated
	public int indexOf(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"indexOf(double value)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		int valuecount = ThemeLabelNative.jni_GetValueCount(getHandle());
		double[] values = new double[valuecount];
		for (int i = 0; i < valuecount; i++) {
			values[i] = ThemeLabelNative.jni_GetValueAt(getHandle(), i);
		}
		for (int i = 0; i < valuecount - 1; i++) {
			if (values[i] <= value && value < values[i + 1]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * <p>
	 * 反转专题图中各范围标签风格。
	 * </p>
	 * 
	 */
	public void reverseStyle() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"reverseStyle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Reversal is done entirely on the native side; the Java wrappers keep their references
		// and are not refreshed by this call.
		ThemeLabelNative.jni_ReverseStyle(getHandle());
	}

	/**
	 * <p>
	 * 获取统一的多风格。
	 * </p>
	 * 
	 * @return 如果ThemeLabel具有统一的多风格，则返回该多风格，否则返回null。
	 * @deprecated
	 */
	@Deprecated
	public MixedTextStyle getUniformMixedSytle() {
		// Kept only to forward the misspelled name to getUniformMixedStyle.
		return getUniformMixedStyle();
	}

	/**
	 * <p>
	 * 获得统一的多风格对象，如果当前的符号化方式不是统一的多风格，则返回 NULL，否则可以对获得的多风格 进行相关的设置。
	 * </p>
	 * 
	 * @return 统一的多风格对象。
	 */
	public MixedTextStyle getUniformMixedStyle() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getUniformMixedSytle()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The wrapper is created only when the native side reports that a uniform mixed style is
		// active; otherwise this returns null and tries again on the next call.
		if (m_mixedTextStyle == null
				&& ThemeLabelNative.jni_GetUniformMixedSytle(getHandle())) {
			m_mixedTextStyle = new MixedTextStyle(this);
		}
		return m_mixedTextStyle;
	}

	/**
	 * <p>
	 * 设置统一的多风格。
	 * </p>
	 * 
	 * @param value
	 *            要设置的多风格。
	 * @deprecated
	 */
	@Deprecated
	public void setUniformMixedSytle(MixedTextStyle value) {
		setUniformMixedStyle(value);
	}

	/**
	 * <p>
	 * 设置统一的多风格对象，可以通过该方法直接设置一个 MixedTextStyle 对象，也可以设置为空。
	 * </p>
	 * 
	 * @param value
	 *            用于设置统一多风格的多风格对象。
	 */
	public void setUniformMixedStyle(MixedTextStyle value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setUniformMixedSytle(MixedTextStyle value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null turns the mixed style off: the cached wrapper is released first so it cannot be
		// used after the native flag is cleared.
		if (value == null) {
			if (m_mixedTextStyle != null) {
				m_mixedTextStyle.clearHandle();
				m_mixedTextStyle = null;
			}
			ThemeLabelNative.jni_SetUniformMixedSytle(getHandle(), false);
		} else {
			// The native flag is switched on before the wrapper is created or filled, so its
			// setters act on an active mixed style.
			ThemeLabelNative.jni_SetUniformMixedSytle(getHandle(), true);
			if (m_mixedTextStyle == null) {
				m_mixedTextStyle = new MixedTextStyle(this);
			}
			// Copies each part from the argument into this theme's own wrapper rather than keeping
			// the argument; a null separator is skipped so the current one stays.
			m_mixedTextStyle.setDefaultStyle(value.getDefaultStyle());
			if (value.getSeparator() != null) {
				m_mixedTextStyle.setSeparator(value.getSeparator());
			}
			m_mixedTextStyle.setSeparatorEnabled(value.isSeparatorEnabled());
			m_mixedTextStyle.setSplitIndexes(value.getSplitIndexes());
			m_mixedTextStyle.setStyles(value.getStyles());
		}
	}

	/**
	 * <p>
	 * 返回当前标签风格的标注矩阵。
	 * </p>
	 * 
	 * @return 当前标签风格的标注矩阵。
	 */
	public LabelMatrix getLabels() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getLabels()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only the first successful call asks the native side; when a matrix exists the label type
		// is also switched to TABLE, so calling this getter changes the theme's label type.
		if (m_labelMatrix == null) {
			long newHandle = ThemeLabelNative
					.jni_GetThemeLabelLabelMatrix(getHandle());
			if (newHandle != 0) {
				m_labelMatrix = new LabelMatrix(newHandle, this);
				int type = InternalEnum.getUGCValue(LabelType.TABLE);
				ThemeLabelNative.jni_SetThemeLabelType(getHandle(), type);
			}
		}
		return m_labelMatrix;
	}

	/**
	 * <p>
	 * 设置标签风格的标注矩阵。
	 * </p>
	 * 
	 * @param labelMatrix
	 *            待设置的标注矩阵风格。
	 */

	public void setLabels(LabelMatrix labelMatrix) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setLabels()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// TEXT is the default type, used when the matrix is removed; the non-null branch replaces
		// it with TABLE.
		int type = InternalEnum.getUGCValue(LabelType.TEXT);
		// Null removes the matrix: the wrapper is released, the type becomes TEXT, and a zero
		// handle is passed so the native side drops its matrix too.
		if (labelMatrix == null) {
			if (m_labelMatrix != null) {
				m_labelMatrix.clearHandle();
			}
			m_labelMatrix = null;
			ThemeLabelNative.jni_SetThemeLabelType(getHandle(), type);
			ThemeLabelNative.jni_SetThemeLabelLabelMatrix(getHandle(), 0);
		} else {
			if (InternalHandle.getHandle(labelMatrix) == 0) {
				String message = InternalResource
						.loadString("setLabels()",
								"Global_ArgumentObjectHasBeenDisposed",
								"mapping_resources");
				throw new IllegalStateException(message);
			}
			// The type is set to TABLE before the matrix is attached, and the handle the native
			// setter returns is the one the wrapper binds to, not the argument's handle.
			type = InternalEnum.getUGCValue(LabelType.TABLE);
			ThemeLabelNative.jni_SetThemeLabelType(getHandle(), type);
			long newHandle = ThemeLabelNative.jni_SetThemeLabelLabelMatrix(
					getHandle(), InternalHandle.getHandle(labelMatrix));
			if (m_labelMatrix == null) {
				m_labelMatrix = new LabelMatrix(newHandle, this);
			} else {
				// An existing wrapper is released and then rebound to the new native handle, so
				// callers holding it keep a single live object.
				m_labelMatrix.clearHandle();
				m_labelMatrix.refreshPartsList(newHandle, this);
			}
		}
	}

	/**
	 * <p>
	 * 返回当前标签风格矩阵标签的父标签风格。
	 * </p>
	 * 
	 * @return 当前标签风格矩阵标签的父标签风格。
	 */
	public com.torrerio.mapping.ThemeLabel getParent() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getParent()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Returns whatever setParent stored, which is null for a theme that was never given a
		// parent.
		return m_themeLabel;
	}

	/**
	 * <p>
	 * 获取标签浮点数精度。
	 * </p>
	 * 
	 * @return 标签浮点数精度,指标值为浮点数时，会将标注文本中的数值部分截取为该属性的值表示的精度。-1表示不设置精度。
	 * 
	 */
	public int getNumericPrecision() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getNumericPrecision()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		String formater = ThemeLabelNative
				.jni_GetNumericPrecision(getHandle());
		// 如果没有设置，返回-1
		if (formater.equals("")) {
			return -1;
		}
		// 如果精度不是“1.(数字)f”的形式则也返回-1
		if (!(formater.indexOf(".") == -1 || formater.indexOf("f") == -1)) {
			// Reads the digits between the first dot and the first f. For "1.3f" the dot is at 1
			// and the f at 3, substring(2, 3) is "3", and 3 is returned.
			int index = formater.indexOf(".");
			int lastIndex = formater.indexOf("f");
			String subValue = formater.substring(index + 1, lastIndex);
			return Integer.parseInt(subValue);
		}
		return -1;
	}

	/**
	 * <p>
	 * 设置标签浮点数精度。
	 * </p>
	 * 
	 * @param value
	 *            标签浮点数精度,指标值为浮点数时，会将标注文本中的数值部分截取为该属性的值表示的精度。负数表示不设置精度。
	 * 
	 */
	public void setNumericPrecision(int value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setNumericPrecision(int value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		String formater = "";
		// A precision p is stored as "1." + p + "f", so 3 becomes "1.3f" and getNumericPrecision
		// reads 3 back; any negative value stores an empty string, which the getter reports as -1.
		if (value >= 0) {
			formater = "1." + value + "f";
		}
		ThemeLabelNative.jni_SetNumericPrecision(getHandle(), formater);
	}

	/**
	 * <p>
	 * 获取标注文字的最大高度。
	 * </p>
	 * 
	 * @return 标注文字的最大高度。
	 */
	public int getMaxTextHeight() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getMaxTextHeight()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetMaxTextHeight(getHandle());
	}

	/**
	 * <p>
	 * 设置标注文字的最大高度。
	 * </p>
	 * 
	 * @param height
	 *            标注文字的最大高度，不能为负数。
	 * 
	 */
	public void setMaxTextHeight(int height) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setMaxTextHeight(int value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// 参数height<0时，抛出异常
		if (height < 0) {
			String message = InternalResource.loadString(
					"value", "Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		ThemeLabelNative.jni_SetMaxTextHeight(getHandle(), height);
	}

	/**
	 * <p>
	 * 获取标注文字的最小高度。
	 * </p>
	 * 
	 * @return 标注文字的最小高度。
	 */
	public int getMinTextHeight() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getMinTextHeight()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetMinTextHeight(getHandle());
	}

	/**
	 * <p>
	 * 设置标注文字的最小高度。
	 * </p>
	 * 
	 * @param height
	 *            标注文字的最小高度，不能为负数。
	 * 
	 */
	public void setMinTextHeight(int height) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setMinTextHeight(int value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// 参数height<0时，抛出异常
		if (height < 0) {
			String message = InternalResource.loadString(
					"value", "Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		ThemeLabelNative.jni_SetMinTextHeight(getHandle(), height);
	}

	/**
	 * <p>
	 * 获取标注文字的最大宽度。
	 * </p>
	 * 
	 * @return 标注文字的最大宽度。
	 */
	public int getMaxTextWidth() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getMaxTextHeight()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetMaxTextWidth(getHandle());
	}

	/**
	 * <p>
	 * 设置标注文字的最大宽度。
	 * </p>
	 * 
	 * @param width
	 *            标注文字的最大宽度，不能为负数。
	 * 
	 */
	public void setMaxTextWidth(int width) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setMaxTextWidth(int value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// 参数width<0时，抛出异常
		if (width < 0) {
			String message = InternalResource.loadString(
					"value", "Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		ThemeLabelNative.jni_SetMaxTextWidth(getHandle(), width);
	}

	/**
	 * <p>
	 * 获取标注文字的最小宽度。
	 * </p>
	 * 
	 * @return 标注文字的最小宽度。
	 */
	public int getMinTextWidth() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getMinTextWidth()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetMinTextWidth(getHandle());
	}

	/**
	 * <p>
	 * 设置标注文字的最小宽度。
	 * </p>
	 * 
	 * @param result
	 *            标注文字的最小宽度，不能为负数。
	 * 
	 */
	public void setMinTextWidth(int result) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setMinTextWidth(int result)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// 参数result<0时，抛出异常
		if (result < 0) {
			String message = InternalResource.loadString(
					"value", "Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		ThemeLabelNative.jni_SetMinTextWidth(getHandle(), result);
	}

	/**
	 * <p>
	 * 获取标注文本的扩充尺寸，当存在标注进行裁剪时该属性能确保标注文本完全显示。
	 * </p>
	 * 
	 * @return 标注文本的扩充尺寸，裁剪时，标注文本窗口按照该默认值在宽和高的两边同时扩充，从而能够完整地显示文本内容。
	 */
	public Size2D getTextExtentInflation() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getTextExtentInflation()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The native side fills a two-element array, width first and height second, which is
		// copied into the shared Size2D.
		double[] size = new double[2];
		ThemeLabelNative.jni_GetTextExtentInflation(getHandle(), size);
		if (m_size2D == null) {
			m_size2D = new Size2D(size[0], size[1]);
		} else {
			m_size2D.setWidth(size[0]);
			m_size2D.setHeight(size[1]);
		}
		return m_size2D;
	}

	/**
	 * <p>
	 * 设置标注文本的扩充尺寸，当存在标注进行裁剪时该属性能确保标注文本完全显示。
	 * </p>
	 * 
	 * @param result
	 *            标注文本的扩充尺寸，裁剪时，标注文本窗口按照该默认值在宽和高的两边同时扩充，从而能够完整地显示文本内容。
	 */
	public void setTextExtentInflation(Size2D result) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setTextExtentInflation(Size2D value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Negative width or height is rejected; zero is allowed in both directions.
		if (result.getHeight() < 0 || result.getWidth() < 0) {
			String message = InternalResource.loadString(
					"value", "Global_ArgumentTypeInvalid",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		ThemeLabelNative.jni_SetTextExtentInflation(getHandle(),
				result.getWidth(), result.getHeight());
	}

	/**
	 * <p>
	 * 描述是否避免重复标注，若设置为true，重复的标注不显示。
	 * </p>
	 * 
	 * @param result
	 *            是否避免重复标注
	 */
	public void setRepeatedLabelAvoided(boolean result) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setRepeatedLableAvoided(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Passes the flag straight through; the native call name keeps its own spelling.
		ThemeLabelNative.jni_SetRepeatedLableAvoided(getHandle(), result);
	}

	/**
	 * <p>
	 * 描述是否避免重复标注，若设置为true，重复的标注不显示。
	 * </p>
	 * 
	 * @return 如果避免重复标注的开关打开则为True，否则为False。
	 */
	public boolean isRepeatedLabelAvoided() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isRepeatedLableAvoided()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_IsRepeatedLableAvoided(getHandle());
	}

	/**
	 * <p>
	 * 获取偏移量是否是固定的
	 * </p>
	 * 
	 * @return 返回偏移量是否固定
	 */
	public boolean isOffsetFixed() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"IsOffsetFixed()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_isOffsetFixed(getHandle());
	}

	/**
	 * <p>
	 * 设置偏移量是否是固定的
	 * </p>
	 * 
	 * @param value
	 *            偏移量是否固定
	 */
	public void setOffsetFixed(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"SetOffsetFixed(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_setOffsetFixed(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取是否自动调整区域标签的位置
	 * </p>
	 * 
	 * @return 是否自动调整区域标签的位置
	 */
	public boolean isAutoAdjustRegionLabel() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isAutoAdjustRegionLabel()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_IsAutoAdjustRegionLabel(getHandle());
	}

	/**
	 * <p>
	 * 设置是否自动调整区域标签的位置
	 * </p>
	 * 
	 * @param value
	 *            是否自动调整区域标签的位置
	 */
	public void setAutoAdjustRegionLabel(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setAutoAdjustRegionLabel(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetAutoAdjustRegionLabel(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取专题标签风格是否竖排。
	 * </p>
	 * 
	 * @return 是否竖排，为true时表示是竖排，为false时为横排。
	 */
	public boolean isVertical() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isVertical()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_IsVertical(getHandle());
	}

	/**
	 * <p>
	 * 设置专题标签风格是否竖排。
	 * </p>
	 * 
	 * @param value
	 *            是否竖排，为true时表示是竖排，为false时为横排。
	 */
	public void setVertical(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setVertical(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetVertical(getHandle(), value);
	}

	/**
	 * <p>
	 * 获取文字之间的距离
	 * </p>
	 * 
	 * @return 文字之间的距离
	 * @deprecated
	 */
	@Deprecated
	public double getTextSpaceing() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getTextSpaceing()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only this misspelled method reads native state; getTextSpacing forwards to it.
		return ThemeLabelNative.jni_GetTextSpaceing(getHandle());
	}

	/**
	 * <p>
	 * 获取文字之间的距离
	 * </p>
	 * 
	 * @return 文字之间的距离
	 */
	public double getTextSpacing() {
		// Forwards to the misspelled getTextSpaceing, which does the disposed check and the native
		// read.
		return getTextSpaceing();
	}

	/**
	 * <p>
	 * 设置文字之间的距离
	 * </p>
	 * 
	 * @param value
	 *            文字之间的距离
	 * @deprecated
	 */
	@Deprecated
	public void setTextSpaceing(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setTextSpaceing(double value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetTextSpaceing(getHandle(), value);
	}

	/**
	 * <p>
	 * 设置文字之间的距离
	 * </p>
	 * 
	 * @param value
	 *            文字之间的距离
	 */
	public void setTextSpacing(double value) {
		// Forwards to setTextSpaceing, which does the disposed check and the native write.
		setTextSpaceing(value);
	}

	@Override
	public void dispose() {
		// Objects that do not own their native object cannot be disposed; calling dispose on them
		// throws UnsupportedOperationException.
		if (!getIsDisposable()) {
			String message = InternalResource.loadString("dispose()",
					"Handle_UndisposableObject",
					"mapping_resources");
			throw new UnsupportedOperationException(message);
		}
		// The native object is deleted only once: after clearHandle the handle is 0, so a second
		// dispose does nothing.
		if (getHandle() != 0) {
			ThemeLabelNative.jni_Delete(getHandle());
			clearHandle();
		}
	}

	/**
	 * <p>
	 * 返回描述此 ThemeLabel 对象属性的字符串。
	 * </p>
	 * 
	 * @return 描述此对象属性的字符串。
	 */
	@Override
	public String toString() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Each value comes from the public getters, so building the string makes many native calls
		// and fills the lazy style caches as a side effect.
		StringBuffer result = new StringBuffer();
		result.append("{");
		result.append("AlongLineDirection =").append(
				getAlongLineDirection().name());
		result.append(",IsSmallGeometryLabeled = ").append(
				isSmallGeometryLabeled());
		result.append("BackShape = ").append(getBackShape().name());
		result.append(",BackStyle = ").append(getBackStyle());
		result.append(",Count = ").append(getCount());
		result.append(",IsAlongLine = ").append(isAlongLine());
		result.append(",IsAngleFixed = ").append(isAngleFixed());
		result.append(",IsFlowEnabled = ").append(isFlowEnabled());
		result.append(",IsRepeatIntervalFixed = ").append(
				isRepeatIntervalFixed());
		result.append(",IsLeaderLineDisplayed = ").append(
				isLeaderLineDisplayed());
		result.append(",isOverlapAvoided = ").append(isOverlapAvoided());
		result.append(",LabelExpression = ").append(getLabelExpression());
		result.append(",LabelRepeatInterval = ").append(
				getLabelRepeatInterval());
		result.append(",LeaderLineStyle = ").append(getLeaderLineStyle());
		result.append(",MaxLabelLength = ").append(getMaxLabelLength());
		result.append(",OffsetX = ").append(getOffsetX());
		result.append(",OffsetY = ").append(getOffsetY());
		result.append(",OverLengthMode = ").append(getOverLengthMode().name());
		result.append(",RangeExpression = ").append(getRangeExpression());
		result.append(",UniqueExpression = ").append(getUniqueExpression());
		result.append(",getIsOptimizeMutilineAlignment = ").append(
				isOptimizeMutilineAlignment());
		result.append("}\n");
		return result.toString();
	}

	/**
	 * <p>
	 * 获取是否在所有方向上避免压盖。
	 * </p>
	 * 
	 * @return 是否在所有方向上避免压盖。
	 * @deprecated
	 */
	@Deprecated
	public boolean isAllDirectionsOverlapedAvoided() {
		// Forwards the misspelled name to isAllDirectionsOverlappedAvoided.
		return isAllDirectionsOverlappedAvoided();
	}

	/**
	 * <p>
	 * 获取是否在所有方向上避免压盖。
	 * </p>
	 * 
	 * @return 是否在所有方向上避免压盖。
	 */
	public boolean isAllDirectionsOverlappedAvoided() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_IsAllDirectionOverlap(getHandle());
	}

	/**
	 * <p>
	 * 设置是否在所有方向上避免压盖。
	 * </p>
	 * 
	 * @param value
	 *            是否在所有方向上避免压盖，True表示避免；False表示不避免。
	 * @deprecated
	 */
	@Deprecated
	public void setAllDirectionsOverlapedAvoided(boolean value) {
		// Forwards the misspelled name to setAllDirectionsOverlappedAvoided.
		setAllDirectionsOverlappedAvoided(value);
	}

	/**
	 * <p>
	 * 设置是否在所有方向上避免压盖。
	 * </p>
	 * 
	 * @param value
	 *            是否在所有方向上避免压盖，True表示避免；False表示不避免。
	 */
	public void setAllDirectionsOverlappedAvoided(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetAllDirectionOverlaped(getHandle(), value);
	}

	/**
	 * <p>
	 * 返回沿线标注标签的间隔比率。
	 * </p>
	 * 
	 * @return 沿线标注标签的间隔比率。
	 */
	public double getAlongLineSpaceRatio() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getAlongLineSpaceRatio()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetAlongLineSpaceRatio(getHandle());
	}

	/**
	 * <p>
	 * 设置沿线标注标签的间隔比率。
	 * </p>
	 * 
	 * @param value
	 *            沿线标注标签的间隔比率。
	 */
	public void setAlongLineSpaceRatio(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setAlongLineSpaceRatio()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetAlongLineSpaceRatio(getHandle(), value);
	}

	/**
	 * <p>
	 * 从xml格式的字符串中反序列化。将按照给出的xml串重新生成对象。
	 * </p>
	 * 
	 * @param xml
	 *            xml格式的字符串。
	 * @return 如果反序列化成功返回true，否则返回false。
	 */
	@Override
	public boolean fromXML(String xml) {
		boolean result;
		// The base class does the deserializing; the Java-side wrappers are rebuilt only when it
		// reports success.
		result = super.fromXML(xml);
		if (result) {
			// The back and leader line style caches are dropped so the next getter wraps the style
			// handles read after the XML was loaded.
			if (m_backStyle != null) {
				InternalGeoStyle.clearHandle(m_backStyle);
				m_backStyle = null;
			}
			if (m_leaderLineStyle != null) {
				InternalGeoStyle.clearHandle(m_leaderLineStyle);
				m_leaderLineStyle = null;
			}
			// The wrapper list is rebuilt to match the new native segment count, and the unique
			// and range collections refresh their own lists.
			refreshLabelItemsList();
			m_ThemeLabelUniqueItems.refreshLabelItemsList();
			m_ThemeLabelRangeItems.refreshLabelItemsList();
		}
		return result;
	}

	/**
	 * <p>
	 * 返回分段专题标签图对象的分段方式。
	 * </p>
	 */
	public RangeMode getRangeMode() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getRangeMode()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		return (RangeMode) InternalEnum.parseUGCValue(RangeMode.class,
				ThemeLabelNative.jni_GetRangeMode(getHandle()));
	}

	/**
	 * <p>
	 * 返回分段专题图对象的定制分段的间隔大小。
	 * </p>
	 * 
	 * @return 定制分段的间隔大小。
	 */
	public double getCustomInterval() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getCustomInterval()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Returns the native custom interval as a plain double; no Java-side conversion or check
		// is applied.
		return ThemeLabelNative.jni_GetCustomInterval(getHandle());
	}

	@Override
	protected void clearHandle() {
		// step 1
		if (m_labelItems != null) {
			// Child wrappers are released before the handle is set to 0, so none of them keeps
			// pointing into native memory after this object lets go of it.
			this.clearLabelItemsList();
			m_labelItems = null;
		}
		// step 2
		if (m_backStyle != null) {
			InternalGeoStyle.clearHandle(m_backStyle);
			m_backStyle = null;
		}
		// step 3
		if (m_leaderLineStyle != null) {
			InternalGeoStyle.clearHandle(m_leaderLineStyle);
			m_leaderLineStyle = null;
		}
		// step 4
		if (m_mixedTextStyle != null) {
			m_mixedTextStyle.clearHandle();
			m_mixedTextStyle = null;
		}
		// step 5
		if (m_labelMatrix != null) {
			m_labelMatrix.clearHandle();
			m_labelMatrix = null;
		}
		// step 6
		if (m_uniformStyle != null) {
			InternalTextStyle.clearHandle(m_uniformStyle);
			m_uniformStyle = null;
		}
		// step 7
		m_ThemeLabelUniqueItems.clearHandle();
		// The unique and range collections are cleared but not set to null, so getUniqueItems and
		// getRangeItems still return objects after disposal.
		m_ThemeLabelRangeItems.clearHandle();
		// The shared Size2D is simply dropped; it holds only copied numbers, not a native handle.
		m_size2D = null;

		// final step
		setHandle(0);
	}

	ArrayList getLabelItemsList() {
		// Returns the live list rather than a copy; the copy constructor reads its size to decide
		// how many wrappers to build.
		return m_labelItems;
	}

	void setParent(com.torrerio.mapping.ThemeLabel themeLabel) {
		// Only stores the reference used by getParent; nothing is sent to native code.
		m_themeLabel = themeLabel;
	}

	private void clearLabelItemsList() {
		// Releases each wrapper's handle before emptying the list, so removed wrappers no longer
		// refer to native segments.
		int size = m_labelItems.size();
		for (int i = 0; i < size; i++) {
			((ThemeLabelItem) m_labelItems.get(i)).clearHandle();
		}
		m_labelItems.clear();
	}

	private void refreshLabelItemsList() {
		// Clears the old wrappers first, then builds one new wrapper per current native segment,
		// so the list length again equals getCount.
		if (m_labelItems != null) {
			this.clearLabelItemsList();
		}
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ThemeLabelItem themeLabelItem = new ThemeLabelItem(this);
			m_labelItems.add(themeLabelItem);
		}
	}

	private void refreshLabelItemStyle() {
		// Fetches all segment style handles in one native call and hands each to its wrapper;
		// getItem bounds-checks against the native count, so the list length must already equal
		// getCount.
		int count = getCount();
		long[] styles = new long[count];
		ThemeLabelNative.jni_GetStylesHandle(getHandle(), styles);
		for (int i = 0; i < count; i++) {
			getItem(i).refreshStyle(styles[i]);
		}
	}

	private void reset() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"reset()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Used by the public constructor right after jni_New, before any wrapper exists.
		ThemeLabelNative.jni_Reset(getHandle());
	}

	public void setRangeMode(RangeMode rangeMode) {
		this.m_rangeMode = rangeMode;
	}

	/**
	 * <p>
	 * 专题标签类型是文本还是 SQL 表达式模式。
	 * </p>
	 */
	public boolean isTextExpression() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isTextExpression()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// true means label text comes from the SQL label expression; false means plain text mode.
		return ThemeLabelNative.jni_GetIsTextExpression(getHandle());
	}

	/**
	 * <p>
	 * 专题标签类型是文本还是 SQL 表达式模式。
	 * </p>
	 */
	public void setTextExpression(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setisTextExpression(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetIsTextExpression(getHandle(), value);
	}

	/**
	 * <p>
	 * 字符串拆分时的分割符号
	 * </p>
	 */
	public char getSplitSeparator() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getSplitSeparator()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The separator is a single char read from and written to native code as-is.
		return ThemeLabelNative.jni_GetSplitSeparator(getHandle());
	}

	/**
	 * <p>
	 * 字符串拆分时的分割符号
	 * </p>
	 */

	public void setSplitSeparator(char value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setSplitSeparator(char value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetSplitSeparator(getHandle(), value);
	}

	/**
	 * 返回单值专题标签的风格设置项集合对象。
	 * 
	 * @return 单值专题标签的风格设置项集合对象。
	 */
	public ThemeLabelUniqueItems getUniqueItems() {
		// Returns the collection created in the constructor; it is never replaced, so repeated
		// calls return the same object.
		return m_ThemeLabelUniqueItems;
	}

	/**
	 * 返回分段专题标签的风格设置项集合对象。
	 * 
	 * @return 分段专题标签的风格设置项集合对象。
	 */
	public ThemeLabelRangeItems getRangeItems() {
		return m_ThemeLabelRangeItems;
	}

	/**
	 * 获取标签是否显示在最上层。
	 * 
	 * @return 如果标签显示在最上层，则为 True，否则为 False。
	 */
	public boolean isOnTop() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Reads the top-layer flag straight from native code.
		return ThemeLabelNative.jni_IsOnTop(getHandle());
	}

	/**
	 * 设置标签是否显示在最上层。
	 * 
	 * @param isOnTop
	 *            如果标签显示在最上层，则为 True，否则为 False。
	 */
	public void setOnTop(boolean isOnTop) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		ThemeLabelNative.jni_SetOnTop(getHandle(), isOnTop);
	}

	/**
	 * <p>
	 * 为指定的DatasetVector创建一个“唯一值”的默认的专题标签。
	 * </p>
	 * 
	 * @param datasetVector
	 *            指定的数据集。
	 * @param uniqueExpression
	 *            指标表达式，可以是简单的字段，或者由数据集字段计算出来的表达式。
	 * @param colorGradientType
	 *            唯一值专题标签的配色方式
	 * @param joinItems
	 *            关联信息。
	 * @return 为指定的DatasetVector创建的唯一值默认的专题标签。
	 */
	public static com.torrerio.mapping.ThemeLabel makeDefault(
			DatasetVector datasetVector, String uniqueExpression,
			ColorGradientType colorGradientType, JoinItems joinItems) {
		// The dataset is null-checked explicitly before its handle is read, then the handle is
		// checked for disposal.
		if (datasetVector == null) {
			String message = InternalResource.loadString(
					"dataset", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		long datasetHanle = InternalHandle.getHandle(datasetVector);
		if (datasetHanle == 0) {
			String message = InternalResource.loadString(
					"dataset", "Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (null == uniqueExpression || uniqueExpression.trim().length() == 0) {
			String message = InternalResource.loadString(
					"uniqueExpression", "Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// As in the range overload, a null joinItems becomes a new empty JoinItems so a valid
		// handle is always passed on.
		JoinItems item = joinItems == null ? new JoinItems() : joinItems;
		long nJoinItemsHandle = InternalHandle.getHandle(item);
		if (nJoinItemsHandle == 0) {
			String message = InternalResource.loadString("joinItems",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A null color gradient defaults to ColorGradientType.YELLOWRED, the same default as the
		// range overload.
		colorGradientType = colorGradientType == null ? ColorGradientType.YELLOWRED
				: colorGradientType;
		int colorNative = InternalEnum.getUGCValue(colorGradientType);
		long handle = ThemeLabelNative.jni_MakeUniqueDefault(datasetHanle,
				uniqueExpression, nJoinItemsHandle, colorNative);
		// A zero native handle yields null; otherwise the new theme owns its native object. Unlike
		// the range overload, no range mode is recorded here.
		com.torrerio.mapping.ThemeLabel themeLabel = handle == 0 ? null
				: new com.torrerio.mapping.ThemeLabel(handle, true);
		return themeLabel;
	}

	public int getAlongLineWordAngleRange() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Returns the native integer unchanged; there is no range conversion on the Java side.
		return ThemeLabelNative.jni_GetAlongLineWordAngleRange(getHandle());
	}

	public void setAlongLineWordAngleRange(int value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The value goes straight to native code with no range check, unlike setMaxLabelLength or
		// the text size setters.
		ThemeLabelNative.jni_SetAlongLineWordAngleRange(getHandle(), value);
	}

	public boolean isAlongLineResampleSmooth() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only the disposed check runs before the native read; the same pattern holds for the
		// resample and smoothness accessors below.
		return ThemeLabelNative.jni_IsAlongLineResampleSmooth(getHandle());
	}

	public void setAlongLineResampleSmooth(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetAlongLineResampleSmooth(getHandle(), value);
	}

	public double getAlongLineResampleTolerance() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetAlongLineResampleTolerance(getHandle());
	}

	public void setAlongLineResampleTolerance(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The tolerance is passed through unchecked, so negative values reach the native side as
		// given.
		ThemeLabelNative.jni_SetAlongLineResampleTolerance(getHandle(), value);
	}

	public int getAlongLineSmoothness() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetAlongLineSmoothness(getHandle());
	}

	public void setAlongLineSmoothness(int value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The smoothness is passed through unchecked, so any int value reaches the native side as
		// given.
		ThemeLabelNative.jni_SetAlongLineSmoothness(getHandle(), value);
	}

	public boolean isRarefyPoints() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Reads the native rarefy flag; the radius and threshold accessors below follow the same
		// pattern.
		return ThemeLabelNative.jni_IsRarefyPoints(getHandle());
	}

	public void setRarefyPoints(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only the flag is stored; radius and threshold are set separately through their own
		// setters.
		ThemeLabelNative.jni_SetRarefyPoints(getHandle(), value);
	}

	public double getRarefyPointsRadius() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetRarefyPointsRadius(getHandle());
	}

	public void setRarefyPointsRadius(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The radius is passed through with no sign check, unlike setTextExtentInflation.
		ThemeLabelNative.jni_SetRarefyPointsRadius(getHandle(), value);
	}

	public int getRarefyThreshold() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeLabelNative.jni_GetRarefyThreshold(getHandle());
	}

	public void setRarefyThreshold(int value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The threshold is passed through unchecked, so zero and negative ints are forwarded as
		// given.
		ThemeLabelNative.jni_SetRarefyThreshold(getHandle(), value);
	}

}
