/*
 * Shows a camera preview with an overlay, runs TensorFlow Lite object detection on the camera
 * frames and reports the results to a listener. Call setDetectInfo before init. init builds the
 * texture view, the tracker and the inference thread; once the surface exists, startCamera opens
 * the back camera, and each frame goes from the preview callback into processImage, which feeds
 * the tracker on the camera thread and posts detection to the inference thread. The first frame
 * runs onPreviewSizeChosen, which loads the model, sizes the bitmaps and transforms, and adds the
 * overlay. Other methods push the composed screen as a video stream through EasyPusher and open
 * DataFlowOnline WebSocket senders and receivers.
 */
package com.torrerio.ai;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrerio.ai.customview.AutoFitTextureView;
import com.torrerio.ai.customview.OverlayView;
import com.torrerio.ai.customview.RecognitionScoreView;
import com.torrerio.ai.env.BorderedText;
import com.torrerio.ai.env.ImageUtils;
import com.torrerio.ai.env.Logger;
import com.torrerio.ai.env.Size;
import com.torrerio.ai.tflite.Classifier;
import com.torrerio.ai.tflite.TFLiteObjectDetectionAPIModel;
import com.torrerio.data.Environment;
import com.torrerio.data.Geometry;
import com.torrerio.data.ITabletLicenseManager;
import com.torrerio.data.Point2D;
import com.torrerio.distributeanalystservices.DataFlowOnline;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import org.easydarwin.push.ClippableVideoConsumer;
import org.easydarwin.push.EasyPusher;
import org.easydarwin.push.HWConsumer;
import org.easydarwin.push.InitCallback;
import org.easydarwin.push.MediaStream;
import org.easydarwin.push.Pusher;
import org.easydarwin.push.VideoConsumer;
import org.easydarwin.util.Util;
import org.json.JSONArray;
import org.json.JSONObject;
import org.tensorflow.demo.tracking.MultiBoxTracker;

/**
 * 超图AI影像识别显示控件
 * 
 */
public class AIDetectView extends RelativeLayout {
	/**
	 * Target size passed to chooseOptimalSize. Its shorter side, 480, also becomes the smallest
	 * preview side that chooseOptimalSize will accept.
	 */
	private static Size DESIRED_PREVIEW_SIZE = new Size(640, 480);
	private AIDetectViewInfo m_AidetectViewInfo;

	/**
	 * True from the moment a frame is handed to processImage until postInferenceCallback returns
	 * its buffer to the camera. A frame that arrives meanwhile only refreshes the preview bitmap
	 * and is then dropped.
	 */
	private boolean isProcessingFrame = false;
	/**
	 * ARGB pixels of the current frame, previewWidth*previewHeight entries, allocated on the first
	 * frame and filled only when getRgbBytes runs the converter. Being non-null also marks that
	 * onPreviewSizeChosen has already run for this view.
	 */
	private int[] rgbBytes = null;
	/**
	 * Only slot 0 is used. It holds the raw NV21 frame, whose leading Y plane the tracker reads as
	 * luminance.
	 */
	private byte[][] yuvBytes = new byte[3][];
	private byte[] lastPreviewFrame;
	private int yRowStride;

	/**
	 * Rebuilt for each frame. It gives that frame's byte buffer back to the camera and clears
	 * isProcessingFrame, and it always runs through readyForNextImage.
	 */
	private Runnable postInferenceCallback;
	/**
	 * Rebuilt for each frame. The NV21 to ARGB conversion is deferred so that frames skipped by
	 * processImage are never converted.
	 */
	private Runnable imageConverter;

	private ArrayAdapter<String> mAdapter;
	private View mLayoutMain;
	private Camera camera;
	/**
	 * Private copy of the frame's luminance, handed to tracker.trackResults on the inference
	 * thread. The copy is needed because the camera buffer is given back, and refilled with the
	 * next frame, before inference finishes.
	 */
	private byte[] luminanceCopy;
	private BorderedText borderedText;
	private Context m_Context;

	private DataFlowOnline dataSender;
	private DataFlowOnline dataReceiver;

	private String mSendWsUrl = "";
	private String mReceiveWsUrl = "";

	private Boolean mBinitSendWeb = false;
	private Boolean mBinitReceiveWeb = false;

	/**
	 * Latest camera frame, decoded and rotated by generatePreviewBitmap. It is replaced on every
	 * frame, including dropped ones.
	 */
	private Bitmap mPreviewBitmap = null;

	/**
	 * Minimum gap in milliseconds between the summary callbacks in processImage. With the default
	 * 0, any positive gap qualifies.
	 */
	private int mDetectInterval;

	/**
	 * Decided once in the constructors. init refuses to build the view while it is false.
	 */
	private boolean misLicenseValid = false;

	public AIDetectView(Context context) {
		super(context);
		m_Context = context;

		// Either license source is enough: the tablet license manager is checked first, then the
		// environment license status. If neither is valid the view can still be constructed, but
		// init throws.
		if (!ITabletLicenseManager.IsLicValied()) {
			if (!Environment.getLicenseStatus().isLicenseValid()) {
				System.out.println("check license");
			} else {
				misLicenseValid = true;
			}
		} else {
			misLicenseValid = true;
		}

	}

	public AIDetectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;

		if (!ITabletLicenseManager.IsLicValied()) {
			if (!Environment.getLicenseStatus().isLicenseValid()) {
				System.out.println("check license");
			} else {
				misLicenseValid = true;
			}
		} else {
			misLicenseValid = true;
		}

	}

	public AIDetectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		m_Context = context;

		if (!ITabletLicenseManager.IsLicValied()) {
			if (!Environment.getLicenseStatus().isLicenseValid()) {
				System.out.println("check license");
			} else {
				misLicenseValid = true;
			}
		} else {
			misLicenseValid = true;
		}

	}

	/**
	 * 设置目标检测的置信度
	 * 
	 * @param confidence
	 *            置信度，取值（0-1）
	 */
	public void setConfidence(float confidence) {
		// Values outside 0..1 are ignored and the previous threshold stays. The threshold is
		// static, so it applies to every AIDetectView in the process. With 0.5, a recognition
		// scored 0.55 is kept and one scored 0.45 is dropped.
		if (!(confidence < (float) 0 || confidence > (float) 1)) {
			MINIMUM_CONFIDENCE_TF_OD_API = confidence;
		}

	}

	/**
	 * 获取目标检测的置信度
	 * 
	 */
	public float getConfidence() {

		return MINIMUM_CONFIDENCE_TF_OD_API;

	}

	/**
	 * 设置目标识别相关参数信息
	 * 
	 * @param aidetectViewInfo
	 *            保存目标识别相关参数信息的对象
	 */
	public void setDetectInfo(AIDetectViewInfo aidetectViewInfo) {
		// Must be set before init and before the camera surface appears, because label loading in
		// initView and detector creation in onPreviewSizeChosen both read it.
		m_AidetectViewInfo = aidetectViewInfo;
	}

	/**
	 * 设置聚合所依据的类别
	 * 
	 * @param planeClass
	 */
	public void setAiPolymerizeClass(String planeClass) {
		// Forwarded to the tracker, which exists only after init.
		tracker.setAiPolymerizeClass(planeClass);
	}

	/**
	 * 初始化
	 * 
	 */

	public void init() {

		// initView creates the tracker, the overlay, the inference thread and the class filter.
		// initData creates the pusher that the streaming methods use.
		if (misLicenseValid) {
			this.initView(m_Context);
			this.initData();
		} else {
			System.out.println(
					"================AI init failed,Please check the license!==============");
			// Without initView the tracker and overlay stay null, so no tracker-backed method can
			// be used after this exception.
			throw new java.lang.SecurityException(
					"================AI init failed,Please check the license!==============");
		}
	}

	/**
	 * 初始化推流对象
	 */
	private void initData() {

		mEasyPusher = new EasyPusher();

	}

	/**
	 * 初始化向WebSocket服务端发送数据的对象
	 * 
	 */
	private boolean initSendWeb() {
		// An empty URL means setSendWsUrl was not called. Nothing is created and false is
		// returned.
		if ("".equals(this.mSendWsUrl)) {
			System.out.println(
					"Please set the Websocket Send Url by function setSendWsUrl!");
			return false;
		}

		// Every successful call closes the previous sender and builds a new DataFlowOnline one.
		if (dataSender != null) {
			dataSender.close();
		}
		dataSender = new DataFlowOnline();
		dataSender.setAddress(this.mSendWsUrl);

		// 连接web服务，并链接webSocket
		dataSender.execute();
		// Marks the sender as started so that sendData does not create it again.
		mBinitSendWeb = true;
		return true;
	}

	/**
	 * 初始化接受WebSocket服务端数据的对象
	 * 
	 */
	private boolean initReceiveWeb() {
		if ("".equals(this.mReceiveWsUrl)) {
			System.out.println(
					"Please set the Websocket Receive Url by function setReceiveWsUrl!");
			return false;
		}

		if (dataReceiver != null) {
			dataReceiver.close();
		}
		dataReceiver = new DataFlowOnline();
		dataReceiver.setAddress(this.mReceiveWsUrl);

		// These callbacks only print a line. Received geometry, GeoJSON and errors are not passed
		// on to the host.
		dataReceiver.setOnDataFlowListener(new DataFlowOnline.OnDataFlowListener() {

			@Override
			public void onDataFlowReceive(Geometry geometry) {
				System.out.println(
						"public void onDataFlowReceive(Geometry geometry)");

			}

			@Override
			public void onDataFlowReceiveGeoJson(String json) {
				System.out.println(
						"ublic void onDataFlowReceiveGeoJson(String geoJson) {");

			}

			@Override
			public void onDataFlowDidFailed(String err) {
				System.out.println(
						"public void onDataFlowDidFailed(String err) {");

			}
		});

		// 连接web服务，并链接webSocket
		dataReceiver.execute();
		mBinitReceiveWeb = true;
		return true;
	}

	/**
	 * 向web服务发送数据
	 * 
	 */
	private void sendData(String mess) {
		// Creates the sender on first use through initSendWeb. Once mBinitSendWeb is set, this
		// does nothing.
		if (!mBinitSendWeb) {
			initSendWeb();
		}
	}

	/**
	 * @param context
	 *            上下文
	 */
	private void initView(Context context) {

		// The texture view fills the parent and carries the camera preview. The overlay that shows
		// the boxes is added later, on the first frame, by onPreviewSizeChosen.
		textureView = new AutoFitTextureView(context);

		ViewGroup.LayoutParams childviewparm = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		textureView.setLayoutParams(childviewparm);

		tracker = new MultiBoxTracker(context);
		trackingOverlay = new OverlayView(context, null);

		this.addView(textureView);

		// The listener starts the camera once the surface exists, so the preview begins only after
		// this view is attached and laid out.
		textureView.setSurfaceTextureListener(surfaceTextureListener);


		// Single background thread where inference runs. processImage posts work to it through
		// handler via runInBackground.
		handlerThread = new HandlerThread("inference");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
		// Bound to the looper of the calling thread, so init must run on a thread that has a
		// looper, such as the UI thread.
		handUpdateList = new Handler();

		// Uses every label from the model's label file as the initial class filter. If loading
		// fails, for example because no detect info was set, the error is printed and the filter
		// is left unset.
		try {
			mDetectClassCountMap = new TreeMap<String, Integer>();
			setDetectArrayToUse(getAllDetectArrayProvide());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * @param interval
	 *            判别周期（毫秒）
	 */
	public void setDetectInterval(int interval) {
		mDetectInterval = interval;
	}

	/**
	 * @return 判别周期（毫秒）
	 */
	public int getDetectInterval() {
		return mDetectInterval;
	}

	/**
	 * @param listener
	 *            识别结果的回调接口
	 */
	public void setDetectedListener(DetectListener listener) {
		mDetectlistener = listener;
	}

	/**
	 * @param detectArray
	 *            设置需要检测的类别
	 */
	public void setDetectArrayToUse(Vector<String> detectArray) {
		// Copies the argument rather than keeping it, so later changes to the caller's vector do
		// not affect filtering. An empty vector removes the class filter, and it also turns off
		// the timed summary callbacks in processImage, which run only while the filter is
		// non-empty.
		if (mDetectArray == null) {
			mDetectArray = new Vector<String>();
		}
		mDetectArray.clear();
		Iterator<String> it = detectArray.iterator();
		while (it.hasNext()) {
			mDetectArray.add(it.next());
		}

		// Counts gathered under a previous filter are discarded.
		if (mDetectClassCountMap == null) {
			mDetectClassCountMap = new TreeMap<String, Integer>();
		} else {
			mDetectClassCountMap.clear();
		}

	}

	/**
	 * @param location
	 *            检测位置
	 */
	public void setGpsData(Point2D location) {
		// Stored for generateSendData, which writes it as the coordinates of the GeoJSON point.
		m_Location = location;
	}

	/**
	 * 获得当前检测所需的类别
	 * 
	 */
	public Vector<String> getDetectArrayToUse() {
		return mDetectArray;
	}

	/**
	 * 恢复检测
	 * 
	 */
	public void resumeDetect() {
		// processImage reads this flag before tracking and before calling the listener, and the
		// tracker receives the same flag.
		mIsDetecting = true;
		tracker.setIsDetect(mIsDetecting);
	}

	/**
	 * 停止检测
	 * 
	 */
	public void pauseDetect() {
		mIsDetecting = false;
		tracker.setIsDetect(mIsDetecting);
	}



	/**
	 * 开启相机预览
	 * 
	 */
	public void startCameraPreview() {

		startCamera();
	}

	/**
	 * 停止相机预览
	 * 
	 */
	public void stopCameraPreview() {
		stopCamera();
	}

	/**
	 * 销毁资源
	 * 
	 */
	public void dispose() {
		// Order matters: views are removed, the camera is released so no more frames arrive, the
		// inference thread is drained and stopped, and then the stream consumer is stopped.
		this.removeAllViews();
		stopCamera();
		stopBackgroundThread();
		if (mVC != null) {
			mVC.onVideoStop();
			mVC = null;
		}
		if (dataSender != null) {
			dataSender.close();
		}
		if (dataReceiver != null) {
			dataReceiver.close();
		}
	}

	/**
	 * 清除已识别的对象
	 * 
	 */
	public void clearDetectObjects() {
		tracker.clearTrackedObjects();
		// postInvalidate schedules an overlay redraw from any thread. This method is also called
		// from the inference thread.
		trackingOverlay.postInvalidate();
	}

	/**
	 * 是否关闭跟踪功能
	 * 
	 */
	public void closeTracke(boolean close) {
		tracker.closeTracke(close);
	}

	/**
	 * 设置是否聚合显示识别结果
	 * 
	 * @param isPolymerize
	 *            true：按照一定的阈值将识别结果聚合显示；false:不聚合显示
	 */
	public void setPolymerize(boolean isPolymerize) {
		tracker.setisPolymerize(isPolymerize);
	}

	/**
	 * 是否已经设置聚合
	 * 
	 */
	public boolean isPolymerize() {
		return tracker.isPolymerize();
	}

	/**
	 * 设置是否绘制识别对象矩形框，当设置聚合显示时，是否显示识别对象矩形框
	 * 
	 * @param isWithDetectRect
	 *            true：绘制矩形框；false：不绘制矩形框
	 */
	public void setPolyWithRect(boolean isWithDetectRect) {
		tracker.setisPolyWithDetectRect(isWithDetectRect);
	}

	/**
	 * 是否在聚合显示识别对象时绘制矩形框
	 * 
	 * @return true：绘制矩形框；false：不绘制矩形框
	 */
	public boolean isPolyWithRect() {
		return tracker.isPolyWithDetectRect();
	}

	/**
	 * 设置聚合矩形框的颜色，颜色数组颜色个数需大于等于四。
	 * 
	 * @param colorArray
	 *            颜色数组
	 * @return 设置成功返回true，颜色个数不足四个返回false
	 */
	public boolean setPolyColorArray(Vector<Integer> colorArray) {
		// With fewer than four colors, the tracker's colors are left unchanged and false is
		// returned.
		if (colorArray.size() >= 4) {
			tracker.setPolyColorArray(colorArray);
			return true;
		} else {
			System.out.println("Poly color array size must >= 4!!");
		}
		return false;
	}

	/**
	 * 设置绘制聚合时的矩形框颜色ARGB颜色的A值 ，范围0-255
	 * 
	 * @param alpha
	 *            0-255
	 */
	public void setPolyColorAlpha(int alpha) {
		tracker.setPolyColorAlpha(alpha);
	}

	/**
	 * 设置聚合识别对象的阈值
	 * 
	 * @param widthThreshold
	 *            x方向上的阈值
	 * @param heightThreshold
	 *            y方向上的阈值
	 */
	public void setPolymerizeThreshold(int widthThreshold, int heightThreshold) {
		tracker.setmPolymerizeThreshold(widthThreshold, heightThreshold);
	}

	/**
	 * 获得当前聚合时的标识符载体(小方块或矩形)的大小设置
	 * 
	 * @return AISize 该对象的width、height 表示聚合显示的标识符载体(小方块或矩形)的大小设置 。参见{@link AISize}
	 */
	public AISize getPolySize() {
		// Copied into a new AISize, so changing the result does not change the tracker.
		return new AISize(tracker.getPolymerizeSize().width,
				tracker.getPolymerizeSize().height);
	}

	/**
	 * 设置聚合显示时的标识符载体(小方块或矩形)的大小设置。
	 * 
	 * @param size
	 *            聚合显示时标识符载体(小方块或矩形)的大小设置。 参见{@link AISize}
	 */
	public void setPolySize(AISize size) {
		tracker.setmPolymerizeSize(size.getWidth(), size.getHeight());
	}

	/**
	 * 是否正在检测
	 * 
	 */
	public boolean isDetect() {
		return mIsDetecting;
	}

	/**
	 * 设置Web Socket 服务器地址
	 * 
	 * @param ws
	 *            数据发送地址
	 */
	public void setSendWsUrl(String ws) {
		mSendWsUrl = ws;
	}

	/**
	 * 获得Web Socket 数据发送地址
	 * 
	 */
	public String getSendWsUrl() {
		return mSendWsUrl;
	}

	/**
	 * @param ws
	 *            数据接收地址
	 */
	public void setReceiveWsUrl(String ws) {
		mReceiveWsUrl = ws;
	}

	/**
	 * @return 数据接收地址
	 */
	public String getReceiveWsUrl() {
		return mReceiveWsUrl;
	}

	/**
	 * 启动Web Socket 做要素发送
	 * 
	 */
	public boolean startSendData() {
		// Returns false without connecting when no send URL is set.
		return initSendWeb();

	}

	/**
	 * 启动Web Socket 做要素接收
	 * 
	 */
	public boolean startReceiveData() {
		return initReceiveWeb();
	}

	/**
	 * @return 当前检测的预览图片
	 */
	public Bitmap getPreviewBitmap() {
		return mPreviewBitmap;
	}

	/**
	 * 获得统计目标的数量
	 */
	public int getTrackedCount() {
		return tracker.getTrackedCount();
	}

	/**
	 * 重置已经跟踪目标的数量
	 * 
	 */
	public void resetTrackedCount() {
		tracker.resetTrackedCount();
	}

	/**
	 * 开启统计目标数量的模式
	 * 
	 */
	public void startCountTrackedObjs() {
		tracker.startCountTrackedObjs();
	}

	/**
	 * 停止统计目标数目的模式
	 * 
	 */
	public void stopCountTrackedObjs() {
		tracker.stopCountTrackedObjs();
	}

	/**
	 * 当前是否处于统计目标模式
	 * 
	 * @return true：已经开启统计模式；false：未开启统计模式
	 */
	public boolean getIsCountTrackedMode() {
		return tracker.isCountTrackedMode();
	}

	/**
	 * 设置检测类别的标注样式
	 * 
	 */
	public void setAIDetectStyle(AIDetectStyle detectStyle) {
		tracker.setAiDetectStyle(detectStyle);
	}

	/**
	 * @return Vector<String>
	 */
	public Vector<String> getAllDetectArrayProvide() throws IOException {
		// The same vector instance is cleared and refilled on every call, so a previously returned
		// result changes too. setDetectArrayToUse copies it, which keeps the filter independent.
		if (mDetectProvideArray == null) {
			mDetectProvideArray = new Vector<String>();
		} else {
			mDetectProvideArray.clear();
		}
		InputStream fis = null;
		// The label file is read from the app assets or from an absolute path, depending on
		// fileType.
		if (m_AidetectViewInfo.fileType == AIDetectViewInfo.FileType.ASSETS_FILE) {
			String labelFilename = m_AidetectViewInfo.lableFile;
			fis = m_AidetectViewInfo.assetManager.open(labelFilename);
		} else if (m_AidetectViewInfo.fileType == AIDetectViewInfo.FileType.ABSOLUTE_FILE_PATH) {
			File f = new File(m_AidetectViewInfo.lableFile);
			fis = new FileInputStream(f);
		}

		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		String line;
		while ((line = br.readLine()) != null) {
			LOGGER.w(line);
			// Lines containing a question mark are left out. Every other line, including an empty
			// one, becomes a class name.
			if (!line.contains("?")) {
				mDetectProvideArray.add(line);
			}
		}
		br.close();
		return mDetectProvideArray;
	}

	/**
	 * 获得当前屏幕截图
	 * 
	 * @return 按照View布局渲染后的当前屏幕的Bitmap
	 */
	public Bitmap getScreenCapture() {
		// 获取识别结果层的bitmap对象
		Bitmap originalOverlay = Bitmap.createBitmap(trackingOverlay.getWidth(),
				trackingOverlay.getHeight(), Bitmap.Config.ARGB_8888);
		// The overlay is rendered into its own bitmap at its current size.
		Canvas overlayCanvas = new Canvas(originalOverlay);
		trackingOverlay.draw(overlayCanvas);
		// 获取AIDetectView对应的bitmap对象
		Bitmap captureBitmap = textureView.getBitmap();
		// The result has this view's size. Both layers are drawn unscaled at the top-left corner,
		// and any area outside them stays transparent.
		Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		canvas.drawBitmap(captureBitmap, 0, 0, new Paint());
		canvas.drawBitmap(originalOverlay, 0, 0, new Paint());
		canvas.save();
		canvas.restore();

		// Taking a capture also turns detection back on, which undoes a pause made by the overlay
		// click handler.
		resumeDetect();

		return bm;

	}

	/**
	 * 更换模型参数文件信息
	 * 
	 */
	public void changeModelFile(AIDetectViewInfo aInfo) {
		// Swaps the model. The camera is stopped so that no frame runs against a half-built
		// detector. The detector, bitmaps and transforms are rebuilt for the last known preview
		// size without adding a second overlay, the labels are reloaded, and the camera restarts.
		// This relies on previewWidth and previewHeight having been recorded from an earlier
		// frame.
		m_AidetectViewInfo = aInfo;
		stopCameraPreview();
		this.onPreviewSizeChosen(new Size(previewWidth, previewHeight), 90,
				false);
		try {
			mDetectClassCountMap = new TreeMap<String, Integer>();
			setDetectArrayToUse(getAllDetectArrayProvide());
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		startCameraPreview();
	}

	/**
	 * 开始推送带识别结果的画面视频流
	 * 
	 * @param ip
	 *            推流服务器地址
	 * @param port
	 *            推流服务器端口
	 * @param id
	 *            流标识
	 * @param fps
	 *            每秒推送的帧数
	 * @param width
	 *            视频宽度
	 * @param height
	 *            视频高度
	 * @param callback
	 *            推流初始化回调
	 */
	public void startPushAIStream(String ip, String port, String id, int fps,
			final int width, final int height, InitCallback callback) {
		mPushTimer = new Timer();
		// The timer fires every 1000/fps ms on its own thread: fps 25 gives 40 ms and fps 30 gives
		// 33 ms. fps must be between 1 and 1000, because 0 divides by zero and anything above 1000
		// makes the period 0, which Timer.schedule rejects.
		mPushTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Ticks do nothing until mbpushAIStream is set at the end of this method. The
				// first tick after that creates the consumer and pushes no frame. Later ticks
				// capture the composed screen, scale it to the consumer size and feed I420 bytes.
				if (mbpushAIStream) {
					if (mVC == null) {
						initVideoConsumer(width, height);
					} else {
						Bitmap bitmap = Bitmap.createScaledBitmap(
								getScreenCapture(), frameWidth, frameHeight,
								true);
						byte[] video = getYUVByBitmap(bitmap);
						mVC.onVideo(video, 0);
					}
				}
			}
		}, 0, 1000 / fps);

		mEasyPusher.initPush(m_Context, callback);
		mEasyPusher.setMediaInfo(28, 25, 86018, 1, 8000, 16);
		// The stream path is the id plus ".sdp", so "cam1" becomes "cam1.sdp".
		mEasyPusher.start(ip, port, String.format("%s.sdp", id), 1);
		mbpushAIStream = true;
	}

	/**
	 * 推送自定义画面的视频流，首次调用时初始化推流
	 * 
	 * @param ip
	 *            推流服务器地址
	 * @param port
	 *            推流服务器端口
	 * @param id
	 *            流标识
	 * @param bitmap
	 *            要推送的画面
	 * @param width
	 *            视频宽度
	 * @param height
	 *            视频高度
	 * @param callback
	 *            推流初始化回调
	 */
	public void startPushCustomStream(String ip, String port, String id,
			Bitmap bitmap, int width, int height, InitCallback callback) {
		// 竖屏时宽小于高，横屏时宽大于高
		boolean isPortrait = getResources()
				.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		// Makes the frame orientation match the screen. In portrait, 1280x720 becomes 720x1280; in
		// landscape, 720x1280 becomes 1280x720. Sizes that already match are kept.
		if (isPortrait ? width > height : height > width) {
			int tmp = height;
			height = width;
			width = tmp;
		}

		// A null consumer marks the first call. The first call only sets up the pusher and the
		// consumer and does not send this bitmap; every later call scales the bitmap and pushes
		// one frame.
		if (mVC == null) {
			mEasyPusher.initPush(m_Context, callback);
			mEasyPusher.setMediaInfo(28, 25, 86018, 1, 8000, 16);
			mEasyPusher.start(ip, port, String.format("%s.sdp", id), 1);
			mbpushAIStream = true;
			initVideoConsumer(width, height);
		} else {
			byte[] video = getYUVByBitmap(
					Bitmap.createScaledBitmap(bitmap, width, height, true));
			mVC.onVideo(video, 0);
		}
	}

	/**
	 * 停止推流
	 */
	public void stopPushAIStream() {
		// Must follow startPushAIStream, because it cancels that method's timer. The video
		// consumer is kept until dispose.
		mPushTimer.cancel();
		mEasyPusher.stop();
		mbpushAIStream = false;
	}

	// 推送画面的Timer
	private Timer mPushTimer;

	private Pusher mEasyPusher;// 直播推流封装类
	/**
	 * Created on demand by initVideoConsumer. Being non-null also tells startPushCustomStream that
	 * pushing is already set up.
	 */
	private VideoConsumer mVC;
	private boolean mbpushStream = false;// 推送标识
	private boolean mbpushAIStream = false;// AI画面推送标识
	private boolean mbEasyPusherInit = false;// 推流初始化
	/**
	 * Frame size fixed when the consumer is created. Captures and custom bitmaps are scaled to it.
	 */
	private int frameWidth;
	private int frameHeight;

	private static final int TF_OD_API_INPUT_SIZE = 300;
	private static final boolean MAINTAIN_ASPECT = true;
	private static final float TEXT_SIZE_DIP = 10;
	private static final float MINIMUM_CONFIDENCE_YOLO = 0.25f;
	private static final float MINIMUM_CONFIDENCE_MULTIBOX = 0.1f;
	private static final int MINIMUM_PREVIEW_SIZE = 320;
	/**
	 * Rotation passed to the tracker and to the crop transform: the 90 supplied by the frame
	 * callback minus the screen rotation in degrees.
	 */
	private Integer sensorOrientation;

	private Classifier detector;

	private long lastProcessingTimeMs;
	private Bitmap rgbFrameBitmap = null;
	private Bitmap croppedBitmap = null;
	private Bitmap cropCopyBitmap = null;

	/**
	 * Maps the full preview frame onto the square model input. cropToFrameTransform is its inverse
	 * and maps detected boxes back to preview coordinates.
	 */
	private Matrix frameToCropTransform;
	private Matrix cropToFrameTransform;

	private MultiBoxTracker tracker;
	private HandlerThread handlerThread;
	private Handler handUpdateList;
	private Handler handler;
	/**
	 * Static and shared by all instances. It is the only threshold in effect, because MODE is
	 * TF_LITE_OD_API.
	 */
	private static float MINIMUM_CONFIDENCE_TF_OD_API = 0.7f;
	/**
	 * True while a frame waits for or runs inference. Frames that arrive meanwhile are tracked but
	 * not detected.
	 */
	private boolean computingDetection = false;
	/**
	 * Frame counter, incremented for each frame handed to processImage. It ties tracker frames to
	 * detection results.
	 */
	private long timestamp = 0;
	/**
	 * Time of the last summary callback. Together with curDetectTimeMs it limits the callbacks to
	 * one per mDetectInterval.
	 */
	private long lastDetectTimeMs = 0;
	private long curDetectTimeMs = 0;
	private int previewWidth;
	private int previewHeight;
	private Vector<String> mDetectProvideArray;
	private Vector<String> mDetectArray;
	/**
	 * Per-class counts for the current summary. The same map object is passed to onDectetComplete
	 * and cleared at the start of the next inference run, so a listener that keeps it must copy
	 * it.
	 */
	private Map<String, Integer> mDetectClassCountMap;
	private AutoFitTextureView textureView;
	/**
	 * Preview rotation in degrees: 0 in landscape and 90 in portrait. generatePreviewBitmap
	 * applies it.
	 */
	private int mOrentation;
	/**
	 * Makes the first detection after init only set the timing baseline, without calling the
	 * listener.
	 */
	private boolean bFirstDetect = true;

	private Size previewSize;
	private DetectListener mDetectlistener = null;
	OverlayView trackingOverlay;
	private boolean mIsDetecting = true;

	private Camera.CameraInfo camInfo;
	private OnClickRecognitionObjectListener mOnClickRecognitionObjectListener;
	private Point2D m_Location;
	UploadTensorInfoView uploadInfoView;
	RecognitionScoreView scoreView;
	ListView resultListView;

	private final static Logger LOGGER = new Logger();

	/**
	 * Fixed to TF Lite, so onPreviewSizeChosen builds only that detector and processImage uses
	 * MINIMUM_CONFIDENCE_TF_OD_API.
	 */
	private final static DetectorMode MODE = DetectorMode.TF_LITE_OD_API;

	protected static final boolean SAVE_PREVIEW_BITMAP = false;

	public interface OnClickRecognitionObjectListener {
		void onClickRecognitionObject(MultiBoxTracker.TrackedRecognition obj);
	}

	/**
	 * onProcessDetectResult, onDectetComplete and onTrackedCountChanged are called from the camera
	 * callback thread or the inference thread, so UI work inside them must be posted to the UI
	 * thread.
	 */
	public interface DetectListener {
		// 回调函数
		void onProcessDetectResult(List<AIRecognition> result);

		// 矩形框数量
		void onTrackedCountChanged(int size);

		// 检测结束回调
		void onDectetComplete(Map<String, Integer> detectMap);

		/**
		 * 在预览尺寸变化时调用
		 * 
		 * @param size
		 *            变化后的预览大小
		 */
		void onAISizeChanged(AISize size);
	}

	public void setClickTrackedRecognitionListener(
			OnClickRecognitionObjectListener listener) {
		mOnClickRecognitionObjectListener = listener;
	}

	public void removeClickTrackedRecognitionListener() {
		mOnClickRecognitionObjectListener = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are consumed only while a click listener is set. The overlay's click callback
		// decides which object was tapped.
		if (mOnClickRecognitionObjectListener == null) {
			return false;
		} else {
			return true;
		}

	}

	// 用于检测器配置的枚举
	private enum DetectorMode {
		TF_OD_API, MULTIBOX, YOLO, TF_LITE_OD_API
	}

	/**
	 * 按面积比较预览尺寸的大小。
	 */
	static class CompareSizesByArea implements Comparator<Size> {
		/**
		 * For example, 1280x720 (921600) against 800x600 (480000) gives 1, so the larger area
		 * sorts after the smaller one.
		 */
		@Override
		public int compare(final Size lhs, final Size rhs) {
			// 转换为long，避免面积过大时整数溢出。
			return Long.signum(
					(long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
		}
	}

	public List<AIRecognition> getAIRecognitionInfos() {

		return tracker.getTrackedObjects();

	}

	/**
	 * 相机预览画面的监听
	 */
	private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureAvailable(final SurfaceTexture texture,
				final int width, final int height) {

			startCamera();

		}

		@Override
		public void onSurfaceTextureSizeChanged(final SurfaceTexture texture,
				final int width, final int height) {
			// The overlay follows the texture size so that the boxes drawn by the tracker line up
			// with the preview. The listener is then told the new size.
			RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(AIDetectView.this.getLayoutParams());
			overlayLayoutParams.width = width;
			overlayLayoutParams.height = height;
			trackingOverlay.setLayoutParams(overlayLayoutParams);

			if (mDetectlistener != null) {
				mDetectlistener.onAISizeChanged(new AISize(width, height));
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(final SurfaceTexture texture) {
			// Returning true lets TextureView release the SurfaceTexture itself. The camera is not
			// stopped here.
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(final SurfaceTexture texture) {
		}
	};

	/**
	 * 打开相机
	 */
	private void startCamera() {

		// Index of the first back-facing camera, or -1 when there is none.
		final int facing = getCameraId();
		camera = Camera.open(facing);
		camInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(facing, camInfo);

		int rotation = camInfo.orientation;
		if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			rotation += 180;
		}
		rotation += 360;
		int rotate = (rotation - facing) % 360;

		try {
			Camera.Parameters parameters = camera.getParameters();
			final List<String> modes = parameters.getSupportedFocusModes();
			// Continuous-picture focus is set only when the camera lists it.
			if (modes != null
					&& modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(
						Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}

			List<Camera.Size> cameraSize = parameters
					.getSupportedPreviewSizes();
			// 首次运行时保存相机支持的分辨率
			if (Util.getSupportResolution(this.m_Context).size() == 0) {
				StringBuilder sb = new StringBuilder();

				for (Camera.Size s : cameraSize) {
					sb.append(s.width + "x" + s.height);
					sb.append(";");
				}

				Util.saveSupportResolution(this.m_Context, sb.toString());
			}

			Size[] choices = new Size[cameraSize.size()];

			int i = 0;
			for (Camera.Size x : cameraSize) {
				choices[i] = new Size(x.width, x.height);
				i++;
			}
			// Chooses the preview size against the 640x480 target.
			previewSize = chooseOptimalSize(choices,

					DESIRED_PREVIEW_SIZE.getWidth(),
					DESIRED_PREVIEW_SIZE.getHeight());

			parameters.setPreviewSize(previewSize.getWidth(),
					previewSize.getHeight());
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(getCameraId(), info);

			int degree = getScreenOrientation();
			int result;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation + degree) % 360;
				result = (360 - result) % 360; // compensate the mirror
			} else { // back-facing
				result = (info.orientation - degree + 360) % 360;
			}

			// Replaced below by the orientation-based value before the preview starts.
			camera.setDisplayOrientation(0);

			camera.setParameters(parameters);
			camera.setPreviewTexture(textureView.getSurfaceTexture());
		} catch (final IOException exception) {

			camera.release();
			camera = null;
			return;
		}

		// With a callback buffer, frames are delivered only while a buffer is queued. This view
		// queues a single buffer, so the next frame waits until postInferenceCallback returns it.
		camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(final byte[] bytes,
					final Camera cm) {

				// The preview bitmap is refreshed for every frame, before the drop check.
				generatePreviewBitmap(bytes);
				if (isProcessingFrame) {
					LOGGER.w("Dropping frame!");
					return;
				}

				try {
					// Initialize the storage bitmaps once when the resolution
					// is known.
					if (rgbBytes == null) {
						// Runs on the first frame only. The preview size is read from the camera,
						// and onPreviewSizeChosen builds the detector, bitmaps, transforms and
						// overlay. rgbBytes is never reset, so a restarted camera skips this step.
						Camera.Size previewSize = cm.getParameters()
								.getPreviewSize();
						previewHeight = previewSize.height;
						previewWidth = previewSize.width;
						rgbBytes = new int[previewWidth * previewHeight];
						final Size s = new Size(previewWidth, previewHeight);

						onPreviewSizeChosen(s, 90, true);
					}
				} catch (final Exception e) {
					cm.addCallbackBuffer(bytes);

					return;
				}

				isProcessingFrame = true;
				// The camera buffer is lent to processImage until postInferenceCallback gives it
				// back.
				lastPreviewFrame = bytes;
				yuvBytes[0] = bytes;
				// NV21 luminance rows are packed, so the row stride equals the preview width.
				yRowStride = previewWidth;

				imageConverter = new Runnable() {
					@Override
					public void run() {
						ImageUtils.convertYUV420SPToARGB8888(bytes,
								previewWidth, previewHeight, rgbBytes);
					}
				};

				postInferenceCallback = new Runnable() {
					@Override
					public void run() {
						cm.addCallbackBuffer(bytes);
						isProcessingFrame = false;
					}
				};

				processImage();

			}
		});

		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		camera.addCallbackBuffer(new byte[ImageUtils
				.getYUVByteSize(previewSize.height, previewSize.width)]);

		// Landscape shows the sensor image as it is. Portrait swaps the aspect ratio sides, so
		// 640x480 is shown as 480:640, and rotates the display by 90. mOrentation records this
		// rotation for the preview bitmap.
		if (getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			textureView.setAspectRatio(this.previewSize.getWidth(),
					this.previewSize.getHeight());
			camera.setDisplayOrientation(0);
			mOrentation = 0;
		} else {
			textureView.setAspectRatio(this.previewSize.getHeight(),
					this.previewSize.getWidth());
			camera.setDisplayOrientation(90);
			mOrentation = 90;
		}
		camera.startPreview();
	}

	public static MediaStream.CodecInfo info2 = new MediaStream.CodecInfo();

	private void initVideoConsumer(int swidth, int sheight) {
		// Takes the first AVC encoder with a usable YUV420 format and copies it into the static
		// info2, which all instances share. If none is found, info2 keeps its previous values.
		ArrayList<MediaStream.CodecInfo> infos = listEncoders("video/avc");
		if (!infos.isEmpty()) {
			MediaStream.CodecInfo info = infos.get(0);
			info2.mName = info.mName;
			info2.mColorFormat = info.mColorFormat;
		}

		frameWidth = swidth;
		frameHeight = sheight;

		mVC = new ClippableVideoConsumer(this.m_Context,
				new HWConsumer(this.m_Context, mEasyPusher),
				frameWidth / 1, frameHeight / 1);
		mVC.onVideoStart(frameWidth, frameHeight);
	}

	public static byte[] getYUVByBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = width * height;

		int pixels[] = new int[size];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		// I420 stores a full Y plane plus quarter-size U and V planes. For 640x480 that is 307200
		// + 2*76800 = 460800 bytes.
		byte[] data = new byte[size * 3 / 2];
		ImageUtils.conver_argb_to_i420(data, pixels, width, height);

		return data;
	}

	private void stopCamera() {
		if (camera != null) {

			// The preview is stopped and the callback cleared before release. Setting camera to
			// null lets startCamera open it again.
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	/**
	 * 启动后台推理线程
	 */
	private void startBackgroundThread() {
		handlerThread = new HandlerThread("inference");
		handlerThread.start();

	}

	private void stopBackgroundThread() {
		// quitSafely lets posted inference finish and join waits for it. Nulling handler makes
		// runInBackground drop later posts. If the wait is interrupted, handler is kept.
		handlerThread.quitSafely();
		try {
			handlerThread.join();
			handlerThread = null;
			handler = null;
		} catch (final InterruptedException e) {
			LOGGER.e(e, "Exception!");
		}
	}

	private void onPreviewSizeChosen(final Size size, final int rotation,
			boolean addOverlay) {
		final float textSizePx = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP,
				getResources().getDisplayMetrics());
		borderedText = new BorderedText(textSizePx);
		borderedText.setTypeface(Typeface.MONOSPACE);

		// The polymerize size is reset to the texture size on every call.
		tracker.setmPolymerizeSize(textureView.getWidth(),
				textureView.getHeight());

		final boolean isQuantized = m_AidetectViewInfo.isQuantized;
		// The model input size is the side of the square crop bitmap.
		int cropSize = m_AidetectViewInfo.inputSize;
		if (MODE == DetectorMode.YOLO) {

		} else if (MODE == DetectorMode.MULTIBOX) {

		} else if (MODE == DetectorMode.TF_OD_API) {

		} else if (MODE == DetectorMode.TF_LITE_OD_API) {
			try {
				if (m_AidetectViewInfo.fileType == AIDetectViewInfo.FileType.ASSETS_FILE) {
					detector = TFLiteObjectDetectionAPIModel.create(
							m_AidetectViewInfo.assetManager,
							m_AidetectViewInfo.modeFile,
							m_AidetectViewInfo.lableFile,
							m_AidetectViewInfo.inputSize, isQuantized);
				} else if (m_AidetectViewInfo.fileType == AIDetectViewInfo.FileType.ABSOLUTE_FILE_PATH) {
					detector = TFLiteObjectDetectionAPIModel
							.createByFilePath(m_AidetectViewInfo.modeFile,
									m_AidetectViewInfo.lableFile,
									m_AidetectViewInfo.inputSize, isQuantized);

				}

				cropSize = m_AidetectViewInfo.inputSize;
			} catch (final IOException e) {
				// If the model fails to load, a toast is shown and the bitmaps, transforms and
				// overlay are not set up.
				LOGGER.e("Exception initializing classifier!", e);
				Toast toast = Toast.makeText(getContext(),
						"Classifier could not be initialized",
						Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
		}

		previewWidth = size.getWidth();
		previewHeight = size.getHeight();

		// For example, 90 with ROTATION_0 gives 90, with ROTATION_90 gives 0, and with
		// ROTATION_270 gives -180.
		sensorOrientation = rotation - getScreenOrientation();
		LOGGER.i("Camera orientation relative to screen canvas: %d",
				sensorOrientation);

		LOGGER.i("Initializing at size %dx%d", previewWidth, previewHeight);
		// 配置ARGB图像的存储空间
		rgbFrameBitmap = Bitmap.createBitmap(previewWidth, previewHeight,
				Bitmap.Config.ARGB_8888);
		// 创建模型输入大小的图像
		croppedBitmap = Bitmap.createBitmap(cropSize, cropSize,
				Bitmap.Config.ARGB_8888);
		// 转换几何
		frameToCropTransform = ImageUtils.getTransformationMatrix(previewWidth,
				previewHeight, cropSize, cropSize, sensorOrientation,
				MAINTAIN_ASPECT);

		cropToFrameTransform = new Matrix();

		// The inverse is needed so that box coordinates in crop space can be mapped back onto the
		// preview frame.
		frameToCropTransform.invert(cropToFrameTransform);

		// Only the first-frame call adds the overlay. changeModelFile passes false because the
		// overlay is already a child.
		if (addOverlay) {
			trackingOverlay.addCallback(new OverlayView.DrawCallback() {
				@Override
				public void drawCallback(final Canvas canvas) {
					tracker.draw(canvas, false);
				}
			});
			AIDetectView.this.addView(trackingOverlay);
			
	

		trackingOverlay.addClickCallbacks(new OverlayView.ClickPointCallback() {
			@Override
			public void clickPointCallback(float x, float y) {
				// Taps are ignored while results are shown in polymerize mode.
				if (isPolymerize()) {
					return;
				}

				MultiBoxTracker.TrackedRecognition rec = tracker.getClickRecognition(x, y);

				if (rec != null && mOnClickRecognitionObjectListener != null) {
					// Detection pauses so that the tapped object stays on screen. resumeDetect or
					// getScreenCapture turns it back on.
					pauseDetect();
					trackingOverlay.invalidate();
					mOnClickRecognitionObjectListener
							.onClickRecognitionObject(rec);
				}

			}
		});
		}
	}

	private int getScreenOrientation() { // 得到手机的旋转角度。
		// Converts the display's rotation constant to degrees. An unknown value counts as 0.
		int rotation = ((WindowManager) getContext()
				.getSystemService("window")).getDefaultDisplay().getRotation();

		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}
		return 0;
	}

	private void processImage() {
		// Runs on the thread that opened the camera, once for every frame that was not dropped.
		if (rgbFrameBitmap == null) {
			readyForNextImage();
			return;
		}
		++timestamp;
		final long currTimestamp = timestamp;
		byte[] originalLuminance = yuvBytes[0];

		// The tracker sees every frame's luminance, even when detection is skipped, so it can
		// update tracked boxes between detections.
		tracker.onFrame(previewWidth, previewHeight, yRowStride,
				sensorOrientation, originalLuminance, timestamp);

		// 通知外部当前跟踪到的目标
		if (isDetect() && mDetectlistener != null) {
			// Per-frame update for the listener, sent only when something is being tracked.
			if (tracker.getTrackedObjects() != null
					&& tracker.getTrackedObjects().size() != 0) {

				trackingOverlay.postInvalidate();
				mDetectlistener
						.onProcessDetectResult(tracker.getTrackedObjects());
			}
		}

		// 上一帧仍在检测时，跳过本帧的检测
		if (computingDetection) {
			// While inference is busy, the frame's buffer is returned at once and the frame is
			// only tracked.
			readyForNextImage();
			return;
		}
		computingDetection = true;
		LOGGER.i("Preparing image " + currTimestamp + " for detection in bg thread.");
		// getRgbBytes performs this frame's NV21 to ARGB conversion now.
		rgbFrameBitmap.setPixels(getRgbBytes(), 0, previewWidth, 0, 0, previewWidth, previewHeight);
		
		if (luminanceCopy == null) {
			luminanceCopy = new byte[originalLuminance.length];
		}
		// The copy must happen before readyForNextImage hands the buffer back to the camera.
		System.arraycopy(originalLuminance, 0, luminanceCopy, 0,
				originalLuminance.length);
		readyForNextImage();

		final Canvas canvas = new Canvas(croppedBitmap);
		// Drawing through frameToCropTransform scales and rotates the frame into the model's
		// square input.
		canvas.drawBitmap(rgbFrameBitmap, frameToCropTransform, null);

		runInBackground(new Runnable() {

			public void run() {
				LOGGER.i("Running detection on image " + currTimestamp);
				final long startTime = SystemClock.uptimeMillis();
				List<Classifier.Recognition> results = null;
				try {
					// Any exception from the detector is treated the same as no results.
					results = detector.recognizeImage(croppedBitmap);
				} catch (Exception e) {

				}

                // An empty or failed result clears the boxes on screen.
                if(results==null||results.size()==0){
					clearDetectObjects();
				}

				lastProcessingTimeMs = SystemClock.uptimeMillis() - startTime;

				cropCopyBitmap = Bitmap.createBitmap(croppedBitmap);
				final Canvas canvas = new Canvas(cropCopyBitmap);
				final Paint paint = new Paint();
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2.0f);

				// MODE is TF_LITE_OD_API, which no case below matches, so this value stays.
				float minimumConfidence = MINIMUM_CONFIDENCE_TF_OD_API;
				switch (MODE) {
				case TF_OD_API:
					minimumConfidence = MINIMUM_CONFIDENCE_TF_OD_API;

					break;
				case MULTIBOX:
					minimumConfidence = MINIMUM_CONFIDENCE_MULTIBOX;
					break;
				case YOLO:
					minimumConfidence = MINIMUM_CONFIDENCE_YOLO;
					break;
				}
				// 筛选出需要交给跟踪器的识别结果
				final List<Classifier.Recognition> mappedRecognitions = new LinkedList<Classifier.Recognition>();

				// Counts are rebuilt for each inference run, which empties the map that was last
				// given to the listener.
				if (mDetectClassCountMap.size() != 0) {
					mDetectClassCountMap.clear();
				}
				if (results != null) {

					for (final Classifier.Recognition result : results) {
						// A recognition is kept only if it has a location and its confidence is at
						// least the threshold. With 0.7, a score of 0.72 passes. When a class
						// filter is set, its title must also be in that filter.
						final RectF location = result.getLocation();
						// 校验分值保持高于配置分值
						if (location != null
								&& result.getConfidence() >= minimumConfidence) {

							// 如果设置了检测类别，则校验该类别是否匹配
							if (mDetectArray != null
									&& mDetectArray.size() != 0) {

								if (mDetectArray.contains(result.getTitle())) {
									// mapRect rewrites the RectF in place, from crop coordinates
									// to preview-frame coordinates.
									cropToFrameTransform.mapRect(location);
									result.setLocation(location);
									mappedRecognitions.add(result);
								}
							} else {// 未设置检测类别
								cropToFrameTransform.mapRect(location);
								result.setLocation(location);
								mappedRecognitions.add(result);
							}

						}
					}
				}

				Map<String, String> detectMap = new HashMap<String, String>();
				for (Classifier.Recognition recognition : mappedRecognitions) {
					detectMap.put(recognition.getTitle(),
							recognition.getConfidence().toString());
				}

				if (mappedRecognitions.size() == 0) {
					// 每识别一帧图片,若识别列表为空会清除上次识别框
					clearDetectObjects();
				}
				// Cleared after tracking so the next frame cannot refill luminanceCopy while these
				// results are tracked.
				final boolean detecting = isDetect();
				if (detecting) {
					tracker.trackResults(mappedRecognitions, luminanceCopy,
							currTimestamp);
				}
				computingDetection = false;
				if (detecting) {
					trackingOverlay.postInvalidate();

					if (mIsDetecting) {
						if (mDetectArray.size() > 0) {

							// The first completed detection only sets the baseline time.
							if (bFirstDetect) {
								curDetectTimeMs = System.currentTimeMillis();
								lastDetectTimeMs = curDetectTimeMs;
								bFirstDetect = false;
								computingDetection = false;
								return;
							}
							curDetectTimeMs = System.currentTimeMillis();
							// For example, with an interval of 1000 and a baseline of 0, a run at
							// 600 ms makes no callbacks, a run at 1200 ms does, and the baseline
							// moves to 1200, so the next callbacks come after 2200 ms.
							if ((curDetectTimeMs - lastDetectTimeMs) > mDetectInterval) {

								// 获取最新识别目标
								final List<AIRecognition> lstDetect = tracker
										.getTrackedObjects();
								if (mDetectlistener != null) {
									// Counts tracked objects, not raw results, by title. Two
									// "person" and one "car" give {car=1, person=2}, with keys
									// sorted by the TreeMap.
									for (final AIRecognition result : lstDetect) {
										if (result.location != null
												&& result.detectionConfidence >= minimumConfidence) {
											// 如果设置了检测类别，则校验该类别是否匹配
											if (mDetectArray != null && mDetectArray
													.size() != 0) {

												if (mDetectArray.contains(
														result.title)) {
													// 统计检测到的各个种类数目
													if (mDetectClassCountMap.containsKey(
															result.title)) {
														Integer n = mDetectClassCountMap
																.get(result
																		.title)
																.intValue()
																+ 1;
														mDetectClassCountMap.put(
																result.title,
																n);
													} else {
														mDetectClassCountMap
																.put(result.title,
																		1);
													}
												}
											}
										}
									}

									// When nothing passed the filters, onDectetComplete is not
									// called.
									if (mDetectClassCountMap.size() != 0) {
										// 通知外部应用最后检测到的数据
										mDetectlistener.onDectetComplete(
												mDetectClassCountMap);
									}
									if (tracker.getTrackedObjects() != null) {
										// 通知外部应用实时检测到的数据
										mDetectlistener
												.onProcessDetectResult(lstDetect);
									}
									if (tracker.isCountTrackedMode()) {
										mDetectlistener.onTrackedCountChanged(
												tracker.getTrackedCount());
									}
								}

								// 记录本次回调的时间
								lastDetectTimeMs = curDetectTimeMs;
							}
						}
					}
				}
			}

		});
	}

	private String generateSendData(Map<String, Integer> classCounts) {

		// Builds a GeoJSON Feature. The geometry is a Point with [x, y] from m_Location, and the
		// properties hold the device id, the class titles, the per-class counts and the time.
		// setGpsData must be called first; otherwise the exception is printed and "" is returned.
		JSONObject feature = new JSONObject();
		JSONArray coordinates = new JSONArray();
		String rs = "";
		try {
			coordinates.put(m_Location.getX());
			coordinates.put(m_Location.getY());
			JSONObject obj = new JSONObject();
			obj.put("coordinates", coordinates);
			obj.put("type", "Point");

			feature.put("geometry", obj);

			feature.put("type", "Feature");

			JSONObject properties = new JSONObject();
			properties.put("id", Environment.getDeviceID());

			JSONArray detectArray = new JSONArray();
			// 要素属性信息
			JSONObject detectMap = new JSONObject();
		
			for (Map.Entry<String, Integer> entry : classCounts
					.entrySet()) {

				detectArray.put(entry.getKey());
				// These two titles are written as keys without their space. All other titles are
				// used unchanged.
				if("cell phone".equals(entry.getKey())){
					detectMap.put("cellphone", entry.getValue());
				}else if("potted plant".equals(entry.getKey())){
					detectMap.put("pottedplant", entry.getValue());
				}else{
					detectMap.put(entry.getKey(), entry.getValue());
				}
			}
			
			properties.put("detectArray", detectArray);
			properties.put("detectMap", detectMap);
			Date d = new Date();
			// The time has minute precision and uses the default locale and time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String today = sdf.format(d);
			
			properties.put("time", today);
			
			feature.put("properties", properties);

			rs = feature.toString();
			System.out.println("DBG=====");

		} catch (Exception e) {
			System.out.println("DBG222=====" + e.toString());
		}

		return rs;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	private void addStrToList(String newInfo) {

		mAdapter.notifyDataSetChanged();

	}

	private int[] getRgbBytes() {
		// The conversion runs on demand, filling rgbBytes for the current frame.
		imageConverter.run();
		return rgbBytes;
	}

	private void readyForNextImage() {
		// Null until the first frame arrives.
		if (postInferenceCallback != null) {
			postInferenceCallback.run();
		}
	}

	private int getCameraId() {
		Camera.CameraInfo ci = new Camera.CameraInfo();

		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			// Returns on the first back-facing camera found.
			Camera.getCameraInfo(i, ci);
			if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				return i;
		}
		return -1; // No camera found
	}

	public static ArrayList<MediaStream.CodecInfo> listEncoders(String mime) {
		ArrayList<MediaStream.CodecInfo> codecInfos = new ArrayList<MediaStream.CodecInfo>();
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

			// Keeps only encoders that support the MIME type, compared case-insensitively, and one
			// of the known YUV420 formats.
			if (!codecInfo.isEncoder()) {
				continue;
			}

			if (!codecMatch(mime, codecInfo)) {
				continue;
			}

			String name = codecInfo.getName();
			int format = getColorFormat(codecInfo, mime);

			if (format != 0) {
				MediaStream.CodecInfo info = new MediaStream.CodecInfo();
				info.mName = name;
				info.mColorFormat = format;
				codecInfos.add(info);
			}
		}

		return codecInfos;
	}

	public static boolean codecMatch(String mimeType,
			MediaCodecInfo codecInfo) {
		String[] types = codecInfo.getSupportedTypes();

		for (String type : types) {
			if (type.equalsIgnoreCase(mimeType)) {
				return true;
			}
		}

		return false;
	}

	public static int getColorFormat(MediaCodecInfo codecInfo,
			String mimeType) {
		MediaCodecInfo.CodecCapabilities capabilities = codecInfo
				.getCapabilitiesForType(mimeType);
		// Copied into a list so that contains can be used.
		int[] formats = new int[capabilities.colorFormats.length];
		System.arraycopy(capabilities.colorFormats, 0, formats, 0,
				formats.length);
		List<Integer> supportedColorFormats = new ArrayList<Integer>();

		for (int i = 0; i < formats.length; i++) {
			supportedColorFormats.add(formats[i]);
		}

		// Formats are chosen in this order: semi-planar, planar, packed planar, then the TI packed
		// semi-planar variant.
		if (supportedColorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		} else if (supportedColorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		} else if (supportedColorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar)) {
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
		} else if (supportedColorFormats.contains(MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar)) {
			return MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
		}

		// 0 means no usable format, and listEncoders drops such encoders.
		return 0;
	}

	protected synchronized void runInBackground(final Runnable r) {
		// synchronized, and the task is posted only while the inference handler exists.
		if (handler != null) {
			handler.post(r);
		}
	}

	private void generatePreviewBitmap(byte[] bytes) {
		// NV21 is compressed to JPEG at quality 80, decoded again and rotated by mOrentation, so
		// in portrait a 640x480 frame becomes a 480x640 bitmap. This runs for every frame on the
		// camera thread.
		YuvImage yuvimage = new YuvImage(bytes, ImageFormat.NV21,
				previewSize.width, previewSize.height, null);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		yuvimage.compressToJpeg(
				new Rect(0, 0, previewSize.width, previewSize.height), 80, baos);
		byte[] rawImage = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0,
				rawImage.length, options);

		Matrix matrix = new Matrix();
		matrix.setRotate(mOrentation);

		mPreviewBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);

	}

	private Size chooseOptimalSize(final Size[] choices, final int width,
			final int height) {
		// With the 640x480 target, minSize is max(480, 320) = 480.
		final int minSize = Math.max(Math.min(width, height),
				MINIMUM_PREVIEW_SIZE);
		final Size desiredSize = new Size(width, height);

		// 收集不小于最小尺寸的支持尺寸。
		boolean exactSizeFound = false;
		final List<Size> bigEnough = new ArrayList<Size>();
		final List<Size> tooSmall = new ArrayList<Size>();
		for (final Size option : choices) {
			// An exact match counts only if the device lists exactly the target size.
			if (option.equals(desiredSize)) {
				// 找到与期望尺寸完全一致的尺寸
				exactSizeFound = true;
			}

			if (option.getHeight() >= minSize && option.getWidth() >= minSize) {
				bigEnough.add(option);
			} else {
				tooSmall.add(option);
			}
		}

		LOGGER.i("Desired size: " + desiredSize + ", min size: " + minSize
				+ "x" + minSize);
		LOGGER.i("Valid preview sizes: [" + TextUtils.join(", ", bigEnough)
				+ "]");
		LOGGER.i("Rejected preview sizes: [" + TextUtils.join(", ", tooSmall)
				+ "]");

		if (exactSizeFound) {
			LOGGER.i("Exact size match found.");
			return desiredSize;
		}

		// 选取足够大的尺寸中面积最小的一个
		if (bigEnough.size() > 0) {
			// For example, with 1280x720, 800x600 and 640x360, 640x360 is too small because 360 <
			// 480, and 800x600 is the smallest area left.
			final Size chosenSize = Collections.min(bigEnough,
					new CompareSizesByArea());
			LOGGER.i("Chosen size: " + chosenSize.getWidth() + "x"
					+ chosenSize.getHeight());
			return chosenSize;
		} else {
			LOGGER.e("Couldn't find any suitable preview size");
			// When nothing is big enough, the first listed size is used.
			return choices[0];
		}
	}

}
