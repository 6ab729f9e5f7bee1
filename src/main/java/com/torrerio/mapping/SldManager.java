/*
 * Gives one lazily created instance holding a native handle. addLayer passes an existing file
 * path, the layers and the datasource to native code, then resets the layers.
 */
package com.torrerio.mapping;

import com.torrerio.data.Datasource;

import java.io.File;

class SldManager {

	private SldManager() {
		mHandle = SldManagerNative.jni_GetSldLayer();
	}

	protected long mHandle = 0;


 
	static SldManager mInstance;
	public static SldManager getInstance(){
		if (mInstance == null) {
			mInstance = new SldManager();
		}
		return mInstance;
	}

	long getHandle() {
		return mHandle;
	}

	public void addLayer(Layers layers, Datasource datasource, String sldPath) {
		if (layers == null) {
			return;
		}
		if (datasource == null) {
			return;
		}
		// sldPath is used as a file path. A missing path or a directory makes the call return
		// without doing anything.
		File sldFile = new File(sldPath);
		if (!sldFile.exists() || !sldFile.isFile()) {
			return;
		}
		
		SldManagerNative.jni_AddDataset(getHandle(),
				layers.getHandle(), sldPath, datasource.getHandle());
		
		layers.reset();
	}
	
}
