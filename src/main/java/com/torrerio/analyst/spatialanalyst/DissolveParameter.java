/*
 * Holds dissolve settings — preprocessing flag, dissolve type, null-value flag, tolerance, filter
 * and field/statistics lists — in plain Java fields. They reach the native object only when
 * getHandle is called, which pushes every field into it each time. The setters therefore never
 * touch native state, and changes take effect on the next getHandle. Constructors allocate the
 * native object and reset it. The copy constructor rebuilds a second object through the public
 * getters and setters. dispose deletes the native object and zeroes the handle.
 */
package com.torrerio.analyst.spatialanalyst;

import com.torrerio.data.InternalResource;
import com.torrerio.data.InternalHandleDisposable;
import java.util.ArrayList;

/**
 * <p>
 * Title:  DissolveParameter.java
 * </p>
 * <p>
 * Description:    融合参数类
 * </p>
 *
 */
public class DissolveParameter extends InternalHandleDisposable {

    /**
     * Until a setter runs, tolerance is 0.0, the filter string is null and the three lists are
     * null.
     */
    private double tolerance;
    private String filterString;
    private ArrayList fieldNames;
    private ArrayList statisticsFieldNames;
    private ArrayList statisticsTypes;
    /**
     * Defaults sent to native when nothing else is set: SINGLE dissolve type, preprocessing on,
     * null-value flag off.
     */
    private DissolveType dissolveType = DissolveType.SINGLE;
    private boolean preProcess = true;
    private boolean nullValue = false;

    public DissolveParameter() {
        super.setHandle(DissolveParameterNative.jni_New(), true);
        // Resets the fresh native object; the Java field defaults above are what getHandle will
        // push over it.
        this.reset();
    }

    /**
     * Copies through getters, which return new arrays, so the two objects never share a list. A
     * null source throws NullPointerException before any native object is allocated.
     */
    public DissolveParameter(DissolveParameter dissolveParameter) {
        if (dissolveParameter == null) {
            String message = InternalResource.loadString("DissolveParameter", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        }

        super.setHandle(DissolveParameterNative.jni_New(), true);
        this.reset();

        this.setPreProcess(dissolveParameter.isPreProcess());
        this.setDissolveType(dissolveParameter.getDissolveType());
        this.setNullValue(dissolveParameter.isNullValue());
        this.setTolerance(dissolveParameter.getTolerance());
        this.setFilterString(dissolveParameter.getFilterString());
        if (dissolveParameter.fieldNames != null) {
            this.setFieldNames(dissolveParameter.getFieldNames());
        }
        this.setStatisticsFieldNames(dissolveParameter.getStatisticsFieldNames());
        this.setStatisticsTypes(dissolveParameter.getStatisticsTypes());
    }

    /**
     * Package-private. Does nothing when the handle is 0, so it is safe after dispose.
     */
    void reset() {
        long handle = super.getHandle();

        if (handle != 0L) {
            DissolveParameterNative.jni_Reset(handle);
        }
    }

    @Override
    public long getHandle() {

        // Uses the base handle directly; calling this.getHandle here would recurse.
        long handle = super.getHandle();

        if (handle != 0L) {
            // Every call re-sends all scalar fields. The native object always matches the Java
            // fields at the moment the handle is taken, and a native-side change would be
            // overwritten.
            DissolveParameterNative.jni_SetPreProcess(handle, this.preProcess);
            DissolveParameterNative.jni_SetDissolveType(handle, InternalEnum.getUGCValue(this.dissolveType));
            DissolveParameterNative.jni_SetNullValue(handle, this.nullValue);
            DissolveParameterNative.jni_SetTolerance(handle, this.tolerance);
            DissolveParameterNative.jni_SetFilterString(handle, this.filterString);

            String[] fields;
            int fieldsSize;
            int i;

            // A null field-name list sends nothing, so native keeps whatever it held before. Null
            // statistics lists below instead send empty arrays and clear native.
            if (this.fieldNames != null) {
                fieldsSize = this.fieldNames.size();
                fields = new String[fieldsSize];

                for (i = 0; i < fieldsSize; i++) {
                    fields[i] = this.fieldNames.get(i).toString();
                }

                DissolveParameterNative.jni_SetFieldNames(handle, fields);
            }

            if (this.statisticsFieldNames != null) {
                fieldsSize = this.statisticsFieldNames.size();
                fields = new String[fieldsSize];

                for (i = 0; i < fieldsSize; i++) {
                    fields[i] = this.statisticsFieldNames.get(i).toString();
                }

                DissolveParameterNative.jni_SetStatisticsFieldNames(handle, fields);
            } else {
                DissolveParameterNative.jni_SetStatisticsFieldNames(handle, new String[0]);
            }

            if (this.statisticsTypes != null) {
                fieldsSize = this.statisticsTypes.size();
                int[] itypes = new int[fieldsSize];

                for (i = 0; i < fieldsSize; i++) {
                    // The list holds raw objects. Each element is cast to StatisticsType and
                    // turned into its integer code. The setter rejects null elements, so every
                    // entry converts.
                    itypes[i] = InternalEnum.getUGCValue((StatisticsType) this.statisticsTypes.get(i));
                }

                DissolveParameterNative.jni_SetStatisticsTypes(handle, itypes);
            } else {
                DissolveParameterNative.jni_SetStatisticsTypes(handle, new int[0]);
            }
        }

        return handle;
    }

    @Override
    public void dispose() {
        long handle = super.getHandle();

        // Uses jni_Delete, then zeroes the handle, so a repeated dispose is a no-op and later
        // getHandle calls return 0 without pushing fields.
        if (handle != 0L) {
            DissolveParameterNative.jni_Delete(super.getHandle());
            this.setHandle(0L);
        }
    }

    /**
     * <p>
     * 判断是否对数据集（图层）中的数据进行预处理。
     * </p>
     *
     * @return 是否进行预处理
     */
    public boolean isPreProcess() {
        return this.preProcess;
    }

    /**
     * <p>
     * 设置是否对数据集（图层）中的数据进行预处理。
     * </p>
     *
     * @param value 是否进行预处理
     */
    public void setPreProcess(boolean value) {
        this.preProcess = value;
    }

    /**
     * <p>
     * 返回一个值，该值指示DissolveParameter 在融合完成以后记录是否存在空属性值记录。
     * </p>
     *
     * @return 融合后记录是否存在空属性值
     */
    public boolean isNullValue() {
        return this.nullValue;
    }

    /**
     * <p>
     * 设置一个值，该值指示DissolveParameter 在融合完成以后记录是否存在空属性值记录。
     * </p>
     *
     * @param value 融合后记录是否存在空属性值
     */
    public void setNullValue(boolean value) {
        this.nullValue = value;
    }

    /**
     * <p>
     * 获得融合类型。
     * </p>
     *
     * @return 融合类型
     */
    public DissolveType getDissolveType() {
        return this.dissolveType;
    }

    /**
     * <p>
     * 设置融合类型。
     * </p>
     *
     * @param value 融合类型
     */
    public void setDissolveType(DissolveType value) {
        this.dissolveType = value;
    }

    /**
     * 获得指定融合时的容限值。
     *
     * @return 指定融合时的容限值
     */
    public double getTolerance() {
        return this.tolerance;
    }

    /**
     * <p>
     * 指定融合时的容限值。
     * </p>
     *
     * @param value 指定融合时的容限值
     */
    public void setTolerance(double value) {
        this.tolerance = value;
    }

    /**
     * <p>
     * 返回一个字符串，该字符串用来给属性表指定一个查询条件，从而对融合指定的数据子集进行融合。
     * </p>
     *
     * @return 属性过滤条件
     */
    public String getFilterString() {
        return this.filterString;
    }

    /**
     * <p>
     * 设置一个字符串，该字符串用来给属性表指定一个查询条件，从而对融合指定的数据子集进行融合。
     * </p>
     *
     * @param value 属性过滤条件
     */
    public void setFilterString(String value) {
        this.filterString = value;
    }

    /**
     * <p>
     * 获取融合字段名称
     * </p>
     *
     * @return 融合属性数组
     */
    public String[] getFieldNames() {
        // Builds a fresh array from the stored list, so a caller editing the result does not
        // change this object.
        if (this.fieldNames == null) {
            return new String[0];
        }

        int arrayCount = this.fieldNames.size();
        String[] names = new String[arrayCount];

        for (int i = 0; i < arrayCount; i++) {
            names[i] = this.fieldNames.get(i).toString();
        }

        return names;
    }

    /**
     * <p>
     * 设置融合字段名称。
     * </p>
     *
     * @param value 融合属性字段数组
     */
    public void setFieldNames(String[] value) {
        // Null is rejected here, unlike the statistics setters. Every element must be non-null and
        // not blank after trimming. For example, {"A", " "} throws IllegalArgumentException for
        // value[1] before the stored list is touched.
        if (value == null) {
            String message = InternalResource.loadString("value", "Global_ArgumentNull", "spatialanalyst_resources");
            throw new NullPointerException(message);
        } else {
            int arrayCount = value.length;

            for (int i = 0; i < arrayCount; i++) {
                if (value[i] == null || value[i].trim().equalsIgnoreCase("")) {
                    String message = InternalResource.loadString("value[" + i + "]", "Global_StringIsNullOrEmpty", "spatialanalyst_resources");
                    throw new IllegalArgumentException(message);
                }
            }

            if (this.fieldNames != null) {
                this.fieldNames.clear();
            }

            // A new list is built from the validated array, so later edits to the caller's array
            // do not reach this object.
            this.fieldNames = new ArrayList();
            for (int i = 0; i < arrayCount; i++) {
                this.fieldNames.add(value[i]);
            }
        }
    }

    /**
     * <p>
     * 获取需要作统计的字段名称
     * </p>
     *
     * @return 需要作统计的字段名称数组
     */
    public String[] getStatisticsFieldNames() {
        if (this.statisticsFieldNames == null) {
            return new String[0];
        }

        int size = this.statisticsFieldNames.size();
        String[] names = new String[size];

        for (int i = 0; i < size; i++) {
            names[i] = this.statisticsFieldNames.get(i).toString();
        }

        return names;
    }

    /**
     * <p>
     * 设置需要作统计的字段名称。
     * </p>
     *
     * @param value 需要作统计的字段名称数组
     */
    public void setStatisticsFieldNames(String[] value) {
        // Null is allowed and clears the list; getHandle then sends an empty name array to native.
        if (value == null) {
            this.statisticsFieldNames = null;
            return;
        }

        int arrayCount = value.length;

        for (int i = 0; i < arrayCount; i++) {
            // Same per-element rule as setFieldNames: a null or whitespace-only name throws
            // IllegalArgumentException before any state changes.
            if (value[i] == null || value[i].trim().equalsIgnoreCase("")) {
                String message = InternalResource.loadString("value[" + i + "]", "Global_StringIsNullOrEmpty", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
        }

        if (this.statisticsFieldNames != null) {
            this.statisticsFieldNames.clear();
        }

        this.statisticsFieldNames = new ArrayList();

        for (int i = 0; i < arrayCount; i++) {
            this.statisticsFieldNames.add(value[i]);
        }
    }

    /**
     * 获得结果数据集的属性统计方式
     *
     * @return 属性结构统计方式数组
     */
    public StatisticsType[] getStatisticsTypes() {
        if (this.statisticsTypes == null) {
            return new StatisticsType[0];
        }

        int size = this.statisticsTypes.size();
        StatisticsType[] types = new StatisticsType[size];

        for (int i = 0; i < size; i++) {
            types[i] = (StatisticsType) this.statisticsTypes.get(i);
        }

        return types;
    }

    /**
     * <p>
     * 设置结果数据集的属性统计方式 结构统计方式数组与字段名称一一对应
     * </p>
     *
     * @param value StatisticsType类型数组
     */
    public void setStatisticsTypes(StatisticsType[] value) {
        // Null clears the list, and getHandle then sends an empty code array. A null element
        // throws IllegalArgumentException before any change.
        if (value == null) {
            this.statisticsTypes = null;
            return;
        }

        int arrayCount = value.length;

        for (int i = 0; i < arrayCount; i++) {
            if (value[i] == null) {
                String message = InternalResource.loadString("value[" + i + "]", "Global_StringIsNullOrEmpty", "spatialanalyst_resources");
                throw new IllegalArgumentException(message);
            }
        }

        if (this.statisticsTypes != null) {
            this.statisticsTypes.clear();
        }

        this.statisticsTypes = new ArrayList();

        for (int i = 0; i < arrayCount; i++) {
            this.statisticsTypes.add(value[i]);
        }

    }
}
