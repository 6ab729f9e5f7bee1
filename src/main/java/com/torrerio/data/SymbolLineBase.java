/*
 * Wraps a native line symbol handle and reads or writes its code through SymbolLineBaseNative.
 * Each accessor first checks for a zero handle and throws IllegalStateException instead of calling
 * native code.
 */
package com.torrerio.data;

public class SymbolLineBase extends InternalHandleDisposable {

	SymbolLineBase(long handle) {
		// The constructor does not take ownership of anything; dispose only frees the handle when
		// getIsDisposable returns true.
		setHandle(handle, false);
	}

	/**
	 * 获取线状基本符号编码
	 * 
	 * @return int 符号编码
	 */
	public int getCode() {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getCode",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		}
		return SymbolLineBaseNative.jni_GetCode(getHandle());
	}

	/**
	 * 设置线状基本符号编码
	 * 
	 * @param code
	 *            符号编码
	 */
	public void setCode(int code) {
		if (getHandle() == 0) {
			String message = InternalResource.loadString("getCode",
					"Handle_ObjectHasBeenDisposed",
					"data_resources");
			throw new IllegalStateException(message);
		}
		SymbolLineBaseNative.jni_SetCode(getHandle(), code);
	}

	@Override
	public void dispose() {
		if (!this.getIsDisposable()) {
			String message = InternalResource.loadString("dispose()",
					"Handle_UndisposableObject",
					"data_resources");
			throw new UnsupportedOperationException(message);
		}
		// A zero handle is skipped, so a repeated dispose never calls jni_Delete twice.
		if (this.getHandle() != 0) {
			SymbolLineBaseNative.jni_Delete(this.getHandle());
			this.clearHandle();
		}
	}
}
