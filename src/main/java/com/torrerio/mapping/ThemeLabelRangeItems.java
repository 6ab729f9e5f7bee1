/*
 * Keeps a Java list of range label items in step with the segments of a native range label theme,
 * whose break values define the ranges, so n break values give n-1 items. Every mutator checks
 * that the owning ThemeLabel still has a live handle, validates its arguments, then calls
 * ThemeLabelNative under m_lock. If the native call succeeds, it inserts or removes
 * ThemeLabelRangeItem placeholders at the matching list index. The data of each item is kept
 * natively and looked up by position, so the list order must always match the native segment
 * order. After any structural change, refreshLabelItemStyle rebinds every item to the style handle
 * the native side now holds for that position.
 */
package com.torrerio.mapping;

import com.torrerio.data.TextStyle;
import com.torrerio.data.Toolkit;

import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 * 该类是范围标签类 ThemeLabelRange 的标签子项的集合，详见 <a href="ThemeLabelRangeItem.html">ThemeLabelRangeItem</a> 类。
 * </p>
 * 
 */
public class ThemeLabelRangeItems extends InternalHandle {

	/**
	 * One placeholder per native segment, in segment order; index i here must describe native
	 * segment i (between break values i and i+1).
	 */
	private java.util.ArrayList<ThemeLabelRangeItem> m_ThemeLabelRangeItems = null;

	/**
	 * Owning theme whose native handle every call here operates on; getThemeLabel and getCount
	 * throw once that handle reads 0.
	 */
	private ThemeLabel m_ThemeLabel = null;

	/**
	 * Taken around each native mutation and the list edit that follows it, so the two change
	 * together.
	 */
	java.util.concurrent.locks.ReentrantLock m_lock;

	/**
	 * 构造 ThemeLabelRangeItems
	 */
	protected ThemeLabelRangeItems(ThemeLabel labelTheme) {
		// The theme must be non-null and not yet disposed, because its handle is read right away
		// to size the list.
		super();
		if (labelTheme == null) {
			String message = InternalResource.loadString("themeUnique",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new java.lang.IllegalArgumentException(message);
		}
		if (InternalHandle.getHandle(labelTheme) == 0) {
			String message = InternalResource.loadString("themeUnique",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalArgumentException(message);
		}
		m_ThemeLabel = labelTheme;
		m_ThemeLabelRangeItems = new java.util.ArrayList<ThemeLabelRangeItem>();
		// Break values minus one gives the segment count, e.g. 4 values give 3 items; with 0 or 1
		// values the bound is -1 or 0 and no placeholder is made.
		int itemCount = ThemeLabelNative.jni_GetValueCount(InternalHandle.getHandle(labelTheme)) - 1;
		for (int i = 0; i < itemCount; i++) {
			// Placeholders hold only a back-reference to this collection; they keep no range
			// values of their own.
			ThemeLabelRangeItem item = new ThemeLabelRangeItem(this);
			m_ThemeLabelRangeItems.add(item);
		}
		// The lock is created last, after the list is filled.
		this.m_lock = new ReentrantLock();
	}

	/**
	 * 返回指定索引的标签专题图子项对象
	 * 
	 * @param index
	 *            子项的索引
	 * @return {@link com.torrerio.mapping.ThemeLabelRangeItem} 指定索引的标签专题图子项对象
	 */
	public ThemeLabelRangeItem getItem(int index) {
		int itemCount = 0;
		if (InternalHandle.getHandle(getThemeLabel()) == 0) {
			String message = InternalResource.loadString("getItem(int index)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		} else {
			// The bound comes from the native count, not the list size, so it relies on the list
			// being kept the same length.
			itemCount = getCount();
			if (index < 0 || index >= itemCount) {
				String message = InternalResource.loadString("index",
						"Global_IndexOutOfBounds",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			} else {
				return m_ThemeLabelRangeItems.get(index);
			}
		}
	}

	/**
	 * 尾部增加子项，返回值表示是否增加成功
	 * 
	 * @param item
	 *            标签专题图子项
	 * @param autoFix
	 *            增加失败时是否自动修复(修复就是不抛异常，自动修正成正确范围)
	 * @return 是否修改成功
	 */
	public boolean addToTail(ThemeLabelRangeItem item, boolean autoFix) {
		if (InternalHandle.getHandle(getThemeLabel()) == 0) {
			String message = InternalResource.loadString(
					"addToTail(ThemeLabelItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		} else {
			// An inverted or empty range is rejected unless autoFix is set; then an inverted range
			// has its ends swapped, e.g. [30,25] becomes [25,30], while a zero-width one makes the
			// call return false.
			if (item.getStart() >= item.getEnd()) {
				if (!autoFix) {
					String message = InternalResource.loadString(
							"item",
							"ThemeLabel_TheEndShouldBeBiggerTheStart",
							"mapping_resources");
					throw new java.lang.IllegalArgumentException(message);
				} else {
					if (Toolkit.isZero(item.getStart() - item.getEnd())) {
						return false;
					}
					Double temp = item.getStart();
					item.setStart(item.getEnd());
					item.setEnd(temp);
				}
			}
			int itemcount = getCount();
			if (itemcount > 0) {
				// Value at index itemcount is the last break value, e.g. breaks [0,10,20] give
				// count 2 and tailEnd 20.
				double tailEnd = ThemeLabelNative.jni_GetValueAt(
						InternalHandle.getHandle(getThemeLabel()), itemcount);
				// The new item must start exactly on the current last break; with autoFix an item
				// [25,30] is moved to [20,30] instead of throwing.
				if (!Toolkit.isZero(item.getStart() - tailEnd)) {
					if (!autoFix) {
						String message = InternalResource.loadString(
								"item.getStart()",
								"ThemeLabel_InavlidStartOfItem",
								"mapping_resources");
						throw new java.lang.IllegalArgumentException(message);
					} else {
						item.setStart(tailEnd);
					}
				}
				double newEnd = item.getEnd();
				// After snapping, the end must still lie strictly beyond tailEnd; [20,15] or
				// [20,20] would make an empty or backward segment, so false is returned.
				if (Toolkit.isZero(tailEnd - newEnd) || newEnd < tailEnd) {
					return false;
				}
			}

			m_lock.lock();

			// The native call takes field values from a copy of the argument, after the autoFix
			// edits above have been applied to the caller's item.
			ThemeLabelRangeItem labelItem = new ThemeLabelRangeItem(item);
			long labelStyleHandle = InternalHandle.getHandle(labelItem
					.getStyle());
			boolean result = ThemeLabelNative.jni_AddToTail(
					InternalHandle.getHandle(getThemeLabel()),
					labelItem.getCaption(), labelItem.isVisible(),
					labelStyleHandle, labelItem.getStart(), labelItem.getEnd(),
					labelItem.getOffsetX(), labelItem.getOffsetY());

			if (result) {
				// Only a fresh placeholder is stored, appended to match the new last native
				// segment.
				labelItem = new ThemeLabelRangeItem(this);
				m_ThemeLabelRangeItems.add(labelItem);
				// Adding a segment can change the native style handles, so every item is rebound,
				// not just the new one.
				refreshLabelItemStyle();
			}

			m_lock.unlock();
			return result;
		}
	}

	/**
	 * 头部增加子项，返回值表示是否增加成功
	 * 
	 * @param item
	 *            标签专题图子项
	 * @param autoFix
	 *            增加失败时是否自动修复(修复就是不抛异常，自动修正成正确范围)
	 * @return 是否修改成功
	 */
	public boolean addToHead(ThemeLabelRangeItem item, boolean autoFix) {
		if (InternalHandle.getHandle(this.getThemeLabel()) == 0) {
			String message = InternalResource.loadString(
					"addToHead(ThemeLabelItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		} else {
			if (item.getStart() >= item.getEnd()) {
				if (!autoFix) {
					String message = InternalResource.loadString(
							"item",
							"ThemeLabel_TheEndShouldBeBiggerTheStart",
							"mapping_resources");
					throw new java.lang.IllegalArgumentException(message);
				} else {
					if (Toolkit.isZero(item.getStart() - item.getEnd())) {
						return false;
					}
					Double temp = item.getStart();
					item.setStart(item.getEnd());
					item.setEnd(temp);
				}
			}
			int itemcount = getCount();
			if (itemcount > 0) {
				// Value at index 0 is the first break, which the new head item must end on; breaks
				// [0,10,20] give headEnd 0.
				double headEnd = ThemeLabelNative.jni_GetValueAt(
						InternalHandle.getHandle(this.getThemeLabel()), 0);
				// A mismatched end throws unless autoFix is set; then an item [-5,3] becomes
				// [-5,0].
				if (!Toolkit.isZero(item.getEnd() - headEnd)) {
					if (!autoFix) {
						String message = InternalResource.loadString(
								"item.getEnd()",
								"ThemeLabel_InvalidEndOfItem",
								"mapping_resources");
						throw new java.lang.IllegalArgumentException(message);
					} else {
						item.setEnd(headEnd);
					}
				}
				double newstart = item.getStart();
				// The start must lie strictly below the first break, or the new segment would be
				// empty or reversed, so false is returned.
				if (Toolkit.isZero(newstart - headEnd) || newstart > headEnd) {
					return false;
				}
			}

			m_lock.lock();

			ThemeLabelRangeItem labelItem = new ThemeLabelRangeItem(item);
			long labelStyleHandle = InternalHandle.getHandle(labelItem
					.getStyle());
			boolean result = ThemeLabelNative.jni_AddToHead(
					InternalHandle.getHandle(this.getThemeLabel()),
					labelItem.getCaption(), labelItem.isVisible(),
					labelStyleHandle, labelItem.getStart(), labelItem.getEnd(),
					labelItem.getOffsetX(), labelItem.getOffsetY());

			if (result) {
				labelItem = new ThemeLabelRangeItem(this);
				// Inserted at 0 so every existing placeholder shifts up one, matching the native
				// segments that also shift.
				m_ThemeLabelRangeItems.add(0, labelItem);
				refreshLabelItemStyle();
			}

			m_lock.unlock();
			return result;
		}
	}

	/**
	 * 将指定索引的分段在分段点处分裂为两段，返回值表示分裂是否成功。
	 * 
	 * @param index
	 *            分段的索引
	 * @param splitValue
	 *            分段点，须位于该分段的起始值与终止值之间
	 * @param style1
	 *            左子项文本风格 (复制的对象)
	 * @param caption1
	 *            左子项标题
	 * @param style2
	 *            右子项文本风格 (复制的对象)
	 * @param caption2
	 *            右子项标题
	 * @return 是否分裂成功
	 */
	public boolean split(int index, double splitValue, TextStyle style1,
			String caption1, TextStyle style2, String caption2) {
		if (InternalHandle.getHandle(getThemeLabel()) == 0) {
			String message = InternalResource
					.loadString(
							"split(int index, double splitValue, TextStyle style1, String caption1, TextStyle style2, String caption2)",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		} else {
			// A bad index throws IndexOutOfBoundsException here, while getItem throws
			// IllegalArgumentException for the same case.
			int nCount = getCount();
			if (index < 0 || index >= nCount) {
				String message = InternalResource.loadString("index",
						"Global_IndexOutOfBounds",
						"mapping_resources");
				throw new IndexOutOfBoundsException(message);
			}

			if (style1 == null) {
				String message = InternalResource.loadString("style1",
						"Global_ArgumentNull",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			if (0 == com.torrerio.data.InternalHandle.getHandle(style1)) {
				String message = InternalResource.loadString("style1",
						"Global_ArgumentObjectHasBeenDisposed",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			if (style2 == null) {
				String message = InternalResource.loadString("style2",
						"Global_ArgumentNull",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			if (0 == com.torrerio.data.InternalHandle.getHandle(style2)) {
				String message = InternalResource.loadString("style2",
						"Global_ArgumentObjectHasBeenDisposed",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			// The segment at index spans break values index and index+1; e.g. breaks [0,10,20] and
			// index 1 give start 10 and end 20.
			double start = ThemeLabelNative.jni_GetValueAt(
					InternalHandle.getHandle(getThemeLabel()), index);
			double end = ThemeLabelNative.jni_GetValueAt(
					InternalHandle.getHandle(getThemeLabel()), index + 1);
			// The split point must be strictly inside the segment, so with [10,20] the value 15 is
			// accepted but 10 or 20 throws.
			if (splitValue <= start || splitValue >= end) {
				String message = InternalResource.loadString("splitValue",
						"ThemeLabel_InvalidSplitValue",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			// Clones are passed to the native side, so the caller's TextStyle objects are not
			// handed over.
			TextStyle cloneStyle1 = style1.clone();
			TextStyle cloneStyle2 = style2.clone();
			long style1Handle = com.torrerio.data.InternalHandle
					.getHandle(cloneStyle1);
			long style2Handle = com.torrerio.data.InternalHandle
					.getHandle(cloneStyle2);

			// Blank captions, including all-whitespace ones, are rejected, as they are in merge.
			if (caption1 == null || caption1.trim().length() == 0) {
				String message = InternalResource.loadString("caption1",
						"Global_StringIsNullOrEmpty",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			if (caption2 == null || caption2.trim().length() == 0) {
				String message = InternalResource.loadString("caption2",
						"Global_StringIsNullOrEmpty",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}

			m_lock.lock();

			boolean result = ThemeLabelNative.jni_Split(
					InternalHandle.getHandle(getThemeLabel()), index,
					splitValue, style1Handle, caption1, style2Handle, caption2);

			if (result) {
				ThemeLabelRangeItem labelItem = new ThemeLabelRangeItem(this);
				// The native split leaves the left part at index and puts the right part at
				// index+1, so one placeholder is inserted there.
				m_ThemeLabelRangeItems.add(index + 1, labelItem);
				refreshLabelItemStyle();
			}

			m_lock.unlock();
			return result;
		}

	}

	/**
	 * 将从索引处开始的一些指定数量的分段合并为一段
	 * 
	 * @param index
	 *            起始索引
	 * @param count
	 *            数目
	 * @param style
	 *            合并后的文本风格
	 * @param caption
	 *            合并后标题
	 * @return boolean 返回是否合并成功
	 */
	public boolean merge(int index, int count, TextStyle style, String caption) {
		if (InternalHandle.getHandle(getThemeLabel()) == 0) {
			String message = InternalResource.loadString(
					"merge(int index, int count, TextStyle style, String caption)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		} else {

			int nItemCount = getCount();
			if (index < 0 || index >= nItemCount) {
				String message = InternalResource.loadString("index",
						"Global_IndexOutOfBounds",
						"mapping_resources");
				throw new IndexOutOfBoundsException(message);
			}

			// The sum catches a negative count and int overflow, since either makes nSum less than
			// index. E.g. 4 items and index 1 allow count up to 3.
			int nSum = index + count;
			if (nSum < index || nSum > nItemCount) {
				String message = InternalResource.loadString("count",
						"ThemeLabel_TheCountIsInvalid",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			if (caption == null || caption.trim().length() == 0) {
				String message = InternalResource.loadString("caption",
						"Global_StringIsNullOrEmpty",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			if (style == null) {
				String message = InternalResource.loadString("style",
						"Global_ArgumentNull",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			if (com.torrerio.data.InternalHandle.getHandle(style) == 0) {
				String message = InternalResource.loadString("style",
						"Handle_ObjectHasBeenDisposed",
						"mapping_resources");
				throw new java.lang.IllegalArgumentException(message);
			}
			// Zero count returns true before the lock and the native call, and only after all
			// argument checks have passed.
			if (count == 0) {
				return true; // 合并0个时，为空操作,合并成功
			}

			m_lock.lock();

			// The native side gets one clone of style, and the surviving item gets a separate
			// clone below.
			long styleHandle = com.torrerio.data.InternalHandle
					.getHandle(style.clone());

			boolean result = ThemeLabelNative.jni_Merge(
					InternalHandle.getHandle(getThemeLabel()), index, count,
					styleHandle, caption);

			if (result) {
				// The first merged item is kept and updated in place; its new end is read back
				// from break index+1, which is now the end of the merged segment.
				ThemeLabelRangeItem labelItem = m_ThemeLabelRangeItems
						.get(index);
				double end = ThemeLabelNative.jni_GetValueAt(
						InternalHandle.getHandle(getThemeLabel()), index + 1);
				labelItem.setEnd(end);

				labelItem.setCaption(caption);
				labelItem.setStyle(style.clone());

				// Each pass removes the element at index+1, so count-1 passes drop the following
				// merged placeholders; e.g. index 1 and count 3 remove the items that were at 2
				// and 3.
				for (int i = 0; i < count - 1; i++) {
					m_ThemeLabelRangeItems.get(index + 1).clearHandle();
					m_ThemeLabelRangeItems.remove(index + 1);
				}

				refreshLabelItemStyle();
			}

			m_lock.unlock();

			return result;
		}
	}

	/**
	 * 返回子项集合中子项的个数
	 * 
	 * @return int 返回子项集合中子项的个数
	 */
	public int getCount() {
		if (0 == com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel)) {
			String message = InternalResource.loadString("getCount()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		} else {
			// The native side stores break values, and the item count is one less than that; 0 or
			// 1 values mean no complete segment, so 0 is returned.
			int itemCount = ThemeLabelNative
					.jni_GetValueCount(com.torrerio.data.InternalHandle
							.getHandle(m_ThemeLabel));
			if (itemCount == 0 || itemCount == 1) {
				return 0;
			} else {
				return itemCount - 1;
			}
		}
	}

	/**
	 * Gives the live internal list, not a copy, so any edit by a caller changes what this
	 * collection holds.
	 */
	java.util.ArrayList<ThemeLabelRangeItem> getLabelItemsList() {
		return this.m_ThemeLabelRangeItems;
	}

	/**
	 * Fills one style handle per segment from the native theme and passes each to the item at the
	 * same index; getItem throws if the list and the native count disagree.
	 */
	private void refreshLabelItemStyle() {
		int itemCount = getCount();
		long[] styleHandles = new long[itemCount];
		ThemeLabelNative.jni_GetStylesHandle(
				com.torrerio.data.InternalHandle.getHandle(this.m_ThemeLabel),
				styleHandles);
		for (int i = 0; i < itemCount; i++) {
			ThemeLabelRangeItem item = getItem(i);
			item.refreshStyle(styleHandles[i]);
		}
	}

	/**
	 * 反转子项的风格
	 */
	public void reverseStyle() {
		// Only the native styles are reversed here; the Java item list is not touched.
		if (0 == com.torrerio.data.InternalHandle.getHandle(m_ThemeLabel)) {
			String message = InternalResource.loadString("reverseStyle()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		} else {

			m_lock.lock();

			ThemeLabelNative.jni_ReverseStyle(com.torrerio.data.InternalHandle
					.getHandle(m_ThemeLabel));

			m_lock.unlock();
		}
	}

	/**
	 * A null theme throws IllegalStateException, but a disposed one throws
	 * IllegalArgumentException, so callers may see either type.
	 */
	protected ThemeLabel getThemeLabel() {
		if (m_ThemeLabel == null) {
			String message = InternalResource.loadString("getThemeLabel()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		} else if (InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String message = InternalResource.loadString("ThemeLabel",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalArgumentException(message);
		} else {
			return m_ThemeLabel;
		}
	}

	/**
	 * Each item is detached through clearHandle before the list drops it.
	 */
	private void clearLabelItemsList() {
		int count = m_ThemeLabelRangeItems.size();
		for (int i = 0; i < count; i++) {
			ThemeLabelRangeItem item = m_ThemeLabelRangeItems.get(i);
			item.clearHandle();
		}
		m_ThemeLabelRangeItems.clear();
	}

	/**
	 * Rebuilds the list from scratch to match the current native segment count, for when the
	 * native theme changes outside these methods.
	 */
	protected void refreshLabelItemsList() {
		if (m_ThemeLabelRangeItems != null) {
			this.clearLabelItemsList();
		}
		int itemcount = getCount();
		for (int i = 0; i < itemcount; i++) {
			ThemeLabelRangeItem labelItem = new ThemeLabelRangeItem(this);
			m_ThemeLabelRangeItems.add(labelItem);
		}
	}

	/**
	 * 清空标签专题图，清空后不包含任何子项
	 */
	public void clear() {
		if (m_ThemeLabel == null) {
			String message = InternalResource.loadString("clear()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalStateException(message);
		}

		// The handle is read once and reused for the native call below.
		long ThemeLabelHandle = InternalHandle.getHandle(m_ThemeLabel);
		if (InternalHandle.getHandle(m_ThemeLabel) == 0) {
			String message = InternalResource.loadString("ThemeLabel",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new java.lang.IllegalArgumentException(message);
		} else {
			m_lock.lock();

			ThemeLabelNative.jni_Clear(ThemeLabelHandle);

			m_lock.unlock();
		}
		// After the native clear the segment count is 0, so emptying the Java list keeps the two
		// lengths equal.
		this.clearHandle();
	}

	@Override
	protected void clearHandle() {
		int count = m_ThemeLabelRangeItems.size();
		for (int i = 0; i < count; i++) {
			m_ThemeLabelRangeItems.get(i).clearHandle();
		}
		m_ThemeLabelRangeItems.clear();
	}

}
