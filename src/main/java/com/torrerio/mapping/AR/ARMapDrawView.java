/*
 * Provides a transparent SurfaceView stacked above other views, whose drawing state lives in an
 * inner ARMapThread started when the view is built. The view records the surface size and can fill
 * the surface with blue; every other public method only forwards to the current thread object. The
 * thread keeps one set of single-target values (show flag, angle, pitch, label, distance, bitmaps,
 * car angle), seven extra show flags, and seven parallel lists filled one entry per target.
 * startMapDrawThread swaps in a new thread object, so values set before that call are lost.
 */
package com.torrerio.mapping.AR;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torrerio.data.Point2D;

import java.util.ArrayList;

public class ARMapDrawView extends SurfaceView implements SurfaceHolder.Callback {		
	private Context mContext = null;
	private ARMapThread mARMapThread = null;
    protected SurfaceHolder sh;
	private int mWidth;
	private int mHeight;
		
	public ARMapDrawView(Context context) {
		super(context);
		mContext = context;
		
		// The callback is registered so that surfaceChanged can record the size, and the
		// TRANSPARENT format together with setZOrderOnTop puts see-through pixels above the
		// window.
		sh = this.getHolder();
		sh.addCallback(this);	
		sh.setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		
		// The thread's constructor already sets run to true, so setRun(true) leaves the state
		// unchanged.
		mARMapThread = new ARMapThread(context,sh);
		mARMapThread.setRun(true);
		mARMapThread.start();	
	}
	
	@Override  
    public void surfaceCreated(SurfaceHolder holder) {  
    } 

	/**
	 * Called after creation and again on every resize, so mWidth and mHeight always hold the
	 * latest pixel size.
	 */
	@Override  
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { 
		mWidth = width;
		mHeight = height;
    }  
		
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * Paints the whole surface opaque blue and posts it; it must be called only while the surface
	 * exists, between surfaceCreated and surfaceDestroyed.
	 */
	void clearDraw(){
		Canvas mCanvas = sh.lockCanvas(); 
		mCanvas.drawColor(Color.BLUE);		
		sh.unlockCanvasAndPost(mCanvas);
	}
	
	public void drawLine(){
	}
	
	 /**
	  * A Thread cannot be started twice, so a new instance is built on the same context and
	  * holder; it starts with constructor defaults and empty lists.
	  */
	 public void startMapDrawThread() {
		mARMapThread = new ARMapThread(mContext, sh);
		mARMapThread.setRun(true);
		mARMapThread.start();
	}
	 
	 /**
	  * Like the other accessors below, this reads or writes the thread object that is current when
	  * it is called.
	  */
	 public void setARControl(ArControl2 arControl) {
		 mARMapThread.setARControl(arControl);
	 }
	 
	 public ArControl2 getARControl() {
		 return mARMapThread.getARControl();
	 }
	 
	 public void setShowARDest(boolean bShowARDest) {
		 mARMapThread.setShowARDest(bShowARDest);
	 }
	 
	 public boolean getShowARDest() {
		 return mARMapThread.getShowARDest();
	 }
	 
	 public void setDeltaAngle(float mDeltaAngle) {
		 mARMapThread.setDeltaAngle(mDeltaAngle);
	 }
	 
	 public float getDeltaAngle() {
		 return mARMapThread.getDeltaAngle();
	 }
	 
	 public void setPitch(float mPitch) {
		 mARMapThread.setPitch(mPitch);
	 }
	 
	 public float getPitch() {
		 return mARMapThread.getPitch();
	 }
	 
	 public void setShowText(String strShowText) {
		 mARMapThread.setShowText(strShowText);
	 }
	 
	 public String getShowText() {
		 return mARMapThread.getShowText();
	 }
	 
	 public void setShowDistance(String strShowDistance) {
		 mARMapThread.setShowDistance(strShowDistance);
	 }
	 
	 public String getShowDistance() {
		 return mARMapThread.getShowDistance();
	 }
	 
	 public void setARBitmap(Bitmap arBitmap) {
		 mARMapThread.setARBitmap(arBitmap);
	 }
	 
	 public void setARBitmap_Car(Bitmap arBitmap_Car) {
		 mARMapThread.setARBitmap_Car(arBitmap_Car);
	 }
	 
	 public Bitmap getARBitmap_Car() {
		 return mARMapThread.getARBitmap_Car();
	 }
	 
	 public void setCarAngle(float mRotate_Car) {
		 mARMapThread.setCarAngle(mRotate_Car);
	 }
	 
	 public float getCarAngle() {
		 return mARMapThread.getCarAngle();
	 }
	 
	 /**
	  * setMapDrawParams2 through setMapDrawParams8 each set one flag, bShowARDest2 through
	  * bShowARDest8, on the thread.
	  */
	 public void setMapDrawParams2(boolean bShowARDest) {
		 mARMapThread.setMapDrawParams2(bShowARDest);
	 }
	 
	 public void setMapDrawParams3(boolean bShowARDest) {
		 mARMapThread.setMapDrawParams3(bShowARDest);
	 }
	 
	 public void setMapDrawParams4(boolean bShowARDest) {
		 mARMapThread.setMapDrawParams4(bShowARDest);
	 }
	 
	 public void setMapDrawParams5(boolean bShowARDest) {
		 mARMapThread.setMapDrawParams5(bShowARDest);
	 }
	 
	 public void setMapDrawParams6(boolean bShowARDest) {
		 mARMapThread.setMapDrawParams6(bShowARDest);
	 }
	 
	 public void setMapDrawParams7(boolean bShowARDest) {
		 mARMapThread.setMapDrawParams7(bShowARDest);
	 }
	 
	 public void setMapDrawParams8(boolean bShowARDest) {
		 mARMapThread.setMapDrawParams8(bShowARDest);
	 }
	 
	 /**
	  * Adds one target; calling it twice gives each of the thread's lists two entries, and index 1
	  * then describes the second target.
	  */
	 public void addMapDrawParams(boolean bShowARDest, float mDeltaAngle, float mPitch,String strText,String strDistance, float mCoordinateX, float mCoordinateY) {
		 mARMapThread.addMapDrawParams(bShowARDest, mDeltaAngle, mPitch,strText,strDistance,mCoordinateX,mCoordinateY);
	 }
	 
	 public void clearMapDrawParams() {
		 mARMapThread.clearMapDrawParams();
	 }
	 
	 /**
	  * Holds all drawing parameters; setters store values in fields and do no drawing themselves.
	  */
	 class ARMapThread extends Thread {
	    	private SurfaceHolder holder = null;
	    	private boolean run = false;
	    	private Context mThreadContext = null;
	    	
	    	private ArControl2 mARControl = null;
	    	private boolean bShowARDest = false;
	    	/**
	    	 * These seven flags start true, while bShowARDest starts false.
	    	 */
	    	private boolean bShowARDest2 = true;
	    	private boolean bShowARDest3 = true;
	    	private boolean bShowARDest4 = true;
	    	private boolean bShowARDest5 = true;
	    	private boolean bShowARDest6 = true;
	    	private boolean bShowARDest7 = true;
	    	private boolean bShowARDest8 = true;
	    	private float mDeltaAngle = 0;
	    	private float mPitch = 0;
	    	private String strShowText = null;
	    	private String strShowDistance = null;

	    	private Bitmap arBitmap = null;
	    	private Bitmap arBitmap_Car = null;
	    	private float mRotate_Car = 0;
	    	
	    	/**
	    	 * Last density read by getDensity; it stays 1 until a non-null context is queried.
	    	 */
	    	private double dDensity = 1;
	    	
	    	/**
	    	 * The seven lists are parallel: only addMapDrawParams appends, one value to each, and
	    	 * clearMapDrawParams empties them all, so they always have equal length.
	    	 */
	    	ArrayList<Boolean> mArrShowARDest = new ArrayList<Boolean>();
	    	ArrayList<Float> mArrDeltaAngle = new ArrayList<Float>();
	    	ArrayList<Float> mArrPitch = new ArrayList<Float>();
	    	ArrayList<String> mArrText = new ArrayList<String>();
	    	ArrayList<String> mArrDistance = new ArrayList<String>();
	    	ArrayList<Float> mArrCoordinateX = new ArrayList<Float>();
	    	ArrayList<Float> mArrCoordinateY = new ArrayList<Float>();
	    	
	    	/**
	    	 * Record of an id, kind, point, title, length and image flag; each instance starts
	    	 * with its own new Point2D.
	    	 */
	    	public class ListItem {
	    		private int nID;
	    		private String strKind;
	    		private Point2D point2D = new Point2D();
	    		private String title;
	    		private double length;
	    		private boolean image;
	    	}
	    	
			/**
			 * Sets run to true and fills in the default label and distance strings, so the getters
			 * never return null before a setter is called.
			 */
			public ARMapThread(Context context, SurfaceHolder surfaceholder) {
				mThreadContext = context;
				holder = surfaceholder;
				run = true;
				strShowText = "目标物";
				strShowDistance = "0.0米";
			}
			
			public void setARControl(ArControl2 argArControl) {
				mARControl = argArControl;
			}
			
			public ArControl2 getARControl() {
				return mARControl;
			}
			
			public boolean isRun() {
				return run;
			}
			
			public void setRun(boolean run_) {
				this.run = run_;
			}
			
			public void setShowARDest(boolean bShowARDest_) {
				bShowARDest = bShowARDest_;
			}
			
			public boolean getShowARDest() {
				return bShowARDest;
			}
			
			public void setDeltaAngle(float mDeltaAngle_) {
				mDeltaAngle = mDeltaAngle_;
			}
			
			public float getDeltaAngle() {
				return mDeltaAngle;
			}
			
			public void setPitch(float mPitch_) {
				mPitch = mPitch_;
			}
			
			public float getPitch() {
				return mPitch;
			}
			
			public void setShowText(String strText_) {
				strShowText = strText_;
			}
			
			public String getShowText() {
				return strShowText;
			}
			
			public void setShowDistance(String strDistance_) {
				strShowDistance = strDistance_;
			}
			
			public String getShowDistance() {
				return strShowDistance;
			}
			
			public void setARBitmap(Bitmap arBitmap_) {
				arBitmap = arBitmap_;
			}
			
			public Bitmap getARBitmap() {
				return arBitmap;
			}
			
			public void setARBitmap_Car(Bitmap arBitmap_Car_) {
				arBitmap_Car = arBitmap_Car_;
			}
			
			public Bitmap getARBitmap_Car() {
				return arBitmap_Car;
			}
			
			public void setCarAngle(float mRotate_Car_) {
				mRotate_Car = mRotate_Car_;
			}
			
			public float getCarAngle() {
				return mRotate_Car;
			}
			
			/**
			 * Appends in the same order to every list, which keeps index i pointing at the same
			 * target in all of them.
			 */
			public void addMapDrawParams(boolean bShowARDest_, float mDeltaAngle_, float mPitch_,String strText_,String strDistance_, float mCoordinateX_, float mCoordinateY_) {
				mArrShowARDest.add(bShowARDest_);
				mArrDeltaAngle.add(mDeltaAngle_);
				mArrPitch.add(mPitch_);
				mArrText.add(strText_);
				mArrDistance.add(strDistance_);
				mArrCoordinateX.add(mCoordinateX_);
				mArrCoordinateY.add(mCoordinateY_);
			}
			
			/**
			 * Empties all seven lists together so they stay the same length, at zero.
			 */
			public void clearMapDrawParams() {
				mArrShowARDest.clear();
		    	mArrDeltaAngle.clear();
		    	mArrPitch.clear();
		    	mArrText.clear();
		    	mArrDistance.clear();
		    	mArrCoordinateX.clear();
		    	mArrCoordinateY.clear();
			}
			
			/**
			 * Returns true if any target's show flag is true. An empty list gives false, and a
			 * list of false, true, false gives true; the loop keeps going after a match, but the
			 * result does not change.
			 */
			public boolean isExistAR() {
				boolean bExistAR = false;
				
				for (int i = 0; i < mArrShowARDest.size(); i++) {
					if (mArrShowARDest.get(i)) {
						bExistAR = true;
					}
				}
				return bExistAR;
			}
			
			public void setMapDrawParams2(boolean bShowARDest) {
				bShowARDest2 = bShowARDest;
			}
			
			public void setMapDrawParams3(boolean bShowARDest) {
				bShowARDest3 = bShowARDest;
			}
			
			public void setMapDrawParams4(boolean bShowARDest) {
				bShowARDest4 = bShowARDest;
			}
			
			public void setMapDrawParams5(boolean bShowARDest) {
				bShowARDest5 = bShowARDest;
			}
			
			public void setMapDrawParams6(boolean bShowARDest) {
				bShowARDest6 = bShowARDest;
			}
			
			public void setMapDrawParams7(boolean bShowARDest) {
				bShowARDest7 = bShowARDest;
			}
			
			public void setMapDrawParams8(boolean bShowARDest) {
				bShowARDest8 = bShowARDest;
			}
			
			public void setContext(Context context) {
				mThreadContext = context;	
			}
			
			public Context getContext() {
				return mThreadContext;
			}
			
			/**
			 * With a null context this returns 1 and leaves the cached value alone. Otherwise it
			 * reads DisplayMetrics.density and caches it; for example, 2.0 on a screen where one
			 * dp spans two pixels.
			 */
			public double getDensity() {
				if ( mThreadContext == null) {
					return 1;
				} else {
					Resources rs = mThreadContext.getResources();
					  DisplayMetrics dm = rs.getDisplayMetrics();
					  dDensity = dm.density;
				}
				return dDensity;
			}	
			
			@Override
			public void run() {
			}
		} 

}
