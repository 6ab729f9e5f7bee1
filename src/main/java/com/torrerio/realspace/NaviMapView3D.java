/*
 * Overlays a navigation panel on a 3D scene. It inflates a layout from resources, shows or hides
 * it as navigation starts, stops or arrives, and fills its texts and turn icon from each NaviInfo
 * update. setSceneControl must run before any button is used, since it supplies the scene used for
 * zooming and the Navigation3D whose listener drives every update. All clicks go through one
 * shared listener that dispatches on view id. The pause state and the last car direction persist
 * in fields, so toggling and compass rotation continue from the previous call.
 */
package com.torrerio.realspace;

import com.torrerio.mapping.ResourcesLoader;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.NaviPath;
import com.torrerio.navi.Navigation3D;
import com.torrerio.rnsupermap.R;

import java.text.DecimalFormat;

class NaviMapView3D extends FrameLayout {

    Context mContext;
    Navigation3D mNavigation3D;
    SceneControl mSceneControl;

    View mLayoutMain;
    View mLayoutNoGps;
    ImageView mImgTurnInfo;
    TextView mTxtNoGps, mTxtDrivingGuide;
    TextView mTxtSegRemainDis, mTxtNextRoadName;
    TextView mTxtRouteRemainDis, mTxtRouteRemainTime;
    ImageButton btnNaviClose;
    ImageButton btnNaviSetting;
    Button btnNaviViewZoomin, btnNaviViewZoomout;
    Button btnNaviLocateCar;
    Button btnNavi3dMode;
    Button btnNaviCompass;

    /**
     * Last direction received from a NaviInfo update, starting at 0; it is the start angle of the
     * next compass rotation.
     */
    float mCarDirection = 0;
    /**
     * True while guidance is paused through the pause button; pauseNavi flips it and onStartNavi
     * resets it to false.
     */
    boolean mPauseGuide = false;

    public NaviMapView3D(Context context) {
        super(context);
        init(context);
    }

    public NaviMapView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NaviMapView3D(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Jar mode and the resource path under the app files directory must be set before
        // findbyid, so the layout and drawables load from scene.jar. The panel is added invisible
        // and appears only through setLayoutVisibility or onStartNavi.
        ResourcesLoader.mIsJar = true;
        String pathres = context.getFilesDir().getAbsolutePath() + "/config/mapRes/scene.jar";
        ResourcesLoader.setResourcesPath(pathres);
        mLayoutMain = ResourcesLoader.findbyid(context,
                R.layout.naviview_main, null);
        mLayoutMain.setVisibility(View.INVISIBLE);
        this.addView(mLayoutMain);

        // Every id looked up here must exist in naviview_main; findViewById returns null
        // otherwise, and the setOnClickListener calls below would throw.
        mLayoutNoGps = mLayoutMain.findViewById(R.id.ly_navi_no_gps);
        mTxtNoGps = (TextView)mLayoutMain.findViewById(R.id.txt_no_gps);
        mTxtDrivingGuide = (TextView)mLayoutMain.findViewById(R.id.txt_driving_guide);
        mImgTurnInfo = (ImageView)mLayoutMain.findViewById(R.id.img_turn_info);
        mTxtSegRemainDis = (TextView)mLayoutMain.findViewById(R.id.txt_seg_remain_dis);
        mTxtNextRoadName = (TextView)mLayoutMain.findViewById(R.id.txt_next_road_name);
        mTxtRouteRemainDis = (TextView)mLayoutMain.findViewById(R.id.txt_route_remain_dis);
        mTxtRouteRemainTime = (TextView)mLayoutMain.findViewById(R.id.txt_route_remain_time);

        btnNaviClose = (ImageButton) mLayoutMain
                .findViewById(R.id.imgbtn_navi_close);
        btnNaviSetting = (ImageButton) mLayoutMain
                .findViewById(R.id.imgbtn_navi_setting);
        btnNaviViewZoomout = (Button) mLayoutMain
                .findViewById(R.id.btn_navi_view_zoomout);
        btnNaviViewZoomin = (Button) mLayoutMain
                .findViewById(R.id.btn_navi_view_zoomin);
        btnNaviCompass = (Button) mLayoutMain
                .findViewById(R.id.btn_navi_compass);
        btnNaviLocateCar = (Button) mLayoutMain
                .findViewById(R.id.btn_navi_locate_car);
        btnNavi3dMode = (Button) mLayoutMain.findViewById(R.id.btn_navi_allview);
        btnNaviClose.setOnClickListener(btnOnClickListener);
        btnNaviSetting.setOnClickListener(btnOnClickListener);
        btnNaviViewZoomout.setOnClickListener(btnOnClickListener);
        btnNaviViewZoomin.setOnClickListener(btnOnClickListener);
        btnNavi3dMode.setOnClickListener(btnOnClickListener);
        btnNaviCompass.setOnClickListener(btnOnClickListener);
        btnNaviLocateCar.setOnClickListener(btnOnClickListener);

        // The two info panels share the click listener, but their ids match none of its branches,
        // so tapping them triggers no action.
        View viewInfoTop = mLayoutMain.findViewById(R.id.ly_navi_info_top);
        viewInfoTop.setOnClickListener(btnOnClickListener);
        View viewInfoBottom = mLayoutMain.findViewById(R.id.ly_navi_info_bottom);
        viewInfoBottom.setOnClickListener(btnOnClickListener);
    }

    public void setLayoutVisibility(boolean visible) {
        if(visible){
            mLayoutMain.setVisibility(View.VISIBLE);
        }
        else{
            mLayoutMain.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The scene control is stored even when navigation3D is null; in that case no listener is
     * registered and any earlier mNavigation3D is kept.
     */
    public void setSceneControl(SceneControl sceneControl, Navigation3D navigation3D) {
        mSceneControl = sceneControl;
        if(navigation3D == null){
            return;
        }

        mNavigation3D = navigation3D;
        mNavigation3D.addNaviInfoListener(new NaviListener() {
            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {
                mLayoutNoGps.setVisibility(View.INVISIBLE);
                updateNaviInfo(naviInfo);
            }

            @Override
            public void onStartNavi() {
                mLayoutMain.setVisibility(View.VISIBLE);
                mLayoutNoGps.setVisibility(View.VISIBLE);
                mTxtNoGps.setText("\u951f\u65a4\u62f7\u951f\u89d2\u8bb9\u62f7\u4f4d\u951f\u65a4\u62f7");
                mTxtDrivingGuide.setText("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u9a76\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u622a\u8fbe\u62f7");
                Drawable iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.sim_navi_pause);
                btnNaviSetting.setBackground(iconDraw);
                mNavigation3D.resumeGuide();
                mPauseGuide = false;
                initNaviInfo();
            }

            @Override
            public void onAarrivedDestination() {
                mLayoutMain.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStopNavi() {
                mLayoutMain.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlayNaviMessage(String s) {

            }

            @Override
            public void onAdjustFailure() {
                // Shows the no-GPS panel again with fixed texts; it stays until the next info
                // update hides it.
                mLayoutNoGps.setVisibility(View.VISIBLE);
                mTxtNoGps.setText("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u6ca1\u951f\u53eb\u7889\u62f7\u8def");
                mTxtDrivingGuide.setText("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u9a76\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8def");
            }
        });
    }

    /**
     * Leaves the texts unchanged when there is no path; the int cast truncates the path length
     * before formatting.
     */
    private void initNaviInfo(){
        NaviPath navipath = mNavigation3D.getNaviPath();
        if(navipath == null){
            return;
        }
        updateRouteRemainDis((int)navipath.getLength());
        updateRouteRemainTime(navipath.getTime());
    }

    private void updateNaviInfo(NaviInfo naviInfo){
        DecimalFormat df = new DecimalFormat("0.0");
        // The segment distance is shown one higher than reported. Below 0 it shows zero, below
        // 1000 the whole number, and otherwise the value divided by 1000 with one decimal; for
        // example, 1499 becomes 1500 and is shown as 1.5 followed by its suffix.
        int remainDistance = naviInfo.SegRemainDis + 1;
        String sSegRemainDis;
        if(remainDistance < 0){
            sSegRemainDis = "0\u951f\u9636\u7334\u62f7";
        }
        else if(remainDistance < 1000){
            sSegRemainDis = remainDistance + "\u951f\u9636\u7334\u62f7";
        }
        else{
            double fDistance = remainDistance / 1000.0;
            sSegRemainDis = df.format(fDistance) + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f";
        }
        mTxtSegRemainDis.setText(sSegRemainDis);

        // An empty name or the text "0" is replaced by a fixed fallback string.
        if(naviInfo.NextRoadName.equals("") || naviInfo.NextRoadName.equals("0")){
            mTxtNextRoadName.setText("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u8def");
        }
        else{
            mTxtNextRoadName.setText(naviInfo.NextRoadName);
        }

        int nRouteRemainDis = naviInfo.RouteRemainDis;
        updateRouteRemainDis(nRouteRemainDis);

        double fRouteRemainTime = naviInfo.RouteRemainTime;
        updateRouteRemainTime(fRouteRemainTime);

        Drawable iconDraw = null;
        // Types 0 to 7 and 10 to 19 use the drawable with the same number; 8, 9 and any other
        // value fall back to turn_info_0. The drawable is looked up again on every update.
        switch(naviInfo.IconType){
            case 0:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_0);
                break;
            case 1:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_1);
                break;
            case 2:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_2);
                break;
            case 3:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_3);
                break;
            case 4:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_4);
                break;
            case 5:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_5);
                break;
            case 6:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_6);
                break;
            case 7:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_7);
                break;
            case 8:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_0);
                break;
            case 9:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_0);
                break;
            case 10:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_10);
                break;
            case 11:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_11);
                break;
            case 12:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_12);
                break;
            case 13:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_13);
                break;
            case 14:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_14);
                break;
            case 15:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_15);
                break;
            case 16:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_16);
                break;
            case 17:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_17);
                break;
            case 18:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_18);
                break;
            case 19:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_19);
                break;
             default:
                iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.turn_info_0);
                break;
        }
        mImgTurnInfo.setBackground(iconDraw);

        // The compass rotates only in car-up-front mode, from the previous direction to the new
        // one. The stored direction is updated in every mode, so a later rotation starts from the
        // latest heading.
        if(mNavigation3D.getCarUpFront()){
            changeCompass(mCarDirection, (float)naviInfo.Direction);
        }
        mCarDirection = (float)naviInfo.Direction;
    }

    /**
     * Uses the same thresholds as the segment distance but without adding 1; for example, 2500
     * shows 2.5 with its suffix and -5 shows the zero text.
     */
    private void updateRouteRemainDis(int nRouteRemainDis){
        DecimalFormat df = new DecimalFormat("0.0");
        String sRouteRemainDis;
        if(nRouteRemainDis < 0){
            sRouteRemainDis = "0\u951f\u65a4\u62f7";
        }
        else if(nRouteRemainDis < 1000){
            sRouteRemainDis = nRouteRemainDis + "\u951f\u65a4\u62f7";
        }
        else{
            double fDistance = nRouteRemainDis / 1000.0;
            sRouteRemainDis = df.format(fDistance) + "\u951f\u65a4\u62f7\u951f\u65a4\u62f7";
        }
        mTxtRouteRemainDis.setText(sRouteRemainDis);
    }

    /**
     * Adds 1 before choosing a format. A result below 2 gives a fixed text and below 60 the whole
     * number; otherwise nHours is the value divided by 60 and nMinutes the remainder. For example,
     * 124 becomes 125, giving 2 and 5, while 119 becomes 120, giving 2 and 0, which selects the
     * text showing nHours alone.
     */
    private void updateRouteRemainTime(double fRouteRemainTime){

        String sRouteRemainTime = "";

        fRouteRemainTime = fRouteRemainTime + 1;

        if(fRouteRemainTime < 2){
            sRouteRemainTime = "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u4e00\u951f\u65a4\u62f7\u951f\u63a5\u540e\u5230\u8fbe\u62f7";
        }
        else if(fRouteRemainTime < 60){
            int nSeconds = (int)fRouteRemainTime;
            sRouteRemainTime = nSeconds + "\u951f\u65a4\u62f7\u951f\u63a5\u540e\u5230\u8fbe\u62f7";
        }
        else{
            int nHours = (int)(fRouteRemainTime / 60);
            int nMinutes = (int)(fRouteRemainTime % 60);
            if(nMinutes == 0){
                sRouteRemainTime = nHours + "\u5c0f\u65f6\u951f\u895f\u5230\u8fbe\u62f7";
            }
            else{
                sRouteRemainTime = nHours + "\u5c0f\u65f6" + nMinutes + "\u951f\u65a4\u62f7\u951f\u63a5\u540e\u5230\u8fbe\u62f7";
            }
        }
        mTxtRouteRemainTime.setText(sRouteRemainTime);
    }

    /**
     * Each branch is a separate id test. Zoom in passes factor 2.0 and zoom out 0.5, each followed
     * by a scene refresh. All branches need mSceneControl and mNavigation3D from setSceneControl.
     */
    private OnClickListener btnOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.imgbtn_navi_close) {
                stopNaviDialog();
            }
            if (id == R.id.imgbtn_navi_setting) {
                pauseNavi();
            }
            if (id == R.id.btn_navi_view_zoomin) {
                mSceneControl.getScene().zoom(2.0);
                mSceneControl.getScene().refresh();
            }
            if (id == R.id.btn_navi_view_zoomout) {
                mSceneControl.getScene().zoom(0.5);
                mSceneControl.getScene().refresh();
            }
            if (id == R.id.btn_navi_compass) {
                changeCarDirection();
            }
            if (id == R.id.btn_navi_locate_car) {
                locateCar();
            }
        }
    };

    /**
     * Asks for confirmation; both buttons dismiss the dialog, and only the positive one then stops
     * guidance.
     */
    private void stopNaviDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("\u951f\u65a4\u62f7\u793a");
        builder.setMessage("\u786e\u951f\u65a4\u62f7\u951f\u527f\u7b79\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
        builder.setPositiveButton("\u786e\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                mNavigation3D.stopGuide();
            }
        });
        builder.setNegativeButton("\u53d6\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Toggles between pause and resume. The button shows the start icon while paused and the pause
     * icon while running, and mPauseGuide records which call was made last.
     */
    private void pauseNavi() {
        Drawable iconDraw = null;
        if(mPauseGuide == false){
            iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.sim_navi_start);
            mNavigation3D.pauseGuide();
            mPauseGuide = true;
        }
        else{
            iconDraw = ResourcesLoader.getResources(mContext).getDrawable(R.drawable.sim_navi_pause);
            mNavigation3D.resumeGuide();
            mPauseGuide = false;
        }
        btnNaviSetting.setBackground(iconDraw);
    }

    /**
     * The pivot is the compass button's centre, but width and height are halved in integer
     * arithmetic before conversion, so a 41-pixel width gives 20. setFillAfter keeps the button at
     * the end angle once the 200 ms animation finishes.
     */
    private void changeCompass(float fromDegrees, float toDegrees) {
        float pivotX = this.btnNaviCompass.getWidth() / 2;
        float pivotY = this.btnNaviCompass.getHeight() / 2;
        RotateAnimation rotateAnimation = new RotateAnimation(
                fromDegrees, toDegrees, pivotX, pivotY);
        rotateAnimation.setDuration(200L);
        rotateAnimation.setFillAfter(true);
        this.btnNaviCompass.startAnimation(rotateAnimation);
    }

    private void changeCarDirection() {
    }

    /**
     * Delegates to Navigation3D.locateMap, so it needs the Navigation3D passed to setSceneControl.
     */
    private void locateCar() {
        mNavigation3D.locateMap();
    }
}
