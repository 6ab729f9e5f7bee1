/*
 * Hosts an AR scene view that fills the whole layout and passes the host Activity's lifecycle on
 * to it, creating an AR session the first time it resumes. It also stores the device location and
 * azimuth that LocationConvertTool reads when it places geographic targets relative to the camera.
 * Distance and camera-position queries convert between the scene's Vector3 axes and Point3D axes
 * through PointConvertTool. The Context is cast to Activity whenever a session is created or an
 * error is shown, so it must be an Activity.
 */
package com.torrerio.ar.areffect;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.are.sceneform.ArSceneView;
import com.google.are.sceneform.FrameTime;
import com.google.are.sceneform.NodeParent;
import com.google.are.sceneform.Scene;
import com.google.are.sceneform.math.Vector3;
import com.google.are.sceneform.ux.TransformationSystem;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.huawei.hiar.exceptions.ARUnavailableException;
import com.torrerio.ar.Point3D;
import com.torrerio.ar.areffect.arlayer.ARLayerUtils;
import com.torrerio.hiar.ARFrame;
import com.torrerio.hiar.ARSession;
import com.torrerio.hiar.TrackingState;
import com.torrerio.interfaces.ar.SProjectModelView;

public class AREffectView extends RelativeLayout {
    private Context m_Context;
    private ArSceneView m_ArSceneView;
    private Location deviceLocation = null;
    private float azimuth = 0.0f;

    private GestureDetector gestureDetector;
    private TransformationSystem transformationSystem;

    // Constructor
    public AREffectView(Context context) {
        // The one- and two-argument constructors resume the scene view at once. The three- and
        // four-argument ones skip that step, so whoever uses them must call onResume.
        super(context);
        m_Context = context;
        // initView must run before onResume, because onResume returns without doing anything while
        // m_ArSceneView is still null.
        initView();
        onResume();
        initARSceneViewUpdates();
    }

    public AREffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Context = context;
        initView();
        onResume();
        initARSceneViewUpdates();
    }

    public AREffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_Context = context;
        initView();
        initARSceneViewUpdates();
    }

    public AREffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        m_Context = context;
        initView();
        initARSceneViewUpdates();
    }

    public ArSceneView getArSceneView() {return m_ArSceneView;}

    public void addOnTouchListener(Scene.OnTouchListener onTouchListener){

        // Touches are handled by the scene listener. The view-level listener below returns false,
        // so it reports every event as not consumed.
        m_ArSceneView.getScene().setOnTouchListener(onTouchListener);
        m_ArSceneView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    // init view
    private void initView() {
        m_ArSceneView = new ArSceneView(m_Context);

        // MATCH_PARENT in both directions makes the AR view cover this layout completely.
        LayoutParams arSceneViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(m_ArSceneView, arSceneViewParams);
        // The project model module builds its scene in the newest effect view.
        SProjectModelView.setInstance(this);
    }

    private void initARSceneViewUpdates() {
        m_ArSceneView.getScene().addOnUpdateListener(onUpdateListener);
    }

    private Scene.OnUpdateListener onUpdateListener = new Scene.OnUpdateListener() {
        @Override
        public void onUpdate(FrameTime frameTime) {

            // Runs once per frame. It returns early when no frame exists yet or the camera is not
            // tracking, and it does nothing beyond these checks.
            ARFrame arFrame = m_ArSceneView.getArFrame();
            if (arFrame == null)
                return;

            if (arFrame.getCamera().getTrackingState() != TrackingState.TRACKING)
                return;
        }
    };

    // 此处生命周期的调用依赖于父Activity的对应周期
    public void onResume() {
        // Guards calls made before initView has created the scene view.
        if (m_ArSceneView == null)
            return;

        // A session is created only on the first resume; later resumes reuse it. If
        // createArSession returns null, the method returns without resuming. If session creation
        // throws, the handler runs and resume() is still attempted.
        if (m_ArSceneView.getSession() == null){
            try {
                ARSession session = ARLayerUtils.createArSession((Activity)m_Context, false);
                if (session == null)
                    return;
                m_ArSceneView.setupSession(session);
            } catch (ARUnavailableException e){
                ARLayerUtils.handleSessionException((Activity)m_Context, e);
            } catch (UnavailableException unavailableException) {
                ARLayerUtils.handleSessionException((Activity)m_Context, unavailableException);
            }
        }

        // Every failure to resume, including any other exception, is reported with the same camera
        // message instead of being thrown to the caller.
        try {
            m_ArSceneView.resume();
        } catch (ARCameraNotAvailableException e) {
            ARLayerUtils.displayError((Activity)m_Context, "Unable to get camera", e);
        }
        catch (CameraNotAvailableException e){
            ARLayerUtils.displayError((Activity)m_Context, "Unable to get camera", e);
        }
        catch (Exception e){
            ARLayerUtils.displayError((Activity)m_Context, "Unable to get camera", e);
        }
    }

    protected NodeParent getParentNode() {
        return m_ArSceneView.getScene();
    }

    public void onPause() {
        // Both onPause and onDestroy skip the call when the scene view was never created.
        if(m_ArSceneView != null)
            m_ArSceneView.pause();
    }

    public void onDestroy () {
        if(m_ArSceneView != null) {
            m_ArSceneView.destroy();
        }
    }

    public void setVisibleDistance(float distance){
        // The far clip plane is set in scene units, so anything farther than distance from the
        // camera is not drawn.
        m_ArSceneView.getScene().getCamera().setFarClipPlane(distance);
    }

    public Location getDeviceLocation() {
        return deviceLocation;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public void setDeviceLocation(Location deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public float getElementDistance(AREffectElement element){
        // Euclidean distance from the camera to the element in scene space. For example, camera at
        // the origin and element Point3D (3,4,0) becomes Vector3 (3,0,-4), giving sqrt(9+0+16) =
        // 5.
        Vector3 vec = Vector3.subtract(m_ArSceneView.getScene().getCamera().getWorldPosition(), PointConvertTool.convertToVector3(element.getPosition()));
        return (float)Math.sqrt(vec.x * vec.x + vec.y * vec.y + vec.z * vec.z);
    }

    // 获取摄像机(相机)的当前位置
    public Point3D getCameraPosition() {
        // Converts the scene's y-up Vector3 back to Point3D, where z is up.
        return PointConvertTool.convertToPoint3D(m_ArSceneView.getScene().getCamera().getWorldPosition());
    }

}
