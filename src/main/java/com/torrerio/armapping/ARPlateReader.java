/*
 * Reads licence plate text from camera frames and reports it to a listener. The constructor loads
 * OpenCV and the native recognizer libraries, then builds the recognizer on a background task and
 * stores its handle in the static `handle`. `aiPlateRead` throttles incoming frames, copies each
 * accepted frame as NV21 bytes, and hands it to one worker thread. The worker decodes the bytes to
 * an ARGB bitmap, rotates it upright and runs recognition. It then calls the listener with the
 * text and bitmap, or with two nulls. After a hit, frames are ignored until a wait time has
 * passed.
 */
package com.torrerio.armapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.torrerio.RNUtils.ImageUtil;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import pr.hyperlpr.util.DeepAssetUtil;
import pr.hyperlpr.util.DeepCarUtil;

public class ARPlateReader {

    public static final String REACT_CLASS = "RCTIllegallyParkView";
    private Context mReactContext = null;
    private boolean isLoadOpenCVSuccess = false;
    private volatile boolean isStartIdentity = false;

    //车牌识别时间间隔
    long m_aiPreviousTimeMs = -1;
    /**
     * Minimum gap in milliseconds between accepted frames; `aiPlateRead` returns at once for calls
     * that arrive sooner.
     */
    long m_aiInterval = 100;
    /**
     * Time before which no frame is handed to recognition; -1 means no wait, and a successful read
     * sets it 5000 ms past the frame time.
     */
    volatile long m_plateWaitTimeMS = -1;

    /**
     * Static, so every reader shares the recognizer created by the most recent initialisation.
     */
    public static long handle;
    private ARPlateReaderListener m_plateReaderListener = null;


    public void setDetectInterval(long m_aiInterval) {
        this.m_aiInterval = m_aiInterval;
    }

    public long getDetectInterval() {
        return m_aiInterval;
    }

    public ARPlateReader(Context context) {
        mReactContext = context;
        initOpenCV();
    }

    public void setPlateReaderListener(ARPlateReaderListener plateReaderListener){
        this.m_plateReaderListener = plateReaderListener;
    }

    private void initOpenCV() {
        // On SUCCESS the native libraries are loaded only the first time, but the recognizer task
        // runs on every call; `isStartIdentity` becomes true on the UI thread after `handle` is
        // assigned.
        BaseLoaderCallback mOpenCVCallBack = new BaseLoaderCallback(mReactContext) {
        @Override
        public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS:
                    {
                    	Log.i(REACT_CLASS, "OpenCV loaded successfully");
                    	if(!isLoadOpenCVSuccess){
                    	    System.loadLibrary("hyperlpr");
                            System.loadLibrary("opencv_java3");	
                    	} 

                            new AsyncTask<Void,Void,Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    handle = DeepAssetUtil.initRecognizer(mReactContext);
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void o) {
                                    super.onPostExecute(o);
                                    isStartIdentity = true;
                                }
                            }.execute();
                        isLoadOpenCVSuccess = true;
                    }break;
                    default:
                    {
                        super.onManagerConnected(status);
                    }break;
                }
            }
       };
    // When the bundled OpenCV fails to load, `initDebug(true)` is tried and the callback is
    // invoked only if that succeeds.
    if (!isLoadOpenCVSuccess && !OpenCVLoader.initDebug()) {
        // 加载本地的so库
        Log.e(REACT_CLASS, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
        if (OpenCVLoader.initDebug(true)) {
            mOpenCVCallBack.onManagerConnected(BaseLoaderCallback.SUCCESS);
        }
    } else {
        // 加载内部的so库
        Log.d(REACT_CLASS, "OpenCV library found inside package. Using it!");
        mOpenCVCallBack.onManagerConnected(BaseLoaderCallback.SUCCESS);
    }
  }


    /**
     * Maps the display rotation to a clockwise angle: ROTATION_0 gives 90, ROTATION_180 gives 270,
     * ROTATION_270 gives 180, and ROTATION_90 returns the input unchanged; a 640x480 frame at
     * ROTATION_0 becomes 480x640.
     */
    private Bitmap adjustPhotoRotation(Bitmap bm, int rotation)
    {
        if(rotation == Surface.ROTATION_90)
            return bm;

        int orientationAngle = 0;

        if(rotation == Surface.ROTATION_0)
            orientationAngle = 90;
        else if(rotation == Surface.ROTATION_180)
            orientationAngle = 270;
        else if(rotation == Surface.ROTATION_270)
            orientationAngle = 180;

        Matrix matrix = new Matrix();
        matrix.setRotate(orientationAngle, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        Bitmap dstbmp = null;
        try {

            dstbmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // 内存不足时返回 null
        }

        return dstbmp;
    }

    /**
     * Throttles by wall clock: with a 100 ms interval and a previous frame at 1000, a call at 1050
     * returns and a call at 1100 proceeds. The timestamp is updated even when the later checks
     * skip the frame.
     */
    void aiPlateRead(Image image , int rotate){
        long currentTime = System.currentTimeMillis();
        if(currentTime -  m_aiPreviousTimeMs < m_aiInterval)
            return;
        m_aiPreviousTimeMs = currentTime;

        if(isStartIdentity && currentTime > m_plateWaitTimeMS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && m_plateReaderListener != null){
            final int imgW = image.getWidth();
            final int imgH = image.getHeight();
            // 2: NV21 格式
            final byte[] data = ImageUtil.getBytesFromImageAsType(image,2);
            // The frame has already been copied to NV21 bytes by this point, so a frame that
            // arrives while a worker is running is converted and then dropped.
            if(handleThread != null)
                return;
            handleThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int[] rgb = ImageUtil.decodeYUV420SP(data, imgW, imgH);
                    Bitmap bitmap = null;
                    bitmap = Bitmap.createBitmap(rgb, 0, imgW, imgW, imgH,
                            Bitmap.Config.ARGB_8888);

                    Bitmap rotateBM = adjustPhotoRotation(bitmap,rotate);
                    //可能的车牌位置
                    ARPlateInfo plateInfo = rotateBM != null ? plateInfoFrom(rotateBM) : null;
                    if(plateInfo != null){
                        //识别到车牌，后续五秒不再识别
                        m_plateWaitTimeMS = m_aiPreviousTimeMs + 5000;

                        // The listener runs on the worker thread, not the UI thread.
                        m_plateReaderListener.plateReadReseult(plateInfo.getPlateText(),plateInfo.getPlateImage());
                    }else
                    {
                      m_plateReaderListener.plateReadReseult(null,null);
                    }
                    // Cleared only after the listener returns, so a slow listener also delays the
                    // next recognition.
                    handleThread = null;

                }
            });

            handleThread.start();

        }
    }
    private volatile Thread handleThread = null;

    /**
     * Frames with either side over 1000 pixels are scaled to 600 wide by 800 high, for example
     * 1080x1920 to 600x800. The recognizer returns a comma-separated string, and only its first
     * field becomes the plate text. The original bitmap, not the resized one, is kept with it.
     */
    private ARPlateInfo plateInfoFrom(Bitmap bitmap) {
        long time = System.currentTimeMillis();
        String result = "";
        int imgW = bitmap.getWidth();
        int imgH = bitmap.getHeight();
        Mat mat = new Mat(imgW, imgH, CvType.CV_8UC4);
        Utils.bitmapToMat(bitmap,mat);
        if (imgW > 1000 || imgH > 1000) {
            Size size = new Size(600, 800);
            Imgproc.resize(mat, mat, size);
        }
        try {
            result = DeepCarUtil.SimpleRecognization(mat.getNativeObjAddr(),handle);
        } catch (Exception e){
            Log.e(REACT_CLASS, "exception occured!");
            Log.e(REACT_CLASS, "车牌号码识别异常：" + e.toString());
            return  null;
        } finally {
            mat.release();
        }
        if(result != null && !result.equalsIgnoreCase("")){
            long timeOCV = System.currentTimeMillis() - time;
            Log.d(REACT_CLASS, "车牌号码识别时间：" + (result)+ ","   +timeOCV);
            return new ARPlateInfo(result.split(",")[0],bitmap);
        }
        else{
            return null;
        }

    }



    /**
     * Receives the plate text with the rotated frame, or null for both when nothing was
     * recognised.
     */
    public interface ARPlateReaderListener {
        void plateReadReseult(String plate, Bitmap bmp);
    }
}
