/*
 * Wraps one native bookmark, which holds a name, a map centre and a map scale, and reaches it only
 * through a numeric handle. Every accessor first checks that the handle is non-zero and then
 * forwards to a BookMarkNative call, so a zeroed handle makes the wrapper unusable. The flag
 * passed to setHandle records whether this wrapper may delete the native object. dispose() honours
 * that flag, and clearHandle() only detaches the wrapper without deleting anything.
 */
package com.torrerio.mapping;

import com.torrerio.data.Point2D;

/**
 * @ClassName: BookMark
 * @Description: 书签对象类。提供对书签数据的支持。<br/>
 * 书签为用户自定义，用于标记地图中某一位置的名称、地图中心点坐标或地图缩放比例，通常用于为用户标记一些日常管理的重点区域，或通过书签快速进入用户想要查询的位置。<br/>
 *               对应于 Map 类型的 BookMarks 对象，使用户能够自动生成或者自设某些常用视图以方便用户查询，<br/>
 *               也可以对视图对象进行编辑，并可以将视图的信息从 XML 字符串读入或者将视图对象的内容转换为 XML 字符串。<br/>
 *               <p>
 *               通常情况下视图与地图的显示状态无关，也就是说，视图并不具有保存当前地图显示状态，从而随着地图状态的变化及时更新的能力， 除非视图包含当前视图名称
 *               </p>
 *               <p>
 *               和其他一些在创建时就被赋值，而之后不会再被改变的属性，在这种情况下，<br/>
 *               明确指出视图的含义，即在视图创建时就给视图赋以恰当的名称也是具有实际意义的。
 *               </p>
 */
public class BookMark extends InternalHandleDisposable {

	/**
	 * @Title: BookMark
	 * @Description: 构造方法，创建一个 BookMark 对象。 
	 */
	public BookMark() {
		// Creates a fresh native bookmark; passing true marks this wrapper as disposable, so
		// dispose() will delete the native object it made.
		setHandle(BookMarkNative.jni_New(), true);
	}

	/**
	 * @Title: BookMark
	 * @Description: 构造方法，使用给定的视图名称、视图中心点和视图缩放比例创建 BookMark 对象。 * <p>
	 *               参数以 XML 的形式表示，例如： &lt;BookMarks&gt;
	 *               &lt;BookMark&gt;&lt;Name&gt;视图 0&lt;/Name&gt;&lt;MapCenter
	 *               X=&apos;393751.30370908&apos;  Y=&apos;3583207.73774611&apos;
	 *               &gt;&lt;/MapCenter&gt;&lt;MapScale
	 *               Scale&apos;5.993889776214754E-006&lt;/MapScale&gt;
	 *               &lt;/BookMark&gt; &lt;/BookMarks&gt;
	 * </p>
	 *              <p>
	 *               表示视图名称为“视图 0”，地图中心点在（393751.30370908
	 *               ，3583207.73774611），地图的缩放比例为 5.993889776214754E-006。
	 *               </p>
	 * 
	 * @param strName
	 *            String 类型，表示视图名称
	 * @param pntMapCenter
	 *            Point2D 类型，表示视图显示区域 的地图中心点
	 * @param dMapScale
	 *            double 类型，表示视图的缩放比例
	 */
	public BookMark(String strName, Point2D pntMapCenter, double dMapScale) {
		// Name and centre must be non-null, but the scale goes to native unchecked here, unlike
		// setMapScale, which rejects values of zero or less.
		if (strName == null) {
			String info = InternalResource.loadString("BookMark(String name, Point2D pntCenter, double dScale)", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		if (pntMapCenter == null) {
			String info = InternalResource.loadString("BookMark(String name, Point2D pntCenter, double dScale)", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		// The centre is split into its X and Y doubles because the native constructor takes
		// primitives, not a Point2D.
		setHandle(BookMarkNative.jni_New(strName, pntMapCenter.getX(), pntMapCenter.getY(), dMapScale), true);
	}

	/**
	 * @Title: BookMark
	 * @Description: 通过给定的指针，创建一个 BookMark 对象，供 BookMarks 中函数调用。 
	 */
	public BookMark(long handle) {
		// Wraps a handle created elsewhere and passes false instead of true; BookMarks uses this
		// when it rebuilds its list from native items it already holds.
		setHandle(handle, false);
	}

	/**
	 * @Title: getName
	 * @Description: 获取视图名称。
	 * @return 视图名称
	 */
	public String getName() {
		// A zero handle means the object was disposed or detached through clearHandle(); every
		// member repeats this guard before touching native code.
		if (getHandle() == 0) {
			String info = InternalResource.loadString("getName()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		return BookMarkNative.jni_GetName(getHandle());
	}

	/**
	 * @Title: setName
	 * @Description: 设置视图的名称。
	 * @param strName 新视图名称
	 */
	public void setName(String strName) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("setName(String strName)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (strName == null) {
			String info = InternalResource.loadString("setName(String strName)", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		BookMarkNative.jni_SetName(getHandle(), strName);
	}

	/**
	 * @Title: getMapCenter
	 * @Description: 获取视图的地图中心点位置。
	 * @return 视图的地图中心点位置
	 */
	public Point2D getMapCenter() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("getMapCenter()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// The native call fills the array with X at index 0 and Y at index 1. Each call builds a
		// new Point2D, so editing the result does not move the bookmark; use setMapCenter for
		// that.
		double[] point = new double[2];
		BookMarkNative.jni_GetMapCenter(getHandle(), point);
		return new Point2D(point[0], point[1]);
	}

	/**
	 * @Title: setMapCenter
	 * @Description: 设置视图的地图中心点位置。
	 * @param pntMapCenter 表示新的地图中心点位置
	 */
	public void setMapCenter(Point2D pntMapCenter) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("setMapCenter(Point2D pntMapCenter)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		if (pntMapCenter == null) {
			String info = InternalResource.loadString("pntMapCenter", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		BookMarkNative.jni_SetMapCenter(getHandle(), pntMapCenter.getX(), pntMapCenter.getY());
	}

	/**
	 * @Title: getMapScale
	 * @Description: 获取视图的缩放比例。
	 * @return 视图的缩放比例
	 */
	public double getMapScale() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("getMapScale()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		return BookMarkNative.jni_GetMapScale(getHandle());
	}

	/**
	 * @Title: setMapScale
	 * @Description: 设置视图的缩放比例。
	 * @param dMapScale 新的缩放比例
	 */
	public void setMapScale(double dMapScale) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("setMapScale(double dMapScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// The scale must be strictly positive. For example, 5.993889776214754E-6 passes, while 0
		// or -1 throws IndexOutOfBoundsException rather than IllegalArgumentException.
		if (dMapScale <= 0) {
			String info = InternalResource.loadString("dMapScale", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(info);
		}
		BookMarkNative.jni_SetMapScale(getHandle(), dMapScale);
	}

	/**
	 * @Title: fromXML
	 * @Description: 从 XML 字符串中读取视图信息。
	 * @param strXML 表示视图的 XML 字符串
	 */
	public void fromXML(String strXML) {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("setMapScale(double dMapScale)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// A null string is rejected before it can reach the native parser.
		if (strXML == null || strXML.length() == 0) {
			String info = InternalResource.loadString("fromXML(String strXML)", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(info);
		}
		BookMarkNative.jni_FromXML(getHandle(), strXML);
	}

	/**
	 * @Title: toXML
	 * @Description: 将视图对象转换为 XML 字符串。
	 * @return 转换后的 XML 字符串
	 */
	public String toXML() {
		if (getHandle() == 0) {
			String info = InternalResource.loadString("String toXML())", "Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(info);
		}
		// Produces the XML form that fromXML reads back.
		return BookMarkNative.jni_ToXML(getHandle());
	}

	@Override
	public void dispose() {
		// add and insert in BookMarks flag their items as not disposable, so disposing a bookmark
		// still held by a collection throws. It only becomes disposable again when set or remove
		// releases it.
		if (!this.getIsDisposable()) {
			String info = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(info);
		}
		// Calling dispose again is a no-op because the handle is already 0.
		if (getHandle() != 0) {
			BookMarkNative.jni_Delete(getHandle());
			// The native object is deleted before the handle is zeroed, because the delete call
			// needs the handle.
			clearHandle();
		}
	}

	@Override
	protected void clearHandle() {
		// Only zeroes the Java handle and leaves the native object alone. BookMarks uses this on
		// wrappers it drops, so any stale reference fails the handle guards instead of reaching
		// native memory.
		setHandle(0);
	}
}
