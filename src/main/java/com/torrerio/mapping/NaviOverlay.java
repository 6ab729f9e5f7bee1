/*
 * Draws navigation graphics on top of a MapControl. In OpenGL mode it hands the canvas to the
 * Navigation2 and Navigation3 drawing routines, and for the plain Navigation engine it draws the
 * car bitmap itself. setMapControl must be called first. It hooks the map's refresh event to
 * invalidate, so the overlay redraws whenever the map does, and it picks up the navigation objects
 * that the onDraw branches test for.
 */
package com.torrerio.mapping;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.Environment;
import com.torrerio.data.Point;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.navi.Navigation;
import com.torrerio.navi.Navigation2;
import com.torrerio.navi.Navigation3;

import java.io.IOException;
import java.io.InputStream;

class NaviOverlay extends View {
    MapControl mMapControl;
    Navigation mNavigation;
    Navigation2 mNavigation2;
    Navigation3 mNavigation3;
    Context mContext;

    private Bitmap mCarBmp = null;
    /**
     * Screen density from DisplayMetrics. The 40 by 40 car size is multiplied by it, so at a
     * density of 2 the car is drawn 80 pixels square.
     */
    private float m_Density = 1;
    private float mCarBmpWidth = 40;
    private float mCarBmpHeight = 40;

    public NaviOverlay(Context context) {
        super(context);
        this.mContext = context;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        m_Density = displayMetrics.density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        //add2d
        if (Environment.isOpenGLMode() && mNavigation2 != null) {
            // Both OpenGL branches pass the live map angle; the Navigation branch below runs in
            // every mode.
            double mapAngle = mMapControl.getMap().getAngle();
            InternalNavigation2.onDraw(mNavigation2, canvas, mapAngle);
        }
        //add3d
        if (Environment.isOpenGLMode() && mNavigation3 != null) {
            double mapAngle = mMapControl.getMap().getAngle();
            InternalNavigation3.onDraw(mNavigation3, canvas, mapAngle);
        }

        if (mNavigation != null) {
            onDrawNavi(canvas);
        }
    }

    public void setMapControl(MapControl mapControl) {
        mMapControl = mapControl;
        mMapControl.setRefreshListener(new RefreshListener() {
            @Override
            public void mapRefresh() {
                NaviOverlay.this.invalidate();
            }
        });

        // Each lookup runs on its own. A null object leaves only its own field unset, and only
        // its drawing is skipped.
        Navigation2 navigation2 = mMapControl.getNavigation2();
        if (null != navigation2) {
            mNavigation2 = navigation2;
        }

        Navigation3 navigation3 = mMapControl.getNavigation3();
        if (null != navigation3) {
            mNavigation3 = navigation3;
        }

        Navigation navigation = mMapControl.getNavigation();
        if (null != navigation) {
            mNavigation = navigation;
        }
    }

    /**
     * Draws the car only while guidance is running.
     */
    private void onDrawNavi(Canvas canvas) {
        if (!mNavigation.isGuiding()) {
            return;
        }

        // The car position is handled as longitude/latitude. When the map uses another projection,
        // it is converted into the map's coordinate system before mapToPixel.
        Point2D ptLast = mNavigation.getCarPosition();

        if (mMapControl.getMap().getPrjCoordSys().getType() != PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE) {
            Point2Ds nPoints = new Point2Ds();
            nPoints.add(ptLast);
            PrjCoordSys lonLatPrjCoordSys = new PrjCoordSys();
            lonLatPrjCoordSys.setType(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE);
            CoordSysTransParameter param = new CoordSysTransParameter();
            CoordSysTranslator.convert(nPoints, lonLatPrjCoordSys, mMapControl.getMap().getPrjCoordSys(), param,
                    CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);

            ptLast = nPoints.getItem(0);
        }

        Point ptPosScreen = mMapControl.getMap().mapToPixel(ptLast);

        // A null pixel point ends drawing for this frame.
        if (null == ptPosScreen || canvas == null) {
            return;
        }

        // Outside OpenGL the angle comes from MapControl's cached value rather than Map.getAngle.
        if (!Environment.isOpenGLMode()) {
            double preMapAngle = mMapControl.GetCacheMapAngle();
            drawCar(canvas, ptPosScreen, preMapAngle);
        } else {
            drawCar(canvas, ptPosScreen, mMapControl.getMap().getAngle());
        }
    }

    /**
     * The bitmap is centred on ptPos and rotated around that point.
     */
    private void drawCar(Canvas canvas, Point ptPos, double mapAngle) {
        float x = ptPos.getX();
        float y = ptPos.getY();

        Paint paint = null;
        paint = new Paint();

        // Loaded once and kept. If loading fails it stays null, so this draw returns without
        // painting and the next draw tries again.
        if (mCarBmp == null) {
            mCarBmp = getAssetBmp("res/car.png");
        }

        if (null == mCarBmp) {
            return;
        }

        float carAngle = (float) mNavigation.getCarAngle();

        // save and restore keep the rotation from affecting anything drawn after the car.
        canvas.save();
        // Without car-up the car is rotated by its own angle. In car-up mode the map angle is
        // subtracted, so car 90 and map 30 give 60 degrees.
        if (!mNavigation.getCarUpFront()) {
            canvas.rotate(carAngle, ptPos.getX(), ptPos.getY());
        } else {
            canvas.rotate((float) (carAngle - mapAngle), ptPos.getX(), ptPos.getY());
        }

        RectF rc = new RectF(x - mCarBmpWidth / 2 * m_Density, y - mCarBmpHeight / 2 * m_Density, x + mCarBmpWidth / 2 * m_Density, y
                + mCarBmpHeight / 2 * m_Density);
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        canvas.drawBitmap(mCarBmp, null, rc, paint);
        canvas.restore();
    }

    /**
     * Returns null when the asset can't be opened or decoded; the IOException is only printed.
     */
    private Bitmap getAssetBmp(String filePath) {
        Bitmap bmp = null;
        AssetManager mngr = mContext.getAssets();
        InputStream is = null;
        try {
            is = mngr.open(filePath);
            bmp = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmp;
    }
}
