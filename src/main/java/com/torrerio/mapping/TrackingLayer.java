/*
 * Wraps a native tracking layer, identified by a handle, and passes geometry, tag, label,
 * user-field and bulk-edit calls through to TrackingLayerNative. Every public method first checks
 * that the handle is nonzero; clearHandle sets it to zero, after which each call throws
 * IllegalStateException. Index-based geometry methods check the index against getCount, which asks
 * the native layer each time. Instances are made only through createInstance, whose constructor
 * resets the native layer. setShowGuideLine adds two lines tagged "resultStart" and "resultEnd"
 * and records that they are shown, so that remove later deletes those tagged lines as well.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.GeoLine;
import com.torrerio.data.GeoLineM;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.Geometry;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.TextStyle;

/**
 *
 * <p>TrackingLayer 类是专用于跟踪图层的类，可对跟踪图层里的几何对象进行编辑。
 */
public class TrackingLayer extends InternalHandle {
	/**
	 * Style given to both guide lines. While m_iset is true, setShowGuideLine rebuilds a default
	 * style here on every call; otherwise it holds the object passed to setGuideLineStyle.
	 */
	GeoStyle m_style;
	/**
	 * True until setGuideLineStyle is called, and never set back to true in this class. While it
	 * is true, any style stored in m_style is overwritten by the default on the next
	 * setShowGuideLine call.
	 */
	boolean m_iset=true;
	/**
	 * Set only inside the isshow branch of setShowGuideLine, and only ever to true. Once set,
	 * every remove call also deletes the entries tagged "resultStart" and "resultEnd".
	 */
	boolean m_bshow=false;

	/**
	 * Owning map. hitTestEx uses it to convert pixel coordinates and tolerances to map units, and
	 * get uses it to supply the workspace for wrapped geometries.
	 */
	Map m_map;

	/**
	 * Private, so instances come only from createInstance. The handle must be set before reset
	 * runs, because reset passes getHandle() to the native layer.
	 */
	private TrackingLayer(long handle, Map map) {
		super();
		setHandle(handle);
		m_map = map;
		reset();
	}

	/**
	 *
	 * <p>获取跟踪图层中几何对象的数目。
	 *
	 * @return 跟踪图层中几何对象的数目。
	 */
	public int getCount() {
		// A zero handle means the layer has been disposed through clearHandle. The same guard
		// opens every public method.
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("getCount()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Read from the native layer on every call, so the bound checks in remove, get, set,
		// getTag and setTag always use the current count.
		return TrackingLayerNative.jni_GetCount(this.getHandle());
	}

	/**
	 *
	 * <p>获取图层是否可见。当为 true时，表示图层可见；否则不可见。
	 *
	 * @return 如果图层可见，则为
	 *         true；否则为false。
	 */
	public boolean isVisible() {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("getIsVisible()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_GetIsVisible(this.getHandle());
	}

	/**
	 * Writes visibility straight to the native layer; isVisible reads the same native flag back.
	 */
	public void setVisible(boolean value) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("setIsVisible(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		TrackingLayerNative.jni_SetIsVisible(this.getHandle(), value);
	}

	/**
	 *
	 * <p>返回跟踪图层的显示是否随比例尺缩放。只读。
	 *
	 * @return 如果跟踪图层的显示随比例尺缩放，则为true;否则false 。
	 */
	public boolean isSymbolScalable() {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("getIsSymbolScalable()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_GetIsSymbolScalable(this.getHandle());
	}

	/**
	 *
	 * <p>将几何对象及其标识值添加到跟踪图层中。
	 *
	 * @param geometry Geometry 几何对象。
	 * @param tag String
	 *            该几何对象的标识值，为 null 时按空字符串处理。
	 * @return 返回添加后的几何对象在当前跟踪图层中的索引值。
	 */
	public int add(Geometry geometry, String tag) {
		// The order of checks is disposed layer, then null geometry, then disposed geometry. Each
		// failure has its own exception type and resource key.
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"add(Geometry geometry, String tag)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		if (geometry == null) {
			String info = InternalResource.loadString("geometry",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// A geometry wrapper whose handle is zero has already been disposed, so it is rejected
		// instead of passing a null native pointer.
		long handle = InternalHandle.getHandle(geometry);
		if (handle == 0) {
			String info = InternalResource.loadString("geometry",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// A null tag is stored as the empty string. indexOf rejects null, so a caller looks such
		// an entry up with "".
		if (tag == null)
			tag = "";
		int result = TrackingLayerNative.jni_Add(this.getHandle(), handle, tag);
		// Touches the geometry after the native call so the Java wrapper stays reachable until
		// jni_Add has returned.
		makeSureNativeObjectLive(geometry);
		return result;
	}

	/**
	 *
	 * <p>将处在当前跟踪图层中索引值为 index 的几何对象删除。显示引导线时，同时删除引导线对象。
	 *
	 * @param index
	 *            int 几何对象的索引值。
	 * @return 如果删除成功，则返回 true；否则返回 false。
	 */
	public boolean remove(int index) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("delete(int index)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Valid indexes run from 0 to count minus 1; with 3 geometries, only 0, 1 and 2 pass. An
		// empty layer rejects every index.
		if (index < 0 || index >= this.getCount()) {
			String info = InternalResource.loadString("index",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}

		// The index is applied to the layer as it stands before any guide-line deletions below; the
		// native result is returned as is.
		boolean result = TrackingLayerNative.jni_Delete(this.getHandle(), index);

		// When guide lines are shown, the two tagged guide-line entries are deleted through
		// indexOf after the requested index is deleted.
		if (m_bshow) {
			TrackingLayerNative.jni_Delete(this.getHandle(), indexOf("resultStart"));
			TrackingLayerNative.jni_Delete(this.getHandle(), indexOf("resultEnd"));
		}

		return result;
	}

	/**
	 *
	 * <p>根据索引值返回跟踪图层里的几何对象。
	 *
	 * @param index
	 *            int 几何对象的索引值。
	 * @return 返回指定的几何对象。
	 */
	public Geometry get(int index) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("get(int index)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Same bound rule as remove: 0 up to getCount() minus 1.
		if (index < 0 || index >= this.getCount()) {
			String info = InternalResource.loadString("index",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}

		Geometry geometry = null;
		// The native layer returns 0 when there is no geometry at that position, and the method
		// then returns null.
		long geometryHandle = TrackingLayerNative.jni_Get(this.getHandle(), index);
		if (geometryHandle != 0) {
			// Each call builds a new Java wrapper around the native geometry, using the map's
			// workspace, and flags it disposable.
			geometry = InternalGeometry.createInstance2(geometryHandle,
					m_map.getWorkspace());
			InternalHandleDisposable.setIsDisposable(geometry, true);
		}
		return geometry;
	}

	/**
	 *
	 * <p>设置第 index 个几何对象。
	 *
	 * @param index
	 *            int 几何对象在跟踪图层中的索引。
	 * @param newGeometry
	 *            Geometry 新的几何对象。
	 * @return 如果设置成功，则返回 true；否则返回 false。
	 */
	public boolean set(int index, Geometry newGeometry) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"set(int index, Geometry geometry)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// The index is checked before the geometry. A bad index therefore throws
		// IndexOutOfBoundsException even if newGeometry is also null.
		if (index < 0 || index >= this.getCount()) {
			String info = InternalResource.loadString("index",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}

		if (newGeometry == null) {
			String info = InternalResource.loadString("geometry",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// A disposed replacement geometry is reported with IllegalArgumentException. The resource
		// key is the one used for a disposed layer.
		long handle = InternalHandle.getHandle(newGeometry);
		if (handle == 0) {
			String info = InternalResource.loadString("geometry",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}

		return TrackingLayerNative.jni_Set(this.getHandle(), index, handle);
	}

	/**
	 *
	 * <p>返回指定索引几何对象的标识。
	 *
	 * @param index
	 *            int 几何对象的索引值。
	 * @return 返回指定索引几何对象的标识。
	 */
	public String getTag(int index) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("getTag(int index)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Same 0 to count minus 1 bound as the other index-based methods.
		if (index < 0 || index >= this.getCount()) {
			String info = InternalResource.loadString("index",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}

		return TrackingLayerNative.jni_GetTag(this.getHandle(), index);
	}

	/**
	 *
	 * <p>设置第 index 个几何对象的标识值 tag。
	 *
	 * @param index
	 *            int 几何对象在跟踪图层中的索引值。
	 * @param tag
	 *            String 几何对象的新标识值。
	 * @return 如果设置成功，则返回
	 *         true，否则返回false。
	 */
	public boolean setTag(int index, String tag) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"setTag(int index, String tag)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		if (index < 0 || index >= this.getCount()) {
			String info = InternalResource.loadString("index",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}

		// Null is mapped to "" as in add, so setTag(i, null) and setTag(i, "") store the same tag.
		if (tag == null)
			tag = "";
		return TrackingLayerNative.jni_SetTag(this.getHandle(), index, tag);
	}

	/**
	 *
	 * <p>返回指定标识几何对象的索引。
	 *
	 * @param tag
	 *            String 几何对象的标识。
	 * @return 返回指定标识几何对象的索引。
	 */
	public int indexOf(String tag) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("indexOf(String tag)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Unlike add and setTag, a null tag is rejected here rather than turned into "".
		if (tag == null) {
			String info = InternalResource.loadString("indexOf(String tag)",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// The native result is returned unchanged; this class never range-checks it, and remove
		// passes it straight to jni_Delete.
		return TrackingLayerNative.jni_IndexOf(this.getHandle(), tag);
	}

	/**
	 * <p>删除跟踪图层里的所有几何对象。
	 */
	public void clear() {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("clear()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		TrackingLayerNative.jni_Clear(this.getHandle());
	}

	/**
	 *
	 * <p>测试地图坐标上的点处在跟踪图层里的哪个几何对象上。
	 *
	 * @param point
	 *            Point2D 测试点的地图坐标。
	 * @param tolerance
	 *            double 点的容限范围值，单位为地图单位。该容限值不能为负，否则会产生异常。
	 * @return 返回几何对象的索引值。
	 */
	public int hitTest(Point2D point, double tolerance) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"hitTest(Point2D point, double tolerance)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Zero is accepted, so only an exact hit is sought; any negative value throws
		// IllegalArgumentException before the native call.
		if (tolerance < 0) {
			String info = InternalResource.loadString("tolerance",
					"TrackingLayer_InvalidTolerance",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}

		// point itself is not checked; a null point fails at getX with a NullPointerException.
		return TrackingLayerNative.jni_HitTest(this.getHandle(), point.getX(),
				point.getY(), tolerance);
	}

	/**
	 * <p>测试屏幕坐标上的点处在跟踪图层里的哪个几何对象上。
	 * @param point 测试点的屏幕坐标。
	 * @param tolerance
	 *            int 表示点的容限范围值，单位为像素。该容限值不能为负，否则会产生异常。
	 * @return 返回几何对象的索引值。
	 */
	public int hitTestEx(Point point, int tolerance) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"hitTest(Point2D point, double tolerance)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}

		// Zero pixels is allowed. A negative value is rejected with a different resource key from
		// hitTest's.
		if (tolerance < 0) {
			String info = InternalResource.loadString("tolerance",
					"Layer_InvalidTolerance",
					"mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// The test point is converted from screen pixels to map coordinates with the map's current
		// view.
		Point2D point_map = m_map.pixelToMap(point);
		// The pixel tolerance becomes a map distance by converting (0,0) and (0,tolerance) and
		// taking the absolute Y difference. For example, if those map to Y 100.0 and 98.0, a
		// 4-pixel tolerance becomes 2.0 map units. Only the vertical axis is measured.
		Point2D origin = m_map.pixelToMap(new Point(0, 0));
		Point2D point_y = m_map.pixelToMap(new Point(0, tolerance));
		double y = Math.abs(point_y.getY() - origin.getY());
		// Delegates to hitTest, which runs the handle check and the negative-tolerance check again
		// on the converted values.
		return hitTest(point_map, y);
	}

	/**
	 * <p>返回指定事件名称对应的事件值。
	 * @param eventName 事件名称
	 *
	 * @return 事件值。
	 */
	public int GetEvent(String eventName) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("GetEvent()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// eventName goes to the native layer unchecked; no null test is made here.
		return TrackingLayerNative.jni_GetEvent(this.getHandle(), eventName);
	}

	/**
	 * <p>设置跟踪图层点的符号偏移。
	 *
	 * @param xOffset
	 *            偏移量X。
	 * @param yOffset
	 *            偏移量Y。
	 */
	public void setSymbolOffset(short xOffset, short yOffset) {
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString("SetSymbolOffset()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// The offsets are shorts, so each must lie in -32768..32767; wider int values must be
		// narrowed by the caller.
		TrackingLayerNative.jni_SetSymbolOffset(this.getHandle(), xOffset, yOffset);
	}

	/**
	 * <p>
	 * 添加文本标注
	 * </p>
	 *
	 * @param caption 文本内容
	 * @param textStyle 文本风格
	 * @param isAngleFixed 角度是否固定
	 * @param isSpaceEqual 是否均匀排列
	 * @return 返回是否添加成功
	 */
	public boolean addLabel(String caption, TextStyle textStyle, boolean isAngleFixed,
			boolean isSpaceEqual)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"AddLabel()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// The style is validated like a geometry in add: null and disposed styles are rejected,
		// but caption is passed on unchecked.
		if (textStyle == null) {
			String info = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		long handle = InternalHandle.getHandle(textStyle);
		if (handle == 0) {
			String info = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		return TrackingLayerNative.jni_AddLabel(this.getHandle(), caption,handle,isAngleFixed, isSpaceEqual);
	}

	/**
	 * <p>
	 * 删除文本要素
	 * </p>
	 *
	 * @param caption 文本内容
	 * @return 返回是否删除成功
	 */

	public boolean removeLabel(String caption)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"RemoveLabel()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Labels are found by their caption text. This and the other label methods return the
		// native success flag without checking caption.
		return TrackingLayerNative.jni_RemoveLabel(this.getHandle(), caption);
	}


	/**
	 * <p>
	 * 设置文本要素的可见性
	 * </p>
	 *
	 * @param caption 文本内容
	 * @param isVisible 文本可见性
	 * @return 返回是否设置成功
	 */

	public boolean setLabelVisible(String caption, boolean isVisible)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetLabelVisible()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_SetLabelVisible(this.getHandle(), caption, isVisible);
	}

	/**
	 * <p>
	 * 设置是否异步刷新
	 * </p>
	 *
	 * @param isAsyncRefresh 是否异步刷新
	 */

	public void setAsyncRefresh(boolean isAsyncRefresh)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetLabelVisible()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		 // Only the native flag is changed; isAsyncRefresh reads it back. Both reuse the
		 // SetLabelVisible resource key in their disposed-layer message.
		 TrackingLayerNative.jni_SetAsyncRefresh(this.getHandle(), isAsyncRefresh);
	}

	/**
	 * <p>
	 * 获取是否异步刷新
	 * </p>
	 *
	 */

	public boolean isAsyncRefresh()
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetLabelVisible()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_IsAsyncRefresh(this.getHandle());
	}

	/**
	 * <p>
	 * 设置文本要素的偏移
	 * </p>
	 *
	 * @param caption 文本内容
	 * @param xOffset X方向偏移
	 * @param yOffset Y方向偏移
	 * @return 返回是否设置成功
	 */

	public boolean setLabelOffset(String caption, short xOffset, short yOffset)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetLabelOffset()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_SetLabelOffset(this.getHandle(), caption, xOffset, yOffset);
	}

	/**
	 * <p>
	 * 设置文本要素的字符串
	 * </p>
	 *
	 * @param findCaption 文本内容
	 * @param newCaption 新的文本内容
	 * @return 返回是否设置成功
	 */

	public boolean setLabelCaption(String findCaption, String newCaption)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetLabelCaption()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// findCaption picks the label and newCaption replaces its text, so later label calls must
		// use newCaption to reach it.
		return TrackingLayerNative.jni_SetLabelCaption(this.getHandle(), findCaption, newCaption);
	}

	/**
	 * <p>
	 * 设置文本要素的风格
	 * </p>
	 *
	 * @param caption 文本内容
	 * @param textStyle 文本风格
	 * @return 返回是否设置成功
	 */

	public boolean setLabelTextStyle(String caption, TextStyle textStyle)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetLabelTextStyle()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Same null and disposed-handle checks as addLabel, with "TextStyle" as the argument name
		// in the message.
		if (textStyle == null) {
			String info = InternalResource.loadString(
					"TextStyle", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		long handle = InternalHandle.getHandle(textStyle);
		if (handle == 0) {
			String info = InternalResource.loadString(
					"TextStyle", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		return TrackingLayerNative.jni_SetLabelTextStyle(this.getHandle(), caption, handle);
	}

	/**
	 * <p>
	 * 将文本要素上移
	 * </p>
	 *
	 * @param caption 文本内容
	 * @return 返回是否成功
	 */

	public boolean labelMoveUp(String caption)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"LabelMoveUp()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Moves the label found by caption; labelMoveDown, labelMoveBottom and labelMoveTop follow
		// the same pattern with their own native calls.
		return TrackingLayerNative.jni_LabelMoveUp(this.getHandle(), caption);
	}

	/**
	 * <p>
	 * 将文本要素下移
	 * </p>
	 *
	 * @param caption 文本内容
	 * @return 返回是否成功
	 */

	public boolean labelMoveDown(String caption)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"LabelMoveDown()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_LabelMoveDown(this.getHandle(), caption);
	}

	/**
	 * <p>
	 * 将文本要素置底
	 * </p>
	 *
	 * @param caption 文本内容
	 * @return 返回是否成功
	 */

	public boolean labelMoveBottom(String caption)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"LabelMoveBottom()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_LabelMoveBottom(this.getHandle(), caption);
	}

	/**
	 * <p>
	 * 将文本要素置顶
	 * </p>
	 *
	 * @param caption 文本内容
	 * @return 返回是否成功
	 */

	public boolean labelMoveTop(String caption)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"LabelMoveTop()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_LabelMoveTop(this.getHandle(), caption);
	}

	/**
	 * <p>
	 * 创建int类型属性字段的字段结构
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param fieldCapion 字段标题
	 * @param fieldlength 字段长度
	 * @return 返回是否创建成功
	 */

	public boolean createUserFieldInt(String fieldName, int fieldCapion, int fieldlength)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"CreateUserFieldInt()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// fieldCapion is an int here and is passed to the native layer unchanged, as are fieldName
		// and fieldlength.
		return TrackingLayerNative.jni_CreateUserFieldInt(this.getHandle(), fieldName, fieldCapion, fieldlength);
	}

	/**
	 * <p>
	 * 创建double类型属性字段的字段结构
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param fieldCapion 字段标题
	 * @param fieldlength 字段长度
	 * @return 返回是否创建成功
	 */

	public boolean createUserFieldDouble(String fieldName, int fieldCapion, int fieldlength)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"CreateUserFieldDouble()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Same shape as createUserFieldInt, defining a double field through its own native call.
		return TrackingLayerNative.jni_CreateUserFieldDouble(this.getHandle(), fieldName, fieldCapion, fieldlength);
	}

	/**
	 * <p>
	 * 创建String类型属性字段的字段结构
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param fieldCapion 字段标题
	 * @param fieldlength 字段长度
	 * @return 返回是否创建成功
	 */

	public boolean createUserFieldString(String fieldName, int fieldCapion, int fieldlength)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"CreateUserFieldString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Same shape again for a string field; fieldlength is passed as given.
		return TrackingLayerNative.jni_CreateUserFieldString(this.getHandle(), fieldName, fieldCapion, fieldlength);
	}

	/**
	 * <p>
	 * 为所有几何对象，设置某个自定义字段的值，数值为int型
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param ivalue 字段值
	 * @return 返回是否设置成功
	 */

	public boolean setFieldInt(String fieldName, int ivalue)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetFieldInt()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Writes the one value to the named field of every geometry in a single native call. The
		// Ex variants below take an index and write one geometry.
		return TrackingLayerNative.jni_SetFieldInt(this.getHandle(), fieldName, ivalue);
	}

	/**
	 * <p>
	 * 为所有几何对象，设置某个自定义字段的值，数值为double型
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param dvalue 字段值
	 * @return 返回是否设置成功
	 */

	public boolean setFieldDouble(String fieldName, double dvalue)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetFieldDouble()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_SetFieldDouble(this.getHandle(), fieldName, dvalue);
	}

	/**
	 * <p>
	 * 为所有几何对象，设置某个自定义字段的值，数值为字符串型
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param szvalue 字段值
	 * @return 返回是否设置成功
	 */

	public boolean setFieldString(String fieldName, String szvalue)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetFieldString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_SetFieldString(this.getHandle(), fieldName, szvalue);
	}

	/**
	 * <p>
	 * 为某一条几何对象，设置某个自定义字段的值，数值为int型
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param ivalue 字段值
	 * @param iIndex 几何对象的序号
	 * @return 返回是否设置成功
	 */

	public boolean setFieldIntEx(String fieldName, int ivalue, int iIndex)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetFieldInt()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// iIndex is not range-checked here, unlike the index-based geometry methods; the native
		// layer's boolean result is the only feedback.
		return TrackingLayerNative.jni_SetFieldIntEx(this.getHandle(), fieldName, ivalue, iIndex);
	}

	/**
	 * <p>
	 * 为某一条几何对象，设置某个自定义字段的值，数值为double型
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param dvalue 字段值
	 * @param iIndex    几何对象的序号
	 * @return 返回是否设置成功
	 */

	public boolean setFieldDoubleEx(String fieldName, double dvalue, int iIndex)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetFieldDouble()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_SetFieldDoubleEx(this.getHandle(), fieldName, dvalue, iIndex);
	}

	/**
	 * <p>
	 * 为某一条几何对象，设置某个自定义字段的值，数值为字符串型
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @param szvalue 字段值
	 * @param iIndex    几何对象的序号
	 * @return 返回是否设置成功
	 */

	public boolean setFieldStringEx(String fieldName, String szvalue, int iIndex)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"SetFieldString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_SetFieldStringEx(this.getHandle(), fieldName, szvalue, iIndex);
	}

	/**
	 * <p>
	 * 根据字段索引获取图层对象属性的字段名
	 * </p>
	 *
	 * @param  iIndex 字段索引
	 *
	 * @return 返回字段名
	 */

	public String getFieldName(int iIndex)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"GetFieldName()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// iIndex is a field index, not a geometry index, and is passed unchecked.
		return TrackingLayerNative.jni_GetFieldName(this.getHandle(), iIndex);
	}

	/**
	 * <p>
	 * 进入或退出批量编辑模式
	 * </p>
	 *
	 * @param isEditBulk 选择是否批量编辑模式
	 *
	 * @return 返回是否设置成功
	 */

	public boolean setEditBulk(boolean isEditBulk)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"EditBulk()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Switches the native layer into or out of bulk edit mode; flushBulkEdit writes out the
		// objects held in that mode.
		return TrackingLayerNative.jni_SetEditBulk(this.getHandle(), isEditBulk);
	}

	/**
	 * <p>
	 * 刷新批量编辑模式的缓存对象
	 * </p>
	 *
	 * @return 返回是否刷新缓存成功
	 */

	public boolean flushBulkEdit()
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"FlushBulkEdit()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Returns the native flag reporting whether the bulk-edit cache was flushed.
		return TrackingLayerNative.jni_FlushBulkEdit(this.getHandle());
	}

	/**
	 * <p>
	 * 简单删除所有对象
	 * </p>
	 *
	 */

	public void deleteAllFeatures()
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"DeleteAllFeatures()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		 // A native call separate from jni_Clear, which clear() uses; its result is discarded.
		 TrackingLayerNative.jni_DeleteAllFeatures(this.getHandle());
	}


	/**
	 * <p>
	 * 获取图层对象属性的字段信息集合
	 * </p>
	 *
	 * @return 返回图层对象属性的字段信息集合
	 */

	public FieldInfos getFieldInfos()
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"GetFieldInfos()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// A zero handle gives null instead of a wrapper, so callers must test the result.
		long handle= TrackingLayerNative.jni_GetFieldInfos(this.getHandle());
		if(handle==0){
			return null;
		}else{
			return InternalFieldInfos.createInstance(handle);
		}
	}

	/**
	 * <p>
	 * 根据字段名获取图层对象属性的字段信息
	 * </p>
	 *
	 * @param  fieldName 字段名
	 * @return 返回图层对象属性的字段信息
	 */

	public FieldInfo getFieldInfo(String fieldName)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"GetFieldInfo()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Same rule as getFieldInfos: null when the native layer returns no handle, otherwise a
		// new wrapper for it.
		long handle= TrackingLayerNative.jni_GetFieldInfo(this.getHandle(), fieldName);
		if(handle==0){
			return null;
		}else{
			return InternalFiledInfo.createInstance(handle);
		}
	}

	/**
	 * <p>
	 * 删除用户字段
	 * </p>
	 *
	 * @param fieldName 字段名
	 * @return 返回是否删除成功
	 */

	public boolean deleteUserField(String fieldName)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"DeleteUserField()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_DeleteUserField(this.getHandle(), fieldName);
	}

	/**
	 * <p>
	 * 获取int类型数据
	 * </p>
	 *
	 * @param  iRecInPos 几何对象的索引
	 * @param  fieldName 字段名称
	 * @return 返回int类型数据
	 */

	public int getFieldInt(int iRecInPos, String fieldName)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"getFieldInt()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		// Neither iRecInPos nor fieldName is validated here; the native layer decides what an
		// out-of-range position or unknown field returns.
		return TrackingLayerNative.jni_GetFieldInt(this.getHandle(), iRecInPos, fieldName);
	}

	/**
	 * <p>
	 * 获取double类型数据
	 * </p>
	 *
	 * @param  iRecInPos 几何对象的索引
	 * @param  fieldName 字段名称
	 * @return 返回double类型数据
	 */

	public double getFieldDouble(int iRecInPos, String fieldName)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"getFieldDouble()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_GetFieldDouble(this.getHandle(), iRecInPos, fieldName);
	}

	/**
	 * <p>
	 * 获取String类型数据
	 * </p>
	 *
	 * @param  iRecInPos 几何对象的索引
	 * @param  fieldName 字段名称
	 * @return 返回String类型数据
	 */

	public String getFieldString(int iRecInPos, String fieldName)
	{
		if (this.getHandle() == 0) {
			String info = InternalResource.loadString(
					"getFieldString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(info);
		}
		return TrackingLayerNative.jni_GetFieldString(this.getHandle(), iRecInPos, fieldName);
	}

	/**
	 * The only way to get an instance; the map passed in becomes m_map for pixel conversion and
	 * workspace lookup.
	 */
	protected static TrackingLayer createInstance(long handle, Map map) {
		return new TrackingLayer(handle, map);
	}

	/**
	 * Only zeroes the Java-side handle; from then on every public method throws
	 * IllegalStateException.
	 */
	@Override
	protected void clearHandle() {
		this.setHandle(0);
	}

	private void reset() {
		// Called once from the constructor, after the handle has been set.
		TrackingLayerNative.jni_Reset(this.getHandle());
	}

	/**
	 *
	 * <p>访问对象句柄，使 Java 虚拟机不会在本地调用结束前回收该对象。
	 *
	 * @param obj 需保持存活的对象
	 */
	private void makeSureNativeObjectLive(
			com.torrerio.data.InternalHandleDisposable obj) {
		// The returned handle is discarded; the call only keeps obj referenced until this point.
		InternalHandle.getHandle(obj);
	}

	/**
	 * GuideLineArrDeleted must hold at least one element when isshow is true, since element 0 is
	 * read without a check. When isshow is false, no line is added or removed and m_bshow is
	 * unchanged.
	 */
	public void setShowGuideLine(boolean isshow, GeoLineM[] GuideLineArrDeleted,
			Point2D startPoint, Point2D endPoint) {
		// The default style is rebuilt on every call until setGuideLineStyle has been called, so
		// changes made to the previous default object are lost.
		if(m_iset)
		{
			 m_style=new GeoStyle();
			 m_style.setLineColor(new Color(255,80,0));
			 m_style.setLineWidth(1.0);
			 m_style.setLineSymbolID(3);
		}
		if (isshow) {
			m_bshow=isshow;
			GeoLineM geoLineM = GuideLineArrDeleted[0];
			// The first guide line ends at the point at distance 0 along the first line. The
			// second ends at the point found for a distance one unit beyond that line's length.
			Point2D pntStartPoint = geoLineM.findPointOnLineByDistance(0.0);
			Point2D pntEndPoint = geoLineM
					.findPointOnLineByDistance(geoLineM.getLength() + 1.0);
			// Each guide line has exactly two points: the caller's start or end point, then the
			// matching point on the line.
			Point2Ds DefaultPnt1 = new Point2Ds();
			DefaultPnt1.add(startPoint);
			DefaultPnt1.add(pntStartPoint);
			Point2Ds DefaultPnt2 = new Point2Ds();
			DefaultPnt2.add(endPoint);
			DefaultPnt2.add(pntEndPoint);
			GeoLine geoline1 = new GeoLine(DefaultPnt1);
			GeoLine geoline2 = new GeoLine(DefaultPnt2);
			// Both lines share the same style object, so they are drawn alike.
			geoline1.setStyle(m_style);
			geoline2.setStyle(m_style);
			// These tags are what remove looks up through indexOf. Calling again adds another pair
			// under the same tags.
			add(geoline1, "resultStart");
			add(geoline2, "resultEnd");
		}
	}
	public void setGuideLineStyle(GeoStyle style) {
		 // Clears m_iset for good, so setShowGuideLine stops replacing the style. The object is
		 // stored as given and used only for guide lines added after this call.
		 m_iset=false;
		 m_style=style;
	}
}
