/*
 * Wraps a native edit-history stack and forwards undo, redo, removal and capacity calls to it
 * through EditHistoryNative, after checking that the native handle is still non-zero. Edits are
 * recorded with addHistoryType, either as one event per call or, between batchBegin and batchEnd
 * or batchCancel, inside one shared event. The m_isBeginning flag carries that batch state and
 * blocks multi-step undo and redo while it is set. A lazily created MapEditHistory, bound to the
 * control given by setMapControl, records map history and supplies modified IDs in the undo and
 * redo callbacks.
 */
package com.torrerio.mapping;

import com.torrerio.data.Recordset;

import java.util.List;

/**
 * 编辑历史管理类。
 *
 */
public class EditHistory extends com.torrerio.data.InternalHandleDisposable {

	/**
	 * Wraps an existing native handle and passes false to setHandle, while the no-argument
	 * constructor creates its own native object and passes true; both start outside a batch.
	 */
	public EditHistory(long handle) {
		setHandle(handle, false);
		m_isBeginning = false;
	}

	protected static EditHistory createInstance(long handle) {
		return new EditHistory(handle);
	}

	public EditHistory() {
		setHandle(EditHistoryNative.jni_New(), true);
		this.m_isBeginning = false;
	}

	/**
	 * 添加地图历史信息。
	 */
	public void addMapHistory() {
		// Does nothing until setMapControl has supplied a control. The MapEditHistory is created
		// once and bound to the control current at that moment, so later setMapControl calls do
		// not rebind it.
		if (this.m_mapControl == null) {
			return;
		}
		if (mapEditHistory == null) {
			mapEditHistory = new MapEditHistory(this.m_mapControl);
		}
		mapEditHistory.addMapHistory();
	}

	protected void setMapControl(MapControl mapControl) {
		this.m_mapControl = mapControl;
	}

	protected void afterUndoCallBack(MapControl2 mapControl, int nID) {
		if (mapEditHistory == null) {
			return;
		}
		// The args start with the event ID and mapEditHistory fills in the modified IDs; the list
		// is copied into an int array because modifyEventDv takes a primitive array.
		EditHistoryEventArgs args = new EditHistoryEventArgs(nID);
		mapEditHistory.customDataUndone(args);
		int nCount = args.getModifyIDs().size();
		if (nCount > 0) {
			List<Integer> intlist = args.getModifyIDs();
			int[] modifyIDs = new int[intlist.size()];
			for (int i = 0; i < intlist.size(); i++) {
				modifyIDs[i] = intlist.get(i);
			}
			// The IDs go to the control's own edit history, which need not be this instance, with
			// isUndo true; nothing is sent when the list is empty.
			EditHistory editHistory = mapControl.getEditHistory();
			if (editHistory != null) {
				editHistory.modifyEventDv(modifyIDs, true);
			}
		}
	}

	protected void afterRedoCallBack(MapControl2 mapControl, int nID) {
		if (mapEditHistory == null) {
			return;
		}
		EditHistoryEventArgs args = new EditHistoryEventArgs(nID);
		mapEditHistory.customDataUndone(args);
		int nCount = args.getModifyIDs().size();
		if (nCount > 0) {
			List<Integer> intlist = args.getModifyIDs();
			int[] modifyIDs = new int[intlist.size()];
			for (int i = 0; i < intlist.size(); i++) {
				modifyIDs[i] = intlist.get(i);
			}
			// Follows the same flow as the undo callback, except that isUndo is false.
			EditHistory editHistory = mapControl.getEditHistory();
			if (editHistory != null) {
				editHistory.modifyEventDv(modifyIDs, false);
			}
		}
	}

	/**
	 * 获取编辑历史记录的数目。
	 * 
	 * @return 编辑历史记录的数目。
	 */
	public int getCount() {
		// Every public operation first checks that the handle is non-zero and throws
		// IllegalStateException once it is 0.
		if (getHandle() == 0) {
            String message = InternalResource.loadString("getCount()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_GetCount(getHandle());
	}

	/**
	 * 释放对象占有的资源。
	 */
	public void dispose() {
		// Frees the native stack, then the MapEditHistory if one was ever created; calling this on
		// a zero handle throws.
		if (getHandle() == 0) {
            String message = InternalResource.loadString("dispose()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		EditHistoryNative.jni_Dispose(getHandle());
		setHandle(0, false);
		if (mapEditHistory != null) {
			mapEditHistory.dispose();
		}
	}

	/**
	 * 获取编辑历史的容量。
	 * 
	 * @return 编辑历史的容量。
	 */
	public int getCapacity() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("getCapacity()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_GetCapacity(getHandle());
	}

	/**
	 * 设置操作堆栈的最大容量。
	 * 
	 * @param capacity
	 *            操作堆栈的最大容量。
	 */
	public void setCapacity(int capacity) {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("setCapacity()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
        // Zero and negative capacities are rejected with IllegalStateException before they reach
        // native code.
        if (capacity <= 0) {
            String message = InternalResource.loadString("nSize", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		EditHistoryNative.jni_SetCapacity(getHandle(), capacity);
	}

	/**
	 * 获取编辑历史记录操作堆栈中的当前位置的索引值。
	 * 
	 * @return 编辑历史记录操作堆栈中的当前位置的索引值。
	 */
	public int getCurrentIndex() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("getCurrentIndex()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_GetCurrentIndex(getHandle());
	}

	/**
	 * 判断是否可以执行重做操作。
	 * 
	 * @return 如果可以重做，则为true,否则返回false。
	 */
	public boolean canRedo() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("canRedo()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_CanRedo(getHandle());
	}

	/**
	 * 判断是否可以执行撤销操作。
	 * 
	 * @return 如果可以撤销，则为true,否则返回false。
	 */
	public boolean canUndo() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("canUndo()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_CanUndo(getHandle());
	}

	/**
	 * 添加一条编辑操作执行记录。
	 * 
	 * @param editHistoryType
	 *            编辑操作类型。
	 * @param recordset
	 *            操作记录对象。
	 * @param bOnly
	 *            传给底层的操作记录选项。
	 * @return 如果添加成功，则为true,否则为false。
	 */
	public boolean addHistoryType(EditHistoryType editHistoryType,
			Recordset recordset, boolean bOnly) {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("addHistoryType(EditHistoryType editHistoryType, Recordset recordset,boolean bOnly)",
                    "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		if (recordset == null) {
            String message = InternalResource.loadString("recordset is null", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		boolean isSuccess = false;
		// Saves the ID of the record the recordset is on now, so the cursor can be restored after
		// the native call.
		int recorsetID = recordset.getID();
		// Inside a batch, the entry joins the event already opened by batchBegin. Otherwise it is
		// wrapped in its own begin and end, so each call becomes one separate undo step.
		if (m_isBeginning) {
			isSuccess = EditHistoryNative.jni_SetEvtInfo(getHandle(),
					editHistoryType.value(), recordset.getHandle(), bOnly);
		} else {
			EditHistoryNative.jni_BeginEvent(getHandle());
			isSuccess = EditHistoryNative.jni_SetEvtInfo(getHandle(),
					editHistoryType.value(), recordset.getHandle(), bOnly);
			EditHistoryNative.jni_EndEvent(getHandle());
		}
		// Seeks back to the saved ID so the caller's recordset stays on the same record.
		recordset.seekID(recorsetID);
		return isSuccess;
	}

	/**
	 * 执行重做操作。
	 * 
	 * @return 重做操作是否成功，它只是重做一步。
	 */
	public boolean redo() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("redo()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_Redo(getHandle());
	}

	/**
	 * 执行重做操作。
	 * 
	 * @param nCount
	 *            重做步数。
	 * @return 重做操作是否成功。
	 */
	public boolean redo(int nCount) {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("redo(int nCount)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		// Multi-step redo is refused while a batch is open.
		if (m_isBeginning) {
            String message = InternalResource.loadString("is beginning", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		// Allowed steps run from 0 to count minus the current index minus 1. With count 5 and
		// current index 2, nCount may be 0 to 2, and nCount 2 sends target index 2+2=4 to native code.
		if (nCount < 0 || nCount > getCount() - 1 - getCurrentIndex()) {
            String message = InternalResource.loadString("Redo count error", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_RedoCount(getHandle(), getCurrentIndex()
				+ nCount);
	}

	/**
	 * 执行撤销操作。
	 * 
	 * @return 撤销操作是否成功，它只是撤销一步。
	 */
	public boolean undo() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("undo()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_Undo(getHandle());
	}

	/**
	 * 执行撤销操作。
	 * 
	 * @param nCount
	 *            撤销步数。
	 * @return 撤销操作是否成功。
	 */
	public boolean undo(int nCount) {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("undo(int nCount)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		if (m_isBeginning) {
            String message = InternalResource.loadString("is beginning", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		// Allowed steps run from 0 to the current index plus 1. With current index 2, nCount may
		// be 0 to 3, and nCount 3 gives target index 2-3=-1, the lowest reachable.
		if (nCount < 0 || nCount > getCurrentIndex() + 1) {
            String message = InternalResource.loadString("Undo count error", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
		}
		return EditHistoryNative.jni_UndoCount(getHandle(), getCurrentIndex()
				- nCount);
	}

	/**
	 * 移除指定索引号的编辑历史记录。
	 * 
	 * @param nIndex
	 *            指定索引号。
	 * @return ：如果移除成功，则为true,否则为false。
	 */
	public boolean remove(int nIndex) {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("redo(int nCount)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_RemoveEvent(getHandle(), nIndex);
	}

	/**
	 * 移除指定范围的编辑历史记录
	 * 
	 * @param nIndex
	 *            指定范围的起始索引号。
	 * @param nCount
	 *            范围的个数。
	 * @return 如果移除成功，则为true,否则为false。
	 */
	public boolean removeRange(int nIndex, int nCount) {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("removeRange(int nIndex,int nCount)", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		// nIndex may range from 0 to count, and nCount from 1 to the number of entries left from
		// nIndex on; with count 5 and nIndex 2, nCount may be 1 to 3.
		if (nIndex < 0 || nIndex > this.getCount()) {
            String message = InternalResource.loadString("index out of range", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		if (nCount <= 0 || nCount > getCount() - nIndex) {
            String message = InternalResource.loadString("Remove count error", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
		}
		// Removes at the same index nCount times, so nIndex 1 and nCount 3 make three calls at
		// index 1. After the first failed call, no further native calls are made and false is
		// returned.
		boolean isSuccess = EditHistoryNative.jni_RemoveEvent(getHandle(),
				nIndex);
		for (int i = 1; i < nCount; i++) {
			if (isSuccess) {
				isSuccess = EditHistoryNative.jni_RemoveEvent(getHandle(),
						nIndex);
			} else {
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	/**
	 * 清空编辑历史记录。
	 * 
	 * @return 如果清空成功，则为true,否则为false。
	 */
	public boolean clear() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("clear()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		return EditHistoryNative.jni_RemoveAllEvent(getHandle());
	}

	/**
	 * 开始批量操作，用于对多个数据一次性操作。
	 */
	public void batchBegin() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("batchBegin()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		// The batch flag is set only when the native begin succeeds, so after a failed begin
		// addHistoryType still wraps each entry in its own event.
		if (EditHistoryNative.jni_BeginEvent(getHandle())) {
			m_isBeginning = true;
		}
	}

	/**
	 * 结束批量操作。
	 */
	public void batchEnd() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("batchEnd()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		// Closes the open event and clears the flag, which allows undo and redo by count again.
		EditHistoryNative.jni_EndEvent(getHandle());
		m_isBeginning = false;
	}

	/**
	 * 取消批量操作。
	 */
	public void batchCancel() {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("batchCancel()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		// Ends the event record with false and clears the flag, so later entries are no longer
		// grouped.
		EditHistoryNative.jni_EndEventRecord(getHandle(), false);
		m_isBeginning = false;
	}

	/**
	 * Passes the modified IDs from the undo and redo callbacks to native code; isUndo tells which
	 * direction produced them.
	 */
	public void modifyEventDv(int[] ids, boolean isUndo) {
		if (getHandle() == 0) {
            String message = InternalResource.loadString("modifyEventDv()", "Handle_ObjectHasBeenDisposed", "mapping_resources");
            throw new IllegalStateException(message);
        }
		EditHistoryNative.jni_ModifyEventDv(getHandle(), ids, isUndo);
	}

	/**
	 * Set through setMapControl, and required before addMapHistory does anything.
	 */
	private MapControl m_mapControl;
	/**
	 * True between a successful batchBegin and the next batchEnd or batchCancel.
	 */
	private boolean m_isBeginning;
	/**
	 * Created lazily by addMapHistory; while it is null, the undo and redo callbacks return at
	 * once.
	 */
	private MapEditHistory mapEditHistory;

}
