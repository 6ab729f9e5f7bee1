/*
 * Wraps a native range-theme object in which a sorted list of break values defines consecutive
 * ranges, so N + 1 values give N items. Every public call first checks that the native handle is
 * non-zero, then reads or changes the native object through ThemeRangeNative. A parallel Java list
 * holds one ThemeRangeItem wrapper per range, keyed only by position. Each method that adds,
 * splits, merges, clears or reloads ranges must resize that list to match and then rebind each
 * wrapper's style handle. The range mode is the one property kept only on the Java side.
 */
package com.torrerio.mapping;

import com.torrerio.data.ColorGradientType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoStyle;
import com.torrerio.data.JoinItems;
import com.torrerio.data.Toolkit;

import java.util.ArrayList;

public class ThemeRange extends Theme {

    /**
     * Holds one wrapper per native range, in the same order as the native ranges. Wrappers are
     * built from this theme, not from item data, so list index i must always correspond to native
     * range i. Any native change that shifts positions must insert or remove here at the same
     * index.
     */
    private ArrayList m_rangeItems = null;
    /**
     * Kept on the Java side and never written back to the native object. makeDefault overwrites it
     * with the requested mode, and the copy constructor copies it from the source.
     */
    private RangeMode m_rangeMode;

    /**
     * Creates a fresh, disposable native theme with no ranges. The expression starts as an empty
     * string, the wrapper list starts empty and the mode starts as NONE.
     */
    public ThemeRange() {
        long handle = ThemeRangeNative.jni_New();
        setHandle(handle, true);
        setRangeExpression("");
        m_rangeItems = new ArrayList();
        m_rangeMode = RangeMode.NONE;
    }

    /**
     * Adopts an existing native handle and builds one wrapper per range. The range mode is read
     * back from the native range method.
     */
    ThemeRange(long handle, boolean disposable) {
        setHandle(handle, disposable);
        int count = ThemeRangeNative.jni_GetValueCount(getHandle());
        m_rangeItems = new ArrayList();
        //因为是分段，所以要减去1
        for (int i = 0; i < count - 1; i++) {
            ThemeRangeItem item = new ThemeRangeItem(this);
            m_rangeItems.add(item);
        }

        int iRangeMode = ThemeRangeNative.jni_GetRangeMethod(getHandle());
        m_rangeMode = (RangeMode) RangeMode.parse(RangeMode.class, iRangeMode);
    }

    /**
     * Deep-copies the native object via jni_Clone and gives the copy its own disposable handle. It
     * then makes as many fresh wrappers as the source has in its list, so the new wrappers refer
     * to this copy rather than to the source.
     */
    public ThemeRange(ThemeRange rhs) {
        if (rhs == null) {
            String exceptionMsg = InternalResource.loadString("themeRange", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(exceptionMsg);
        } else if (rhs.getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("themeRange", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(exceptionMsg);
        } else {
            long handle = ThemeRangeNative.jni_Clone(rhs.getHandle());
            setHandle(handle, true);
            m_rangeItems = new ArrayList();
            int count = rhs.getRangeItemsList().size();
            for (int i = 0; i < count; i++) {
                ThemeRangeItem item = new ThemeRangeItem(this);
                m_rangeItems.add(item);
            }

            this.m_rangeMode = rhs.getRangeMode();
        }
    }
    /**
     * 根据指定的索引获取分段范围专题图子项。
     *
     * @return 分段范围专题图子项
     */
    public ThemeRangeItem getItem(int index) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("getItem(int index)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        int count = getCount();
        if (index < 0 || index >= count) {
            String exceptionMsg = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
            throw new IllegalArgumentException(exceptionMsg);
        }
        return (ThemeRangeItem) m_rangeItems.get(index);
    }

    /**
     * 获取范围项的数量。
     *
     * @return 范围项的数量
     */
    public int getCount() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        int count = ThemeRangeNative.jni_GetCount(getHandle());
        if (count == 0 || count == 1) {
            return 0;
        } else {
            return count - 1;
        }
    }

    /**
     * 获取分段表达式。
     *
     * @return 分段表达式
     */
    public String getRangeExpression() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("getRangeExpression()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        return ThemeRangeNative.jni_GetRangeExpression(getHandle());
    }

    /**
     * 设置分段表达式。为 null 时按空字符串处理。
     *
     * @param expression 分段表达式
     */
    public void setRangeExpression(String expression) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setRangeExpression(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        if (expression == null) {
            expression = "";
        }
        ThemeRangeNative.jni_SetRangeExpression(getHandle(), expression);
    }

    /**
     * 从头部添加新的子项。
     *
     * @param item 子项
     * @return 如果添加成功，则返回 true ；否则，返回 false。
     */
    public boolean addToHead(ThemeRangeItem item) {
        return addToHead(item, false);
    }

    /**
     * 从尾部添加新的子项。
     *
     * @param item 子项
     * @return 如果添加成功，则返回 true ；否则，返回 false。
     */
    public boolean addToTail(ThemeRangeItem item) {
        return addToTail(item, false);
    }

    /**
     * 从头部添加新的子项。
     *
     * @param item 子项
     * @param adjust 当 item 与已存在的子项有冲突时，是否自动调整。
     * @return 如果添加成功，则返回 true ；否则，返回 false。
     */
    public boolean addToHead(ThemeRangeItem item, boolean adjust) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("addToHead(ThemeRangeItem item)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        // A null item fails here with NullPointerException before any other check.
        if (item.getStart() >= item.getEnd()) {
            if (!adjust) {
                String exceptionMsg = InternalResource.loadString("item", "ThemeRange_TheEndShouldBeBiggerTheStart", "mapping_resources");
                throw new IllegalArgumentException(exceptionMsg);
            } else {
                // 值相同，不执行任何操作
                if (Toolkit.isZero(item.getStart() - item.getEnd())) {
                    return false;
                }
                // Swaps the bounds in place, so an item given as 10..5 with adjust becomes 5..10
                // in the caller's object.
                Double temp = item.getStart();
                item.setStart(item.getEnd());
                item.setEnd(temp);
            }
        }
        if (getCount() > 0) {
            double firstValue = ThemeRangeNative.jni_GetValueAt(getHandle(), 0);
            // The end is run through the native formatter before comparing, so it is compared at
            // the same rounding the native side uses for its stored values.
            double end = ThemeRangeNative.jni_FormatThemeRangeValue(getHandle(), item.getEnd());
            // 如果 item.End 等于原有的第一个范围值，则表示这两个值在底层可配置的精度 Precision 内相等，
            // 这里不算作非法值。否则，该值是非法值。
            if (!Toolkit.isZero(end - firstValue)) {
                if (!adjust) {
                    String exceptionMsg = InternalResource.loadString("item.getEnd()", "ThemeRange_InvalidEndOfItem", "mapping_resources");
                    throw new IllegalArgumentException(exceptionMsg);
                }
                // 值非法，直接设为第一个值
                item.setEnd(firstValue);
            }
            double start = ThemeRangeNative.jni_FormatThemeRangeValue(getHandle(), item.getStart());
            // The start must lie strictly below the first break. Otherwise the new range would be
            // empty or overlap, and the method returns false without changing anything.
            if (Toolkit.isZero(start - firstValue) || start > firstValue) {
                return false;
            }
        }
        // The native side receives a copy's caption, visibility, style handle and bounds, not the
        // caller's item.
        ThemeRangeItem cloneItem = new ThemeRangeItem(item);
        long geoStyleHandle = InternalHandle.getHandle(cloneItem.getStyle());
        boolean result = ThemeRangeNative.jni_AddToHead(getHandle(), cloneItem.getCaption(), cloneItem.isVisible(),
                geoStyleHandle, cloneItem.getStart(), cloneItem.getEnd());
        if (result == true) {
            ThemeRangeItem itemNew = new ThemeRangeItem(this);
            m_rangeItems.add(0, itemNew);
            // Every existing range has moved up one index, so each wrapper's style handle is
            // fetched again by position.
            refreshRangeItemStyle();
        }
        return result;
    }

    /**
     * 从尾部添加新的子项。
     *
     * @param item 子项
     * @param adjust 当 item 与已存在的子项有冲突时，是否自动调整。
     * @return 如果添加成功，则返回 true ；否则，返回 false。
     */
    public boolean addToTail(ThemeRangeItem item, boolean adjust) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("addToTail(ThemeRangeItem item)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        if (item.getStart() >= item.getEnd()) {
            if (!adjust) {
                String exceptionMsg = InternalResource.loadString("item", "ThemeRange_TheEndShouldBeBiggerTheStart", "mapping_resources");
                throw new IllegalArgumentException(exceptionMsg);
            } else {
                // 值相同，不执行任何操作
                if (Toolkit.isZero(item.getStart() - item.getEnd())) {
                    return false;
                }
                Double temp = item.getStart();
                item.setStart(item.getEnd());
                item.setEnd(temp);
            }
        }
        int pos = getCount();
        if (pos > 0) {
            // getCount returns the number of ranges, which is also the index of the last break
            // value. For breaks [10, 20, 30], pos is 2 and the value read is 30.
            double lastvalue = ThemeRangeNative.jni_GetValueAt(getHandle(), pos);
            double start = ThemeRangeNative.jni_FormatThemeRangeValue(getHandle(), item.getStart());
            if (!Toolkit.isZero(start - lastvalue)) {
                if (!adjust) {
                    String exceptionMsg = InternalResource.loadString("item.getStart()", "ThemeRange_InavlidStartOfItem", "mapping_resources");
                    throw new IllegalArgumentException(exceptionMsg);
                }
                //值非法，设为最后一个值
                item.setStart(lastvalue);
            }
            double end = ThemeRangeNative.jni_FormatThemeRangeValue(getHandle(), item.getEnd());
            // The end must be strictly above the last break. Otherwise the method returns false
            // and nothing is added.
            if (Toolkit.isZero(lastvalue - end) || end < lastvalue) {
                return false;
            }
        }
        ThemeRangeItem itmeClone = new ThemeRangeItem(item);
        long geoStyleHandle = InternalHandle.getHandle(itmeClone.getStyle());
        boolean result = ThemeRangeNative.jni_AddToTail(getHandle(), itmeClone.getCaption(), itmeClone.isVisible(),
                geoStyleHandle, itmeClone.getStart(), itmeClone.getEnd());
        if (result == true) {
            ThemeRangeItem itemNew = new ThemeRangeItem(this);
            m_rangeItems.add(itemNew);
            // The other wrappers keep their positions, but styles are still rebound for all items
            // after the native add.
            refreshRangeItemStyle();
        }
        return result;
    }

    /**
     * 将指定索引的范围项在分割值处分割成两个范围项。
     *
     * @param index 被分割的范围项的索引
     * @param splitValue 分割值
     * @param style1 分割值之前范围值的风格。
     * @param caption1 分割值之前范围值的标题。
     * @param style2 分割值之后范围值的风格。
     * @param caption2 分割值之后范围值的标题。
     *
     * @return 如果分割成功，则返回 true ；否则，返回 false。
     */
    public boolean split(int index, double splitValue, GeoStyle style1, String caption1, GeoStyle style2, String caption2) {
        if (getHandle() == 0) {
            String sMsg = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(sMsg);
        } else {
            int count = getCount();
            if (index < 0 || index >= count) {
                String sIndex = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
                // Unlike getItem, a bad index here raises IndexOutOfBoundsException.
                throw new IndexOutOfBoundsException(sIndex);
            } else if (style1 == null) {
                String sStyle1 = InternalResource.loadString("style1", "Global_ArgumentNull", "mapping_resources");
                throw new IllegalArgumentException(sStyle1);
            } else if (com.torrerio.data.InternalHandle.getHandle(style1) == 0) {
                String sStyle1 = InternalResource.loadString("style1", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(sStyle1);
            } else if (style2 == null) {
                String sStyle2 = InternalResource.loadString("style2", "Global_ArgumentNull", "mapping_resources");
                throw new IllegalArgumentException(sStyle2);
            } else if (com.torrerio.data.InternalHandle.getHandle(style2) == 0) {
                String sStyle2 = InternalResource.loadString("style2", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(sStyle2);
            }

            double begin = ThemeRangeNative.jni_GetValueAt(getHandle(), index);
            double end = ThemeRangeNative.jni_GetValueAt(getHandle(), index + 1);
            // Splitting exactly at a bound would create an empty range, so both bounds are
            // excluded.
            if (splitValue <= begin || splitValue >= end) {
                String sSplitValue = InternalResource.loadString("splitValue", "ThemeRange_InvalidSplitValue", "mapping_resources");
                throw new IllegalArgumentException(sSplitValue);
            }

            // Clones of both styles are passed to the native split, not the caller's style
            // objects.
            long style1Handle = com.torrerio.data.InternalHandle.getHandle(style1.clone());
            long style2Handle = com.torrerio.data.InternalHandle.getHandle(style2.clone());
            // Captions that are null, empty or only whitespace are rejected.
            if (caption1 == null || caption1.trim().length() == 0) {
                String sCaption1 = InternalResource.loadString("caption1", "Global_StringIsNullOrEmpty", "mapping_resources");
                throw (new IllegalArgumentException(sCaption1));
            }
            if (caption2 == null || caption2.trim().length() == 0) {
                String sCaption2 = InternalResource.loadString("caption2", "Global_StringIsNullOrEmpty", "mapping_resources");
                throw (new IllegalArgumentException(sCaption2));
            }

            boolean result = ThemeRangeNative.jni_Split(getHandle(), index, splitValue, style1Handle, caption1, style2Handle, caption2);
            if (result == true) {
                ThemeRangeItem itemNew = new ThemeRangeItem(this);
                // The new range sits right after the split one, so its wrapper goes at index + 1
                // and all later wrappers shift by one.
                m_rangeItems.add(index + 1, itemNew);
                refreshRangeItemStyle();
            }
            return result;
        }
    }

    /**
     * 将指定索引开始的连续的范围项合并成一个范围项。
     *
     * @param index 被合并的第一个范围项的索引
     * @param count 被合并的范围项的个数。
     * @param geoStyle 范围值的风格
     * @param caption 范围值的标题
     * @return 如果合并成功，则返回 true ；否则，返回 false。
     */
    public boolean merge(int index, int count, GeoStyle geoStyle, String caption) {
        if (getHandle() == 0) {
            String sMsg = InternalResource.loadString("merge(int index, int count, GeoStyle style, String caption)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(sMsg);
        } else {
            int sourceCount = getCount();
            if (index < 0 || index >= sourceCount) {
                String msg = InternalResource.loadString("index", "Global_IndexOutOfBounds", "mapping_resources");
                throw new IndexOutOfBoundsException(msg);
            }
            // The first test catches a negative count, including one whose sum wraps past the
            // integer limit. The second keeps the last merged range within the list; for example,
            // index 3 with count 2 fails when there are 4 ranges.
            if (index + count < index || index + count > sourceCount) {
                String msg = InternalResource.loadString("count", "ThemeRange_TheCountIsInvalid", "mapping_resources");
                throw new IllegalArgumentException(msg);
            }
            if (geoStyle == null) {
                String msg = InternalResource.loadString("style", "Global_ArgumentNull", "mapping_resources");
                throw new IllegalArgumentException(msg);
            } else if (com.torrerio.data.InternalHandle.getHandle(geoStyle) == 0) {
                String msg = InternalResource.loadString("style", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
                throw new IllegalArgumentException(msg);
            }

            // Merging zero ranges changes nothing and reports success. This happens after argument
            // checks and before the caption check.
            if (count == 0) {
                return true;
            }

            long geoStyleHandle = com.torrerio.data.InternalHandle.getHandle(geoStyle.clone());
            if (caption == null || caption.trim().length() == 0) {
                String captionMsg = InternalResource.loadString("caption", "Global_StringIsNullOrEmpty", "mapping_resources");
                throw (new IllegalArgumentException(captionMsg));
            }

            boolean result = ThemeRangeNative.jni_Merge(getHandle(), index, count, geoStyleHandle, caption);
            if (result == true) {
                // The wrapper at index is reused for the merged range. Its end is set to the new
                // upper bound, which now sits at value index + 1, and it gets the caption and a
                // clone of the style.
                ThemeRangeItem item = (ThemeRangeItem) m_rangeItems.get(index);
                item.setEnd(ThemeRangeNative.jni_GetValueAt(getHandle(), index + 1));
                item.setCaption(caption);
                item.setStyle(geoStyle.clone());

                // The count - 1 wrappers after it are detached and removed one at a time at the
                // same position, because each removal shifts the next one into index + 1.
                for (int i = 0; i < count - 1; i++) {
                    ((ThemeRangeItem) m_rangeItems.get(index + 1)).clearHandle();
                    m_rangeItems.remove(index + 1);
                }
                refreshRangeItemStyle();
            }
            return result;
        }
    }

    /**
     * 创建默认的分段专题图。
     *
     * @param dataset 设置数据集
     * @param rangeExpression 分段表达式
     * @param rMode RangeMode 枚举
     * @param rParameter 根据分段模式设置的分段参数
     * @return ThemeRange 分段专题图。
     */
    public static ThemeRange makeDefault(DatasetVector dataset, String rangeExpression, RangeMode rMode, double rParameter) {
        return makeDefault(dataset, rangeExpression, rMode, rParameter, null, null);
    }

    /**
     * 创建默认的分段专题图。
     *
     * @param dataset 设置数据集
     * @param rangeExpression 分段表达式
     * @param rMode RangeMode 枚举
     * @param rParameter 根据分段模式设置的分段参数
     * @param gradientType ColorGradientType 枚举
     * @return ThemeRange 分段专题图。
     */
    public static ThemeRange makeDefault(DatasetVector dataset, String rangeExpression, RangeMode rMode, double rParameter, ColorGradientType gradientType) {
        return makeDefault(dataset, rangeExpression, rMode, rParameter, gradientType, null);
    }

    /**
     * 创建默认的分段专题图。
     *
     * @param dataset 设置数据集
     * @param rangeExpression 分段表达式
     * @param rMode RangeMode 枚举
     * @param rParameter 根据分段模式设置的分段参数
     * @param gradientType ColorGradientType 枚举
     * @param joinItems 关联表关联子项
     * @return ThemeRange 分段专题图。
     */
    public static ThemeRange makeDefault(DatasetVector dataset, String rangeExpression, RangeMode rMode, double rParameter, ColorGradientType gradientType, JoinItems joinItems) {
        return makeDefault(dataset, rangeExpression, rMode, rParameter, gradientType, joinItems, 0.1);
    }

    /**
     * 创建默认的分段专题图。
     *
     * @param dataset 设置数据集
     * @param rangeExpression 分段表达式
     * @param rMode RangeMode 枚举
     * @param rParameter 根据分段模式设置的分段参数
     * @param gradientType ColorGradientType 枚举
     * @param joinItems 关联表关联子项
     * @param colorGradientOffset 色彩渐变偏移度
     * @return ThemeRange 分段专题图。
     */
    public static ThemeRange makeDefault(DatasetVector dataset, String rangeExpression, RangeMode rMode, double rParameter, ColorGradientType gradientType, JoinItems joinItems, double colorGradientOffset) {
        long themeHandle = 0;
        long datasetHandle = 0;
        long joinHandle = 0;
        datasetHandle = InternalHandle.getHandle(dataset);
        if (datasetHandle == 0) {
            String datasetMsg = InternalResource.loadString("dataset", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(datasetMsg);
        }
        if (rangeExpression == null || rangeExpression.trim().length() == 0) {
            String exceptionMsg = InternalResource.loadString("rangeExpression", "Global_StringIsNullOrEmpty", "mapping_resources");
            throw new IllegalArgumentException(exceptionMsg);
        }
        // When no join list is given, an empty JoinItems is made for the native call.
        if (joinItems == null) {
            joinItems = new JoinItems();
        }
        joinHandle = InternalHandle.getHandle(joinItems);
        if (joinHandle == 0) {
            String joinItemsMsg = InternalResource.loadString("joinItems", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(joinItemsMsg);
        }
        if (rMode == null) {
            String rangeModeMsg = InternalResource.loadString("rangeMode", "Global_ArgumentNull", "mapping_resources");
            throw new IllegalArgumentException(rangeModeMsg);
        }
        // These modes take rParameter as a number of ranges, so it must be at least 1.
        if ((rMode.equals((RangeMode.EQUALINTERVAL)) || rMode.equals((RangeMode.SQUAREROOT)) || rMode.equals((RangeMode.LOGARITHM)) || rMode.equals((RangeMode.QUANTILE))) && rParameter < 1) {
            String rangeParameterMsg = InternalResource.loadString("rangeParameter", "ThemeRange_TheArgumentOfRangeParameterShouldNotBeLessThanOneRange", "mapping_resources");
            throw new IllegalArgumentException(rangeParameterMsg);
        }
        // For CUSTOMINTERVAL, rParameter is the interval width, so it must be above zero.
        if (rMode.equals(RangeMode.CUSTOMINTERVAL) && rParameter <= 0) {
            String rangeParameterMsg = InternalResource.loadString("rangeParameter", "ThemeRange_TheArgumentOfRangeParameterShouldBePositive", "mapping_resources");
            throw new IllegalArgumentException(rangeParameterMsg);
        }
        if (gradientType == null) {
            gradientType = ColorGradientType.YELLOWRED;
        }
        themeHandle = ThemeRangeNative.jni_MakeDefault(datasetHandle, rangeExpression, joinHandle,
                InternalEnum.getUGCValue(rMode), rParameter, InternalEnum.getUGCValue(gradientType), colorGradientOffset);
        if (themeHandle == 0) {
            return null;
        } else {
            ThemeRange theme = new ThemeRange(themeHandle, true);
            // The requested mode replaces the one the handle constructor read from the native
            // range method.
            theme.setRangeMode(rMode);
            return theme;
        }
    }

    /**
     * Reads the precision value from the native object.
     */
    public double getPrecision() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("getPrecision()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        return ThemeRangeNative.jni_GetPrecision(getHandle());
    }

    /**
     * Writes the precision value to the native object. Despite the wording of its error message,
     * the argument is a double.
     */
    public void setPrecision(double precision) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setPrecision(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        ThemeRangeNative.jni_SetPrecision(getHandle(), precision);
    }

    /**
     * 根据指定的值获取分段范围专题图子项的索引。
     *
     * @return 分段范围专题图子项的索引。
     */
    public int indexOf(double value) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("indexOf(double value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        } else {
            // Break values are read fresh from the native side on each call, not from the wrapper
            // list.
            int count = ThemeRangeNative.jni_GetValueCount(getHandle());
            double[] values = new double[count];
            ThemeRangeNative.jni_GetValues(getHandle(), values);
            for (int i = 0; i < count - 1; i++) {
                if (values[i] <= value && value < values[i + 1]) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * 反转当前范围专题图的所有子项风格。
     *
     */
    public void reverseStyle() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("reverseStyle()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }

        ThemeRangeNative.jni_ReverseStyle(getHandle());
    }

    /**
     * 清除所有的子项。
     *
     */
    public void clear() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        ThemeRangeNative.jni_Clear(getHandle());
        if (this.m_rangeItems != null) {
            int count = m_rangeItems.size();
            for (int i = 0; i < count; i++) {
                ThemeRangeItem itemTemp = (ThemeRangeItem) m_rangeItems.get(i);
                itemTemp.clearHandle();
            }
            m_rangeItems.clear();
        }
    }

    /**
     * 返回表示当前 ThemeRange 的字符串。
     *
     * @return 表示当前 ThemeRange 的字符串。
     */
    @Override
    public String toString() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        int count = getCount();
        return "{Count = " + count + ",RangeExpression = " + getRangeExpression() + "}\n";
    }

    /**
     * 从 Xml 字符串中加载 ThemeRange。
     *
     * @param xmlString Xml 字符串。
     * @return 如果创建成功，则返回 true ，否则返回 false。
     */
    @Override
    public boolean fromXML(String xmlString) {
        boolean result = super.fromXML(xmlString);
        if (result == true) {
            refreshRangeItemsList();
        }
        return result;
    }

    /**
     * 释放 ThemeRange 所占用的资源。
     *
     */
    @Override
    public void dispose() {
        if (getIsDisposable() == false) {
            String msg = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "mapping_resources");
            throw new UnsupportedOperationException(msg);
        }
        if (getHandle() != 0) {
            ThemeRangeNative.jni_Delete(getHandle());
            clearHandle();
        }
    }

    @Override
    protected void clearHandle() {
        if (m_rangeItems != null) {
            clearRangeItemsList();
            m_rangeItems = null;
        }
        setHandle(0);
    }

    /**
     * Deletes whatever native object is currently held, whether owned or not, then adopts the new
     * handle as not disposable. Wrappers are rebuilt to match the new range count.
     */
    void changeHandle(long handle) {
        if (handle == 0) {
            String sNewHandle = InternalResource.loadString("handle", "Global_ArgumentObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalArgumentException(sNewHandle);
        }
        if (getHandle() != 0) {
            ThemeRangeNative.jni_Delete(getHandle());
        }
        setHandle( handle, false);
        refreshRangeItemsList();
    }

    /**
     * The mode comes from the Java field and is never read back from the native object here.
     */
    public RangeMode getRangeMode() {
        if (getHandle() == 0) {
            String sMsg = InternalResource.loadString("", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(sMsg);
        }
        return m_rangeMode;
    }

    /**
     * Gives package code direct access to the live wrapper list, not a copy; the copy constructor
     * uses it to size its own list.
     */
    ArrayList getRangeItemsList() {
        return m_rangeItems;
    }

    /**
     * Detaches each wrapper before the list is emptied.
     */
    private void clearRangeItemsList() {
        int count = m_rangeItems.size();
        ThemeRangeItem itemTemp = null;

        for (int i = 0; i < count; i++) {
            itemTemp = (ThemeRangeItem) m_rangeItems.get(i);
            itemTemp.clearHandle();
        }
        m_rangeItems.clear();
    }

    /**
     * Drops all wrappers and creates one fresh wrapper per current native range.
     */
    private void refreshRangeItemsList() {
        if (m_rangeItems != null) {
            clearRangeItemsList();
        }
        int count = getCount();
        for (int i = 0; i < count; i++) {
            ThemeRangeItem itemNew = new ThemeRangeItem(this);
            m_rangeItems.add(itemNew);
        }
    }

    /**
     * Rebinds all wrappers in one pass: the native side fills one style handle per range into the
     * array, and each is handed to the wrapper at the same index. The array is sized from getCount
     * and the wrappers are fetched through getItem, so the list must already have been resized
     * before this runs.
     */
    private void refreshRangeItemStyle() {
        int count = getCount();
        long[] styleHandles = new long[count];
        ThemeRangeNative.jni_GetStylesHandle(getHandle(), styleHandles);
        for (int i = 0; i < count; i++) {
            ThemeRangeItem item = getItem(i);
            item.refreshStyle(styleHandles[i]);
        }
    }

    private void setRangeMode(RangeMode rangeMode) {
        m_rangeMode = rangeMode;
    }

    /**
     * Returns the X offset as a string expression from the native object.
     */
    public String getOffsetX() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("getOffsetX()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        return ThemeRangeNative.jni_GetOffsetX(getHandle());
    }

    /**
     * A null offset is stored as an empty string.
     */
    public void setOffsetX(String offsetx) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setOffsetX(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }

        if (offsetx == null) {
            offsetx = "";
        }
        ThemeRangeNative.jni_SetOffsetX(getHandle(), offsetx);
    }

    public String getOffsetY() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("getOffsetY()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        return ThemeRangeNative.jni_GetOffsetY(getHandle());
    }

    /**
     * A null offset is stored as an empty string, as for X.
     */
    public void setOffsetY(String offsety) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setOffsetY(String value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }

        if (offsety == null) {
            offsety = "";
        }
        ThemeRangeNative.jni_SetOffsetY(getHandle(), offsety);
    }

    public boolean isOffsetFixed() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("isOffsetFixed()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        return ThemeRangeNative.jni_GetOffsetFixed(getHandle());
    }

    /**
     * Sets the native offset-fixed flag.
     */
    public void setOffsetFixed(boolean fixed) {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("setOffsetFixed(boolean value)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        ThemeRangeNative.jni_SetOffsetFixed(getHandle(), fixed);
    }

    /**
     * Reads the custom interval from the native object; there is no setter for it here.
     */
    public double getCustomInterval() {
        if (getHandle() == 0) {
            String exceptionMsg = InternalResource.loadString("getCustomInterval()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(exceptionMsg);
        }
        return ThemeRangeNative.jni_GetCustomInterval(getHandle());
    }
}
