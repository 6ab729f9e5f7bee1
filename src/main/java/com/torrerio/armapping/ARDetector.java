/*
 * Runs object detection on camera frames and feeds the results to a box tracker, whose drawing
 * appears on an overlay view. detectImage turns each frame into one byte array. processImage then
 * gives that frame to the tracker on the caller's thread. If no detection is pending, it renders
 * the frame into a square input bitmap and posts inference to a background handler thread. That
 * task maps boxes back to frame pixels, drops filtered labels, feeds the tracker and, at most once
 * per detection interval, reports per-title counts and tracked objects to the listener. A model
 * must load through setDetectInfo before frames arrive.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;
import android.view.WindowManager;

import com.torrerio.RNUtils.ImageUtil;
import com.torrerio.ai.AIDetectStyle;
import com.torrerio.ai.AIDetectViewInfo;
import com.torrerio.ai.AIRecognition;
import com.torrerio.ai.AISize;
import com.torrerio.ai.customview.OverlayView;
import com.torrerio.ai.env.ImageUtils;
import com.torrerio.ai.env.Size;
import com.torrerio.ai.tflite.Classifier;
import com.torrerio.ai.tflite.TFLiteObjectDetectionAPIModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.tensorflow.demo.tracking.MultiBoxTracker;

public class ARDetector {
    private Context mContext=null;
    private MultiBoxTracker tracker;
    private OverlayView trackingOverlay;
    /**
     * Side length in pixels of the square input for the default model; after loading, the crop
     * size is read from the active info instead.
     */
    private static final int TF_OD_API_INPUT_SIZE = 300;

    /**
     * Static, so every instance shares one threshold; it gates both fresh detections and the
     * tracked objects counted for the listener.
     */
    private static float MINIMUM_CONFIDENCE_TF_OD_API = 0.7f;
    /**
     * Passed to the frame-to-crop matrix so the frame is scaled into the square input without
     * distorting its proportions.
     */
    private static final boolean MAINTAIN_ASPECT = true;

    private int previewWidth;
    private int previewHeight;
    /**
     * Frame orientation minus screen rotation, e.g. 90 with the screen at ROTATION_0 gives 90 and
     * with ROTATION_270 gives -180.
     */
    private Integer sensorOrientation;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Maps preview-frame pixels into the cropped model input; cropToFrameTransform holds its
     * inverse, which maps model boxes back to frame pixels.
     */
    private Matrix frameToCropTransform;
    private Matrix cropToFrameTransform;

    /**
     * Decides whether detections reach the tracker and whether results go to the listener; changed
     * only through setIsDetecting.
     */
    private boolean mIsDetecting = false;
    private Bitmap rgbFrameBitmap = null;
    private Bitmap croppedBitmap = null;
    private boolean isProcessingFrame = false;

    /**
     * Frame counter raised once per processed frame; each detection result reaches the tracker
     * with the value of the frame it was computed from.
     */
    private long timestamp = 0;
    /**
     * Allocated on the first frame with previewWidth*previewHeight entries; while it is null, the
     * preview setup has not yet run.
     */
    private int[] rgbBytes = null;
    /**
     * Only slot 0 is used; it holds the whole converted frame array, which processImage hands to
     * the tracker as luminance.
     */
    private byte[][] yuvBytes = new byte[3][];
    private int yRowStride;

    private long lastProcessingTimeMs;

    /**
     * lastDetectTimeMs and curDetectTimeMs are wall-clock milliseconds used to throttle listener
     * reports to mDetectInterval.
     */
    private long lastDetectTimeMs = 0;
    private long curDetectTimeMs = 0;
    private boolean bFirstDetect = true;

    private Runnable imageConverter;
    private Runnable postInferenceCallback;
    private byte[] lastPreviewFrame;
    /**
     * Reused buffer holding a copy of the frame that a detection ran on, sized by the first frame
     * it copies.
     */
    private byte[] luminanceCopy;
    /**
     * True while a background inference is pending; frames arriving in the meantime only update
     * the tracker.
     */
    private boolean computingDetection = false;

    private Classifier detector;
    /**
     * Count of tracked objects per title, rebuilt on each throttled report; the TreeMap keeps
     * titles sorted. It is created in setDetectInfo, so a model must have loaded before results
     * come in.
     */
    private TreeMap<String,Integer> mDetectClassCountMap;

    /**
     * Copy of the last info that loaded; it is used to skip reloading the same info and to read
     * the crop size.
     */
    private AIDetectViewInfo m_AidetectViewInfo;

    private ARElementTouchListener mTouchListener=null;
    private DetectListener mDetectlistener = null;

    /**
     * Minimum milliseconds between listener reports.
     */
    private int mDetectInterval = 200;

    //过滤的标签索引，在其中的标签不绘制，过滤非必须类
    private Vector<Integer> m_filter = new Vector<Integer>();

    /**
     * Package-private; all setup happens in initDetector, including starting the inference thread
     * and loading the default model.
     */
    ARDetector(Context context)
    {
        initDetector(context);
    }

    /**
     * mContext must be assigned before defaultParam runs, because the default model is read
     * through its asset manager.
     */
    private void initDetector(Context context)
    {
        mContext = context;
        //初始化跟踪器
        tracker = new MultiBoxTracker(context);

        trackingOverlay = new OverlayView(context,null);

        // The single thread behind handler; runInBackground queues inference tasks on its looper,
        // so they run one after another in posting order.
        handlerThread = new HandlerThread("inference");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        defaultParam();

        // The overlay paints by asking the tracker to draw its current boxes onto the overlay
        // canvas.
        trackingOverlay.addCallback(new OverlayView.DrawCallback() {
            @Override
            public void drawCallback(final Canvas canvas) {
                tracker.draw(canvas,true);
            }
        });
    }


    /**
     * Loads the bundled model with the Chinese label map and turns on titles and confidence in the
     * drawn boxes.
     */
    private void defaultParam()
    {
        //设置默认模型
        setDefaultModel("CN");
        //设置默认检测样式
        AIDetectStyle aiStyle = new AIDetectStyle();
        aiStyle.isDrawTitle = true;
        aiStyle.isDrawConfidence = true;
        setAIDetectStyle(aiStyle);
    }

    /**
     * 设置默认模型
     * @param type
     */
    public void setDefaultModel(String type)
    {
        //设置默认模型
        AIDetectViewInfo detectViewInfo = new AIDetectViewInfo();
        // Both model and label paths are relative to the app assets, matching the ASSETS_FILE type
        // set below.
        detectViewInfo.modeFile = "models/detect.tflite";

        // Exactly "CN" selects the Chinese label map; any other value selects the plain one.
        if(type.equals("CN"))
            detectViewInfo.lableFile = "models/labelmap_cn.txt";
        else
            detectViewInfo.lableFile = "models/labelmap.txt";

        detectViewInfo.inputSize = TF_OD_API_INPUT_SIZE;
        detectViewInfo.isQuantized = true;
        detectViewInfo.fileType = AIDetectViewInfo.FileType.ASSETS_FILE;
        detectViewInfo.assetManager = mContext.getAssets();
        // setDetectInfo skips the load when equivalent info is already active.
        setDetectInfo(detectViewInfo);
    }

    /**
     * 设置检测间隔
     * @param interval
     */
    public void setDetectInterval(int interval)
    {
        // No range check is made; the value is compared with elapsed milliseconds, so 200 allows
        // at most about five reports per second.
        mDetectInterval = interval;
    }

    /**
     * 获取检测间隔
     * @return
     */
    public int getDetectInterval()
    {
        // The default is 200 ms unless setDetectInterval changed it.
        return mDetectInterval;
    }

    /**
     * 获取检测结果视图
     * @return
     */
    public OverlayView getDetectResultView()
    {
        // The overlay is created once per detector; callers add it to their layout to see boxes
        // and receive taps.
        return trackingOverlay;
    }

    /**
     * 获取模型标签
     * @return
     */
    public Vector<String> getLabels()
    {
        // Requires a loaded model, since the cast and the call go through detector.
        TFLiteObjectDetectionAPIModel model = (TFLiteObjectDetectionAPIModel)detector;
        return model.getLabels();
    }

    /**
     *一个向量集合，过滤的标签列表
     */
    public Vector<Integer> getFilter() {
        // Returns the live vector, so editing it changes filtering on the next detection.
        return m_filter;
    }
    /**
     * 添加不要检测哪些标签
     * 该过滤标签在检测时，不会绘制进视图内
     * @param m_filter
     */
    public void setFilter(Vector<Integer> m_filter) {
        // Keeps the caller's vector itself. Entries are positions in getLabels(), and the vector
        // is cleared when a different model file loads.
        this.m_filter = m_filter;
    }



    /**
     * 设置模型最小识别率
     * @param conf
     */
    public synchronized void setConfidence(float conf)
    {
        //确定在[0,1]区间内
        if(conf<0 || conf>1.0f)
            return;
        else
            MINIMUM_CONFIDENCE_TF_OD_API = conf;
    }

    /**
     * 获取当前模型最小识别率
     * @return
     */
    public float getConfidence()
    {
        // Starts at 0.7; setConfidence ignores values outside 0 to 1, so passing 1.2 keeps the
        // previous threshold.
        return MINIMUM_CONFIDENCE_TF_OD_API;
    }


    /**
     * 清除目标
     */
    public void clearDetectObjects()
    {
        // Safe to call from the inference thread: postInvalidate only schedules a redraw on the UI
        // thread.
        tracker.clearTrackedObjects();
        trackingOverlay.postInvalidate();
    }

    /**
     * 非跟踪模式：即只绘制检测框，不关联上一帧的框，一直使用本次检测的框进行绘制
     * @param close
     */
    public void closeTracke(boolean close)
    {
        tracker.closeTracke(close);
    }

    /**
     * 设置是否开启聚合
     * @param polymerize
     */
    public synchronized void setPolymerize(boolean polymerize)
    {
        tracker.setisPolymerize(polymerize);
    }


    /**
     * 是否开启了聚合能力
     * @return
     */
    public boolean isPolymerize()
    {
        return tracker.isPolymerize();
    }

    /**
     * 设置聚合的时候包括矩形框
     * @param poly
     */
    public synchronized void setPolyWithRect(boolean poly)
    {
        tracker.setisPolyWithDetectRect(poly);
    }


    /**
     * 聚合时是否包括了矩形框
     * @return
     */
    public boolean isPolyWithRect()
    {
        return tracker.isPolyWithDetectRect();
    }

    /**
     * 设置聚合颜色值数组，数组要求不小于4个
     * @param colors
     * @return
     */
    public synchronized boolean setPolyColorArray(Vector<Integer> colors)
    {
        // Fewer than four colors are rejected, leaving the tracker's colors unchanged and
        // returning false.
        if (colors.size()>=4)
        {
            tracker.setPolyColorArray(colors);
            return true;
        }
        System.out.println("Poly color array size must >= 4!!");
        return false;

    }

    /**
     * 设置聚合时候的透明度
     * @param alpha
     */
    public synchronized void setPolyColorAlpha(int alpha)
    {
        tracker.setPolyColorAlpha(alpha);
    }

    /**
     * 设置聚合时两个矩形之间的最小和最大距离
     * @param mindis
     * @param maxdis
     */
    public synchronized void setPolymerizeThreshold(int mindis,int maxdis)
    {
        tracker.setmPolymerizeThreshold(mindis,maxdis);
    }


    /**
     * 获取聚合时默认图标的大小
     * @return
     */
    public AISize getPolySize()
    {
        // Builds a new AISize from the tracker's width and height, so changing the returned object
        // does not resize the icons.
        return new AISize(tracker.getPolymerizeSize().width,tracker.getPolymerizeSize().height);
    }

    /**
     * 设置聚合时默认图标的大小
     * @param size
     */
    public synchronized void setPolySize(AISize size)
    {
        tracker.setmPolymerizeSize(size.getWidth(), size.getHeight());
    }


    /**
     * 当前是否处于检测状态
     * @return
     */
    public boolean isDetect()
    {
        return mIsDetecting;
    }

    /**
     * 设置当前是否处于检测状态
     * @param detect
     */
    public synchronized void setIsDetecting(boolean detect)
    {
        // Asking for the state already in effect does nothing.
        if(mIsDetecting == detect)
            return;

        if(detect){
            resumeDetect();
        }
        else{
            pauseDetect();
        }
    }

    /**
     * 恢复跟踪
     */
    private void resumeDetect()
    {
        mIsDetecting =true;
        // Keeps the tracker's detect flag in step with mIsDetecting.
        tracker.setIsDetect(true);
    }


    /**
     * 停止跟踪
     */
    private void pauseDetect()
    {
        mIsDetecting =false;
        tracker.setIsDetect(false);

    }

    /**
     * 当前跟踪个数
     * @return
     */
    public int getTrackedCount()
    {
        return tracker.getTrackedCount();
    }

    /**
     * 获取当前目标信息
     * @return
     */
    public List<AIRecognition> getAIRecognitionInfos()
    {
        return tracker.getTrackedObjects();
    }

    /**
     * 重置跟踪目标个数
     */
    public synchronized void resetTrackedCount()
    {
        tracker.resetTrackedCount();
    }

    /**
     * 开始用跟踪器来统计个数
     */
    public synchronized void startCountTrackedObjs()
    {
        tracker.startCountTrackedObjs();
    }
    /**
     * 停止用跟踪器来统计个数
     */
    public synchronized void stopCountTrackedObjs()
    {
        tracker.stopCountTrackedObjs();
    }

    /**
     * 跟踪器是否用作统计个数模式
     * @return
     */
    public boolean getIsCountTrackedMode()
    {
        return tracker.isCountTrackedMode();
    }


    /**
     * 设置检测样式
     * @param style
     */
    public synchronized void setAIDetectStyle(AIDetectStyle style)
    {
        tracker.setAiDetectStyle(style);
    }

    /**
     * 获取当前检测样式
     * @return
     */
    public AIDetectStyle getAIDetectStyle()
    {
        return tracker.getAiDetectStyle();
    }

    /**
     * 设置元素点击监听
     * @param listener
     */
    public void setTouchListener(ARElementTouchListener listener)
    {
        mTouchListener = listener;
    }

    /**
     * 设置检测结果监听
     * @param listener
     */
    public void setDetectedListener(DetectListener listener)
    {
        mDetectlistener = listener;
    }

    /**
     * 获取当前屏幕方向
     * @return
     */
    private int getScreenOrientation()
    {
        // Converts display rotation constants to degrees, e.g. ROTATION_90 gives 90; any other
        // value gives 0.
        switch (((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_90:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * 设置检测信息
     * @param info
     */
    public synchronized void setDetectInfo(AIDetectViewInfo info)
    {
        // Null or equivalent info leaves the current model and settings in place.
        if(info == null)
            return;

        if(m_AidetectViewInfo!=null && m_AidetectViewInfo.isSameInfo(info))
            return;

        // Stays true only when a known file type loads without an IOException; otherwise the
        // previous info and filter are kept.
        boolean isLoad = true;
        try
        {
            if(info.fileType  == AIDetectViewInfo.FileType.ASSETS_FILE)
                detector = TFLiteObjectDetectionAPIModel.create(info.assetManager,info.modeFile, info.lableFile, info.inputSize, info.isQuantized);
            else if(info.fileType  == AIDetectViewInfo.FileType.ABSOLUTE_FILE_PATH)
                detector = TFLiteObjectDetectionAPIModel.createByFilePath(info.modeFile, info.lableFile, info.inputSize, info.isQuantized);
            else
                isLoad = false;

        } catch (final IOException e) {
            isLoad = false;
        }


        if(isLoad)
        {
            //如果更改了模型文件，原来的过滤标签必须重新手动设置
            if(m_AidetectViewInfo!=null && !m_AidetectViewInfo.modeFile.equals(info.modeFile))
                m_filter.clear();

            // Stored as a clone, so later edits to the caller's object change neither the active
            // settings nor the same-info check.
            m_AidetectViewInfo = info.cloneInfo();

            // If a preview size is already known, the bitmaps and transforms are rebuilt for the
            // new model's input size, using the same 90-degree orientation as detectImage.
            if(previewHeight >0 && previewWidth>0)
            {
                onPreviewSizeChosen(new Size(previewWidth,previewHeight),90, false);
            }

            // Counts from the previous model are discarded.
            if(mDetectClassCountMap==null)
                mDetectClassCountMap = new TreeMap<String, Integer>();
            else
                mDetectClassCountMap.clear();
        }
    }

    /**
     * Allocates a full-frame bitmap and a square crop bitmap sized by the model input, and builds
     * the transforms between them; m_AidetectViewInfo must already be set.
     */
    private void onPreviewSizeChosen(final Size size, final int orientation,final boolean fisrt) {
        final int cropSize = m_AidetectViewInfo.inputSize;
        previewWidth = size.getWidth();
        previewHeight = size.getHeight();
        sensorOrientation = orientation - getScreenOrientation();
        // 定义frame中的bitmap
        rgbFrameBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
        croppedBitmap = Bitmap.createBitmap(cropSize, cropSize, Bitmap.Config.ARGB_8888);
        // Scales the frame into cropSize by cropSize and rotates it by sensorOrientation, keeping
        // proportions because MAINTAIN_ASPECT is true.
        frameToCropTransform =ImageUtils.getTransformationMatrix(previewWidth, previewHeight,cropSize, cropSize,sensorOrientation,MAINTAIN_ASPECT);
        cropToFrameTransform = new Matrix();
        // invert fills cropToFrameTransform, which later turns model boxes back into frame pixels.
        frameToCropTransform.invert(cropToFrameTransform);

        // Taps on the overlay are hit-tested against the tracker's boxes and reported to
        // mTouchListener.
        if(fisrt)
        trackingOverlay.addClickCallbacks(new OverlayView.ClickPointCallback(){
            @Override
            public void clickPointCallback(final float x, final float y)
            {
                // While aggregation is on, taps are ignored.
                if(isPolymerize())
                    return;

                //点击，判断是否有框，如果有框，则提示
                MultiBoxTracker.TrackedRecognition rec = tracker.getClickRecognition(x,y);
                if(rec!=null && mTouchListener!=null)
                {
                    // The listener receives a new AIRecognition built from the hit box; its
                    // location is the same RectF object the tracker holds.
                    AIRecognition reg = new AIRecognition();
                    reg.detectionConfidence = rec.detectionConfidence;
                    reg.location = rec.location;
                    reg.title = rec.title;
                    reg.color = rec.color;
                    reg.trackedID = rec.trackedID;
                    reg.countID = rec.countID;
                    mTouchListener.onTouchAIRecognition(reg);
                }
            }
        });
    }

    public void clearClickRecognition()
    {
        tracker.clearClickRecognition();
    }

    /**
     * 开始进行检测
     * @param image
     */
    public void detectImage(final Image image)
    {
        // Any exception during conversion or processing is caught, and that frame is dropped
        // without a report.
        try
        {
            // Image needs API 19, so older devices skip every frame.
            if (image == null || Build.VERSION.SDK_INT<19)
                return;

            if (isProcessingFrame) {
                return;
            }

            // The first frame fixes the preview size, allocates the RGB buffer and builds the
            // transforms.
            if (rgbBytes == null) {
                previewHeight = image.getHeight();
                previewWidth = image.getWidth();
                rgbBytes = new int[previewWidth * previewHeight];
                //初始化onPreviewSizeChosen
                onPreviewSizeChosen(new Size(previewWidth,previewHeight),90,true);
            }

            // The frame is flattened to one array; the conversion below decodes it as YUV420
            // semi-planar, and the tracker gets it with row stride previewWidth.
            byte[] bytes = ImageUtil.getBytesFromImageAsType(image, 2);
            lastPreviewFrame = bytes;
            yuvBytes[0] = bytes;
            yRowStride = previewWidth;

            // Conversion is deferred and captures this frame's bytes; it runs only when
            // processImage starts a new detection, so frames that only update the tracker skip the
            // RGB work.
            imageConverter = new Runnable() {
                @Override
                public void run() {
                    ImageUtils.convertYUV420SPToARGB8888(bytes, previewWidth, previewHeight, rgbBytes);
                }
            };


            // Run synchronously through readyForNextImage.
            postInferenceCallback = new Runnable() {
                @Override
                public void run() {
                    isProcessingFrame = false;
                }
            };
            processImage();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * 调用线程处理器
     * @param r
     */
    protected synchronized void runInBackground(final Runnable r) {
        // Tasks are dropped when handler is null.
        if (handler != null) {
            handler.post(r);
        }
    }

    private int[] getRgbBytes()
    {
        // Fills rgbBytes from the latest frame before returning it.
        imageConverter.run();
        return rgbBytes;
    }

    private void readyForNextImage()
    {
        if (postInferenceCallback != null) {
            postInferenceCallback.run();
        }
    }


    private void processImage()
    {
        // The incremented value is captured for the background task; the tracker call below reads
        // the field, which holds the same value at that point.
        final long currTimestamp = ++timestamp;
        final byte[] originalLuminance = yuvBytes[0];

        //先用跟踪器处理一下原始图像
        tracker.onFrame(previewWidth,previewHeight,yRowStride,sensorOrientation,originalLuminance,timestamp);

        // Between inference runs, the listener gets the tracker's current objects on every frame
        // that has any.
        if(isDetect() && mDetectlistener!=null)
        {

                if(tracker.getTrackedObjects()!= null && tracker.getTrackedObjects().size()!=0)
                {
                    trackingOverlay.postInvalidate();
                    mDetectlistener.onProcessDetectResult(tracker.getTrackedObjects());
                }
        }


        // Only one inference runs at a time; extra frames are released and skip detection.
        if (computingDetection) {
            readyForNextImage();
            return;
        }
        computingDetection = true;
        try {

        // Converts YUV to ARGB now, on the calling thread, and loads the pixels into the frame
        // bitmap.
        rgbFrameBitmap.setPixels(getRgbBytes(), 0, previewWidth, 0, 0, previewWidth, previewHeight);

        if (luminanceCopy == null) {
            luminanceCopy = new byte[originalLuminance.length];
        }
        // The background task runs after this method returns, when yuvBytes[0] may already point
        // at a newer frame, so the tracker gets this copy.
        System.arraycopy(originalLuminance, 0, luminanceCopy, 0, originalLuminance.length);
        readyForNextImage();

        final Canvas canvas = new Canvas(croppedBitmap);
        // The crop is drawn here; the inference thread then reads croppedBitmap, which is not
        // redrawn until computingDetection is cleared.
        canvas.drawBitmap(rgbFrameBitmap, frameToCropTransform, null);
        } catch (RuntimeException e) {
            computingDetection = false;
            throw e;
        }

        runInBackground(
                new Runnable() {
                    @Override
                    public void run() {

                        final long startTime = SystemClock.uptimeMillis();
                        // An exception from recognition leaves results null, which is handled the
                        // same as an empty list.
                        List<Classifier.Recognition> results = null;
                        try {
                            //检测
                             results = detector.recognizeImage(croppedBitmap);
                        } catch (Exception e) {
                        }

                        //如果已经没有结果了，应该移除上一帧的结果
                        if(results==null || results.size() ==0)
                        {
                            // Clears right away so boxes from an earlier frame vanish when nothing
                            // is found.
                            clearDetectObjects();
                        }

                        lastProcessingTimeMs = SystemClock.uptimeMillis() - startTime;


                        // Reads the static threshold once, so a concurrent setConfidence cannot
                        // change it partway through the loop.
                        float minimumConfidence = MINIMUM_CONFIDENCE_TF_OD_API;

                        final List<Classifier.Recognition> mappedRecognitions =
                                new LinkedList<Classifier.Recognition>();

                        //清空，重新计数
                        if(mDetectClassCountMap.size() !=0)
                            mDetectClassCountMap.clear();

                        if(results!=null)
                        {
                            for (final Classifier.Recognition result : results) {
                                final RectF location = result.getLocation();
                                // With threshold 0.7, a detection at 0.65 is dropped and one at
                                // 0.7 is kept.
                                if (location != null && result.getConfidence() >= minimumConfidence) {

                                    //本次检测到的类对应的标签对应的索引，是否在过滤索引中
                                    // 可以实现过滤当前不需要关注的检测结果，只识别必须内容
                                    if(m_filter.size()>0)
                                    {
                                        Vector<String> labels = ((TFLiteObjectDetectionAPIModel)detector).getLabels();
                                        // The label index is the title's position in the model
                                        // labels; a title that is not found gives -1, which
                                        // survives unless -1 is in the filter.
                                        int labelIdx = labels.indexOf(result.getTitle());

                                        if(!m_filter.contains(labelIdx))
                                        {
                                            // mapRect rewrites location in place from crop
                                            // coordinates to frame pixels, so the tracker and the
                                            // overlay share the frame's coordinate space.
                                            cropToFrameTransform.mapRect(location);
                                            result.setLocation(location);
                                            mappedRecognitions.add(result);
                                        }
                                    }
                                    else {
                                        cropToFrameTransform.mapRect(location);
                                        result.setLocation(location);
                                        mappedRecognitions.add(result);
                                    }

                                }
                            }
                        }

                        int count = mappedRecognitions.size();
                        Map<String,String> aimap = new HashMap<String, String>();
                        for(Classifier.Recognition rec : mappedRecognitions)
                        {
                            aimap.put(rec.getTitle(), rec.getConfidence().toString());
                        }

                        if(mappedRecognitions.size()==0)
                            clearDetectObjects();

                        // Detections reach the tracker only while detecting; otherwise they are
                        // discarded. The flag is cleared once the tracker has read luminanceCopy,
                        // so the next frame may start a new inference while this task is still reporting.
                        if(isDetect())
                        {
                            //调用跟踪器的接口，大小已经改变成和图像一样大了
                            tracker.trackResults(mappedRecognitions, luminanceCopy,currTimestamp);
                            computingDetection = false;

                            //更新图像，可以显示给用户了
                            trackingOverlay.postInvalidate();

                            //识别到的结果个数
                            int realcount = mappedRecognitions.size();
                            //实时统计所有识别到的跟踪目标
                            if(mIsDetecting)
                            {
                                // The first result after creation only starts the interval clock
                                // and reports nothing; bFirstDetect is never set back to true, so
                                // pausing and resuming does not restart it.
                                if(bFirstDetect)
                                {
                                    curDetectTimeMs = System.currentTimeMillis();
                                    lastDetectTimeMs = curDetectTimeMs;
                                    bFirstDetect = false;
                                    computingDetection = false;
                                    return;
                                }
                                else
                                {
                                    // Reports need strictly more than mDetectInterval ms, e.g.
                                    // with 200: a report at 1000, a frame at 1150 skipped, a frame
                                    // at 1250 reports and moves lastDetectTimeMs to 1250.
                                    curDetectTimeMs = System.currentTimeMillis();

                                    //距上次回调超过检测间隔才进行回调
                                    if(curDetectTimeMs - lastDetectTimeMs > mDetectInterval)
                                    {
                                        // This one tracker list serves both the per-title counts
                                        // and onProcessDetectResult.
                                        List<AIRecognition> results1= tracker.getTrackedObjects();
                                        if(mDetectlistener!=null)
                                        {
                                            for(final AIRecognition result : results1)
                                            {
                                                //跟踪中的目标如果位置非法
                                                if(result.location==null)
                                                    continue;

                                                //跟踪中的目标如果小于最小跟踪度
                                                if(result.detectionConfidence < minimumConfidence)
                                                    continue;

                                                //本次检测到的类对应的标签对应的索引，是否在过滤索引中
                                                Vector<String> labels = ((TFLiteObjectDetectionAPIModel)detector).getLabels();
                                                // Uses the same label-index filter as the fresh
                                                // detections above.
                                                int labelIdx = labels.indexOf(result.title);
                                                if(!m_filter.contains(labelIdx))
                                                {
                                                    if(mDetectClassCountMap.containsKey(result.title))
                                                    {
                                                        // Counts tracked objects per title, e.g. three
                                                        // tracked cars with one below the threshold gives a
                                                        // count of 2 for that title.
                                                        int clsAcount = mDetectClassCountMap.get(result.title)+1;
                                                        mDetectClassCountMap.put(result.title,clsAcount);
                                                    }
                                                    else
                                                    {
                                                        mDetectClassCountMap.put(result.title,1);
                                                    }
                                                }
                                            }

                                            //执行检测回调，该结果是时时变换的
                                            if(mDetectClassCountMap.size() !=0)
                                                mDetectlistener.onDectetComplete(mDetectClassCountMap);

                                            //当前跟踪目标实时结果
                                            if(tracker.getTrackedObjects()!= null)
                                                mDetectlistener.onProcessDetectResult(results1);

                                            //跟踪器统计个数回调
                                            if(tracker.isCountTrackedMode())
                                                mDetectlistener.onTrackedCountChanged(tracker.getTrackedCount());
                                        }

                                        // The clock moves even when no listener is set, so a
                                        // listener added later waits a full interval.
                                        lastDetectTimeMs = curDetectTimeMs;
                                    }
                                }
                            }
                        }
                        else
                        {
                            computingDetection = false;
                        }


                    }
                });
    }

    /**
     * 检测注册的回调接口
     */
    public interface DetectListener{
        // 实时检测完成时回调---所有目标检测
        void onDectetComplete(Map<String,Integer> map);
        // 跟踪中的目标数量改变时一直回调，只在跟踪到时回调
        void onTrackedCountChanged(int count);
        // 当前跟踪目标结果回调
        void onProcessDetectResult(List<AIRecognition> results);
        //采集的照片大小改变时回调
        void onAISizeChanged(AISize size);
    }

}
