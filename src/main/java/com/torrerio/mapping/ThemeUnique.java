/*
 * Wraps a native unique-value theme behind a handle and keeps a Java list of ThemeUniqueItem
 * wrappers that mirrors the native item list one to one, in the same order. Every public member
 * first checks that the handle is non-zero, then forwards to ThemeUniqueNative. add, insert,
 * remove, clear and fromXML change the native items first and then grow, shrink or rebuild the
 * Java list to match, so getItem(i) returns the wrapper for native item i. The default style
 * wrapper is fetched lazily and cached until fromXML or clearHandle drops it. The static
 * makeDefault overloads build a theme natively from a dataset and wrap the result.
 */
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;
import com.torrerio.data.Colors;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.JoinItems;

import java.util.ArrayList;

/**
 * 
 * 唯一值专题图类。
 * <p>
 * 唯一值专题图常用于表现属性相同或者属性值是唯一值的制图数据。唯一值专题图的类别中包含了专题图类别参考风格等信息，通过对唯一值专题图的类
 * 别设置不同的风格，使空间地物有明显的分布界限，进而突出表示不同区域内的地理要素和要素的数量。
 * <p>
 * 唯一值专题图类别中的风格是地物对象在类别中的显示样式。
 * 地理信息系统支持点、线、面三种地理空间的不同风格的专题图。风格可以有多种，常用的有填充风格、符号风格、线型风格等。根据地物的空间数据类型，
 * 风格也相应有三种分类，符号风格是表现点地物的风格；线风格表现线状地物的风格；填充风格表现面状地物的风格。此外，结合符号风格、线型风格、填
 * 充风格可以制作复杂风格，例如：带趋势箭头的复杂风格，可以在符号风格中设置趋势箭头，也可以通过制作模型复杂风格或者使用预设的复杂风格模板。
 * <p>
 * 使用唯一值专题图需满足以下几个条件：
 * <ol>
 * <li>专题图数据集必须和添加到地图窗口中的图层数据集保持一致。</li>
 * <li>数据集必须全部为点、线或者面矢量数据，不能出现混合类型。</li>
 * <li>专题图的值必须来自于数据集中某个字段或者这些字段组成的表达式。</li>
 * </ol>
 * <p>
 * 唯一值专题图类别中的风格是地物对象在类别中的样式，二维线划图形中风格可以有多种，常用的有填充风格、符号风格、线型风格等。唯一值专题图类别中
 * 可以添加或移出风格，每个类别中的风格都会根据专题图的类别索引和参考风格的字段来确定应用于图形对象的样式。当图层中的图形对象没有设置风格参考字
 * 段或地物的某个值没有与专题图类别设置一一对应时，将使用默认风格。
 * <p>
 * 唯一值专题图类的偏移设置参照范围专题图偏移设置。
 *
 */
public class ThemeUnique extends Theme {
	/**
	 * Cached wrapper for the native default style. It stays null until the first getDefaultStyle
	 * call gets a non-zero handle, and fromXML and clearHandle set it back to null.
	 */
	private GeoStyle m_defaultStyle = null;
	/**
	 * One ThemeUniqueItem per native item, at the same index, so its size must always equal
	 * getCount(). It is null after clearHandle.
	 */
	private ArrayList m_uniqueItems = null;

	/**
	 * 创建一个新的唯一值专题图实例。
	 */
	public ThemeUnique() {
		// Creates a new native theme that this object owns and will delete on dispose. reset()
		// must come after setHandle because it checks the handle.
		setHandle(ThemeUniqueNative.jni_New(), true);
		reset();
		m_uniqueItems = new ArrayList();
	}

	/**
	 * Wraps an existing native handle, such as the one jni_MakeDefault returns. It builds one
	 * wrapper per native item so that getItem works at once.
	 */
	ThemeUnique(long handle, boolean disposable) {
		setHandle(handle, disposable);
		m_uniqueItems = new ArrayList();

		int count = this.getCount();

		for (int i = 0; i < count; i++) {
			ThemeUniqueItem item = new ThemeUniqueItem(this);
			m_uniqueItems.add(item);
		}
	}

	/**
	 * 克隆唯一值专题图
	 * 
	 * @param themeUnique
	 *            为待克隆的唯一值专题图
	 */

	public ThemeUnique(ThemeUnique themeUnique) {
		if (themeUnique == null) {
			String message = InternalResource.loadString("themeUnique",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (themeUnique.getHandle() == 0) {
			String message = InternalResource.loadString("themeUnique",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Only the native theme is cloned. The source's Java wrappers are not reused; new ones are
		// created that point at this theme.
		setHandle(ThemeUniqueNative.jni_Clone(themeUnique.getHandle()), true);

		m_uniqueItems = new ArrayList();

		// The count comes from the source's Java list. This equals its native count only while
		// add, insert, remove and clear keep the two in step.
		int count = themeUnique.getUniqueItemsList().size();
		for (int i = 0; i < count; i++) {
			ThemeUniqueItem item = new ThemeUniqueItem(this);
			m_uniqueItems.add(item);
		}
	}

	/**
	 * 获取指定的唯一值专题图类别项。
	 * 
	 * @param index
	 *            欲获取的唯一值专题图类别的索引，即指定对象的类别值表的索引号，从0开始计数，依此向下递增。
	 * @return 指定的唯一值专题图类别项。
	 */
	public ThemeUniqueItem getItem(int index) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getItem(int index)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The bounds come from the native count, and the list is read at the same index because
		// the two are kept the same length.
		if (index < 0 || index >= getCount()) {
			String message = InternalResource.loadString("index",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		return (ThemeUniqueItem) m_uniqueItems.get(index);
	}

	/**
	 * 获取唯一值专题图唯一值类别的个数。
	 * 
	 * @return 唯一值专题图唯一值类别的个数。
	 */
	public int getCount() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getCount()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetCount(getHandle());

	}

	/**
	 * 获取唯一值专题图的值表字段或表达式 。
	 * 
	 * @return 唯一值专题图的值表字段或表达式。
	 */
	public String getUniqueExpression() {
		if (getHandle() == 0) {
			String message = InternalResource
					.loadString("getUniqueExpression()",
							"Handle_ObjectHasBeenDisposed",
							"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetUniqueExpression(getHandle());
	}

	/**
	 * 设置唯一值专题图的值表字段或表达式。
	 * <p>
	 * 唯一值专题图中，每个图形表现一个字段值或这些字段值组成的表达式，设置值表字段后，该专题图表现该字段值分布，其中值表字段可以是固定的
	 * <p>
	 * 也可以是动态的。所谓动态，即该专题图的值表字段可以是：
	 * <ul style="list-type:square">
	 * <li>输入的字符串。</li>
	 * <li>字段名称。</li>
	 * <li>常用表达式，例如字段值之间的运算的结果，列如C=A+B，列如
	 * A=MIN(C,B)。</li>
	 * <li>DECODE表达式。</li>
	 * <li>双表达式，两个字段之间用:分隔开。</li>
	 * </ul>
	 * 
	 * @param value
	 *            欲设置的唯一值专题图的值表字段或表达式，为null时按空字符串处理。
	 */
	public void setUniqueExpression(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setUniqueExpression(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null is sent to native as an empty string.
		if (value == null) {
			value = "";
		}

		ThemeUniqueNative.jni_SetUniqueExpression(getHandle(), value);
	}

	/**
	 * 获取默认风格。
	 * <p>
	 * 唯一值专题图类别中的风格是地物对象在类别中的样式，可以包含多种风格。
	 * 唯一值专题图类别中可以添加或移出风格，每个类别中的风格都会根据专题图
	 * <p>
	 * 的类别索引和参考风格的字段来确定应用于图形对象的样式。专题图风格可以
	 * 是单一风格，也可以是复杂风格。
	 * <p>
	 * 唯一值专题图中，地物符合的唯一值与类别设置的唯一值一一对应时，地物
	 * <p>
	 * 采用自身类别的风格，否则将使用默认的样式。默认样式，可以认为是专题
	 * 图的空类别值所对应的空类别的风格。在唯一值专题图中，地物的唯一值与
	 * <p>
	 * 所有类别都无法匹配时，地物使用此样式显示。
	 * 
	 * @return 默认风格。
	 */
	public GeoStyle getDefaultStyle() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getDefaultStyle()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// On first use this fetches the native style handle. If that handle is 0 the field stays
		// null, null is returned, and the next call tries again.
		if (m_defaultStyle == null) {
			long styleHandle = ThemeUniqueNative.jni_GetDefaultStyle(getHandle());

			if (styleHandle != 0) {
				m_defaultStyle = InternalGeoStyle.createInstance(styleHandle);
			}
		}
		return m_defaultStyle;
	}

	/**
	 * 设置默认风格。
	 * <p>
	 * 唯一值专题图中，地物符合的唯一值与类别设置的唯一值一一对应时，地物采
	 * <p>
	 * 用自身类别的风格，否则将使用默认的样式。默认样式，可以认为是专题图的
	 * 空类别值所对应的空类别的风格。在唯一值专题图中，地物的唯一值与所有类
	 * <p>
	 * 别都无法匹配时，地物使用此样式显示。
	 * 
	 * @param value
	 *            欲设置的默认风格。不能为null。
	 */
	public void setDefaultStyle(GeoStyle value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setDefaultStyle(GeoStyle value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if (value == null) {
			String message = InternalResource.loadString("style",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		if (InternalHandle.getHandle(value) == 0) {
			String message = InternalResource.loadString("style",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// The native side gets the handle of a clone, so the caller's GeoStyle is not bound to the
		// theme, and later changes to value do not reach it.
		long styleHandle = InternalHandle.getHandle(value.clone());
		ThemeUniqueNative.jni_SetDefaultStyle(getHandle(), styleHandle);
	}

	/**
	 * 在专题图中增加一个类别项。
	 * <p>
	 * 默认的唯一值专题图不存在任何类别，用户可以根据需要分多次添加类别值，
	 * <p>
	 * 最终组成唯一值专题图的类别集合。
	 * 
	 * @param item
	 *            要添加的类别项。
	 * @return 该类别添加后的所在索引，添加失败时返回-1。
	 */
	public int add(ThemeUniqueItem item) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"add(ThemeUniqueItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if (item == null) {
			String message = InternalResource.loadString("item",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Works on a copy of the caller's item, so the native call reads from the copy and the
		// caller's object stays detached from this theme.
		item = new ThemeUniqueItem(item);
		long styleHandle = InternalHandle.getHandle(item.getStyle());
		int index = ThemeUniqueNative.jni_Add(getHandle(), item.getUnique(),
				item.isVisible(), item.getCaption(), styleHandle);

		// jni_Add returns the new index, or -1 on failure. A wrapper is appended only on success,
		// which keeps the list length equal to the native count.
		if (index != -1) {
			ThemeUniqueItem item2 = new ThemeUniqueItem(this);
			m_uniqueItems.add(item2);
		}

		item = null;
		return index;
	}

	/**
	 * 在专题图的指定索引处插入类别项的信息。
	 * 
	 * @param index
	 *            插入类别项的索引，从0开始计数，向下递增。
	 * @param item
	 *            要插入的类别项，不能为null。
	 * @return 插入成功返回true，否则返回false。
	 */
	public boolean insert(int index, ThemeUniqueItem item) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"insert(int index, ThemeUniqueItem item)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// The count is read once. index == count is allowed and means append, which is why the
		// bound here is > rather than >=.
		int count = getCount();
		if (index < 0 || index > count) {
			String message = InternalResource.loadString("index",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (item == null) {
			String message = InternalResource.loadString("item",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		item = new ThemeUniqueItem(item);
		boolean flag = false;
		long styleHandle = InternalHandle.getHandle(item.getStyle());
		// The append path reuses jni_Add and counts as success only when the returned index equals
		// the old count. For example, with count 3, a return of 3 gives true, while a return of -1
		// leaves flag false and adds no wrapper.
		if (index == count) {
			long returnIndex = ThemeUniqueNative.jni_Add(getHandle(),
					item.getUnique(), item.isVisible(), item.getCaption(),
					styleHandle);
			if (returnIndex == count) {

				flag = true;
				ThemeUniqueItem item2 = new ThemeUniqueItem(this);
				m_uniqueItems.add(item2);
			}

		} else {

			// Middle insert. On success a wrapper is inserted at the same index, so later wrappers
			// shift up by one, as the native items do.
			flag = ThemeUniqueNative.jni_Insert(getHandle(), index,
					item.getUnique(), item.isVisible(), item.getCaption(),
					styleHandle);
			if (flag) {
				ThemeUniqueItem item2 = new ThemeUniqueItem(this);
				m_uniqueItems.add(index, item2);

			}

		}
		return flag;

	}

	/**
	 * 移除指定索引处的类别项的信息。
	 * 
	 * @param index
	 *            移除类别项的索引，从0开始计数，向下递增。
	 * @return 移除成功返回true，否则返回false。
	 */
	public boolean remove(int index) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("remove(int index)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		if (index < 0 || index >= getCount()) {
			String message = InternalResource.loadString("index",
					"Global_IndexOutOfBounds",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		boolean flag = ThemeUniqueNative.jni_Remove(getHandle(), index);
		// The wrapper at that position has clearHandle called on it and is then dropped. Later
		// wrappers move down one place, in line with the native indices.
		if (flag) {
			((ThemeUniqueItem) m_uniqueItems.get(index)).clearHandle();
			m_uniqueItems.remove(index);
		}
		return flag;

	}

	/**
	 * 移除专题图中所有类别项的信息。
	 */
	public void clear() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("clear()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The native items are cleared first. Then every wrapper gets clearHandle and the list is
		// emptied, leaving both sides at zero items.
		ThemeUniqueNative.jni_Clear(getHandle());

		if (m_uniqueItems != null) {
			int count = m_uniqueItems.size();
			for (int i = 0; i < count; i++) {
				((ThemeUniqueItem) m_uniqueItems.get(i)).clearHandle();
			}

			m_uniqueItems.clear();
		}
	}

	/**
	 * 根据指定的数据集创建一个默认的唯一值专题图。
	 * <p>
	 * 该方法的返回结果是一个专题图的默认值，使用该专题图只需要设置数据集和地图就能够在地图窗口中使用。
	 * 
	 * @param dataset
	 *            专题图对应的数据集。
	 * @param uniqueExpression
	 *            专题图表达式，即专题图区分不同类别的字段或者由这些字段组成的表达式。
	 * @return 默认的唯一值专题图实例。
	 */
	public static ThemeUnique makeDefault(DatasetVector dataset,
			String uniqueExpression) {
		// Passes null for the gradient and the join items, so the full overload uses YELLOWRED and
		// an empty JoinItems.
		return makeDefault(dataset, uniqueExpression, null, null);
	}

	/**
	 * 根据指定的数据集创建一个默认的唯一值专题图。
	 * <p>
	 * 与makeDefault(DatasetVector dataset, String uniqueExpression)类似，只是该方法额外提供了一个颜色渐变类型参数，专题图的默认风格颜色在此颜色渐变类型范围内随机分布。
	 * 
	 * @param dataset
	 *            专题图对应的数据集。
	 * @param uniqueExpression
	 *            专题图表达式，即专题图区分不同类别的字段或者由这些字段组成的表达式。
	 * @param cgt
	 *            颜色渐变类型，为null时使用黄红渐变。
	 * @return 默认的唯一值专题图实例。
	 */
	public static ThemeUnique makeDefault(DatasetVector dataset,
			String uniqueExpression, ColorGradientType cgt) {
		return makeDefault(dataset, uniqueExpression, cgt, null);
	}

	/**
	 * 根据指定的数据集创建一个默认的唯一值专题图。
	 * <p>
	 * 返回结果是一个专题图的默认值，使用该专题图只需要设置数据集在地图窗口中使用。
	 * 
	 * @param dataset
	 *            专题图对应的数据集。
	 * @param uniqueExpression
	 *            专题图表达式，即专题图区分不同类别的字段或者由这些字段组成的表达式。
	 * @param cgt
	 *            颜色渐变类型，默认的风格颜色在此颜色渐变类型范围内随机分布。
	 * @param joinItems
	 *            从外部表添加到数据集的字段。在专题图中，需要进行唯一值显示的字段有些需要外部关系型数据库和数据集中的字段关联之后才会出现，此
	 *            一参数就是设置这些字段。
	 * @return 默认的唯一值专题图实例。
	 */
	public static ThemeUnique makeDefault(DatasetVector dataset,
			String uniqueExpression, ColorGradientType cgt, JoinItems joinItems) {
		long datasetHandle = 0;
		if (dataset == null) {
			String message = InternalResource.loadString("dataset",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		datasetHandle = InternalHandle.getHandle(dataset);
		if (datasetHandle == 0) {
			String message = InternalResource.loadString("dataset",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// Whitespace-only expressions are rejected too. For example, "  " trims to length 0.
		if (uniqueExpression == null || uniqueExpression.trim().length() == 0) {
			String message = InternalResource.loadString("uniqueExpression",
					"Global_StringIsNullOrEmpty",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}

		// An empty JoinItems is created so that native always receives a non-zero join handle.
		if (joinItems == null) {
			joinItems = new JoinItems();
		}

		long joinHandle = InternalHandle.getHandle(joinItems);
		if (joinHandle == 0) {
			String message = InternalResource.loadString("joinItems",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (cgt == null) {
			cgt = ColorGradientType.YELLOWRED;
		}

		long themeHandle = ThemeUniqueNative.jni_MakeDefault(datasetHandle,
				uniqueExpression, joinHandle,
				InternalEnum.getUGCValue(cgt));
		// When native fails it returns handle 0. The method then returns null instead of throwing,
		// so callers must check the result.
		if (themeHandle != 0) {
			return new ThemeUnique(themeHandle, true);
		}

		return null;
	}

	/**
	 * 对某字段创建唯一值专题图。
	 * <p>
	 * 先对该字段创建默认唯一值专题图，再根据字段值的个数创建颜色值，自动设置给 唯一值专题图的每个项目。
	 * 
	 * @param dataset
	 *            专题图对应的数据集。
	 * @param colorField
	 *            存储颜色字段。
	 * @param colors
	 *            添加的颜色集合。
	 * @return 默认的唯一值专题图实例。
	 */
	public static ThemeUnique makeDefault(DatasetVector dataset,
			String colorField, Colors colors) {
		if (dataset == null) {
			String message = InternalResource.loadString("dataset",
					"Global_ArgumentNull",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		long datasetHandle = InternalHandle.getHandle(dataset);
		if (datasetHandle == 0)

		{
			String message = InternalResource.loadString("dataset",
					"Global_ArgumentObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// Only REGION datasets are accepted. Point or line datasets throw before any field work is
		// done.
		if (dataset.getType().equals(DatasetType.REGION) == false) {
			String message = InternalResource.loadString("dataset",
					"ThemeUnique_TheDatasetTypeIsUnsupported",
					"mapping_resources");
			throw new IllegalArgumentException(message);
		}
		// If the field exists, it must be a non-system BYTE, INT16 or INT32 field. If it does not
		// exist, it is created as INT32, as long as the dataset accepts the name.
		FieldInfo fieldInfo = dataset.getFieldInfos().get(colorField);

		if (fieldInfo != null) {
			if (fieldInfo.isSystemField()) {
				String message = InternalResource.loadString("colorField",
						"ThemeUnique_SystemFieldIsReadOnly",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}

			FieldType fieldtype = fieldInfo.getType();
			// Any field type other than these three integer types is rejected.
			boolean isInteger = (fieldtype.equals(FieldType.BYTE)
					|| fieldtype.equals(FieldType.INT16) || fieldtype
						.equals(FieldType.INT32)) ? true : false;

			if (!isInteger) {
				String message = InternalResource.loadString("colorField",
						"ThemeUnique_OnlySupportIntegerField",
						"mapping_resources");
				throw new IllegalArgumentException(message);
			}

		} else {
			// A new field can be created only when isAvailableFieldName accepts the name.
			// Otherwise the method throws and the dataset is left untouched.
			if (!dataset.isAvailableFieldName(colorField)) {
				String message = InternalResource
						.loadString(
								"colorField",
								"ThemeUnique_TheArgumentOfColorFieldIsNotAvailableFieldName",
								"mapping_resources");
				throw new IllegalArgumentException(message);
			}

			FieldInfo fInfo = new FieldInfo();
			fInfo.setType(FieldType.INT32);
			fInfo.setName(colorField);
			fInfo.setCaption(colorField);
			// The new field is added to the dataset's field collection before any theme is built,
			// so it remains even if the later native call fails.
			dataset.getFieldInfos().add(fInfo);

		}

		ThemeUnique themeUnique = null;

		if (colors != null) {
			// A disposed Colors is treated as if none were given, and later it is replaced by
			// random colors.
			long colorsHandle = com.torrerio.data.InternalHandle
					.getHandle(colors);
			if (colorsHandle == 0) {
				colors = null;
			}
		}

		// The theme is built only if jni_MakeFourColor reports success, using colorField itself as
		// the unique expression. Otherwise the method returns null.
		if (ThemeUniqueNative.jni_MakeFourColor(datasetHandle, colorField)) {

			themeUnique = makeDefault(dataset, colorField);
		}

		if (themeUnique != null) {
			int count = themeUnique.getCount();

			if (colors == null) {
				colors = Colors.makeRandom(count);
			}

			// 颜色不足时以随机颜色补齐
			if (colors.getCount() < count) {
				// The caller's Colors is copied and then topped up. For example, with 5 items and
				// 3 colors, 2 random colors are added, giving 5. The caller's collection is never
				// modified.
				Colors colors2 = new Colors(colors);

				Colors colorsRandom = Colors.makeRandom(count - colors2.getCount());

				colors2.addRange(colorsRandom.toArray());

				colors = colors2;
			}

			// Color i becomes the fill foreground color of item i. Colors past count are ignored.
			for (int i = 0; i < count; i++) {
				ThemeUniqueItem item = themeUnique.getItem(i);
				GeoStyle style = item.getStyle();
				style.setFillForeColor(colors.get(i));
			}
		}

		return themeUnique;
	}

	/**
	 * 返回指定的唯一性记录的索引号。
	 * 
	 * @param unique
	 *            唯一值。
	 * @return 返回唯一性记录的索引号，唯一值为null或空时返回-1。
	 */
	public int indexOf(String unique) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"indexOf(String unique)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// A null or blank value returns -1 without calling native.
		if (unique == null || unique.trim().length() == 0) {
			return -1;
		}

		return ThemeUniqueNative.jni_IndexOf(getHandle(), unique);
	}

	/**
	 * 反转图形风格，使其与原风格形成倒置。
	 */
	public void reverseStyle() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("reverseStyle()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeUniqueNative.jni_ReverseStyle(getHandle());
	}

	/**
	 * 返回唯一值专题图的字符串表示形式。
	 * 
	 * @return 唯一值专题图的字符串表示形式。
	 */
	public String toString() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("toString()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Builds a string such as {Count = 3,UniqueExpression = Type,DefaultStyle = ...}, followed
		// by a newline.
		StringBuffer sb = new StringBuffer();
		sb.append("{Count = ");
		sb.append(getCount());
		sb.append(",UniqueExpression = ");
		sb.append(getUniqueExpression());
		sb.append(",DefaultStyle = ");
		sb.append(getDefaultStyle().toString());
		sb.append("}\n");
		return sb.toString();
	}

	/**
	 * 释放指定 Theme 及其资源。
	 */
	public void dispose() {
		// A theme that wraps a handle it does not own refuses disposal and throws
		// UnsupportedOperationException.
		if (!getIsDisposable()) {
			String message = InternalResource.loadString("dispose()",
					"Handle_UndisposableObject",
					"mapping_resources");
			throw new UnsupportedOperationException(message);
		}

		if (getHandle() != 0) {
			ThemeNative.jni_Delete(getHandle());

			// After deletion, clearHandle drops the item and style wrappers and sets the handle to
			// 0, so any later member call throws IllegalStateException.
			clearHandle();
		}
	}

	/**
	 * 根据指定的 XML 设置唯一值专题图对象。
	 * 
	 * @param themeXML 合法的唯一值专题图 XML 字符串。
	 * @return 如果指定的THEME XML 合法则返回true。
	 *
	 */
	public boolean fromXML(String themeXML) {
		// A successful parse replaces the native state, so the cached style wrapper and item
		// wrappers are stale. They are released and the list is rebuilt from the new native count.
		// On failure the caches are left as they were.
		boolean flag = super.fromXML(themeXML);

		if (flag) {
			if (m_defaultStyle != null) {
				InternalGeoStyle.clearHandle(m_defaultStyle);
				m_defaultStyle = null;
			}

			if (m_uniqueItems != null) {

				clearUniqueItemsList();
			}

			int count = getCount();

			for (int i = 0; i < count; i++) {
				ThemeUniqueItem item = new ThemeUniqueItem(this);
				m_uniqueItems.add(item);
			}
		}

		return flag;

	}

	/**
	 * 设置是否显示默认风格。当设置为真的时候，风格显示为默认风格
	 * 
	 * @param value
	 *            是否显示默认风格
	 */

	public void setDefaultStyleVisible(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setDefaultStyleVisible(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Only sends the flag to native. The default style wrapper cached here is not affected.
		ThemeUniqueNative.jni_SetIsDefaultStyleVisible(getHandle(), value);
	}

	/**
	 * 获取一个值，该值表示是否启用专题图的默认风格。在唯一值专题图中有多
	 * 种的风格，地物的风格值在专题图中有唯一值与之一一对应的属性值，则使用该类别
	 * 的风格，否则就使用默认风格。当该属性值为 true 时，使用默认风格。
	 * 
	 * @return true，唯一值专题图将使用默认风格。
	 */

	public boolean isDefaultStyleVisible() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"isDefaultStyleVisible()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		return ThemeUniqueNative.jni_GetIsDefaultStyleVisible(getHandle());
	}

	/**
	 * Releases every item wrapper and the default style wrapper, then sets the handle to 0.
	 * Afterwards m_uniqueItems is null, so methods that use the list must not run.
	 */
	protected void clearHandle() {
		if (m_uniqueItems != null) {
			clearUniqueItemsList();
			m_uniqueItems = null;
		}

		if (m_defaultStyle != null) {
			InternalGeoStyle.clearHandle(m_defaultStyle);
			m_defaultStyle = null;
		}

		setHandle(0);
	}

	/**
	 * Returns the live list, not a copy. The copy constructor reads its size from it.
	 */
	ArrayList getUniqueItemsList() {
		return m_uniqueItems;
	}

	/**
	 * Requires m_uniqueItems to be non-null, which both callers check first. Each wrapper gets
	 * clearHandle before the list is emptied.
	 */
	private void clearUniqueItemsList() {
		int count = m_uniqueItems.size();
		for (int i = 0; i < count; i++) {
			((ThemeUniqueItem) m_uniqueItems.get(i)).clearHandle();
		}

		m_uniqueItems.clear();
	}

	/**
	 * Called only from the public constructor, right after a fresh native theme is created.
	 */
	private void reset() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("reset()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		ThemeUniqueNative.jni_Reset(getHandle());

	}
	
	/**
	 * 获取唯一值专题图的X方向偏移。
	 */
	public String getOffsetX() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getOffsetX()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The offset is passed to and from native as a string, not as a number.
		return ThemeUniqueNative.jni_GetOffsetX(getHandle());
	}

	/**
	 * 设置唯一值专题图的X方向偏移。
	 * <p><strong>注：</strong>只有唯一值专题图是使用复杂符号时，该偏移量属性才起作用。若唯一值专题图使用风格为非复杂符号风格，则偏移量属性值一定为0.
	 * @param value 唯一值专题图的X方向偏移。
	 */
	public void setOffsetX(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setOffsetX(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null is sent to native as an empty string, the same as in setUniqueExpression.
		if (value == null) {
			value = "";
		}

		ThemeUniqueNative.jni_SetOffsetX(getHandle(), value);
	}

	/**
	 * 获取唯一值专题图的Y方向偏移。
	 */
	public String getOffsetY() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getOffsetY()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetOffsetY(getHandle());
	}

	/**
	 * 设置唯一值专题图的Y方向偏移。
	 * <p><strong>注：</strong>只有唯一值专题图是使用复杂符号时，该偏移量属性才起作用。若唯一值专题图使用风格为非复杂符号风格，则偏移量属性值一定为0.
	 * @param value 唯一值专题图的Y方向偏移。
	 */
	public void setOffsetY(String value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setOffsetY(String value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Null is sent to native as an empty string, the same as in setOffsetX.
		if (value == null) {
			value = "";
		}

		ThemeUniqueNative.jni_SetOffsetY(getHandle(), value);
	}

	/**
	 * 获取唯一值专题图的偏移是否以图元单位表示。
	 */
	public boolean isOffsetFixed() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("isOffsetFixed()",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}
		return ThemeUniqueNative.jni_GetOffsetFixed(getHandle());
	}

	/**
	 * 设置唯一值专题图的偏移是否以图元单位表示。
	 * <p><strong>注：</strong>只有唯一值专题图是使用复杂符号时，该偏移量属性才起作用。若唯一值专题图使用风格为非复杂符号风格，则偏移量属性值一定为0.
	 * @param value 唯一值专题图的偏移是否以图元单位表示。
	 */
	public void setOffsetFixed(boolean value) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString(
					"setOffsetFixed(boolean value)",
					"Handle_ObjectHasBeenDisposed",
					"mapping_resources");
			throw new IllegalStateException(message);
		}

		// Only sends the flag to native, and the offset strings are left unchanged.
		ThemeUniqueNative.jni_SetOffsetFixed(getHandle(), value);
	}
}
