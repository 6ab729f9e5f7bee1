/*
 * Wraps a native unique-value grid theme through a handle and keeps a Java list of item proxies
 * that mirrors the native items one for one, in the same order. Each proxy owns no data: it finds
 * its position by looking itself up in that list and reads or writes the native item at that
 * position. Every method that adds, inserts, removes, clears or reparses items changes the native
 * side first and then changes the list to match, so list order must always equal native order. A
 * proxy dropped from the list is detached, and its accessors then throw IllegalStateException.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.ColorGradientType;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.PixelFormat;

import java.util.ArrayList;

/**
 * <p>
 * 唯一值专题图。
 * </p>
 * <p>
 * 构造一个唯一值专题图对象。唯一值专题图是以栅格数据集中唯一值类型作为分段依据
 * 比较各个栅格表达不同信息和特征的专题图。专题制作时用户自行定义各唯一值的颜色、
 * 名称等外观信息。
 * </p>
 */
public class ThemeGridUnique extends Theme {
	/**
	 * Item proxies in native order: entry i stands for native item i. ThemeGridUniqueItem
	 * accessors find their own index here, so any change to native item order must be repeated in
	 * this list. It is set to null by clearHandle.
	 */
	private java.util.ArrayList<ThemeGridUniqueItem> m_gridUniqueItems = null;

	/**
	 * 构造一个唯一值专题图对象。
	 */
	public ThemeGridUnique() {
		// The handle must be set before setDefaultColor, because that method throws when the
		// handle is 0. A new native theme is expected to be empty, so the proxy list starts empty.
		setHandle(ThemeGridUniqueNative.jni_New(), true);
		// 默认为黑色
		setDefaultColor(new Color(0, 0, 0));
		m_gridUniqueItems = new ArrayList<ThemeGridUniqueItem>();
	}

	/**
	 * Wraps an existing native handle, for example one from makeDefault, and builds one proxy for
	 * each native item so the list length equals getCount.
	 */
	ThemeGridUnique(long handle, boolean hasHandleOwner) {
		super();
		setHandle(handle, hasHandleOwner);

		// 同步C++和java的Item
		m_gridUniqueItems = new ArrayList<ThemeGridUniqueItem>();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ThemeGridUniqueItem item = new ThemeGridUniqueItem(this);
			m_gridUniqueItems.add(item);
		}
	}

	/**
	 * 使用现有的唯一值专题图对象，构造一个新的唯一值专题图对象。
	 * 
	 * @param themeGridUnique
	 *            用于复制的唯一值专题图对象
	 */
	public ThemeGridUnique(ThemeGridUnique themeGridUnique) {
		if (themeGridUnique == null) {
			String message = InternalResource.loadString("themeGridUnique", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (themeGridUnique.getHandle() == 0) {
			String message = InternalResource.loadString("themeGridUnique",
					"Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// The copy gets its own native clone and owns it, so disposing either theme leaves the
		// other intact.
		long ThemeGridUniqueHandle = ThemeGridUniqueNative.jni_Clone(themeGridUnique.getHandle());
		setHandle(ThemeGridUniqueHandle, true);

		// 同步C++和java的Item
		m_gridUniqueItems = new ArrayList<ThemeGridUniqueItem>();

		// One new proxy is built for each of the source's proxies; the source's proxies stay bound
		// to the source, so they are not reused here.
		int count = themeGridUnique.getGridUniqueItemsList().size();
		for (int i = 0; i < count; i++) {
			ThemeGridUniqueItem item = new ThemeGridUniqueItem(this);
			m_gridUniqueItems.add(item);
		}
	}

	/**
	 * 获取唯一值专题图中指定索引的专题子项对象，即某一唯一值分段。
	 * 
	 * @param index
	 *            一个整型值，表示要获取的专题子项的索引，有效的索引值范围从 0 到 Count-1
	 * @return {@link ThemeGridUniqueItem} 对象，表示索引值对应的唯一值专题子项
	 */
	public ThemeGridUniqueItem getItem(int index) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getItem(int index)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		if (index < 0 || index >= getCount()) {
			String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Returns the same proxy object on every call for a given position, so changes made
		// through it go straight to the native item.
		return m_gridUniqueItems.get(index);
	}

	/**
	 * 获取唯一值专题图中唯一值专题子项的个数。
	 * 
	 * @return 一个整型值，表示唯一值专题图唯一值专题子项的个数。
	 */
	public int getCount() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The count always comes from the native side, not from the list size.
		return ThemeGridUniqueNative.jni_GetCount(getHandle());
	}

	/**
	 * 获取唯一值专题图的默认颜色，用于分段名称为“其他” 的专题子项，以及未包括在任何唯一值范围内的唯一值。
	 * 
	 * @return {@link Color} 对象，表示唯一值专题图默认子项的颜色。
	 */
	public Color getDefaultColor() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getDefaultColor()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		int color = ThemeGridUniqueNative.jni_GetDefaultColor(getHandle());
		return new Color(color);
	}

	/**
	 * 设置唯一值专题图的默认颜色，用于分段名称为“其他” 的专题子项，以及未包括在任何唯一值范围内的唯一值。
	 * 
	 * @param color
	 *            {@link Color} 对象，表示唯一值专题图默认子项的颜色。
	 */
	public void setDefaultColor(Color color) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setDefaultColor(Color color)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (color == null) {
			String message = InternalResource.loadString("color", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// The color is passed to native code as a packed RGB int.
		int rgb = color.getRGB();
		ThemeGridUniqueNative.jni_SetDefaultColor(getHandle(), rgb);
	}

	/**
	 * 向唯一值专题图的最后一个专题子项之后，添加一个专题子项，作为新的唯一值分段。
	 * 
	 * @param item
	 *            一个 {@link ThemeGridUniqueItem} 对象，表示要添加的唯一值分段。<br>
	 *            注：不同的唯一值分段，其唯一值不能相同。
	 * @return int &nbsp;一个整型值，表示新添加的专题子项的索引。
	 */
	public int add(ThemeGridUniqueItem item) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("add(ThemeGridUniqueItem item)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		if (item == null) {
			String message = InternalResource.loadString("item", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Duplicate unique values are rejected before anything is copied or sent to native code.
		if (ThemeGridUniqueNative.jni_IsExist(getHandle(), item.getUnique())) {
			String message = InternalResource.loadString("item.getUnique()",
					"ThemeGridUnique_TheUniqueIsExist", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// 添加到C++
		ThemeGridUniqueItem uniqueItemTemp = new ThemeGridUniqueItem(item);

		// The argument is copied into a detached item, so its values are read without binding the
		// caller's object. If the argument is a proxy, the copy constructor first checks that it
		// is still attached. Native code returns the new index, or -1 on failure.
		int index = ThemeGridUniqueNative.jni_Add(getHandle(), uniqueItemTemp.getUnique(), uniqueItemTemp.isVisible(),
				uniqueItemTemp.getCaption(), uniqueItemTemp.getColor().getRGB());

		// 同步Java
		if (index != -1) {
			// A proxy is appended only when native code accepted the item, so the list grows
			// exactly when the native count grows.
			ThemeGridUniqueItem item1 = new ThemeGridUniqueItem(this);
			m_gridUniqueItems.add(item1);
		}

		return index;
	}

	/**
	 * 在指定索引的专题子项之前插入一个新的专题子项。
	 * 
	 * @param index
	 *            一个整型值，表示要接受插入新专题子项的专题子项的索引，新专题子项插入到此专题子项之前， 有效索引值范围从 0 到
	 *            Count，其中Count为专题图专题子项的个数，等于Count时添加到末尾。
	 * @param item
	 *            一个 {@link ThemeGridUniqueItem} 对象，表示要插入的新专题子项。<br>
	 *            注：不同的唯一值分段，其唯一值不能相同。
	 * @return boolean&nbsp;如果插入成功，则返回 true；否则返回 false。
	 */
	public boolean insert(int index, ThemeGridUniqueItem item) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("insert(int index, ThemeGridUniqueItem item)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		int count = getCount();
		if (index < 0 || index > count) {
			String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (item == null) {
			String message = InternalResource.loadString("item", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (ThemeGridUniqueNative.jni_IsExist(getHandle(), item.getUnique())) {
			String message = InternalResource.loadString("item.getUnique()",
					"ThemeGridUnique_TheUniqueIsExist", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		ThemeGridUniqueItem uniqueItemTemp = new ThemeGridUniqueItem(item);
		boolean isAddOrInsert = false;

		// 同步C++
		if (index == count) {
			// Appending at the end goes through jni_Add, and it counts as success only when the
			// returned index equals the old count. For example, with count 3 and index 3, jni_Add
			// must return 3.
			if (ThemeGridUniqueNative.jni_Add(getHandle(), uniqueItemTemp.getUnique(), uniqueItemTemp.isVisible(),
					uniqueItemTemp.getCaption(), uniqueItemTemp.getColor().getRGB()) == count) {
				isAddOrInsert = true;

				// 最后才同步Java
				ThemeGridUniqueItem item1 = new ThemeGridUniqueItem(this);
				m_gridUniqueItems.add(item1);
			}

		} else {

			// A middle insertion goes through jni_Insert; the new proxy is placed at the same
			// index so later proxies shift along with their native items.
			isAddOrInsert = ThemeGridUniqueNative.jni_Insert(getHandle(), index, uniqueItemTemp.getUnique(),
					uniqueItemTemp.isVisible(), uniqueItemTemp.getCaption(), uniqueItemTemp.getColor().getRGB());

			// 最后才同步Java
			if (isAddOrInsert) {
				ThemeGridUniqueItem item1 = new ThemeGridUniqueItem(this);
				// The proxies that were at index and above now sit one position higher, which matches
				// the shift of the native items.
				m_gridUniqueItems.add(index, item1);
			}
		}

		return isAddOrInsert;
	}

	/**
	 * 移除指定索引的专题子项。
	 * 
	 * @param index
	 *            一个整型值，表示要移除的专题子项的索引，有效的索引值范围从 0 到 Count-1，其中Count为唯一值分段专题图专题子项的个数。
	 * @return boolean&nbsp;如果移除成功，则返回 true；否则返回 false。
	 */
	public boolean remove(int index) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("remove(int index)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		if (index < 0 || index >= getCount()) {
			String message = InternalResource.loadString("index", "Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// 同步C++
		boolean isRemove = ThemeGridUniqueNative.jni_Remove(getHandle(), index);

		// 若C++删除成功，才同步Java
		if (isRemove) {
			// The list entry is removed only when native removal succeeded. The removed proxy is
			// then detached, and the proxies after it move down one index, still matching their
			// native items.
			m_gridUniqueItems.remove(index);
		}

		return isRemove;
	}

	/**
	 * 移除唯一值专题图的所有专题子项，使专题子项的个数为 0。
	 */
	public void clear() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// 同步C++
		ThemeGridUniqueNative.jni_Clear(getHandle());

		// 同步Java
		if (m_gridUniqueItems != null) {
			// The null check covers a disposed theme, whose list is null. Every proxy that was in
			// the list is detached from now on.
			m_gridUniqueItems.clear();
		}

	}

	/**
	 * 获取默认的唯一值分段专题图对象，并指定颜色渐变方式。唯一值分段专题图对象的每个专题子项的颜色都是系统根据参数 type
	 * 指定的颜色渐变方式而生成的。
	 * 
	 * @param dataset
	 *            栅格数据集对象。
	 * @param type
	 *            {@link ColorGradientType} ，表示颜色渐变方式。
	 * @return {@link ThemeGridUnique} 对象。
	 */
	public static ThemeGridUnique makeDefault(DatasetGrid dataset, ColorGradientType type) {
		if (dataset == null) {
			String message = InternalResource.loadString("dataset", "Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		long datasetHandle = InternalHandle.getHandle(dataset);
		if (datasetHandle == 0) {
			String message = InternalResource.loadString("dataset", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		PixelFormat pixelFormat = dataset.getPixelFormat();
		// Unique values need whole-number cells, so floating-point pixel formats are rejected.
		if (pixelFormat == PixelFormat.DOUBLE || pixelFormat == PixelFormat.SINGLE) {
			String message = InternalResource.loadString("pixelFormat",
					"ThemeGridUnique_PixelFormatOnlyIntegerValid",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// A null gradient type falls back to TERRAIN, which is how the one-argument overload gets
		// its default.
		int intType = InternalEnum.getUGCValue(type == null ? ColorGradientType.TERRAIN : type);

		// A zero handle from native code means no theme was made, and null is returned. Otherwise
		// the wrapper owns the handle and builds its proxies from the native count.
		long result = ThemeGridUniqueNative.jni_MakeDefault(datasetHandle, intType);
		if (result == 0) {
			return null;
		}
		return new ThemeGridUnique(result, true);
	}

	/**
	 * 获取默认的唯一值分段专题图对象。唯一值分段专题图对象的每个专题子项的颜色都是系统根据渐变类型 ColorGradientType.Terrain
	 * 颜色渐变方式而生成的。
	 * 
	 * @param dataset
	 *            栅格数据集对象。
	 * @return {@link ThemeGridUnique}
	 */
	public static ThemeGridUnique makeDefault(DatasetGrid dataset) {
		return makeDefault(dataset, null);
	}

	/**
	 * 获取指定唯一值在专题图中所表示专题子项的索引，即确定包含指定唯一值的专题子项的索引。
	 * 
	 * @param value
	 *            要确定其所属专题子项的唯一值。
	 * @return int&nbsp;包含指定唯一值的专题子项的索引。
	 */
	public int indexOf(double value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("indexOf(double unique)",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// The lookup is done natively on the value; no Java-side search is involved.
		return ThemeGridUniqueNative.jni_IndexOf(getHandle(), value);
	}

	/**
	 * 反转专题子项的颜色。用于唯一值专题图，例如反转前第一个专题子项颜色为红色，最后一个子项颜色为蓝色，则反转后第一个专题子项颜色为蓝色，
	 * 最后一个子项颜色为红色。
	 */
	public void reverseColor() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("reverseColor()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// Only native colors change; the proxies read colors live, so they show the reversed
		// colors without any Java update.
		ThemeGridUniqueNative.jni_ReverseColor(getHandle());
	}

	/**
	 * 返回描述唯一值专题图的属性值的字符串。
	 * 
	 * @return String&nbsp;一个字符串，用于描述唯一值专题图。
	 */
	@Override
	public String toString() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("toString()", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Produces text such as "{Count = 2,DefaultColor = ...}" followed by a newline.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("Count = ");
		sb.append(getCount());
		sb.append(",");

		sb.append("DefaultColor = ");
		sb.append(getDefaultColor().toString());

		sb.append("}");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * 释放专题图对象所占用的系统资源。
	 */
	@Override
	public void dispose() {
		// Throws when the object is not disposable. When the handle is already 0 it does nothing,
		// so a second call is harmless.
		if (!getIsDisposable()) {
			String message = InternalResource.loadString("dispose()", "Handle_UndisposableObject",
					"mapping_resources");
			throw new UnsupportedOperationException(message);
		}

		if (getHandle() != 0) {
			ThemeGridUniqueNative.jni_Delete(getHandle());
			clearHandle();
		}

	}

	/**
	 * 解析 XML 定义的专题图。
	 * 
	 * @param themeXML
	 *            一个字符串，表示以 XML 定义的专题图。
	 * @return boolean&nbsp;如果解析 XML 成功，则返回 true；否则返回 false。
	 */
	@Override
	public boolean fromXML(String themeXML) {
		// After a successful parse the native items may be entirely different, so all old proxies
		// are dropped (detached) and one new proxy is made per native item. When parsing fails,
		// the list is left unchanged.
		boolean result = super.fromXML(themeXML);

		if (result) {
			if (m_gridUniqueItems != null) {
				m_gridUniqueItems.clear();
			}

			// 同步C++和java的Item
			int count = getCount();
			for (int i = 0; i < count; i++) {
				ThemeGridUniqueItem item = new ThemeGridUniqueItem(this);
				m_gridUniqueItems.add(item);
			}
		}

		return result;
	}

	/**
	 * Empties and nulls the proxy list before zeroing the handle, so every proxy loses its
	 * position.
	 */
	@Override
	protected void clearHandle() {
		if (m_gridUniqueItems != null) {
			m_gridUniqueItems.clear();
			m_gridUniqueItems = null;
		}

		setHandle(0);
	}

	/**
	 * Package access for ThemeGridUniqueItem, which uses indexOf on this list to find its own
	 * native index; returns null after clearHandle.
	 */
	java.util.ArrayList getGridUniqueItemsList() {
		return m_gridUniqueItems;
	}

	/**
	 * 设置栅格唯一值专题图的特殊值是否透明显示。
	 * 
	 * @param value
	 *            为 true 时，特殊值透明显示；为 false 时，特殊值不透明显示。
	 */
	public void setSpecialValueTransparent(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setSpecialValueTransparent()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// Stored only on the native theme; no Java-side copy exists.
		ThemeGridUniqueNative.jni_SetSpecialValueTransparent(getHandle(), value);
	}

	/**
	 * 获取栅格唯一值专题图的特殊值是否透明显示。
	 * 
	 * @return 为 true 时，特殊值透明显示；为 false 时，特殊值不透明显示。
	 */
	public boolean isSpecialValueTransparent() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("isSpecialValueTransparent()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		return ThemeGridUniqueNative.jni_IsSpecialValueTransparent(getHandle());
	}

	/**
	 * 设置唯一值专题图中栅格数据集的特殊值。
	 * 
	 * @param value
	 *            栅格数据集的特殊值
	 */
	public void setSpecialValue(int value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setSpecialValueTransparent()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		// The special value is an int and is passed directly to native code.
		ThemeGridUniqueNative.jni_SetSpecialValue(getHandle(), value);
	}

	/**
	 * 获取唯一值专题图中栅格数据集的特殊值。
	 * 
	 * @return 栅格数据集的特殊值
	 */
	public int GetSpecialValue() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("isSpecialValueTransparent()",
					"Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}

		return ThemeGridUniqueNative.jni_GetSpecialValue(getHandle());
	}

}
