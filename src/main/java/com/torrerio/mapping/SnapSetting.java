/*
 * Wraps a native snapping-settings object behind a handle. Tolerance, lengths, angle, counts and
 * per-mode on/off flags are all read and written through SnapSettingNative, and every accessor
 * first checks that the handle is non-zero. Beside the native object it keeps a Java-side order
 * queue of mode positions. indexOf, getAt, exchange and moveTo read or permute that queue, then
 * pass the same indices to the native side, so both orders stay in step only if every reorder goes
 * through these methods. The copy constructor copies the queue of its original, the others build
 * it to its default, and dispose frees the native object and zeroes the handle.
 */
package com.torrerio.mapping;

import java.util.ArrayList;

public class SnapSetting extends com.torrerio.data.InternalHandleDisposable {
	
	/**
	 * Size of the order queue and the exclusive upper bound for the index checks in getAt and
	 * exchange.
	 */
	private static final int SNAPMODE_COUNT = 12;
	/**
	 * The four modes whose list positions the order queue refers to; every constructor rebuilds it
	 * in the same order.
	 */
	private ArrayList<SnapMode> fixedSnapModeList = null;
	/**
	 * Holds 12 integers after init; exchange and moveTo only permute it and never change its size.
	 */
	private ArrayList<Integer> snapModeOrderQuene = null;//这里面存的是指向fixedSnapModeList里面的元素
	
	public SnapSetting() {
		super();
		// Allocates a fresh native settings object, registered below with true, unlike the
		// wrapping constructor, which passes false.
		long handle = SnapSettingNative.jni_new();
		initSnapModeListAndOrderQuene();
		setHandle(handle, true);
	}
	
	/**
	 * Wraps an existing native handle, as creatInstance does, and registers it with false rather
	 * than true.
	 */
	SnapSetting(long handle) {
		super();
		initSnapModeListAndOrderQuene();
		setHandle(handle, false);
	}
	
	public SnapSetting (SnapSetting original){
		super();
		// Both the null check and the disposed-handle check throw IllegalStateException before any
		// native call.
		if(original == null){
			String message = InternalResource.loadString("SnapSetting setting", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(message);			
		}
		long handle = InternalHandle.getHandle(original);
		if (handle == 0) {
			String message = InternalResource.loadString("GetTolerance()", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The native settings are duplicated, order included, so the Java-side order queue is
		// copied from original to stay in step with them.
		handle = SnapSettingNative.jni_Clone(handle);
		initSnapModeListAndOrderQuene();
		snapModeOrderQuene = new ArrayList<Integer>(original.snapModeOrderQuene);
		setHandle(handle, true);
		
	}
	
	public int getTolerance(){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetTolerance()", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		return SnapSettingNative.jni_GetTolerance(getHandle());
	}

	public void setTolerance(int value){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("SetTolerance(int value)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Negative values are rejected; zero passes.
		if(value < 0){
			String message = InternalResource.loadString("value", "Global_ArgumentShouldMoreThanZero", "mapping_resources");
				throw new IllegalStateException(message);
		}
		SnapSettingNative.jni_SetTolerance(getHandle(),value);
	}
	
	int getMinSnappedLength(){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetMinSnappedLength()", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		return SnapSettingNative.jni_GetMinSnappedLength(getHandle());
		
	}
	
	void setMinSnappedLength(int value){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("SetMinSnappedLength(int value)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		if(value < 0){
			String message = InternalResource.loadString("value", "Global_ArgumentShouldMoreThanZero", "mapping_resources");
			throw new IllegalStateException(message);
		}
		SnapSettingNative.jni_SetMinSnappedLength(getHandle(), value);
	}
	
	double getFixedAngle(){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetFixedAngle()", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		return SnapSettingNative.jni_GetFixedAngle(getHandle());
	}
	
	void setFixedAngle(double value){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("SetFixedAngle(double value)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		// No range check: any double, including a negative one, goes to the native side.
		SnapSettingNative.jni_SetFixedAngle(getHandle(),value);
	}
	
	double getFixedLength(){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetFixedLength()", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		return SnapSettingNative.jni_GetFixedLength(getHandle());
	}
	
	void setFixedLength(double value){	
		if (getHandle() == 0) {
			String message = InternalResource.loadString("SetFixedLength(double value)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Same rule as the other setters: zero is allowed, negatives throw.
		if(value < 0){
			String message = InternalResource.loadString("value", "Global_ArgumentShouldMoreThanZero", "mapping_resources");
			throw new IllegalStateException(message);
		}
		SnapSettingNative.jni_SetFixedLength(getHandle(), value);
	}
	
	public int getMaxSnappedCount(){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetMaxSnappedCount()", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		return SnapSettingNative.jni_GetMaxSnappedCount(getHandle());
	}
	
	public void setMaxSnappedCount(int value){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("SetMaxSnappedCount(int value)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		// Zero is accepted; only negative counts are refused.
		if(value < 0){
			String message = InternalResource.loadString("value", "Global_ArgumentShouldMoreThanZero", "mapping_resources");
			throw new IllegalStateException(message);
		}
		SnapSettingNative.jni_SetMaxSnappedCount(getHandle(),value);
	}
	
	boolean isSnappedLineBroken(){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("IsSnappedLineBroken()", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		return SnapSettingNative.jni_IsSnappedLineBroken(getHandle());
	}
	
	void setSnappedLineBroken(boolean value){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("SetSnappedLineBroken(boolean value)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		SnapSettingNative.jni_SetSnappedLineBroken(getHandle(),value);
	}
	
	/**
	 * Reads the flag by the mode's numeric value(); there is no null check here, so a null mode
	 * fails with NullPointerException on value().
	 */
	public boolean get(SnapMode value){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("Get(SnapMode mode)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		return SnapSettingNative.jni_GetSnapMode(getHandle(),value.value());
	}
	
	public void set(SnapMode key,boolean value){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("Set(SnapMode mode, boolean value)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		if(key == null)
		{
			String message = InternalResource.loadString("mode", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(message);
		}
		SnapSettingNative.jni_SetSnapMode(getHandle(),key.value(),value);
	}
	
	/**
	 * Turns every SnapMode off, then turns four back on, so the end state does not depend on what
	 * was set before; all other modes stay off.
	 */
	public void openAll(){
		com.torrerio.data.Enum[] enums = com.torrerio.data.Enum.getEnums(SnapMode.class);
		for (int i = 0; i < enums.length; i++) {
			set((SnapMode)enums[i], false);
		}
		set(SnapMode.POINT_ON_POINT,true);
		set(SnapMode.POINT_ON_ENDPOINT,true);
		set(SnapMode.POINT_ON_LINE,true);
		set(SnapMode.POINT_DRAG_LINE,true);
	}
	
	public void closeAll(){
		// Sets each value returned by getEnums for SnapMode to false, one native call each.
		com.torrerio.data.Enum[] enums = com.torrerio.data.Enum.getEnums(SnapMode.class);
		for (int i = 0; i < enums.length; i++) {
			set((SnapMode)enums[i], false);
		}
	}
	
	/**
	 * Enables only three modes; any others keep their current state, unlike openAll, which clears
	 * them first.
	 */
	public void openDefault(){
		set(SnapMode.POINT_ON_POINT,true);
		set(SnapMode.POINT_ON_ENDPOINT,true);
		set(SnapMode.POINT_ON_LINE,true);
	}
	
	int indexOf(SnapMode mode){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("IndexOf(SnapMode mode)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (mode == null) {
			String message = InternalResource.loadString("mode", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(message);
			}
		// Two lookups: the mode's position in the fixed list, then where that position sits in the
		// queue. Example: POINT_ON_LINE is at fixed position 2 and the default queue holds 2 at
		// index 2, so the result is 2. A mode absent from the fixed list gives -1 at the first
		// step and -1 overall, because the queue never holds -1.
		return snapModeOrderQuene.indexOf(fixedSnapModeList.indexOf(mode));
	}
	
	SnapMode getAt(int index){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("GetAt(int index)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The allowed range is 0 to 11.
		if(index < 0 || index >= SNAPMODE_COUNT){
			String message = InternalResource.loadString("getAt(int index)", "Global_IndexOutOfBounds", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// The queue entry at index is used as a position in the fixed list. Positions past its
		// four modes hold modes that have no SnapMode here, and give null.
		int position = snapModeOrderQuene.get(index);
		return position < fixedSnapModeList.size() ? fixedSnapModeList.get(position) : null;
	}
	
	boolean exchange(SnapMode mode1,SnapMode mode2){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("Exchange(SnapMode mode1, SnapMode mode2)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (mode1 == null) {
			String message = InternalResource.loadString("mode", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(message);
		}
		if (mode2 == null) {
			String message = InternalResource.loadString("mode", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// Modes become queue indices the same way as in indexOf; a -1 from a mode outside the
		// fixed list is then rejected as negative by the overload below.
		int index1 = snapModeOrderQuene.indexOf(fixedSnapModeList.indexOf(mode1));
		int index2 = snapModeOrderQuene.indexOf(fixedSnapModeList.indexOf(mode2));
		return exchange(index1,index2);
	}
	
	boolean exchange(int index1,int index2){
		// The argument checks come before the disposed check, so bad indices throw
		// IllegalArgumentException even on a disposed object.
		if(index1<0 || index2<0){
			String message = InternalResource.loadString("exchange(int index1, int index2)", "SnapSetting_IndexShouldNotBeNegative", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if(index1>=SNAPMODE_COUNT || index2>=SNAPMODE_COUNT){
			String message = InternalResource.loadString("exchange(int index1, int index2)", "SnapSetting_IndexShouldLessThanSnapModeCount", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		if (getHandle() == 0) {
			String message = InternalResource.loadString("Exchange(int index1, int index2)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		// The Java queue is swapped before the native call and stays swapped whatever
		// jni_ExchangeByIndex returns. Example: swapping indices 9 and 11 of the default queue
		// turns the tail 11, 10, 7 into 7, 10, 11.
		int temp = snapModeOrderQuene.get(index1);
		snapModeOrderQuene.set(index1, snapModeOrderQuene.get(index2));
		snapModeOrderQuene.set(index2, temp);
		return SnapSettingNative.jni_ExchangeByIndex(getHandle(),index1,index2);
	}
	
	boolean moveTo(SnapMode mode,int targetIndex){
		if (getHandle() == 0) {
			String message = InternalResource.loadString("MoveTo(SnapMode mode, int targetIndex)", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		if (mode == null) {
			String message = InternalResource.loadString("mode", "Global_ArgumentNull", "mapping_resources");
			throw new IllegalStateException(message);
		}
		// index comes from indexOf, so it is -1 for a mode outside the fixed list and get then
		// throws. targetIndex is not checked here and must lie between 0 and the queue size after
		// removal, or ArrayList.add throws.
		int index = indexOf(mode);
		int temp = snapModeOrderQuene.get(index);
		// Remove then insert shifts the entries in between: moving index 1 to 3 in the default
		// queue gives 0, 2, 3, 1, 4 and so on. The native side receives the same two indices.
		snapModeOrderQuene.remove(index);
		snapModeOrderQuene.add(targetIndex, temp);
		return SnapSettingNative.jni_MoveTo(getHandle(),index,targetIndex);
	}
	
	@Override
	public String toString(){
		if(getHandle()==0){
			String message = InternalResource.loadString("ToString()", "Handle_ObjectHasBeenDisposed",
				"mapping_resources");
			throw new IllegalStateException(message);
		}
		StringBuffer str = new StringBuffer();
		// Each value comes from a fresh native getter call, so the string shows the native state
		// at call time; snap-mode flags and order are not included.
		str.append("{ FixedAngle=").append(getFixedAngle()).append(",FixedLength=").append(getFixedLength())
		.append(",IsSnapedLineBroen=").append(isSnappedLineBroken()).append(",MaxSnappedCount=")
		.append(getMaxSnappedCount()).append(",MinLength=").append(getMinSnappedLength()).append(",Tolerance=")
		.append(getTolerance());
		getMaxSnappedCount();
		SnapMode.getValues(SnapMode.class);
		str.append("}");
		return str.toString();
	}
	
	@Override
	public void dispose() {
		// Throws for objects whose getIsDisposable() is false. Otherwise it frees the native
		// object once; zeroing the handle makes a second dispose a no-op and makes later accessors
		// throw IllegalStateException.
		if (!getIsDisposable()) {
			String message = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "mapping_resources");
			throw new UnsupportedOperationException(message);
		}
		if (getHandle() != 0) {
			SnapSettingNative.jni_Delete(getHandle());
			setHandle(0);
		}
	}
	
	@Override
	protected void clearHandle() {
		super.clearHandle();
	}
	
	/**
	 * Lets other classes in the package clear the handle of a given instance through the protected
	 * override.
	 */
	protected static void clearHandle(SnapSetting snapSetting) {
		snapSetting.clearHandle();
	}
	
	protected static SnapSetting creatInstance(long handle) {
		// A zero handle is refused here; the result wraps the handle through the package
		// constructor, which passes false to setHandle.
		if (handle == 0) {
			String message = InternalResource.loadString("handle", "Global_InvalidConstructorArgument", "mapping_resources");
			throw new IllegalArgumentException(message);
		}
		return new SnapSetting(handle);
	}
	
	private void initSnapModeListAndOrderQuene(){
		fixedSnapModeList = new ArrayList<SnapMode>();
		fixedSnapModeList.add(SnapMode.POINT_ON_ENDPOINT);
		fixedSnapModeList.add(SnapMode.POINT_ON_POINT);
		fixedSnapModeList.add(SnapMode.POINT_ON_LINE);
		fixedSnapModeList.add(SnapMode.POINT_DRAG_LINE);
		
		snapModeOrderQuene = new ArrayList<Integer>();
		// Default order: positions 0 to 6, then 8, 9, 11, 10, and 7 last, 12 entries in all,
		// matching SNAPMODE_COUNT.
		snapModeOrderQuene.add(0);
		snapModeOrderQuene.add(1);
		snapModeOrderQuene.add(2);
		snapModeOrderQuene.add(3);
		snapModeOrderQuene.add(4);
		snapModeOrderQuene.add(5);
		snapModeOrderQuene.add(6);
		snapModeOrderQuene.add(8);
		snapModeOrderQuene.add(9);
		snapModeOrderQuene.add(11);
		snapModeOrderQuene.add(10);
		snapModeOrderQuene.add(7);	
	}
}
