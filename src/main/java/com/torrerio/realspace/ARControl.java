/*
 * Connects an Android activity to a scene control for augmented reality. The constructor creates
 * the native side first and only then starts the scene control's session, telling it whether the
 * screen is large. Nearly every other method forwards directly to the scene control, either for
 * the whole scene or for one layer index. The listener setters wrap each callback in an Android
 * Handler stored on the scene control, so callbacks run on the installing thread when messages
 * reach that handler.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalResource;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ARControl {

	private static final int VERSION_SDK_LEVEL = 21;
	private ARControl arControl = null;
	private SceneControl sceneControl = null;
	/**
	 * Holds the handler from the last setAnchorOnClickListener call; each call replaces it on the
	 * scene control.
	 */
	private Handler tmpHandler = null;
	
	public ARControl(Activity activity, SceneControl sceneControl) {
		boolean mn = ARControlNative.jni_New();
		if(mn){
			this.sceneControl = sceneControl;
			// The large-screen flag is computed once here and passed to initSession; later
			// configuration changes do not update it.
			boolean mIsTablet = isTablet(activity);
			sceneControl.initSession( activity, mIsTablet);
		}else{
			// On native failure the constructor throws IllegalStateException with a message loaded
			// from resources, so no partly built instance is returned.
			String errorMsg = InternalResource.loadString("ARControl init faild,need " + "MOBILE_MODULE_3D_Effect_Runtime", "Global_ArgumentNull",
					"realspace_resources");
			throw new IllegalStateException(errorMsg);
		}
	}
	
	/**
	 * 开启AR
	 * @param isOpenAr
	 */
	public void setARState(boolean isOpenAr){
		sceneControl.startAR(isOpenAr);
	}
	
	
	/**
	 * 控制模型位置能否更新
	 * @param state
	 */
	public void setUpdateAnchor(boolean state){
		sceneControl.updateAnchor(state);
	}
	
	
	/**
	 * 是否能根据点击的2D点显示模型
	 * @param anchorOnClickListener
	 */
	public void setAnchorOnClickListener(final AnchorOnClickListener anchorOnClickListener) {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a Looper thread such as the UI thread, where onSuccess will run.
		tmpHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only messages whose what equals AR_HANDLER_MSG fire the callback; all others are
				// ignored.
				if (msg.what == SceneControl.AR_HANDLER_MSG) {
					anchorOnClickListener.onSuccess();
				}
			}
		};
		sceneControl.setArHandler(tmpHandler);
	}
	
	 public interface AnchorOnClickListener {
	        void onSuccess();
	    }
	
	/**
	 * 设置稀疏点云环境下模型的缩放
	 * @param sx
	 * @param sy
	 * @param sz
	 */
	public void setSceneScale(double sx, double sy, double sz){
		sceneControl.setARModelScale(sx, sy, sz);
	}
	
	/**
	 * 设置稀疏点云环境下模型的旋转
	 * @param rx
	 * @param ry
	 * @param rz
	 */
	public void setSceneRotation(double rx, double ry, double rz){
		sceneControl.setARModelRotation(rx, ry, rz);
	}
	
	/**
	 * 设置稀疏点云环境下模型的平移
	 * @param tx
	 * @param ty
	 * @param tz
	 */
	public void setSceneTransLation(double tx, double ty, double tz){
		sceneControl.setTranslation(tx, ty, tz);
	}
	
	/**
	 * 是否开启img_track功能
	 * @param b
	 */
	public void setAugmentedImageTrackState(boolean b){
		// Only sets a public field on the scene control; nothing is forwarded to the session here.
		sceneControl.isAugmentedImageTrack = b;
	}
	
	/**
	 * 获取img_track功能是否开启
	 * @return
	 */
	public boolean getAugmentedImageTrackState(){
		return sceneControl.isAugmentedImageTrack;
	}
	
	/**
	 * 增加待识别图片信息
	 * @param image
	 */
	public void configAugmentedImageInfo(String[] image){
		sceneControl.configAugmentedImageInfo(image);
	}
	
	/**
	 * 识别准确的图片时，给出图片名称
	 * @param augmentedImageTrackingListener
	 */
	public void setAugmentedImageTrackingListener(final AugmentedImageTrackingListener augmentedImageTrackingListener){
		// Replaces any earlier handler. The name is read from the message bundle under
		// "currentAugmentedImageName"; if that key is absent the listener receives null.
		sceneControl.augmentedImageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				String currentAugmentedImageName = bundle.getString("currentAugmentedImageName");
				augmentedImageTrackingListener.onSuccess(currentAugmentedImageName);
			}
		};
	}
	
	public interface AugmentedImageTrackingListener {
        void onSuccess(String currentAugmentedImageName);
    }
	
	/**
	 * 平面检测成功给出的回调
	 * @param aRPlaneTrackingListener
	 */
	public void setARPlaneTrackingListener(final ARPlaneTrackingListener aRPlaneTrackingListener){
		sceneControl.planeTrackingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message fires onSuccess, whatever its what code.
				aRPlaneTrackingListener.onSuccess();
			}
		};
	}
	
	public interface ARPlaneTrackingListener {
        void onSuccess();
    }

	
	/**
	 * 设置AR相机的裁切距离
	 * @param zMin
	 * @param zMax
	 */
	public void setFrustumDist(double zMin,double zMax){
		sceneControl.setFrustumDist(zMin, zMax);
	}
	
	private boolean isTablet(Activity activity) {
		// Masks the screen size bits, so LARGE and XLARGE count as a tablet; for example
		// SIZE_NORMAL (2) is below SIZE_LARGE (3) and gives false.
		return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * 设置自定义球缩放
	 * @param layerIndex 图层索引
	 * @param sx 箭头朝向 X轴方向的缩放倍数
	 * @param sy 箭头朝向 Y轴方向的缩放倍数
	 * @param sz 箭头朝向 Z轴方向的缩放倍数
	 */
	public void setLayerScale(int layerIndex, double sx, double sy, double sz){
		// The layer-indexed overloads act on one layer, while setSceneScale and its siblings act
		// on the whole scene.
		sceneControl.setARModelScale(layerIndex, sx, sy, sz);
	}
	
	/**
	 * 自定义球的旋转
	 * @param layerIndex 自定义球所在图层索引
	 * @param rx
	 * @param ry
	 * @param rz
	 */
	public void setLayerRotation(int layerIndex, double rx, double ry, double rz){
		sceneControl.setARModelRotation(layerIndex, rx, ry, rz);
	}
	
	/**
	 * 自定义球的平移
	 * @param layerIndex 自定义球所在图层索引
	 * @param tx
	 * @param ty
	 * @param tz
	 */
	public void setLayerTransLation(int layerIndex, double tx, double ty, double tz){
		sceneControl.setTranslation(layerIndex, tx, ty, tz);
	}
}
