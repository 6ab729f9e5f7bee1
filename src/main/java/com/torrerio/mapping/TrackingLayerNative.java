/*
 * Declares the native entry points behind a tracking layer: adding, replacing, deleting and
 * tagging geometries, creating and reading typed user fields, managing text labels, querying and
 * hit-testing, bulk editing, and reading or setting display flags and symbol settings. Every
 * method is static native, so a loaded native library must supply each one before it is called,
 * and each takes a long id as its first argument. Geometries and text styles cross the boundary as
 * long values, and jni_Get, jni_GetFieldInfo and jni_GetFieldInfos also return long values.
 */
package com.torrerio.mapping;

/**
 * 追踪矢量图层底层JNI函数类
 */

class TrackingLayerNative {
    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static methods.
     */
    private TrackingLayerNative() {
    }
    /**
     * Takes the geometry as a long value together with a string tag and returns an int. jni_Get,
     * jni_Set, jni_Delete, jni_GetTag and jni_SetTag address entries by an int user id instead.
     */
    public static native int jni_Add(long id,long objGeometryId,String tag);

    public static native boolean jni_AddLabel(long id,String feature,long objTextStyle,boolean texture,boolean isMustDraw);

    public static native void jni_DeleteAllFeatures(long id);

    public static native void jni_Clear(long id);

    /**
     * The three user-field creators share one signature and differ only in the value type named in
     * the method; fieldType and pointType are passed through as plain ints.
     */
    public static native boolean jni_CreateUserFieldDouble(long id,String name,int fieldType,int pointType);

    public static native boolean jni_CreateUserFieldInt(long id,String name,int fieldType,int pointType);

    public static native boolean jni_CreateUserFieldString(long id,String name,int fieldType,int pointType);

    public static native boolean jni_Delete(long id,int userid);

    public static native boolean jni_DeleteUserField(long id,String fieldName);

    public static native boolean jni_FlushBulkEdit(long id);

    public static native long jni_Get(long id,int userID);

    public static native int jni_GetCount(long id);

    public static native int jni_GetEvent(long id,String eventInfo);

    public static native double jni_GetFieldDouble(long id,int userid,String fieldName);

    public static native long jni_GetFieldInfo(long id,String name);

    public static native long jni_GetFieldInfos(long id);

    public static native int jni_GetFieldInt(long id,int userID,String fieldName);

    /**
	 * 返回标记字段名
	 */
    public static native String jni_GetFieldName(long id,int userID);

    public static native String jni_GetFieldString(long id,int userID ,String fieldname);

    public static native String jni_GetTag(long id,int userID);

    public static native int jni_HitTest(long id,double x,double y,double tolerance);

    public static native int jni_IndexOf(long id,String tag);

    public static native boolean jni_IsAsyncRefresh(long id);

    public static native boolean jni_LabelMoveBottom(long id,String feature);

    public static native boolean jni_LabelMoveDown(long id,String feature);

    public static native boolean jni_LabelMoveTop(long id,String feature);

    public static native boolean jni_LabelMoveUp(long id,String feature);

    public static native boolean jni_RemoveLabel(long id,String feature);

    public static native int[] jni_Query(long id,String queryParameter,String arg);

    public static native void jni_Reset(long id);

    public static native boolean jni_Set(long id,int userID,long objGeometry);

    public static native boolean jni_SetEditBulk(long id,boolean enterBulk);

    /**
     * The plain setters take no user id, while each Ex variant adds an int userID as its last
     * argument; the names, values and return type otherwise match.
     */
    public static native boolean jni_SetFieldDouble(long id,String field,double fieldValue);
    public static native boolean jni_SetFieldDoubleEx(long id,String field,double fieldValue,int userID);
    public static native boolean jni_SetFieldInt(long id,String field,int fieldValue);
    public static native boolean jni_SetFieldIntEx(long id,String field,int fieldValue,int userID);

    public static native boolean jni_SetFieldString(long id,String field,String fieldValue);

    public static native boolean jni_SetFieldStringEx(long id,String field,String fieldValue,int userID);

    public static native boolean jni_SetLabelCaption(long id,String feature,String label);

    /**
     * Label offsets are shorts, so each must fit in -32768 to 32767, and an int value needs an
     * explicit cast at the call site.
     */
    public static native boolean jni_SetLabelOffset(long id,String feature,short offsetx,short offsety);

    public static native boolean jni_SetLabelTextStyle(long id,String feature,long objTextStylePtr);

    public static native boolean jni_SetLabelVisible(long id,String feature,boolean isMustDraw);

    public static native boolean jni_SetTag(long id,int userID,String tag);
    public static native void jni_fefresh(long id);

    public static native boolean jni_GetIsAntialias(long id);

    public static native boolean jni_GetIsEditable(long id);

    public static native boolean jni_GetIsSelectable(long id);

    public static native boolean jni_GetIsSnapable(long id);

    public static native boolean jni_GetIsSymbolScalable(long id);

    public static native boolean jni_GetIsVisible(long id);

    public static native double jni_GetSymbolScale(long id);

    public static native void jni_SetAntialias(long id,boolean value);

    public static native void jni_SetAsyncRefresh(long id,boolean value);

    public static native void jni_SetIsEditable(long id,boolean value);

    public static native void jni_SetIsSelectable(long id,boolean value);

    public static native void jni_SetIsSnapable(long id,boolean value);

    public static native void jni_SetIsSymbolScalable(long id,boolean value);

    public static native void jni_SetIsVisible(long id,boolean value);

    /**
     * Alignment and twinkle style travel as a Java char, a 16-bit unsigned value, rather than as
     * an int.
     */
    public static native void jni_SetSymbolAlign(long id,char alignType);

    /**
     * Symbol offsets are shorts like the label offsets and are limited to -32768 to 32767.
     */
    public static native void jni_SetSymbolOffset(long id,short offsetx,short offsetY);

    public static native void jni_SetSymbolScale(long id,double scale);

    public static native void jni_SetSymbolTwinkling(long id,char twinkleStyle);

    public static native void jni_SetSymbolVisible(long id,boolean value);

}
