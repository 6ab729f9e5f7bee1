/*
 * A RelativeLayout that hosts a full-size ArSceneView, owns its AR session and feeds a
 * LocationScene with markers for AR objects and navigation route points. Each constructor checks
 * the license, creates the scene view, tries to start the session, builds the LocationScene,
 * registers a per-frame update listener and bridges the selection callback. The drawing methods
 * only store data and raise mDrawNaviRoutedCalled. The frame callback, once hasFinishedLoading is
 * true, uses that flag to rebuild every marker, then processes each tracked frame. The host
 * activity must forward its lifecycle to onResume, onPause and onDestory.
 */
package com.torrerio.ar.arlayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.are.sceneform.ArSceneView;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.Node;
import com.google.are.sceneform.Scene;
import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.rendering.ModelRenderable;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.huawei.hiar.exceptions.ARUnavailableException;
import com.torrerio.ar.SuperMapLicenseChecker;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point3D;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARSession;
import com.torrerio.hiar.TrackingState;

import java.util.ArrayList;
import java.util.List;

public class ARLayerView extends RelativeLayout {
  /**
   * mContext is cast to Activity in initLocationScene and onResume, so the view must be
   * constructed with an Activity context or a ClassCastException follows.
   */
  private Context mContext; //上下文对象
  private ArSceneView arSceneView; //ARSceneView view 图层

  // 该标志位为是否为ARCity模式
  private boolean isARCityFlag = false;

  // 渲染距离限制
  private int onlyRenderWhenWithin = Integer.MAX_VALUE;

  private LocationScene locationScene; //ARCity或LocationScene 场景
  private boolean installRequested;

  //导航及要素绘制
  private boolean mDrawNaviRoutedCalled = false;
  /**
   * Held by reference, so changes the caller later makes to the passed list appear at the next
   * rebuild.
   */
  private ArrayList<Point3D> mNaviRoutePoints = new ArrayList<Point3D>();
  private ModelRenderable mArrowMarkerModelRenderable = null;
  private ModelRenderable mFinalDesModelRenderable = null;
  private ModelRenderable mWallTipsRender = null;
  private ArrayList<Point2D> mNoticePoints = null;

  /**
   * Public gate: until set to true, the frame callback returns at once and neither rebuilds
   * markers nor processes frames.
   */
  public boolean hasFinishedLoading = false; //是否完成加载

  /**
   * Stored as a starting value only; locationScene receives a position only through
   * setCurrentPosition.
   */
  private Point2D mCurrentPostion = new Point2D(116.51221,39.991883); //初始位置

  /**
   * Returned by getRefreshInterval only when locationScene is null; setRefreshInterval does not
   * update it.
   */
  private int anchorRefreshInterval = 1000; //默认刷新间隔

  private interface OnARObjectSelectListener {
    void OnARObjectSelect(ARObject arObject);
  }

  private OnARObjectSelectListener mOnARObjectSelectListener = null;

  /**
   * Source for the object markers rebuilt in onUpdate; addARObject, removeARObject and
   * clearAllARObjects change it while holding this view's monitor.
   */
  private List<ARObject> mARObjectList = new ArrayList<>(); //场景中的其他模型对象

  private ARSession session = null;

  /**
   * Step order matters: init must run first because onResume and LocationScene use arSceneView,
   * and initARObjectListener dereferences locationScene, so it must follow initLocationScene.
   * During construction locationScene is still null when onResume runs, so only the session part
   * of onResume takes effect.
   */
  public ARLayerView(Context context) {
    super(context);
    this.mContext = context;
    SuperMapLicenseChecker.checkSuperMapLicense(mContext);
    init();
    onResume();
    initLocationScene();
    initARSceneViewUpdates();
    initARObjectListener();
  }

  public ARLayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    SuperMapLicenseChecker.checkSuperMapLicense(mContext);
    init();
    onResume();
    initLocationScene();
    initARSceneViewUpdates();
    initARObjectListener();
  }

  public ARLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.mContext = context;
    SuperMapLicenseChecker.checkSuperMapLicense(mContext);
    init();
    onResume();
    initLocationScene();
    initARSceneViewUpdates();
    initARObjectListener();
  }

  public ARLayerView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.mContext = context;
    SuperMapLicenseChecker.checkSuperMapLicense(mContext);
    init();
    onResume();
    initLocationScene();
    initARSceneViewUpdates();
    initARObjectListener();
  }

  private void initLocationScene(){
    if(locationScene == null){
      // Created at most once, so repeated calls keep the same scene and its markers.
      locationScene = new LocationScene((Activity)mContext, arSceneView);
    }
  }

  public boolean isARCity(){
    return isARCityFlag;
  }

  public void setIsARCity(boolean flag){
    isARCityFlag = flag;
    // No null check: every constructor creates locationScene before returning.
    locationScene.setIsARCity(flag);
  }

  public int getOnlyRenderWhenWithin() {
    return onlyRenderWhenWithin;
  }

  public void setOnlyRenderWhenWithin(int onlyRenderWhenWithin) {
    this.onlyRenderWhenWithin = onlyRenderWhenWithin;
    if(locationScene != null){
      locationScene.setOnlyRenderWhenWithin(onlyRenderWhenWithin);
    }
  }

  //绘制导航路径
  public void drawNaviRoutes(ArrayList<Point3D> naviPoints,
                             ModelRenderable mArrowMarkerModelRenderable,
                             ModelRenderable mFinalDesModelRenderable){
    // All three arguments must be non-null; otherwise the call is ignored and the previous route
    // stays in place.
    if(naviPoints != null && mArrowMarkerModelRenderable != null && mFinalDesModelRenderable != null){
      this.mNaviRoutePoints = naviPoints;
      this.mArrowMarkerModelRenderable = mArrowMarkerModelRenderable;
      this.mFinalDesModelRenderable = mFinalDesModelRenderable;
      this.mDrawNaviRoutedCalled = true;
    }
  }

  // 绘制提示要素
  private void drawNotices(ArrayList<Point2D> points2D, ModelRenderable modelRender){
    // Only stores the points and model; this class builds no markers from them.
    this.mNoticePoints = points2D;
    this.mWallTipsRender = modelRender;
  }

  public void setHasFinishedLoading(boolean flag){
    this.hasFinishedLoading = flag;
  }

  public void setCurrentPosition(Point2D postion){
    this.mCurrentPostion = postion;
    if(locationScene != null){
      locationScene.setCurrentPostion(postion);
    }
  }

  public Point3D getRelativePosition(){
    if(locationScene != null){
      return locationScene.getRelativePosition();
    }
    return null;
  }

  public Point2D getFixedPosition(){
    if(locationScene != null){
      return locationScene.getFixedPosition();
    }
    return null;
  }

  /**
   * Prefers the live value in locationScene, falling back to anchorRefreshInterval only when no
   * scene exists.
   */
  public int getRefreshInterval(){
    if(locationScene != null){
      return locationScene.getRefreshInterval();
    }
    return anchorRefreshInterval;
  }

  public void setRefreshInterval(int interval){
    if(locationScene != null){
      locationScene.setRefreshInterval(interval);
    }
  }

  public int getBearingAdjustment(){
    // No null check, relying on the constructors having created locationScene.
    return locationScene.getBearingAdjustment();
  }

  public void setBearingAdjustment(int value){
    if(locationScene != null){
      locationScene.setBearingAdjustment(value);
    }

  }

  private void setOnARObjectSelectListener(OnARObjectSelectListener listener){
    this.mOnARObjectSelectListener = listener;
  }

  private void initARObjectListener(){
    locationScene.setOnARObjectSelectListener(new LocationScene.OnARObjectSelectListener(){
      @Override
      public void OnARObjectSelect(long ID) {
        // The loop does not stop at a match, so every listed object sharing the selected ID is
        // reported. IDs taken from currentTimeMillis can repeat for objects created in the same
        // millisecond.
        for(int i=0; i<mARObjectList.size(); i++){
          if(mARObjectList.get(i).getID() == ID){ //按ID判断是否选中
            if(mOnARObjectSelectListener != null){
              mOnARObjectSelectListener.OnARObjectSelect(mARObjectList.get(i));
            }
          }
        }
      }
    });
  }

  private void refresh(){
    // Only marks markers dirty; the rebuild happens on the next frame callback once
    // hasFinishedLoading is true.
    this.mDrawNaviRoutedCalled = true;
  }

  private void addARObject(ARObject arObject){
    synchronized(this){
      mARObjectList.add(arObject);
      refresh();
    }
  }

  private void removeARObject(ARObject arObject){
    synchronized (this){
      // remove(Object) drops only the first equal element, so a duplicate added twice needs two
      // removals.
      if(mARObjectList.indexOf(arObject) != -1){
        mARObjectList.remove(arObject);
      }
      refresh();
    }
  }

  private void clearAllARObjects(){
    synchronized (this){
      // removeAll with the list itself empties it.
      mARObjectList.removeAll(mARObjectList);
      refresh();
    }
  }

  /**
   * Appends to, rather than replaces, the current objects; a null or empty list leaves the dirty
   * flag untouched.
   */
  private void drawAllARObjects(ArrayList<ARObject> list){
    if(list != null && list.size() != 0){
      for(int i=0; i<list.size(); i++){
        mARObjectList.add(list.get(i));
      }
      this.mDrawNaviRoutedCalled = true;
    }
  }

  private void initARSceneViewUpdates(){
    arSceneView.getScene().addOnUpdateListener(new Scene.OnUpdateListener(){
      @Override
      public void onUpdate(FrameTime frameTime) {
        //没有加载完成时 返回
        if (!hasFinishedLoading) {
          return;
        }

        // 需要重新绘制时
        if(mDrawNaviRoutedCalled) {
          // Every rebuild starts from an empty marker set, so markers always reflect the current
          // lists rather than accumulating.
          locationScene.clearMarkers();//初始化每一次

          /**
           * 添加草图对象
           */
          for(int i=0; i<mARObjectList.size(); i++){
            Node drawNode = new Node();
            drawNode.setRenderable(mARObjectList.get(i).getRenderable());
            drawNode.setLocalRotation(Quaternion.eulerAngles(mARObjectList.get(i).getRotation()));
            drawNode.setLocalScale(mARObjectList.get(i).getScaleFacor());
            // The object's ID goes into the marker so that a later selection can be mapped back to
            // the ARObject by ID.
            LocationMarker drawMarker = new LocationMarker(
                    mARObjectList.get(i).getPosition().getX(),
                    mARObjectList.get(i).getPosition().getY(),
                    mARObjectList.get(i).getPosition().getZ(),
                    drawNode,
                    mARObjectList.get(i).getID()
            );
            locationScene.mARObjectMarkers.add(drawMarker);

            // Read as a public field; a true flag with no child would make getChild() return null
            // and fail below.
            if(mARObjectList.get(i).mFlagHasChild){
              Node child = new Node();
              child.setRenderable(mARObjectList.get(i).getChild().getRenderable());
              child.setLocalRotation(Quaternion.eulerAngles(mARObjectList.get(i).getChild().getRotation()));
              LocationMarker childMarker = new LocationMarker(
                      mARObjectList.get(i).getChild().getPosition().getX(),
                      mARObjectList.get(i).getChild().getPosition().getY(),
                      mARObjectList.get(i).getChild().getPosition().getZ(),
                      child,
                      mARObjectList.get(i).getChild().getID()
              );
              // The child is attached by index i, which relies on mARObjectMarkers holding only
              // this loop's markers, in order.
              locationScene.mARObjectMarkers.get(i).addChild(childMarker);
            }
          }

          /**
           * 添加导航路径
           */
          for(int i=0; i<mNaviRoutePoints.size(); i++){
            Node marker = new Node();
            // Every point except the last gets the arrow model and the last gets the destination
            // model. For example, three points give arrows at indices 0 and 1 and the destination
            // at 2, while a single point gets only the destination.
            if(i < mNaviRoutePoints.size()-1){
              marker.setRenderable(mArrowMarkerModelRenderable);
            }else{
              marker.setRenderable(mFinalDesModelRenderable);
            }
            //构造LM对象
            LocationMarker layoutMarker = new LocationMarker(
                    mNaviRoutePoints.get(i).getX(),
                    mNaviRoutePoints.get(i).getY(),
                    mNaviRoutePoints.get(i).getZ(),
                    marker);
            //添加额外渲染参数
            layoutMarker.setRenderEvent(new LocationNodeRender() {
              @Override
              public void render(LocationNode node) { }
            });
            locationScene.mLocationMarkers.add(layoutMarker);
          }

          //将Flag设置为需要刷新
          locationScene.flagNeedRefreshInARCity = true;

          //刷新锚点并处理当前帧
          locationScene.refreshAnchors();
          locationScene.processFrame(arSceneView.getArFrame());
          //reset flag
          mDrawNaviRoutedCalled = false;
        }

        //获取ARFrame for scene graph update
        ARFrame arFrame = arSceneView.getArFrame();
        // The frame can be null, for example before a session has been set up, in which case
        // nothing is processed.
        if(arFrame == null){
          return;
        }

        //未跟踪到 返回
        if(arFrame.getCamera().getTrackingState() != TrackingState.TRACKING){
          return;
        }

        //处理当前帧
        if(locationScene != null){
          locationScene.processFrame(arFrame);
        }
      }
    });
  }

  public void onResume() {
    //恢复位置场景
    if(locationScene != null){
      locationScene.resume();
    }

    // A session is created only when the view has none, so later resumes reuse it. If
    // createArSession returns null the method returns before resuming the view. After a handled
    // exception it still goes on to call arSceneView.resume.
    if(arSceneView.getSession() == null){
      //尝试创建session
      try {
        session = ARLayerUtils.createArSession((Activity) mContext, installRequested);
        //创建失败
        if(session == null){
          return;
        }else {
          arSceneView.setupSession(session);
        }
      } catch (com.huawei.hiar.exceptions.ARUnavailableException e) {
        ARLayerUtils.handleSessionException((Activity) mContext, e);
      }catch (UnavailableException e){
        ARLayerUtils.handleSessionException((Activity) mContext, e);
      }

    }

    // All three catches log the same message; the generic Exception is last so the specific camera
    // exceptions are matched first.
    try{
      arSceneView.resume();
    } catch (ARCameraNotAvailableException ex) {
      ARLayerUtils.displayError((Activity) mContext, "Unable to get camera", ex);
      return;
    } catch
    (CameraNotAvailableException ex) {
      ARLayerUtils.displayError((Activity) mContext, "Unable to get camera", ex);
      return;
    }catch (Exception e){
      ARLayerUtils.displayError((Activity) mContext, "Unable to get camera", e);
      return;
    }

  }

  /**
   * 创建并添加ArSceneView
   */
  private void init(){
    // Added to fill this layout in both directions, so the AR view covers the whole widget.
    arSceneView = new ArSceneView(mContext);
    LayoutParams  layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    addView(arSceneView,layoutParams);
  }

  public void onPause(){
    if(locationScene != null){
      // The location scene is paused before the view it draws into.
      locationScene.pause();
    }
    arSceneView.pause();
  }

  public void onDestory(){
    // The view is destroyed first and then the session stopped. The session field is set only when
    // onResume created the session, so this is skipped if none was made.
    arSceneView.destroy();
    if(session != null){
      session.stop();
    }
  }

}
