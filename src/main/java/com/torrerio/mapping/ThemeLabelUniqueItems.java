/*
 * Keeps a Java-side list of label items in step with the unique-value labels stored natively for
 * one ThemeLabel. Every call first checks that the owning ThemeLabel's handle is still nonzero,
 * then forwards the work to ThemeLabelNative. Mutating calls change the native collection first
 * and only on success add, insert or remove a wrapper at the same position, so list index i always
 * matches native item i. The shared ReentrantLock covers each native change together with its list
 * update, and the default style, offset and visibility members read or write theme-wide defaults.
 */
package com.torrerio.mapping;

import com.torrerio.data.TextStyle;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 单值专题图标签项集合类。
 * 类说明：标签项集合类，该类封装了常见几种唯一专题图标签操作的实现，增加、删除、设置风格、设置默认风格等常用方法。
 *
 */
public class ThemeLabelUniqueItems extends InternalHandle {
	/**
	 * One wrapper per native unique item, in native order; each is built with a reference back to
	 * this collection. getItem returns entries from here by position.
	 */
	private ArrayList<ThemeLabelUniqueItem> m_ThemeLabelUniqueItems = null;
	/**
	 * The owning label theme; its native handle is passed to every native call, and a zero handle
	 * makes most members throw.
	 */
	private ThemeLabel m_ThemeLabel = null;
	/**
	 * Cached default style: filled on the first getDefaultStyle call and replaced by the clone
	 * made in setDefaultStyle.
	 */
	private TextStyle m_defaultTextStyle = null;
	/**
	 * Held while a native mutation and its matching list change run, so the two are not split by
	 * another thread.
	 */
	ReentrantLock m_lock ;

	/**
	 * Refuses a null or disposed theme, then creates one wrapper for each unique value the native
	 * theme already holds, so the list starts aligned with it.
	 */
	protected ThemeLabelUniqueItems(ThemeLabel themeLabel) {
		if (themeLabel == null) {
			// Global_ArgumentNull
			String messageRecource = "Global_ArgumentNull";
			String message = InternalResource.loadString("ThemeLabelUniqueItems", messageRecource, "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (InternalHandle.getHandle(themeLabel) == 0) {
			// Global_ArgumentObjectHasBeenDisposed
			String messageResource = "Global_ArgumentObjectHasBeenDisposed";
			String message = InternalResource.loadString("ThemeLabelUniqueItems", messageResource, "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		m_ThemeLabel = themeLabel;
		m_ThemeLabelUniqueItems = new ArrayList<ThemeLabelUniqueItem>();
		// The native count, not any Java state, decides how many wrappers are created; a count of
		// zero leaves the list empty.
		int count = ThemeLabelNative.jni_GetUniqueValueCount(InternalHandle.getHandle(m_ThemeLabel));
		for (int i = 0; i < count; i++) {
			ThemeLabelUniqueItem item = new ThemeLabelUniqueItem(this);
			m_ThemeLabelUniqueItems.add(item);
		}
		m_lock = new ReentrantLock();
	}

	/**
	 * 作为标签唯一值专题图标签项集合中的最后一项添加一项图标签项。 该方法判断此标签项的标取值是否唯一，唯一时，则可以添加成功，。
	 * 如果该标签项的标取值在标签项合集中已存在，则不添加，并返回-1。
	 * 
	 * @param uniqueItem
	 *            要添加的UniqueItem对象。
	 * @return 添加项的位置。
	 */
	public int add(ThemeLabelUniqueItem uniqueItem) {
		
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0 && m_ThemeLabelUniqueItems != null) {
			String message =InternalResource.loadString("add(ThemeLabelUniqueItem labelUniqueitem)","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (uniqueItem == null) {
			// Global_ArgumentNull
			String messageRecource = "Global_ArgumentNull";
			String message = InternalResource.loadString("item", messageRecource, "mapping_resources");
			throw new IllegalArgumentException(message);

		}
		// The native call reads its values from a copy of the caller's item rather than from the
		// item itself.
		ThemeLabelUniqueItem copyItem = new ThemeLabelUniqueItem(uniqueItem);
		long textStyleHandle = InternalHandle.getHandle(copyItem.getStyle());
		int index;
		try {
			m_lock.lock();
			// Native add returns the new item's position, or -1 when the unique value is already
			// present; the list grows only when the native add succeeded.
			index = ThemeLabelNative.jni_AddUnique(com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel), copyItem.getUnique(), copyItem.isVisible(), copyItem.getCaption(), 
					copyItem.getOffsetX(),copyItem.getOffsetY(),textStyleHandle);
			if (index != -1) {
				// A fresh wrapper is appended rather than the caller's item, so the list entry is
				// tied to this collection at the new last position.
				ThemeLabelUniqueItem labelItem = new ThemeLabelUniqueItem(this);
				m_ThemeLabelUniqueItems.add(labelItem);
			}
		} finally {
			m_lock.unlock();
		}
		return index;
	}

	/**
	 * 在标签唯一值专题图标签项集合的指定位置插入一项图标签项。 该方法判断此标签项的标取值是否唯一，唯一时，则可以插入成功，
	 * 如果该标签项的标取值在标签项合集中已存在，则不插入，同时返回false。
	 * 
	 * @param index
	 *            添加的位置
	 * @param value
	 *            添加的标签项。
	 * @return 是否插入成功。
	 */
	public boolean insert(int index, ThemeLabelUniqueItem value) {
		
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0 && m_ThemeLabelUniqueItems != null) {
			String message =InternalResource.loadString("insert(int index, ThemeLabelUniqueItem item)","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// The native count is read before locking; index may equal count, which means append.
		int count = getCount();
		if (index < 0 || index > count) {
			// Global_IndexOutOfBounds
			String messageRecource = "Global_IndexOutOfBounds";
			String message = InternalResource.loadString("index", messageRecource, "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (value == null) {
			// Global_ArgumentNull
			String messageRecource = "Global_ArgumentNull";
			String message = InternalResource.loadString("item", messageRecource, "mapping_resources");
			throw new IllegalArgumentException(message);

		}
		ThemeLabelUniqueItem uniqueItem = new ThemeLabelUniqueItem(value);
		boolean result = false;
		m_lock.lock();
		try {
			long textStyleHandle = InternalHandle.getHandle(uniqueItem.getStyle());
			// Inserting at the end goes through native add instead of native insert. Success is
			// judged by the returned position equalling count: with 3 items, a successful add
			// returns 3 and a duplicate value returns -1.
			if (index == count) {
				if (ThemeLabelNative.jni_AddUnique(
						com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel), uniqueItem.getUnique(), uniqueItem.isVisible(),
						uniqueItem.getCaption(), uniqueItem.getOffsetX(), uniqueItem.getOffsetY(), textStyleHandle) == count) {
					result = true;
					ThemeLabelUniqueItem labelItem = new ThemeLabelUniqueItem(this);
					m_ThemeLabelUniqueItems.add(labelItem);
				}
			} else {
				// For an index inside the range, native insert reports success as a boolean and
				// the new wrapper is placed at the same index, shifting later wrappers up one
				// place.
				result = ThemeLabelNative.jni_InsertUnique(
						com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel), index, uniqueItem.getUnique(),
						uniqueItem.isVisible(), uniqueItem.getCaption(), uniqueItem.getOffsetX(), uniqueItem.getOffsetY(),
						textStyleHandle);
				if (result) {
					ThemeLabelUniqueItem labelItem = new ThemeLabelUniqueItem(this);
					m_ThemeLabelUniqueItems.add(index, labelItem);
				}
			}
		} finally {
			m_lock.unlock();
		}
		return result;
	}

	/**
	 * 移除指定索引的标签唯一专题图标签项集合 。 移除成功时，返回true，否则返回false。
	 * 
	 * @param index
	 *            移除的标签项。
	 * @return 移除成功时，返回true，否则返回false。
	 */
	public boolean remove(int index) {
		
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0 && m_ThemeLabelUniqueItems != null) {
			String message =InternalResource.loadString("remove(int index)","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Valid indices run from 0 to count-1, with count taken from the native theme.
		if (index < 0 || index >= getCount()) {
			// Global_IndexOutOfBounds
			String messageRecource = "Global_IndexOutOfBounds";
			String message = InternalResource.loadString("index", messageRecource, "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		boolean isSucceed;

		try {
			m_lock.lock();
			isSucceed = ThemeLabelNative.jni_RemoveUnique(com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel), index);
			if (isSucceed) {
				// The wrapper's handle is cleared before it leaves the list, so a reference kept
				// by a caller no longer points at the removed native item.
				m_ThemeLabelUniqueItems.get(index).clearHandle();
				m_ThemeLabelUniqueItems.remove(index);
			}
		} finally {
			m_lock.unlock();
		}

		return isSucceed;
	}

	/**
	 * 返回指定索引的标签项。
	 * 
	 * @param index
	 *            获取的标签项的索引。
	 * @return 返回标签项。
	 */
	public ThemeLabelUniqueItem getItem(int index) {
		
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0 && m_ThemeLabelUniqueItems != null) {
			String message =InternalResource.loadString("getItem(int index)","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		int count = getCount();
		if (index < 0 || index >= count) {
			// Global_IndexOutOfBounds
			String messageRecource = "Global_IndexOutOfBounds";
			String message = InternalResource.loadString("index", messageRecource, "mapping_resources");
			throw new IllegalArgumentException(message);

		}
		// Bounds come from the native count, while the object comes from the list; this depends on
		// every mutation keeping both the same length.
		return m_ThemeLabelUniqueItems.get(index);
	}

	/**
	 * 获取项的唯一值标签项个数。 标签专题图的标签项集合。
	 * 
	 * @return 返回项集合中标签项的个数。
	 */
	public int getCount() {
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String message =InternalResource.loadString("getCount()","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Counts the native items directly rather than returning the list size.
		return ThemeLabelNative.jni_GetUniqueValueCount(com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel));
	}

	// 返回获取的标签唯一值专题图列表集合
	ArrayList<ThemeLabelUniqueItem> getLabelItemsList() {
		// Gives package code the live list itself, so changes made through it affect this
		// collection.
		return m_ThemeLabelUniqueItems;
	}

	/**
	 * 获取标签专题图默认的文本风格。 项的字体风格。
	 * 
	 * @return 默认的文本风格。
	 */
	public TextStyle getDefaultStyle() {
		// Goes through getThemeLabel, which also throws when the theme reference is null.
		if (InternalHandle.getHandle(getThemeLabel()) == 0) {
			String message =InternalResource.loadString("getDefaultStyle()","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// The native default style is fetched only once; later calls return the cached object. A
		// zero native handle leaves the cache null, so null is returned and the fetch is retried
		// on the next call.
		if (m_defaultTextStyle == null) {
			long styleHandle = ThemeLabelNative
					.jni_GetDefaultUniqueStyle(InternalHandle.getHandle(getThemeLabel()));
			if (styleHandle != 0) {
				m_defaultTextStyle = InternalTextStyle.createInstance(styleHandle);
			}

		}
		return m_defaultTextStyle;
	}

	/**
	 * 设置标签专题图的默认文本风格。 项的字体风格。
	 */
	public void setDefaultStyle(TextStyle style) {
		if (InternalHandle.getHandle(getThemeLabel()) == 0) {
			String message =InternalResource.loadString("setDefaultStyle(TextStyle style)","Handle_ObjectHasBeenDisposed", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (style == null) {
			// Global_ArgumentNull
			String messageRecource = "Global_ArgumentNull";
			String message = InternalResource.loadString("textstyle", messageRecource, "mapping_resources");
			throw new IllegalArgumentException(message);

		}
		if (InternalHandle.getHandle(style) == 0) {
			// Global_ArgumentObjectHasBeenDisposed
			String messageRecource = "Global_ArgumentObjectHasBeenDisposed";
			String message = InternalResource.loadString("style", messageRecource, "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The clone, not the caller's style, is cached and its handle sent to native code, so
		// later edits to the caller's object are not carried into this collection.
		TextStyle tempTextStyle = style.clone(); // 克隆一份
		long textStyleHandle = InternalHandle.getHandle(tempTextStyle);
		m_defaultTextStyle = tempTextStyle;
		m_lock.lock();
		ThemeLabelNative.jni_SetDefaultUniqueStyle(InternalHandle.getHandle(getThemeLabel()),
				textStyleHandle);
		m_lock.unlock();
	}

	/**
	 * 获取标签专题图默认标签X偏移值。
	 * 
	 * @return 返回标签专题图默认标签X偏移值。
	 */
	public double getDefaultOffsetX() {
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String message =InternalResource.loadString("getDefaultOffsetX()", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Read straight from the native theme on every call; nothing is cached, unlike the default
		// style.
		return ThemeLabelNative.jni_GetDefaultUniqueOffsetX(InternalHandle.getHandle(
				getThemeLabel()));
	}

	/**
	 * 设置标签专题图默认标签X偏移值。
	 * 
	 * @param value
	 *            默认标签X偏移值，默认值为0。
	 */
	public void setDefaultOffsetX(double value) {
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String message =InternalResource.loadString("setDefaultOffsetX(double value)", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Written straight to the native theme without taking the lock.
		ThemeLabelNative.jni_SetDefaultUniqueOffsetX(InternalHandle.getHandle(getThemeLabel()),
				value);
	}

	/**
	 * 获取标签专题图默认标签Y偏移值。
	 * 
	 * @return 返回标签专题图默认标签Y偏移值。
	 */
	public double getDefaultOffsetY() {
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String message =InternalResource.loadString("getDefaultOffsetY()", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}

		return ThemeLabelNative.jni_GetDefaultUniqueOffsetY(InternalHandle.getHandle(
				getThemeLabel()));
	}

	/**
	 * 设置标签专题图默认标签Y偏移值。
	 * 
	 * @param value
	 *            默认标签Y偏移值。
	 */
	public void setDefaultOffsetY(double value) {
		if (InternalHandle.getHandle(getThemeLabel()) == 0) {
			String message =InternalResource.loadString("setDefaultOffsetY(double value)", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetDefaultUniqueOffsetY(InternalHandle.getHandle(getThemeLabel()),
				value);
	}

	/**
	 * 获取标签专题图的标签是否显示。 标签是否显示。
	 * 
	 * @return 标签专题图的标签是否显示。
	 */
	public boolean isDefaultVisible() {
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String message =InternalResource.loadString("isDefaultVisible()", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		// Default visibility lives only on the native side; isDefaultVisible and setDefaultVisible
		// read and write it directly.
		return ThemeLabelNative.jni_GetDefaultUniqueVisible(InternalHandle.getHandle(getThemeLabel()));
	}

	/**
	 * 设置标签专题图的标签是否显示。 标签是否显示。
	 * 
	 * @param value
	 *            标签是否显示。
	 */
	public void setDefaultVisible(boolean value) {
		if (InternalHandle.getHandle(getThemeLabel()) == 0) {
			String message =InternalResource.loadString("setDefaultVisible(boolean value)", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeLabelNative.jni_SetDefaultUniqueVisible(InternalHandle.getHandle(getThemeLabel()),
				value);
	}

	// 清空标签唯一值专题图单个对象列表集合
	private void clearLabelItemsList() {
		// Each wrapper's handle is cleared before the list is emptied, so wrappers held elsewhere
		// are detached.
		int count = m_ThemeLabelUniqueItems.size();
		for (int i = 0; i < count; i++) {
			m_ThemeLabelUniqueItems.get(i).clearHandle();
		}
		m_ThemeLabelUniqueItems.clear();
	}

	// 重置标签唯一值专题图单个对象列表集合
	protected void refreshLabelItemsList() {
		// Rebuilds every wrapper from the current native count, for use after the native item set
		// has changed by some other route. Old wrappers are detached, so references held by
		// callers do not follow the new items.
		if (m_ThemeLabelUniqueItems != null) {
			clearLabelItemsList();
		}

		int count = getCount();
		for (int i = 0; i < count; i++) {
			ThemeLabelUniqueItem item = new ThemeLabelUniqueItem(this);
			m_ThemeLabelUniqueItems.add(item);
		}
	}

	/**
	 * 反转唯一值专题图各子项标签的风格。
	 */
	public void reverseStyle() {
		if (com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String message =InternalResource.loadString("reverseStyle()", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}
		m_lock.lock();
		// Reverses the item styles on the native side only; the wrappers are left in place, since
		// the item count and positions are unchanged.
		ThemeLabelNative.jni_ReverseUniqueStyle(com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel));
		m_lock.unlock();
	}

	// 获取当前的ThemeLabel对象
	protected ThemeLabel getThemeLabel() {
		// A null theme gives IllegalStateException, while a disposed one (handle 0) gives
		// IllegalArgumentException.
		if (m_ThemeLabel == null) {
			String message =InternalResource.loadString("getThemeLabel()", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}

		if (InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String messageRecource = "Global_ArgumentObjectHasBeenDisposed";
			String message = InternalResource.loadString("ThemeLabel", messageRecource,"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		return m_ThemeLabel;
	}

	/**
	 * Empties the native collection, then detaches and drops every wrapper through clearHandle,
	 * leaving count at zero and the list empty.
	 */
	public void clear() {

		if (m_ThemeLabel == null) {
			String message =InternalResource.loadString("getThemeLabel()", "Handle_ObjectHasBeenDisposed","mapping_resources");
			throw new IllegalStateException(message);
		}

		// The handle is read once, checked, and then passed to the native clear.
		long handle = InternalHandle.getHandle(m_ThemeLabel);
		if (InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String messageRecource = "Global_ArgumentObjectHasBeenDisposed";
			String message = InternalResource.loadString("ThemeLabel", messageRecource,"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		m_lock.lock();
		ThemeLabelNative.jni_Clear(handle);
		m_lock.unlock();
		clearHandle();
	}

	/**
	 * Detaches all wrappers and empties the list without touching the native items; clear calls it
	 * after the native clear.
	 */
	@Override
	protected void clearHandle() {
		int count = m_ThemeLabelUniqueItems.size();
		for (int i = 0; i < count; i++) {
			m_ThemeLabelUniqueItems.get(i).clearHandle();
		}
		m_ThemeLabelUniqueItems.clear();
	}

}
