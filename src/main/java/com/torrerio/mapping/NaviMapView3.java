/*
 * Builds the on-screen turn-by-turn panel for a Navigation3 guidance session and keeps it in step
 * with the engine. init inflates the layout, caches its widgets and routes every button through
 * one shared click listener. setMapControl then subscribes to the MapControl's Navigation3, whose
 * callbacks show or hide the panel and feed NaviInfo updates into helpers that format segment
 * distance, road name, turn icon, remaining route distance and remaining time. mCarDirection
 * carries the last reported heading between updates, so the compass button can animate from the
 * old heading to the new one. setMapControl must run before any button is pressed, because the
 * click handlers dereference mMapControl and mNavigation3.
 */
package com.torrerio.mapping;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerio.data.Environment;
import com.torrerio.navi.NaviInfo;
import com.torrerio.navi.NaviListener;
import com.torrerio.navi.NaviPath;
import com.torrerio.navi.Navigation3;
import com.torrerio.rnsupermap.R;

import java.text.DecimalFormat;

class NaviMapView3 extends FrameLayout{

    Context mContext;

    ImageButton btnNaviClose;
    ImageButton btnNaviSetting;
    Button btnNaviViewZoomout;
    Button btnNaviViewZoomin;
    Button btnNaviAllView;
    Button btnNaviCompass;
    Button btnNaviLocateCar;

    MapControl mMapControl;
    Navigation3 mNavigation3;
    NaviViewOptions mNaviViewOptions;

    View mLayoutMain;
    View mLayoutNoGps;
    TextView mTxtNoGps;
    TextView mTxtDrivingGuide;
    ImageView mImgTurnInfo;
    TextView mTxtSegRemainDis;
    TextView mTxtNextRoadName;
    TextView mTxtRouteRemainDis;
    TextView mTxtRouteRemainTime;

    /**
     * Heading from the most recent NaviInfo, stored after each update. It is the start angle for
     * the next compass animation and the angle applied or undone when car-up mode is toggled.
     */
    float mCarDirection = 0;

    public NaviMapView3(Context context){
        super(context);
        init(context);
    }
    public NaviMapView3(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    public NaviMapView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors, so the widgets and listeners exist whichever constructor
     * the layout system uses.
     */
    private void init(Context context) {

        mContext = context;

        mNaviViewOptions = new NaviViewOptions();

        // ResourcesLoader state is static, so these two settings apply to every user of it. They
        // are set before the layout below is inflated.
        ResourcesLoader.mIsJar = true;
        ResourcesLoader.setResourcesPath(context.getFilesDir().getAbsolutePath() + "/config/mapRes/map.jar");

        // The panel is added hidden and only becomes visible through onStartNavi or
        // setLayoutVisibility.
        mLayoutMain = LayoutInflater.from(context).inflate(R.layout.naviview_main, null);
        mLayoutMain.setVisibility(View.INVISIBLE);
        addView(mLayoutMain);

        mLayoutNoGps = mLayoutMain.findViewById(R.id.ly_navi_no_gps);
        mTxtNoGps = (TextView)mLayoutMain.findViewById(R.id.txt_no_gps);
        mTxtDrivingGuide = (TextView)mLayoutMain.findViewById(R.id.txt_driving_guide);
        mImgTurnInfo = (ImageView)mLayoutMain.findViewById(R.id.img_turn_info);
        mTxtSegRemainDis = (TextView)mLayoutMain.findViewById(R.id.txt_seg_remain_dis);
        mTxtNextRoadName = (TextView)mLayoutMain.findViewById(R.id.txt_next_road_name);
        mTxtRouteRemainDis = (TextView)mLayoutMain.findViewById(R.id.txt_route_remain_dis);
        mTxtRouteRemainTime = (TextView)mLayoutMain.findViewById(R.id.txt_route_remain_time);

        btnNaviClose = (ImageButton)mLayoutMain.findViewById(R.id.imgbtn_navi_close);
        btnNaviSetting = (ImageButton)mLayoutMain.findViewById(R.id.imgbtn_navi_setting);
        btnNaviViewZoomout = (Button)mLayoutMain.findViewById(R.id.btn_navi_view_zoomout);
        btnNaviViewZoomin = (Button)mLayoutMain.findViewById(R.id.btn_navi_view_zoomin);
        btnNaviAllView = (Button)mLayoutMain.findViewById(R.id.btn_navi_allview);
        btnNaviCompass = (Button)mLayoutMain.findViewById(R.id.btn_navi_compass);
        btnNaviLocateCar = (Button)mLayoutMain.findViewById(R.id.btn_navi_locate_car);

        // All buttons share one listener that branches on the view id.
        btnNaviClose.setOnClickListener(btnOnClickListener);
        btnNaviSetting.setOnClickListener(btnOnClickListener);
        btnNaviViewZoomout.setOnClickListener(btnOnClickListener);
        btnNaviViewZoomin.setOnClickListener(btnOnClickListener);
        btnNaviAllView.setOnClickListener(btnOnClickListener);
        btnNaviCompass.setOnClickListener(btnOnClickListener);
        btnNaviLocateCar.setOnClickListener(btnOnClickListener);

        // The two info areas get the same listener, although onClick matches none of their ids.
        // Having a click listener makes them clickable, so taps on them are consumed instead of
        // reaching views underneath.
        mLayoutMain.findViewById(R.id.ly_navi_info_top).setOnClickListener(btnOnClickListener);
        mLayoutMain.findViewById(R.id.ly_navi_info_bottom).setOnClickListener(btnOnClickListener);
    }

    /**
     * Direct override of panel visibility, independent of the NaviViewOptions flag checked at
     * navigation start.
     */
    public void setLayoutVisibility(boolean visible){
        if(visible){
            mLayoutMain.setVisibility(VISIBLE);
        }else{
            mLayoutMain.setVisibility(INVISIBLE);
        }
    }

    /**
     * Stores the MapControl, then registers the navigation callbacks only if it has a Navigation3.
     * With none, the method returns early and the panel never receives guidance events.
     */
    public void setMapControl(MapControl mapcontrol){

        mMapControl = mapcontrol;
        Navigation3 navigation3 = mMapControl.getNavigation3();
        if (null == navigation3) {
            return;
        }

        mNavigation3 = navigation3;
        mNavigation3.addNaviInfoListener(new NaviListener() {

            @Override
            public void onStartNavi() {

                // Visibility at start honours the options flag, so options set any time before
                // navigation starts take effect.
                if(mNaviViewOptions.isViewVisible()){
                    mLayoutMain.setVisibility(VISIBLE);
                }

                // The no-GPS banner is shown with its positioning text until the first
                // onNaviInfoUpdate, which hides it again.
                mLayoutNoGps.setVisibility(VISIBLE);
                mTxtNoGps.setText("卫星定位中");
                mTxtDrivingGuide.setText("请行驶到开阔地带");

                // Each start resets to the running state: pause icon, resumeGuide and mPauseGuide
                // false. A pause left from an earlier session therefore does not carry into the
                // new one.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.sim_navi_pause);
                btnNaviSetting.setBackground(drawable);
                mNavigation3.resumeGuide();
                mPauseGuide = false;

                // Fills the route totals from the planned path at once, before any NaviInfo update
                // arrives.
                initNaviInfo();
            }

            @Override
            public void onStopNavi() {
                mLayoutMain.setVisibility(INVISIBLE);
            }

            @Override
            public void onAarrivedDestination() {
                mLayoutMain.setVisibility(INVISIBLE);
            }

            @Override
            public void onAdjustFailure() {

                // Reuses the no-GPS banner with a second message pair; the next onNaviInfoUpdate
                // hides it again.
                mLayoutNoGps.setVisibility(VISIBLE);
                mTxtNoGps.setText("附近没有道路");
                mTxtDrivingGuide.setText("请行驶到附近道路");
            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {
                mLayoutNoGps.setVisibility(INVISIBLE);
                updateNaviInfo(naviInfo);
            }

            @Override
            public void onPlayNaviMessage(String message)
            {
            }
        });
    }

    /**
     * Tracks whether guidance is paused; pauseNavi toggles it and onStartNavi resets it to false.
     */
    boolean mPauseGuide = false;
    /**
     * Each branch is a separate if, so only the one matching the id runs. Ids not listed, such as
     * the two info areas, fall through and do nothing.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.imgbtn_navi_close){
                stopNaviDialog();
            }

            if(id == R.id.imgbtn_navi_setting){
                pauseNavi();
            }

            if(id == R.id.btn_navi_view_zoomin){
                // Scales the map by a factor of 2 (0.5 for zoom-out) and refreshes so the change
                // is drawn at once.
                mMapControl.getMap().zoom(2);
                mMapControl.getMap().refresh();
            }

            if(id == R.id.btn_navi_view_zoomout){
                mMapControl.getMap().zoom(0.5);
                mMapControl.getMap().refresh();
            }

            if(id == R.id.btn_navi_allview){

            }

            if(id == R.id.btn_navi_compass){
                changeCarDirection();
            }

            if(id == R.id.btn_navi_locate_car){
                locateCar();
            }
        }
    };

    /**
     * Replaces the current options object. Compass visibility applies immediately, while the view
     * flag is read only at the next onStartNavi.
     */
    public void setNaviViewOptions(NaviViewOptions options){
        mNaviViewOptions = options;

        if(mNaviViewOptions.isCompassVisible()){
            btnNaviCompass.setVisibility(VISIBLE);
        }else{
            btnNaviCompass.setVisibility(INVISIBLE);
        }
    }

    /**
     * Seeds remaining distance and time from the whole planned path. With no path, the fields keep
     * their previous text.
     */
    private void initNaviInfo(){
        NaviPath naviPath = mNavigation3.getNaviPath();
        if(naviPath == null){
            return;
        }

        // The length is truncated to an int, so 1234.9 is passed as 1234 and shows as 1.2 with the
        // kilometre suffix.
        updateRouteRemainDis((int)naviPath.getLength());
        updateRouteRemainTime(naviPath.getTime());
    }

    /**
     * Renders one NaviInfo in a fixed order: segment distance, next-road label, route totals, turn
     * icon, then compass. The compass step must come before mCarDirection is overwritten, because
     * it rotates from the previous heading.
     */
    private void updateNaviInfo(NaviInfo info) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String sDis = "";
        // One is added to SegRemainDis before every test. Values below -1 take the zero branch,
        // 998 shows 999 metres, and 1499 becomes 1500 and is formatted as 1.5 with the kilometre
        // suffix.
        if (info.SegRemainDis + 1 < 0) {
            sDis = "0米后";
        } else if (info.SegRemainDis + 1 < 1000) {
            sDis = (info.SegRemainDis + 1) + "米后";
        } else {
            double temp = (info.SegRemainDis + 1) / 1000.0;
            sDis = decimalFormat.format(temp) + "公里后";
        }
        mTxtSegRemainDis.setText(sDis);

        // When the engine gives no road name (an empty string or "0"), the label falls back to a
        // fixed direction text chosen by IconType. Types 0, 8 and 9 share one text, and any
        // unlisted type gets a default text.
        if (info.NextRoadName.equals("") || info.NextRoadName.equals("0")) {
            if (info.IconType == 0) {
                mTxtNextRoadName.setText("直行");
            } else if (info.IconType == 9) {
                mTxtNextRoadName.setText("直行");
            } else if (info.IconType == 1) {
                mTxtNextRoadName.setText("左转");
            } else if (info.IconType == 2) {
                mTxtNextRoadName.setText("右转");
            } else if (info.IconType == 3) {
                mTxtNextRoadName.setText("左转");
            } else if (info.IconType == 4) {
                mTxtNextRoadName.setText("右转");
            } else if (info.IconType == 7) {
                mTxtNextRoadName.setText("掉头");
            } else if (info.IconType == 13) {
                mTxtNextRoadName.setText("上行");
            } else if (info.IconType == 14) {
                mTxtNextRoadName.setText("下行");
            } else if (info.IconType == 15) {
                mTxtNextRoadName.setText("上行");
            } else if (info.IconType == 16) {
                mTxtNextRoadName.setText("下行");
            } else if (info.IconType == 17) {
                mTxtNextRoadName.setText("上行");
            } else if (info.IconType == 18) {
                mTxtNextRoadName.setText("下行");
            } else if (info.IconType == 8) {
                mTxtNextRoadName.setText("直行");
            } else {
                mTxtNextRoadName.setText("无名路");
            }
        } else {
            mTxtNextRoadName.setText(info.NextRoadName);
        }

        // Route totals from the update overwrite the ones initNaviInfo set at start.
        updateRouteRemainDis(info.RouteRemainDis);
        updateRouteRemainTime(info.RouteRemainTime);

        Drawable drawable;

        // Types 8, 9 and any value outside 0 to 19 reuse the type 0 icon; every other type has its
        // own drawable.
        switch(info.IconType){
            case 0:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_0);
                break;
            case 1:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_1);
                break;
            case 2:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_2);
                break;
            case 3:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_3);
                break;
            case 4:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_4);
                break;
            case 5:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_5);
                break;
            case 6:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_6);
                break;
            case 7:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_7);
                break;
            case 8:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_0);
                break;
            case 9:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_0);
                break;
            case 10:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_10);
                break;
            case 11:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_11);
                break;
            case 12:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_12);
                break;
            case 13:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_13);
                break;
            case 14:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_14);
                break;
            case 15:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_15);
                break;
            case 16:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_16);
                break;
            case 17:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_17);
                break;
            case 18:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_18);
                break;
            case 19:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_19);
                break;
            default:
                drawable = mContext.getResources().getDrawable(R.drawable.turn_info_0);
                break;
        }

        mImgTurnInfo.setBackground(drawable);

        // The compass follows the heading only in car-up mode, rotating from the previous heading
        // to the new one. Otherwise it stays where changeCarDirection left it.
        if(mNavigation3.getCarUpFront()){
            changeCompass(mCarDirection, (float)info.Direction);
        }

        // Stored after the animation, so the next update and changeCarDirection start from this
        // heading.
        mCarDirection = (float)info.Direction;
    }

    /**
     * Negatives show as zero and values below 1000 as whole metres. Larger values are divided by
     * 1000 with one decimal, so 1234 becomes 1.2 with the kilometre suffix.
     */
    private void updateRouteRemainDis(int remainDis){
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String sDis = "";
        if (remainDis < 0) {
            sDis = "0米";
        } else if (remainDis < 1000) {
            sDis = remainDis + "米";
        } else {
            double temp = remainDis / 1000.0;
            sDis = decimalFormat.format(temp) + "公里";
        }

        mTxtRouteRemainDis.setText(sDis);
    }

    /**
     * Formats the remaining time, which the minute and hour suffixes treat as minutes.
     */
    private void updateRouteRemainTime(double remainTime){

        String sTime = "";
        // One is added first. Any input below 1 gives the under-a-minute text, 30.4 shows 31
        // minutes, and 125 becomes 126, which gives 2 hours and 6 minutes.
        remainTime = remainTime + 1;
        if (remainTime < 2) {
            sTime = "少于一分钟后到达";
        } else if (remainTime < 60) {
            sTime = (int) remainTime + "分钟后到达";
        } else {
            int time = (int) (remainTime / 60);
            int minute = (int) (remainTime % 60);

            // An exact hour, such as input 119 (120 after the increment), drops the minutes part.
            if (minute == 0)
                sTime = time + "小时后到达";
            else
                sTime = time + "小时" + minute + "分钟后到达";
        }

        mTxtRouteRemainTime.setText(sTime);
    }

    /**
     * Asks for confirmation before stopping. Only the confirm button calls stopGuide; cancel just
     * closes the dialog.
     */
    private void stopNaviDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("确认退出导航？");
        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
                mNavigation3.stopGuide();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog aDialog = alertDialog.create();
        aDialog.show();
    }

    /**
     * Toggles between pauseGuide and resumeGuide, and swaps the setting button's icon between two
     * drawables to match the new state.
     */
    private void pauseNavi(){
        Drawable drawable;
        if (!mPauseGuide) {
            drawable = mContext.getResources().getDrawable(R.drawable.sim_navi_start);
            mNavigation3.pauseGuide();
            mPauseGuide = true;
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.sim_navi_pause);
            mNavigation3.resumeGuide();
            mPauseGuide = false;
        }

        btnNaviSetting.setBackground(drawable);
    }

    /**
     * Toggles car-up mode and animates the compass between 0 and the current heading, then calls
     * locateCar.
     */
    private void changeCarDirection(){
        // Does nothing unless the map is in full-screen draw mode or the environment is in OpenGL
        // mode.
        if (!mMapControl.getMap().isFullScreenDrawModel() && !Environment.isOpenGLMode()) {
            return;
        }

        boolean carUpFront = mNavigation3.getCarUpFront();
        float preDir = 0;
        float curDir = 0;

        // Leaving car-up rotates the compass from the heading back to 0. Entering it rotates from
        // 0 to the heading, but only if setCarUpFront(true) reports success; otherwise both angles
        // stay 0.
        if (carUpFront) {
            mNavigation3.setCarUpFront(false);
            preDir = mCarDirection;
        } else {
            if (mNavigation3.setCarUpFront(true))
            {
                curDir = mCarDirection;
            }
        }

        changeCompass(preDir, curDir);
        locateCar();
    }

    /**
     * Rotates the compass button around its centre over 200 ms. fillAfter keeps the final angle
     * after the animation ends, which lets the next call start from the stored heading.
     */
    private void changeCompass(float preDir, float curDir){
        // getWidth() / 2 is integer division, so an odd width of 41 gives a pivot of 20, not 20.5.
        float dx = btnNaviCompass.getWidth() / 2;
        float dy = btnNaviCompass.getHeight() / 2;

        RotateAnimation rotateAnimation = new RotateAnimation(preDir,
                curDir, dx, dy);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        btnNaviCompass.startAnimation(rotateAnimation);
    }

    /**
     * Delegates to Navigation3.locateMap; called by the locate button and after each compass
     * toggle.
     */
    private void locateCar(){
        mNavigation3.locateMap();
    }
}
