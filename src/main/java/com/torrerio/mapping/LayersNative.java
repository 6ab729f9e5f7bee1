/*
 * Declares the static JNI entry points for a native layer collection: adding layers from datasets,
 * themes, groups or XML, looking layers up by index, name or caption, reordering, removing and
 * clearing them, and stopping rendering or unregistering events. Every method takes the native
 * layers handle as its first argument, so callers must hold a live handle. The class keeps no
 * state of its own.
 */
package com.torrerio.mapping;

class LayersNative {
	/**
	 * Private so the class is never instantiated; it only holds static natives.
	 */
	private LayersNative()
	{}

	// Methods
	public native static long jni_AddGridAggregation(long layers,long pDataset,int hRecordsets,int theme);
	public native static long jni_AddHeatmap(long layers,long pDataset,int hRecordsets,int theme,int pThemeLabel);

	public native static long jni_AddLayer(long layers, long pDataset, boolean isEditable);
	public native static boolean jni_AddLayerFromGroup(long layers, long groupName, int index);
	public native static long jni_AddLayerWithTheme(long layers, long pTheme, long pDataset, boolean isEditable);
	public native static void jni_Clear(long layers);
	public native static boolean jni_Contains(long layers, String name);
	
	public native static int jni_GetCount(long layers);
	public native static long jni_GetItemByIndex(long layers, int index);
	public native static long jni_GetItemByName(long layers, String name);
	public native static long jni_GetItemDatasetByIndex(long layers, int index);

	public native static int jni_IndexOf(long layers, String name);
	public native static int jni_IndexOfByCaption(long layers, String caption);
	public native static long jni_Insert(long layers, long pDataset, int index);

	public native static long jni_InsertGroup(long layers, String groupName, int index);

	public native static long jni_InsertXML(long layers, String strXML, int index);
	public native static boolean jni_MoveBottom(long layers, int fromIndex);

	public native static boolean jni_MoveDown(long layers, int index);
	public native static boolean jni_MoveTo(long layers, int fromIndex, int toIndex);
	public native static boolean jni_MoveToTop(long layers, int fromIndex);
	public native static boolean jni_MoveUp(long layers, int index);

	public native static boolean jni_Remove(long layers, long pLayer, boolean deleteDataset);
	public native static int jni_RemoveByIndex(long layers, int index);
	/**
	 * Removes by a pair of indexes rather than a layer handle, and reports an int result instead
	 * of a boolean.
	 */
	public native static int jni_RemoveRange(long layers, int fromIndex, int toIndex);

	public native static void jni_StopRenderMap(long layers);

	public native static void jni_UnRegisterEvents(long layers);


}
