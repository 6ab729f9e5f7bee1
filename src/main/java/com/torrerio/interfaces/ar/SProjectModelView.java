/*
 * Builds and drives an AR scene of a scenic-area model for React Native, exposed to JavaScript as
 * a module that answers each call through a Promise. The host hands over an AREffectView with
 * setInstance; initNode then creates a parent node and an empty terrain container, and
 * initMainModel2 hangs every glb/gltf model and layout-based marker beneath that container. Four
 * boolean flags each stand for one visibility group: they set each element's starting visibility
 * when it is built, and the show methods flip them later. Scene work is posted to the main looper,
 * and the static view reference is shared by every call until onDestory clears it.
 */
package com.torrerio.interfaces.ar;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.are.sceneform.HitTestResult;
import com.google.are.sceneform.Scene;
import com.torrerio.RNUtils.AppInfo;
import com.torrerio.ar.Point3D;
import com.torrerio.ar.areffect.AREffectElement;
import com.torrerio.ar.areffect.AREffectView;
import com.torrerio.ar.areffect.ARViewElement;
import com.torrerio.ar.areffect.Vector;
import com.torrerio.rnsupermap.R;

import java.io.File;

public class SProjectModelView extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "SProjectModelView";
    private Context mContext;
    private SProjectModelView sProjectModelView;
    /**
     * Shared by all instances: set through setInstance, read by initNode and the lifecycle
     * methods, and set back to null by onDestory, after which onPause and onResume do nothing.
     */
    private static AREffectView arFragment;
    /**
     * Static although the constructor assigns it through this, so getInstance returns the most
     * recently constructed module, or null before any is built.
     */
    private static SProjectModelView mSProjectModelView;

    AREffectElement parentElement;// 全部模型的父结点
    AREffectElement tempObj;// 临时添加的模型

    /**
     * Running total in degrees, changed by ±15 per rotate call and passed whole to
     * setRotationAngle each time.
     */
    float rotationAngle = 0;
    Vector axisZ = new Vector(0f, 0f, 1.0f);// z轴向量
    /**
     * Applied only to the z (height) scale factors below: the terrain container's z becomes 1 ×
     * 0.6, and it is folded into the z factors of the terrain and route models.
     */
    float heiScalse = 0.6f;// 高度拉伸系数

    // 各项模型要显示的标识
    private boolean isLoadModel01 = true;// 景区模型
    /**
     * Each flag is read when its elements are built in initMainModel2, so a rebuild keeps the
     * current toggle state. Only group 01 starts visible.
     */
    private boolean isLoadModel02 = false;// 建筑模型
    private boolean isLoadModel03 = false;// 信息标注
    private boolean isLoadModel04 = false;// 游览路线
    /**
     * Computed once when the class loads. It ends with a slash, so model file names are appended
     * to it directly.
     */
    private static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
            AppInfo.getRootPath() + "/Common/AI/ProjectModel/gltf/gltf/";

    AREffectElement terrainElement;// 地形模型
    AREffectElement terrainModelElement;//粗糙的地形模型

    private AREffectElement vistorCenterElement;// 游客中心模型
    private AREffectElement vistorCenterElement_03;// 游客中心模型
    private ARViewElement vistorCenterElement_Marker;// 游客中心模型
    private ARViewElement vistorCenterElement_Marker02;// 游客中心模型

    private AREffectElement ticDoorElement;// 售票处模型
    private AREffectElement ticDoorElement02;// 售票处模型
    private AREffectElement routeElement, routeElement02;// 路线一模型、路线二
    private AREffectElement wharfElement, wharfElement02;// 码头一模型、码头二模型
    private AREffectElement arbor01, arbor02;// 凉亭1、凉亭2模型
    private ARViewElement arbor02_marker;// 标注
    private AREffectElement shipElement;// 船只模型
    private AREffectElement route_marker_01;// 标注
    private AREffectElement route_marker_02, route_marker_03;// 标注
    private AREffectElement route_marker_line;// 标注
    private ARViewElement wharfElement02_marker;// 标注

    private ARViewElement route_marker_01_text;// 标注
    private ARViewElement route_marker_02_text;// 标注
    private ARViewElement route_marker_03_text;// 标注

    private ARViewElement route_marker_04_text;// 标注
    ARViewElement markerElement_00, markerElement_01, markerElement_02,
            markerElement_03, markerElement_04, markerElement_05;// 地物标记等UI

    /**
     * Stores the base context that every AR element is created with, and records this object as
     * the static instance.
     */
    public SProjectModelView(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext.getBaseContext();
        this.mSProjectModelView = this;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Must be called before initNode, which dereferences the view at once.
     */
    public static void setInstance(AREffectView view){
        arFragment = view;
    }

    public static SProjectModelView getInstance(){
        return mSProjectModelView;
    }

    @ReactMethod
    public void contraRotate(Promise promise) {
        try {
            // Example: two calls from 0 give 30, and a clockwise call after that gives 15. If
            // initNode has not run, terrainElement is null, the call throws, and the promise
            // resolves false.
            rotationAngle += 15f;
            terrainElement.setRotationAngle(axisZ, rotationAngle);
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void clockwiseRotation(Promise promise) {
        try {
            // Mirror of contraRotate: subtracts 15° from the same shared total, so the two methods
            // undo each other.
            rotationAngle -= 15f;
            terrainElement.setRotationAngle(axisZ, rotationAngle);
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    /**
     * Toggles group 01: terrain, both ticket elements, markers 00 and 03, and both visitor-centre
     * elements. Because the flag starts true, the first call hides them.
     */
    @ReactMethod
    //显示景区模型
    public void showTourModel(final Promise promise) {
        try {
            // The flip and the visibility calls run later on the main thread, and the promise
            // resolves inside run. The surrounding catch therefore only covers creating and
            // posting the Runnable; an exception thrown inside run happens outside it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    isLoadModel01 = !isLoadModel01;

                    terrainElement.setVisiblity(isLoadModel01);
                    ticDoorElement.setVisiblity(isLoadModel01);
                    ticDoorElement02.setVisiblity(isLoadModel01);
                    markerElement_00.setVisiblity(isLoadModel01);
                    markerElement_03.setVisiblity(isLoadModel01);
                    vistorCenterElement.setVisiblity(isLoadModel01);
                    vistorCenterElement_03.setVisiblity(isLoadModel01);
                    promise.resolve(true);
                }
            });

        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    //显示建筑模型
    public void showInnerScenicSpot(final Promise promise) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Group 02: both arbors, both wharves and the ship, matching the elements that
                    // initMainModel2 builds with isLoadModel02.
                    isLoadModel02 = !isLoadModel02;
                    arbor02.setVisiblity(isLoadModel02);
                    arbor01.setVisiblity(isLoadModel02);
                    wharfElement.setVisiblity(isLoadModel02);
                    wharfElement02.setVisiblity(isLoadModel02);
                    shipElement.setVisiblity(isLoadModel02);
                    promise.resolve(true);
                }
            });
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    //显示信息标注
    public void showMarker(final Promise promise) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Group 03: the marker views 01, 02, 04 and 05 plus the arbor and wharf
                    // labels.
                    isLoadModel03 = !isLoadModel03;
                    markerElement_05.setVisiblity(isLoadModel03);
                    markerElement_02.setVisiblity(isLoadModel03);
                    markerElement_01.setVisiblity(isLoadModel03);
                    markerElement_04.setVisiblity(isLoadModel03);

                    arbor02_marker.setVisiblity(isLoadModel03);
                    wharfElement02_marker.setVisiblity(isLoadModel03);
                    promise.resolve(true);
                }
            });
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    //显示路线
    public void showTourLine(final Promise promise) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Group 04 holds only routeElement02.
                    isLoadModel04 = !isLoadModel04;

                    routeElement02.setVisiblity(isLoadModel04);
                    promise.resolve(true);
                }
            });
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void getShowState(Promise promise){
        try {
            // Reports groups 02–04 under the keys "architecture", "path" and "marker". Group 01's
            // flag is not included.
            WritableMap stateMap = Arguments.createMap();
            stateMap.putBoolean("marker", isLoadModel03);
            stateMap.putBoolean("path", isLoadModel04);
            stateMap.putBoolean("architecture", isLoadModel02);
            promise.resolve(stateMap);
        } catch (Exception e) {
            promise.resolve(null);
        }
    }

    @ReactMethod
    //销毁
    public void onDestory(Promise promise){
        try {

            // Pauses the view and clears the static reference. It also resets flags 02–04 so a
            // later build starts with those groups hidden; flag 01 keeps its value.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (arFragment != null){
                        arFragment.onPause();
                        isLoadModel02 = false;
                        isLoadModel03 = false;
                        isLoadModel04 = false;
                        arFragment = null;
                    }
                }
            });
            // Resolves as soon as the work is posted, before the pause and reset have run on the
            // main thread.
            promise.resolve(true);

        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    //暂停
    public void onPause(Promise promise){
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (arFragment != null){
                        arFragment.onPause();
                    }
                }
            });
            // As in onDestory, true means only that the pause was posted; when no view is set the
            // Runnable does nothing.
            promise.resolve(true);

        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    //恢复
    public void onResume(Promise promise){
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (arFragment != null){
                        // Only acts while a view is set, so after onDestory this resolves true
                        // with no effect until setInstance is called again.
                        arFragment.onResume();
                    }
                }
            });
           promise.resolve(true);

        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    //加载模型
    @ReactMethod
    public void loadModel(final Promise promise) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Needs terrainElement, ticDoorElement and mContext from a prior initNode.
                    // Builds the elements only when they do not exist yet, so the scene holds a
                    // single set that the toggles reach.
                    if (terrainModelElement == null) {
                        initMainModel2();
                    }
                    promise.resolve(true);
                }
            });
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void hasModel(Promise promise){
        try {
            File file = new File(rootPath);
            // Checks only that the model directory exists; the individual model files inside it
            // are not examined.
            if (file.exists() && file.isDirectory()){
                promise.resolve(true);
                return;
            }else {
                promise.resolve(false);
            }
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    /**
     * Entry point for building the scene: registers the touch handler, creates the parent and
     * terrain nodes and the first ticket model, then calls initMainModel2, which attaches its
     * elements to these.
     */
    public void initNode() {
        // 设置点击事件，设置模型位置
        arFragment.addOnTouchListener(new Scene.OnTouchListener() {
            @Override
            public boolean onSceneTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
                // Acts only on the first touch of a gesture, so the model moves once per tap
                // rather than on every move event.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // 把模型移到相机当前位置
                    float[] translation = new float[3];
                    // Reads the camera's current pose translation into the array as x, y, z.
                    arFragment.getArSceneView().getArFrame().getCamera().getPose().getTranslation(translation,
                            0);
                    // Swaps axes from the camera pose (x, y, z) to (x, −z, y) to match this
                    // scene's z-up layout. Example: a camera at (0.2, 1.5, −0.8) places the parent
                    // at (0.2, 0.8, 1.5).
                    parentElement.setPosition(new Point3D(translation[0], -translation[2],
                            translation[1]));
                }
                // Returning false leaves the touch unconsumed, so other scene touch handling still
                // receives it.
                return false;
            }

        });

        // Root node under the AR view, starting at the origin until the first tap moves it.
        parentElement = new AREffectElement(mContext);
        parentElement.setParentNode(arFragment);
        parentElement.setPosition(new Point3D(0, 0, 0));

        // Loads no model. It is a container offset from the parent, and every other model or
        // marker is placed relative to it or to one of its descendants, which is the node the
        // rotate methods turn.
        terrainElement = new AREffectElement(mContext);
        terrainElement.setParentNode(parentElement);
        terrainElement.setRelativePosition(new Point3D(0f, 2.5f, -1.5f));
        // Gives (1, 1, 0.6): the container's height is scaled to 0.6 of its width.
        terrainElement.setScaleFactor(new float[]{1f, 1f, 1f * heiScalse});
        terrainElement.setVisiblity(isLoadModel01);

        // 售票口标识
        String ticDoor = rootPath + "ticdoor.glb";
        ticDoorElement = new AREffectElement(mContext);
        // Loaded here rather than in initMainModel2 because markerElement_00 is later attached to
        // it.
        ticDoorElement.loadModel(ticDoor);
        ticDoorElement.setParentNode(terrainElement);
        ticDoorElement.setRelativePosition(new Point3D(-0.272f, -1.3f, 0.45f));
        ticDoorElement.setScaleFactor(new float[]{0.012f, 0.012f, 0.012f});
        ticDoorElement.setRotationAngle(axisZ, 30);
        ticDoorElement.setVisiblity(isLoadModel01);

        // Must come last, since the elements built there need terrainElement and ticDoorElement to
        // exist already.
        initMainModel2();
    }

    /**
     * Builds every remaining element. Each one is created with mContext, attached to
     * terrainElement or to a node below it, then placed, scaled, rotated and given the visibility
     * of its group flag.
     */
    public void initMainModel2(){
        //模型1
        // 粗糙的地形模型
        String terrainModel = SProjectModelView.rootPath + "terrain10301.glb";
        terrainModelElement = new AREffectElement(mContext);
        terrainModelElement.setParentNode(terrainElement);
        terrainModelElement.loadModel(terrainModel);
        // The z factor is 0.6 × 0.955 × 0.01 = 0.00573 against 0.00955 for x and y, which is the
        // same height ratio of 0.6 as the container.
        terrainModelElement.setScaleFactor(new float[]{0.00955f, 0.00955f, heiScalse * 0.955f * 0.01f});
        terrainModelElement.setRelativePosition(new Point3D(-1.45f, 0.13f, 0.55f));
        terrainModelElement.setRotationAngle(axisZ, 180f);

        // 路线二
        String routeModel2 = SProjectModelView.rootPath + "road03.glb";
        routeElement02 = new AREffectElement(mContext);
        routeElement02.setParentNode(terrainElement);
        routeElement02.setRelativePosition(new Point3D(-1f, -0.16f, 0.14f));
        // The z factor is 0.6 × 0.365 × 0.31 ≈ 0.0679, against 0.11315 for x and y.
        routeElement02.setScaleFactor(new float[]{0.11315f, 0.11315f, heiScalse * 0.365f * 0.31f});
        routeElement02.loadModel(routeModel2);
        // Starts hidden while isLoadModel04 is false; showTourLine is its only toggle.
        routeElement02.setVisiblity(isLoadModel04);
        routeElement02.setRotationAngle(axisZ, 180f);

        // 凉亭2模型
        String lt02arbor = SProjectModelView.rootPath + "lt02arbor.glb";
        arbor02 = new AREffectElement(mContext);
        arbor02.setParentNode(terrainElement);
        arbor02.setRelativePosition(new Point3D(-1.1f, 1.1f, 0.65f));
        arbor02.setScaleFactor(new float[]{0.05f, 0.05f, 0.05f});
        arbor02.setRotationAngle(axisZ, -240f);
        arbor02.loadModel(lt02arbor);
        arbor02.setVisiblity(isLoadModel02);

        // 码头一模型
        String wharfModel = SProjectModelView.rootPath + "wharf.glb";
        wharfElement = new AREffectElement(mContext);
        wharfElement.setParentNode(terrainElement);
        wharfElement.setRelativePosition(new Point3D(1.38f, -0.5f, 0));
        wharfElement.setScaleFactor(new float[]{0.0325f, 0.0325f, 0.0325f});
        wharfElement.setRotationAngle(axisZ, -225f);
        wharfElement.loadModel(wharfModel);
        wharfElement.setVisiblity(isLoadModel02);

        // 码头二模型
        wharfElement02 = new AREffectElement(mContext);
        wharfElement02.setParentNode(terrainElement);
        wharfElement02.setRelativePosition(new Point3D(-0.2f, -0.1f, -0.01f));
        wharfElement02.setScaleFactor(new float[]{0.028f, 0.028f, 0.028f});
        wharfElement02.setRotationAngle(axisZ, 60f);
        // Reuses the wharf.glb path of the first wharf, at a different position, scale and
        // rotation.
        wharfElement02.loadModel(wharfModel);
        wharfElement02.setVisiblity(isLoadModel02);

        //arbor02标记
        arbor02_marker = new ARViewElement(mContext);
        arbor02_marker.setParentNode(terrainElement);
        // An ARViewElement draws an Android layout resource in the scene instead of a glb model.
        arbor02_marker.loadModel(R.layout.marker06);
        arbor02_marker.setRelativePosition(new Point3D(-0.3f, -0.3f, 0.9f));
        arbor02_marker.setScaleFactor(new float[]{0.8f, 0.8f, 0.8f});
        arbor02_marker.setVisiblity(isLoadModel03);

        //船只
        String boat = SProjectModelView.rootPath + "ship.glb";
        shipElement = new AREffectElement(mContext);
        // Parented to the first wharf, so its position and tiny 0.00025 scale are relative to that
        // wharf rather than to the terrain.
        shipElement.setParentNode(wharfElement);
        shipElement.setRelativePosition(new Point3D(0f, 0f, 0f));
        // This second call sets the position the ship ends up with.
        shipElement.setRelativePosition(new Point3D(-3f, -5f, 3));
        shipElement.setScaleFactor(new float[]{0.00025f, 0.00025f, 0.00025f});
        shipElement.loadModel(boat);
        shipElement.setVisiblity(isLoadModel02);
        //码头信息
        wharfElement02_marker = new ARViewElement(mContext);
        // Attached to the first wharf although its field name says 02, and it belongs to marker
        // group 03.
        wharfElement02_marker.setParentNode(wharfElement);
        wharfElement02_marker.setRelativePosition(new Point3D(1.3f,-0.75f,5f));
        wharfElement02_marker.setScaleFactor(new float[]{0.8f,0.8f,0.8f});
        wharfElement02_marker.loadModel(R.layout.marker07);
        wharfElement02_marker.setVisiblity(isLoadModel03);

        // 凉亭1模型
        String lt01arbor = SProjectModelView.rootPath + "lt01arbor/lt01arbor.gltf";
        // The only model here loaded from a .gltf file in its own subfolder; the other models are
        // single .glb files.
        arbor01 = new AREffectElement(mContext);
        arbor01.setParentNode(terrainElement);
        arbor01.setRelativePosition(new Point3D(-0.4f, -0.1f, 0.07f));
        arbor01.setScaleFactor(new float[]{0.285f, 0.285f, 0.285f});
        arbor01.setRotationAngle(axisZ, -45f);
        arbor01.loadModel(lt01arbor);
        arbor01.setVisiblity(isLoadModel02);

        // marker3
        markerElement_03 = new ARViewElement(mContext);
        markerElement_03.loadModel(R.layout.marker03);
        markerElement_03.setParentNode(terrainElement);
        markerElement_03.setScaleFactor(new float[]{1.365f, 1.365f, 1.365f});
        markerElement_03.setRelativePosition(new Point3D(0f, 2.4f, 0.8f));
        markerElement_03.setVisiblity(isLoadModel01);

        ticDoorElement02 = new AREffectElement(mContext);
        // Loads the same lt01arbor path as arbor01 and hangs it under markerElement_03, with
        // visibility tied to group 01.
        ticDoorElement02.loadModel(lt01arbor);
        ticDoorElement02.setParentNode(markerElement_03);
        ticDoorElement02.setScaleFactor(new float[]{0.015f, 0.015f, 0.015f});
        ticDoorElement02.setRelativePosition(new Point3D(-0.08f, -0.18f, -0.25f));
        ticDoorElement02.setVisiblity(isLoadModel01);

        // 游客中心模型
        String vistorCenter = SProjectModelView.rootPath + "bambohouse.glb";
        // Loads no model itself. It is a transform node for positioning and rotation, and the
        // visible building is its child vistorCenterElement_03.
        vistorCenterElement = new AREffectElement(mContext);
        vistorCenterElement.setParentNode(terrainElement);
        vistorCenterElement.setRelativePosition(new Point3D(1.2f, 1.2F, 0.55f));
        vistorCenterElement.setRotationAngle(new Vector(0, 0, 1), 30);
        vistorCenterElement.setScaleFactor(new float[]{2f, 2f, 2f});
        vistorCenterElement.setRotationAngle(new Vector(0, 0, 1), 180);
        // It is shown and hidden with group 01, alongside its child.
        vistorCenterElement.setVisiblity(isLoadModel01);

        vistorCenterElement_03 = new AREffectElement(mContext);
        // Loads the visitor-centre glb model, at 0.8 × 0.8 × 0.6 within the parent's scale of 2.
        vistorCenterElement_03.loadModel(vistorCenter);
        vistorCenterElement_03.setParentNode(vistorCenterElement);
        vistorCenterElement_03.setScaleFactor(new float[]{0.8f, 0.8f, 0.6f});
        vistorCenterElement_03.setRelativePosition(new Point3D(0.1f, 0f, -0.05f));
        vistorCenterElement_03.setVisiblity(isLoadModel01);

        // marker0 售票处标记
        markerElement_00 = new ARViewElement(mContext);
        markerElement_00.loadModel(R.layout.marker00);
        // Parented to ticDoorElement from initNode, so it follows the first ticket model.
        markerElement_00.setParentNode(ticDoorElement);
        markerElement_00.setRelativePosition(new Point3D(0.4f, 0f, 20.0f));
        markerElement_00.setScaleFactor(new float[]{0.6f, 0.6f, 0.6f});
        markerElement_00.setVisiblity(isLoadModel01);

        // marker1标记
        markerElement_01 = new ARViewElement(mContext);
        markerElement_01.loadModel(R.layout.marker01);
        markerElement_01.setParentNode(terrainElement);
        markerElement_01.setRelativePosition(new Point3D(-1.0f, 1.1f, 1.15f));
        markerElement_01.setScaleFactor(new float[]{1f, 1f, 1f});
        markerElement_01.setRotationAngle(axisZ, -10);
        markerElement_01.setVisiblity(isLoadModel03);

        // marker2游客中心标记
        markerElement_02 = new ARViewElement(mContext);
        markerElement_02.loadModel(R.layout.marker02);
        // Hangs from the visitor-centre model but belongs to group 03 rather than group 01.
        markerElement_02.setParentNode(vistorCenterElement_03);
        markerElement_02.setRelativePosition(new Point3D(0.05f, 0.02f, 0.2f));
        markerElement_02.setScaleFactor(new float[]{1f, 1f, 1f});
        markerElement_02.setRotationAngle(axisZ, -30);
        markerElement_02.setVisiblity(isLoadModel03);

        //marker4
        markerElement_04 = new ARViewElement(mContext);
        // Like markerElement_01, this marker is attached directly to the terrain container and is
        // toggled with the group 03 markers.
        markerElement_04.loadModel(R.layout.marker04);
        markerElement_04.setParentNode(terrainElement);
        markerElement_04.setScaleFactor(new float[]{1.365f, 1.365f, 1.365f});
        markerElement_04.setRelativePosition(new Point3D(-2.5f, 2.5f, 0.6f));
        markerElement_04.setRotationAngle(axisZ, 30);
        markerElement_04.setVisiblity(isLoadModel03);

        //marker5
        markerElement_05 = new ARViewElement(mContext);
        // The last group 03 marker built, at 0.8 scale and rotated 30° about z.
        markerElement_05.loadModel(R.layout.marker05);
        markerElement_05.setParentNode(terrainElement);
        markerElement_05.setScaleFactor(new float[]{0.8f, 0.8f, 0.8f});
        markerElement_05.setRelativePosition(new Point3D(-1.65f, -0.53f, 0.45f));
        markerElement_05.setRotationAngle(axisZ, 30);
        markerElement_05.setVisiblity(isLoadModel03);
    }
}
