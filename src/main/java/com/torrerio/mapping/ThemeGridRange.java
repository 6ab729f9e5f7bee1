/*
 * Wraps a native grid range theme, in which raster cell values are split into consecutive ranges
 * by a sorted list of break values held by the engine, and each range is one item. Every operation
 * first checks that the native handle is still live, validates its arguments in Java, and then
 * calls ThemeGridRangeNative. Alongside the handle the class keeps a Java list of item wrappers,
 * one per range and in engine order. Each method that adds, splits, merges, clears or reloads
 * ranges updates that list after a successful native call, so getItem(i) always lines up with
 * engine range i.
 */
package com.torrerio.mapping;

import com.torrerio.data.Color;
import com.torrerio.data.ColorGradientType;
import com.torrerio.data.DatasetGrid;
import com.torrerio.data.Toolkit;

import java.util.ArrayList;

/**
 * <p>
 * 栅格分段专题图类。 支持的操作主要有分段子项的管理、新增、拆分、合并以及颜色设置。
 * </p>
 * <p>
 * 栅格分段专题图按栅格值进行分段，每一段的显示由ThemeGridRangeItem决定。
 * </p>
 */
public class ThemeGridRange extends Theme {
	/**
	 * One ThemeGridRangeItem per range, in the same order as the engine ranges; its size must
	 * equal getCount(). It becomes null after clearHandle, so code that uses it must check the
	 * handle first.
	 */
	private ArrayList m_gridRangeItems = null;

	/**
	 * 构造一个新的分段专题图对象。
	 */
	public ThemeGridRange() {
		setHandle(ThemeGridRangeNative.jni_New(), true);
		m_gridRangeItems = new ArrayList();
	}

	/**
	 * Adopts an existing native handle, such as the one returned by makeDefault, and builds one
	 * wrapper for each range the engine already holds.
	 */
	ThemeGridRange(long handle, boolean isDisposable) {
		setHandle(handle, isDisposable);
		m_gridRangeItems = new ArrayList();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ThemeGridRangeItem item = new ThemeGridRangeItem(this);
			m_gridRangeItems.add(item);
		}
	}

	/**
	 * 构造一个新的分段专题图对象，该对象是从传入的分段专题图中克隆得来。
	 * 
	 * @param original 要从中复制的分段专题图对象。
	 */
	public ThemeGridRange(ThemeGridRange original) {

		if (original == null) {
			String message = InternalResource.loadString("themeGridRange",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// A disposed original has a zero handle and a null wrapper list, so this check must run
		// before the list size is read below.
		if (original.getHandle() == 0) {
			String message = InternalResource.loadString("themeGridRange",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		setHandle(ThemeGridRangeNative.jni_Clone(original.getHandle()), true);
		m_gridRangeItems = new ArrayList();
		// The wrapper count comes from the original's list rather than from the engine; the new
		// wrappers are bound to this clone, not to the original.
		int count = original.getGridRangeItemsList().size();
		for (int i = 0; i < count; i++) {
			ThemeGridRangeItem item = new ThemeGridRangeItem(this);
			m_gridRangeItems.add(item);
		}
	}

	/**
	 * 获取分段模式。分段模式是函数 {@link #makeDefault } 必须的参数。
	 * 
	 * @return 分段专题图的分段模式。
	 */
	public RangeMode getRangeMode() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getRangeMode()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The engine returns the mode as an integer, which is mapped back to the RangeMode
		// constant with the same value.
		return (RangeMode) com.torrerio.data.Enum.parse(RangeMode.class,
				ThemeGridRangeNative.jni_GetRangeMode(getHandle()));
	}

	/**
	 * 根据索引返回分段专题图中的分段子项。
	 * 
	 * @param index 分段专题图分段项的索引值，即所要返回的子项的索引。
	 * @return 位于指定的索引处的分段专题图子项。
	 */
	public ThemeGridRangeItem getItem(int index) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"getItem(int index)", "Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The bound is the range count from the engine, not the list size; both are equal as long
		// as the list is kept in step.
		if (index < 0 || index >= getCount()) {
			String messageIndex = InternalResource.loadString("index",
					"Global_IndexOutOfBounds", "mapping_resources");
			throw new IllegalArgumentException(messageIndex);
		}

		return (ThemeGridRangeItem) m_gridRangeItems.get(index);
	}

	/**
	 * 获取分段专题图中子项的个数。
	 * 
	 * @return 分段专题图中子项的个数。
	 */
	public int getCount() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("getCount()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The engine counts break values, and n values enclose n-1 ranges. For example, values 0,
		// 10 and 20 give 3, so two items; zero or one value gives no ranges.
		int count = ThemeGridRangeNative.jni_GetCount(getHandle());

		// 引擎返回的是分段值的个数，子项个数比其少一
		return (count == 0 || count == 1) ? 0 : count - 1;
	}

	/**
	 * 从分段专题图的首部增加分段专题图中的子项。
	 * 
	 * @param item 要增加到首部的分段专题图子项。
	 * @return 增加分段子项是否成功。
	 */
	public boolean addToHead(ThemeGridRangeItem item) {
		return addToHead(item, false);
	}

	/**
	 * 从分段专题图的尾部增加分段专题图子项。
	 * 
	 * @param item 要增加到尾部的分段专题图子项。
	 * @return 增加分段子项是否成功。
	 */
	public boolean addToTail(ThemeGridRangeItem item) {
		return addToTail(item, false);
	}

	/**
	 * 从分段专题图头部增加指定的子项。
	 * 
	 * @param item 要增加到头部的分段对象。
	 * @param allowAdjust 是否允许调整分段值，增加操作是否允许调整分段值边界。
	 * @return 增加分段子项是否成功。
	 */
	public boolean addToHead(ThemeGridRangeItem item, boolean allowAdjust) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"addToHead(ThemeGridRangeItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// A reversed item is rejected unless adjustment is allowed. With adjustment, the caller's
		// item is changed in place by swapping start and end, while an item with equal start and
		// end cannot be repaired and returns false.
		if (item.getStart() >= item.getEnd()) {
			if (!allowAdjust) {
				String messageItem = InternalResource
						.loadString("item",
								"ThemeGridRange_TheEndShouldBeBiggerTheStart",
								"mapping_resources");
				throw new IllegalArgumentException(messageItem);
			}

			if (Toolkit.isZero(item.getStart() - item.getEnd())) {
				return false;
			}

			Double doubleValue = item.getStart();
			item.setStart(item.getEnd());
			item.setEnd(doubleValue);
		}

		int count = getCount();
		if (count > 0) {
			// Break value 0 is the start of the current first range, which the new head range must
			// end on.
			double currentValue = ThemeGridRangeNative.jni_GetValueAt(
					getHandle(), 0);
			if (!Toolkit.isZero(item.getEnd() - currentValue)) {
				if (!allowAdjust) {
					String messageEnd = InternalResource.loadString(
							"item.getEnd()",
							"ThemeGridRange_InvalidEndOfItem",
							"mapping_resources");
					throw new IllegalArgumentException(messageEnd);
				}
				// With adjustment, the new item's end is moved onto the existing first break. For
				// example, with a first break of 10 and an item spanning 2 to 8, the end becomes
				// 10 and the item is added as 2 to 10.
				item.setEnd(currentValue);
			}
			// 如果头部的开始值比原来头部值还大那就不调用引擎了
			double startValue = item.getStart();
			// After any adjustment, the new range must lie wholly below the current first break.
			// An item spanning 12 to 20 with head 10 is cut to 12 to 10 here, and false is
			// returned without touching the engine.
			if (Toolkit.isZero(startValue - currentValue)
					|| startValue > currentValue) {
				return false;
			}
		}

		ThemeGridRangeItem original = new ThemeGridRangeItem(item);
		boolean result = ThemeGridRangeNative.jni_AddToHead(getHandle(),
				original.getCaption(), original.isVisible(), original
						.getColor().getRGB(),
				original.getStart(), original.getEnd());
		// The wrapper list is changed only when the engine reports success, and the new wrapper
		// goes in at position 0 to mirror the new head range.
		if (result) {
			ThemeGridRangeItem temp = new ThemeGridRangeItem(this);
			m_gridRangeItems.add(0, temp);
		}
		return result;
	}

	/**
	 * 从分段专题图尾部增加指定的子项。
	 * 
	 * @param item 要增加到尾部的分段对象。
	 * @param allowAdjust 是否允许调整分段值，增加操作是否允许调整分段值边界。
	 * @return 增加分段子项是否成功。
	 */
	public boolean addToTail(ThemeGridRangeItem item, boolean allowAdjust) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"addToTail(ThemeGridRangeItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if (item.getStart() >= item.getEnd()) {
			if (!allowAdjust) {
				String messageItem = InternalResource
						.loadString("item",
								"ThemeGridRange_TheEndShouldBeBiggerTheStart",
								"mapping_resources");
				throw new IllegalArgumentException(messageItem);
			}

			if (Toolkit.isZero(item.getStart() - item.getEnd())) {
				return false;
			}

			Double doubleValue = item.getStart();
			item.setStart(item.getEnd());
			item.setEnd(doubleValue);
		}

		int count = getCount();
		if (count > 0) {
			// With count ranges there are count+1 break values, so index count is the last break.
			// For values 0, 10 and 20, count is 2 and value 2 is 20.
			double currentValue = ThemeGridRangeNative.jni_GetValueAt(
					getHandle(), count);

			// The new tail must start exactly on the last break. With adjustment, its start is
			// moved there; without it, the call throws.
			if (!Toolkit.isZero(item.getStart() - currentValue)) {
				if (!allowAdjust) {
					String messageStart = InternalResource.loadString(
							"item.getStart()",
							"ThemeGridRange_InavlidStartOfItem",
							"mapping_resources");
					throw new IllegalArgumentException(messageStart);
				}
				item.setStart(currentValue);
			}
			// 如果尾部的结束值比原来尾部值还小那就不调用引擎了
			double endValue = item.getEnd();
			// After adjustment, an end at or below the last break would give an empty or reversed
			// range, so false is returned and the engine is left unchanged.
			if (Toolkit.isZero(currentValue - endValue)
					|| endValue < currentValue) {
				return false;
			}
		}

		ThemeGridRangeItem orginal = new ThemeGridRangeItem(item);
		boolean result = ThemeGridRangeNative.jni_AddToTail(getHandle(),
				orginal.getCaption(), orginal.isVisible(), orginal.getColor()
						.getRGB(), orginal.getStart(), orginal.getEnd());
		if (result) {
			ThemeGridRangeItem temp = new ThemeGridRangeItem(this);
			// Only after a successful native add is a wrapper appended, so the list keeps its
			// one-to-one match with the ranges.
			m_gridRangeItems.add(temp);
		}
		return result;
	}

	/**
	 * 将指定的分段子项分割成两项。主要参数是分割值，分割值必须大于待分割子项的起始值，同时小于该子项的结束值。
	 * 
	 * @param index 待分割分段子项的索引。
	 * @param splitValue 分割值。
	 * @param aboveColor 在分割值之上的颜色。
	 * @param aboveCaption 在分割值之上的标题。
	 * @param belowColor 在分割值之下的颜色。
	 * @param belowCaption 在分割值之下的标题。
	 * @return 分割是否成功。
	 */
	public boolean split(int index, double splitValue, Color aboveColor,
			String aboveCaption, Color belowColor, String belowCaption) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("split()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		int count = getCount();
		// An out-of-range index here throws IndexOutOfBoundsException, while getItem throws
		// IllegalArgumentException for the same case.
		if (index < 0 || index >= count) {
			String messageIndex = InternalResource.loadString("index",
					"Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(messageIndex);
		}

		if (aboveColor == null) {
			String messageColor1 = InternalResource.loadString("color1",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(messageColor1);
		}

		if (belowColor == null) {
			String messageColor2 = InternalResource.loadString("color2",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(messageColor2);
		}

		// The range bounds are read from the engine's break values at index and index+1. The split
		// value must fall strictly inside them: for a range of 0 to 10, 4 is accepted, and 0 or 10
		// throw.
		double startValue = ThemeGridRangeNative.jni_GetValueAt(getHandle(),
				index);
		double endValue = ThemeGridRangeNative.jni_GetValueAt(getHandle(),
				index + 1);
		if (splitValue <= startValue || splitValue >= endValue) {
			String messageSpitValue = InternalResource.loadString(
					"splitValue", "ThemeGridRange_InvalidSplitValue",
					"mapping_resources");
			throw new IllegalArgumentException(messageSpitValue);
		}

		// Captions that are null, empty or only whitespace are rejected, and the same rule holds
		// for the second caption below.
		if (aboveCaption == null || aboveCaption.trim().length() == 0) {
			String messageCaption1 = InternalResource.loadString("caption1",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(messageCaption1);
		}

		if (belowCaption == null || belowCaption.trim().length() == 0) {
			String messageCaption2 = InternalResource.loadString("caption2",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(messageCaption2);
		}

		boolean result = ThemeGridRangeNative.jni_Split(getHandle(), index,
				splitValue, aboveColor.getRGB(), aboveCaption,
				belowColor.getRGB(), belowCaption);
		// On success, the existing wrapper at index gets the split value as its end, along with
		// aboveCaption and aboveColor. A new wrapper is then inserted at index+1 for the second
		// half, so later wrappers shift up by one.
		if (result) {
			ThemeGridRangeItem originalItem = (ThemeGridRangeItem) m_gridRangeItems
					.get(index);
			originalItem.setEnd(splitValue);
			originalItem.setCaption(aboveCaption);
			originalItem.setColor(aboveColor);
			ThemeGridRangeItem temp = new ThemeGridRangeItem(this);
			m_gridRangeItems.add(index + 1, temp);
		}
		return result;
	}

	/**
	 * 对指定的分段子项进行合并，合并成一项。
	 * 
	 * @param index 要合并的分段索引。
	 * @param count 要合并的个数，即从指定的索引开始，后面连续的合并项数。
	 * @param color 合并后的颜色。
	 * @param caption 合并后的标题。
	 * @return 合并是否成功。
	 */
	public boolean merge(int index, int count, Color color, String caption) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"merge(int index1, int count, Color color, String caption)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		int tempCount = getCount();
		if (index < 0 || index >= tempCount) {
			String messageIndex = InternalResource.loadString("index",
					"Global_IndexOutOfBounds", "mapping_resources");
			throw new IndexOutOfBoundsException(messageIndex);
		}

		// A negative count makes the sum smaller than index, and an int overflow wraps it
		// negative. Both cases fail the first test, while the second keeps the merged block inside
		// the range list.
		int end = index + count;
		// 判断溢出情况：index +count超出int的表示范围，会变为负值
		if (end < index || end > tempCount) {
			String messageCount = InternalResource.loadString("count",
					"ThemeGridRange_TheCountIsInvalid",
					"mapping_resources");
			throw new IllegalArgumentException(messageCount);
		}

		if (color == null) {
			String messageColor = InternalResource.loadString("color",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(messageColor);
		}

		if (caption == null || caption.trim().length() == 0) {
			String messageName = InternalResource.loadString("name",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(messageName);
		}

		// A count of zero merges nothing and reports success without calling the engine.
		boolean result = true;
		if (count != 0) {
			result = ThemeGridRangeNative.jni_Merge(getHandle(), index, count,
					color.getRGB(), caption);
			if (result) {
				ThemeGridRangeItem originalItem = (ThemeGridRangeItem) m_gridRangeItems
						.get(index);
				// After merging, the break value at index+1 is the end of the merged range. For
				// example, with five ranges, index 1 and count 3, ranges 1 to 3 become one range.
				// Its end is the old end of range 3, and the two wrappers after index 1 are
				// removed below.
				originalItem.setEnd(ThemeGridRangeNative.jni_GetValueAt(
						getHandle(), index + 1));
				originalItem.setCaption(caption);
				originalItem.setColor(color);
				// The count-1 wrappers that followed the merged one are removed one at a time at
				// the same position, since each removal shifts the next one into index+1. A count
				// of 1 removes none.
				for (int j = 0; j < count - 1; j++) {
					m_gridRangeItems.remove(index + 1);
				}
			}
		}
		return result;
	}

	/**
	 * 清除此分段专题图中的所有子项。
	 */
	public void clear() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("clear()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The engine is cleared first, then the wrapper list, so getCount() and the list both drop
		// to zero.
		ThemeGridRangeNative.jni_Clear(getHandle());
		if (m_gridRangeItems != null) {
			m_gridRangeItems.clear();
		}
	}

	/**
	 * 根据指定的数据集（DatasetGrid）和分段参数，创建默认的栅格分段专题图。 该方法中其他参数主要是用于分段模型的分段模式、
	 * 分段参数、渐变颜色模式的设置。
	 * 
	 * @param dataset 用于创建默认栅格分段专题图的栅格数据集。
	 * @param rangeMode 分段模式。分段类型是用于指定创建栅格分段专题图的分段模式。
	 * @param rangeParameter 分段参数。
	 * @param colorGradient 渐变颜色模式，为 null 时使用 TERRAIN。
	 * @return 创建的默认栅格分段专题图对象，失败时返回 null。
	 */
	public static ThemeGridRange makeDefault(DatasetGrid dataset,
			RangeMode rangeMode, double rangeParameter,
			ColorGradientType colorGradient) {

		if (dataset == null) {
			String message = InternalResource.loadString("dataset",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}

		long handle = InternalHandle.getHandle(dataset);
		if (handle == 0) {
			String message = InternalResource.loadString("dataset",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (rangeMode == null) {
			String message = InternalResource.loadString("rangeMode",
					"Global_ArgumentNull", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// 栅格分段专题图不支持标准差与分位数分段法
		if (rangeMode.equals(RangeMode.STDDEVIATION)
				|| rangeMode.equals(RangeMode.QUANTILE)) {
			String message = InternalResource.loadString("rangeMode",
					"ThemeGridRange_TheRangeModeIsUnsupported",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		} else if ((rangeMode.equals(RangeMode.EQUALINTERVAL)
				|| rangeMode.equals(RangeMode.SQUAREROOT) || rangeMode
				.equals(RangeMode.LOGARITHM)) && rangeParameter < 1) {

			String message = InternalResource.loadString("rangeParameter",
					"ThemeGridRange_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (rangeMode.equals(RangeMode.CUSTOMINTERVAL) && rangeParameter <= 0) {
			String message = InternalResource.loadString("rangeParameter",
					"ThemeGridRange_TheArgumentOfRangeParameterShouldBePositive",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (colorGradient == null) {
			colorGradient = ColorGradientType.TERRAIN;
		}
		// Both enums are converted to their engine integer values before the call. A zero handle
		// from the engine means no theme was produced, and null is returned.
		long result = ThemeGridRangeNative.jni_MakeDefault(handle,
				InternalEnum.getUGCValue(rangeMode), rangeParameter,
				InternalEnum.getUGCValue(colorGradient));

		if (result != 0) {
			// The new theme owns the returned handle and builds its wrappers from the engine's
			// range count.
			return new ThemeGridRange(result, true);
		}
		return null;
	}

	/**
	 * 根据指定的数据集（DatasetGrid）和分段参数，使用默认渐变颜色模式创建默认的栅格分段专题图。
	 * 
	 * @param dataset 用于创建默认栅格分段专题图的栅格数据集。
	 * @param rangeMode 分段模式。分段类型是用于指定创建栅格分段专题图的分段模式。
	 * @param rangeParameter 分段参数。
	 * @return 创建的默认栅格分段专题图对象，失败时返回 null。
	 */
	public static ThemeGridRange makeDefault(DatasetGrid dataset,
			RangeMode rangeMode, double rangeParameter) {

		// The null gradient is cast so that the call resolves to the four-argument overload, which
		// then uses TERRAIN.
		return makeDefault(dataset, rangeMode, rangeParameter,
				(ColorGradientType) null);
	}

	/**
	 * 判断指定值对应栅格分段专题图中的索引。
	 * 
	 * @param value 待获取其索引的指定值。
	 * @return 指定值对应栅格分段专题图中的索引。如果不存在，则返回-1。
	 */
	public int indexOf(double value) {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("indexOf(double value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The raw break values are read here, not getCount(), because the ranges are tested
		// against consecutive pairs of values.
		int count = ThemeGridRangeNative.jni_GetCount(getHandle());
		double[] rangValues = new double[count];
		ThemeGridRangeNative.jni_GetValues(getHandle(), rangValues);
		for (int i = 0; i < count - 1; i++) {
			// Ranges are half-open, including their start and excluding their end. With breaks 0,
			// 10 and 20, the value 10 gives 1, while 20, -1 or an empty theme give -1.
			if (rangValues[i] <= value && value < rangValues[i + 1]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 反向分段风格的颜色，即反转分段专题图中各个分段对应的颜色顺序。
	 */
	public void reverseColor() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("reverseColor()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Only the engine's colours are reversed; the wrapper list is neither rebuilt nor updated.
		ThemeGridRangeNative.jni_ReverseColor(getHandle());
	}

	/**
	 * 将分段专题图对象转换成其字符串表示形式，其中列出了其子项个数。
	 * 
	 * @return 说明分段专题图的字符串。
	 */
	public String toString() {

		if (getHandle() == 0) {
			String message = InternalResource.loadString("toString()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The reported count is the number of ranges from getCount(), not the number of break
		// values, and the text ends with a newline.
		return new StringBuffer().append("{Count = ").append(getCount())
				.append("}").append("\n").toString();
	}

	/**
	 * 释放分段专题图所占用的资源。
	 */
	public void dispose() {

		// Calling this on a disposable theme whose handle is already zero does nothing, so a
		// second dispose is harmless; a non-disposable theme always throws.
		if (getIsDisposable()) {
			if (getHandle() != 0) {
				// The native object is deleted before clearHandle zeroes the handle and drops the
				// wrapper list.
				ThemeGridRangeNative.jni_Delete(getHandle());
				clearHandle();
			}
		}

		else {
			String message = InternalResource.loadString("dispose()",
					"Handle_UndisposableObject",
					"mapping_resources");
			throw new UnsupportedOperationException(message);
		}
	}

	/**
	 * 从XML格式的字符串中恢复栅格分段专题图对象。
	 * 
	 * @param value 用于反序列化对象的 XML 格式字符串。
	 * @return 是否从指定的xml字符串中恢复栅格分段专题图成功。
	 */
	public boolean fromXML(String value) {
		boolean result = super.fromXML(value);
		if (result == true) {
			// A successful XML restore can change the number of ranges, so the wrapper list is
			// rebuilt to match the engine; after a failure the list is left as it was.
			refreshGridRangeItemsList();
		}
		return result;
	}

	/**
	 * 置空 ThemeGridRange 的句柄，并清空子项列表。
	 */
	protected void clearHandle() {

		if (m_gridRangeItems != null) {
			m_gridRangeItems.clear();
			m_gridRangeItems = null;
		}

		// The list is cleared and released before the handle is zeroed, so later calls fail on the
		// handle check before they reach the list.
		setHandle(0);
	}

	/**
	 * 获取分段专题图子项的ArrayList。
	 * 
	 * @return 分段专题图子项的ArrayList。
	 */
	ArrayList getGridRangeItemsList() {
		// The live list is returned, not a copy, so changes made through it affect this theme's
		// item lookup.
		return m_gridRangeItems;
	}

	/**
	 * Discards all wrappers and builds a fresh one for each range the engine now holds. It relies
	 * on the list still existing, which is true only while the handle is live.
	 */
	private void refreshGridRangeItemsList() {
		if (m_gridRangeItems != null) {
			m_gridRangeItems.clear();
		}
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ThemeGridRangeItem item = new ThemeGridRangeItem(this);
			m_gridRangeItems.add(item);
		}
	}

	/**
	 * 设置专题图图层是否将栅格图层特殊值设置为透明颜色。
	 * <p>参数isSpecialValueTransparent为true，则赋予栅格图层特殊值透明色，
	 * 否则，将按照一般色带将栅格图层特殊值设置为对应的颜色。
	 * @param isSpecialValueTransparent bool值
	 */
	public void setSpecialValueTransparent(boolean isSpecialValueTransparent) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setSpecialValueTransparent()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The flag is passed straight to the engine; no Java-side state is kept for it.
		ThemeGridRangeNative.jni_SetSpecialValueTransparent1(getHandle(), isSpecialValueTransparent);
	}

	/**
	 * 返回当前图层是否将栅格图层的特殊值设置为透明颜色。
	 * 
	 * @return bool值
	 */
	public boolean isSpecialValueTransparent() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("isSpecialValueTransparent()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeGridRangeNative.jni_IsSpecialValueTransparent1(getHandle());
	}

	/**
	 * 设置栅格特殊值。
	 * @param specialValue 设置的特殊值。
	 */
	public void setSpecialValue(int specialValue) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("setSpecialValueTransparent()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The special value is stored only in the engine and is read back by GetSpecialValue.
		ThemeGridRangeNative.jni_SetSpecialValue1(getHandle(), specialValue);		
	}

	/**
	 * 获取栅格特殊值。
	 * 
	 * @return 返回栅格特殊值。
	 */
	public int GetSpecialValue() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("isSpecialValueTransparent()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The value comes from the engine on each call rather than from a Java field.
		return ThemeGridRangeNative.jni_GetSpecialValue1(getHandle());
	}
}
