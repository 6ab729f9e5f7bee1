/*
 * Keeps undo and redo stacks of point edits and replays them through a registered OperateListener,
 * which does the actual work. Callers record actions with registAction. undo pops one, invokes the
 * listener method matching its type and pushes a revert action with the same point and index onto
 * the redo stack (for an update, the point it replaced). redo does the same in the other direction,
 * back onto the undo stack.
 */
package com.torrerio.mapping;

import android.util.Log;

import com.torrerio.data.Point;

import java.util.Stack;

/**
 * 操作撤销/重做管理器
 */
class UndoManager {
	public static class HistoryAction {
		public static final int AddPoint = 1;
		public static final int RemovePoint = 2;
		public static final int UpdatePoint = 3;

		public int action;
		public Point value;
		/**
		 * For UpdatePoint, the point that value replaces; undo and redo swap the two in the revert
		 * action, so redo puts back the point that undo replaced.
		 */
		public Point replaced;
		/**
		 * arg carries the point's index and is passed unchanged to the listener.
		 */
		public int arg;

		public HistoryAction(int action, Point p, int index) {
			this.action = action;
			this.value = p;
			this.arg = index;
		}

		public HistoryAction() {
		}
	}

	public interface OperateListener {
		void AddPoint(Point location, int index);

		void RemovePoint(Point location, int index);

		void UpdatePoint(Point location, int index);
	}

	private Stack<HistoryAction> mUndoStack;

	private Stack<HistoryAction> mRedoStack;

	private OperateListener mOpetate = null;

	public UndoManager() {
		mUndoStack = new Stack<HistoryAction>();
		mRedoStack = new Stack<HistoryAction>();
	}

	public void AddOperateListener(OperateListener l) {
		// A null listener is ignored, so once a listener is set it can only be replaced, not
		// cleared.
		if (l != null) {
			mOpetate = l;
		}
	}

	public void registAction(HistoryAction action) {
		registAction(action, true);
	}

	private void registAction(HistoryAction action, boolean redo) {
		if (action != null) {
			mUndoStack.push(action);
		}
		// A fresh action from outside empties the redo stack. redo passes false, so its own push
		// keeps the remaining redo history.
		if (redo) {
			while (!mRedoStack.isEmpty()) {
				mRedoStack.pop();
			}
		}
	}

	private void registRedoAction(HistoryAction action) {
		if (action != null) {
			mRedoStack.push(action);
		}
	}

	public void undo() {
		Log.i("Redo", mUndoStack.size() + "");

		if (mUndoStack.isEmpty()) {
			return;
		}
		HistoryAction action = mUndoStack.pop();
		// Without a listener the popped action is dropped and nothing reaches the redo stack.
		if (action == null || mOpetate == null) {
			return;
		}
		HistoryAction revertAction = new HistoryAction();
		revertAction.arg = action.arg;
		revertAction.value = action.value;
		switch (action.action) {
		case HistoryAction.UpdatePoint:
			mOpetate.UpdatePoint(action.value, action.arg);
			revertAction.action = HistoryAction.UpdatePoint;
			revertAction.value = action.replaced;
			revertAction.replaced = action.value;
			break;
		// Add and Remove swap: undoing an AddPoint at index 2 calls AddPoint and leaves a
		// RemovePoint at index 2 for redo.
		case HistoryAction.AddPoint:
			mOpetate.AddPoint(action.value, action.arg);
			revertAction.action = HistoryAction.RemovePoint;
			break;
		case HistoryAction.RemovePoint:
			mOpetate.RemovePoint(action.value, action.arg);
			revertAction.action = HistoryAction.AddPoint;
			break;
		default:
			break;
		}
		registRedoAction(revertAction);
	}

	public void redo() {
		Log.e("Redo", mRedoStack.size() + "");

		if (mRedoStack.isEmpty()) {
			return;
		}
		HistoryAction action = mRedoStack.pop();
		HistoryAction revertAction = new HistoryAction();
		revertAction.arg = action.arg;
		revertAction.value = action.value;
		if (action == null || mOpetate == null) {
			return;
		}
		switch (action.action) {
		case HistoryAction.UpdatePoint:
			mOpetate.UpdatePoint(action.value, action.arg);
			revertAction.action = HistoryAction.UpdatePoint;
			revertAction.value = action.replaced;
			revertAction.replaced = action.value;
			break;
		case HistoryAction.AddPoint:
			mOpetate.AddPoint(action.value, action.arg);
			revertAction.action = HistoryAction.RemovePoint;
			break;
		case HistoryAction.RemovePoint:
			mOpetate.RemovePoint(action.value, action.arg);
			revertAction.action = HistoryAction.AddPoint;
			break;
		default:
			break;
		}
		registAction(revertAction, false);
	}

	public void reset() {
		// reset drops both histories without calling the listener.
		while (!mUndoStack.isEmpty()) {
			mUndoStack.pop();
		}
		while (!mRedoStack.isEmpty()) {
			mRedoStack.pop();
		}
	}

}
