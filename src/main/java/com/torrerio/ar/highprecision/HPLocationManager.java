/*
 * Reads the AR camera position from a session and offers it in several forms: as local
 * coordinates, optionally throttled by a time interval; as a recorded point list; or offset from a
 * reference point. Every reader calls session.update itself and takes the camera pose translation.
 * getCurrentLocalPosition and getLocalX/Y/Z share preTime and prePosition. After more than
 * timeInterval milliseconds they re-read the pose and refresh the cache; otherwise they return the
 * cached values. startLocation gates every reader, and close stops the session.
 */
package com.torrerio.ar.highprecision;

import android.content.Context;

import com.huawei.hiar.ARCamera;
import com.huawei.hiar.ARFrame;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.exceptions.ARCameraNotAvailableException;
import com.torrerio.data.Point3D;
import com.torrerio.data.Point3Ds;

public class HPLocationManager {

    /**
     * These factors scale local X and Y in getCurrentCoords before they are added to fixPoint's X
     * and Y.
     */
    private final double coeffiLatitude = 8.99e-6;
    private final double coeffiLongtitude = 2.282e-5;
    private Context mContext;
    /** arsession 全局唯一标识 */
    private ARSession mSession = null;

    // 记录位置
    private Point3Ds mPositionPoints = new Point3Ds();

    /**
     * preTime starts at construction time. A throttled read that falls inside the interval before
     * any refresh returns the zero-filled prePosition.
     */
    private long preTime = System.currentTimeMillis();

    private long curTime = System.currentTimeMillis();

    /**
     * The default of 0 means any read at least 1 ms after the last refresh updates the cache.
     */
    private long timeInterval = 0L;

    // 上次更新的位置
    private float[] prePosition = new float[3];

    /**是否正在定位*/
    private boolean startLocation = false;

    private Point3D fixPoint = null;

    /**
     * set session in constructor .
     */
    public HPLocationManager (ARSession session) {
        this.mSession = session;
        // Location starts enabled. stopLocation makes every reader return null, 0 or nothing.
        startLocation = true;
    }

    /**开始定位 */
    public void startLocation() {
        startLocation = true;
    }

    /**停止定位*/
    public void stopLocation() {
        startLocation = false;
    }

    /**设置原点的GPS坐标 */
    private void setFixGeoCoordsPoint(Point3D pt) {
        fixPoint = pt;
    }

    float[] getCurrentLocalPosition() {
        if (mSession == null || ! startLocation) {
            return null;
        }
        ARFrame frame = null;
        try {
            frame = mSession.update();
        } catch (ARCameraNotAvailableException e) {
            e.printStackTrace();
            return null;
        }

        ARCamera arCamera = frame.getCamera();
        float[] position;

        // A refresh returns a new array. The cached path returns the prePosition field itself, so
        // a caller that writes into that array changes the cache.
        if (intervalTimeUpdated()) {
            // update prePosition
            position = new float[3];
            arCamera.getPose().getTranslation(position,0);
            System.arraycopy(position, 0, prePosition, 0, 3);
            return position;
        }

        return prePosition;
    }

    /**
     * Returns 0 while location is stopped.
     */
    public float getLocalX() {
        if (!startLocation) {
            return 0;
        }
        ARFrame frame = null;
        try {
            frame = mSession.update();
        } catch (ARCameraNotAvailableException e) {
            e.printStackTrace();
            return 0;
        }
        ARCamera arCamera = frame.getCamera();
        float[] position ;
        // X, Y and Z each use the same interval. If getLocalY is called right after getLocalX
        // refreshed the cache, it falls inside the interval and returns the Y that getLocalX just
        // cached, so the three values stay consistent.
        if (intervalTimeUpdated()) {
            // update prePosition
            position = new float[3];
            arCamera.getPose().getTranslation(position,0);
            System.arraycopy(position, 0, prePosition, 0, 3);
            return position[0];
        }
        return prePosition[0];
    }

    public float getLocalY() {
        if (!startLocation) {
            return 0;
        }
        ARFrame frame = null;
        try {
            frame = mSession.update();
        } catch (ARCameraNotAvailableException e) {
            e.printStackTrace();
            return 0;
        }
        ARCamera arCamera = frame.getCamera();
        float[] position ;
        if (intervalTimeUpdated()) {
            // update prePosition
            position = new float[3];
            arCamera.getPose().getTranslation(position,0);
            System.arraycopy(position, 0, prePosition, 0, 3);
            return position[1];
        }
        return prePosition[1];
    }

    public float getLocalZ() {
        if (!startLocation) {
            return 0;
        }
        ARFrame frame = null;
        try {
            frame = mSession.update();
        } catch (ARCameraNotAvailableException e) {
            e.printStackTrace();
            return 0;
        }
        ARCamera arCamera = frame.getCamera();
        float[] position ;
        if (intervalTimeUpdated()) {
            // update prePosition
            position = new float[3];
            arCamera.getPose().getTranslation(position,0);
            System.arraycopy(position, 0, prePosition, 0, 3);
            return position[2];
        }
        return prePosition[2];
    }

    /**
     * Unlike the throttled getters, this reads the pose on every call and does not touch the
     * cache.
     */
    public float[] getTranslation() {
        if (!startLocation) {
            return null;
        }
        ARFrame frame = null;
        try {
            frame = mSession.update();
        } catch (ARCameraNotAvailableException e) {
            e.printStackTrace();
            return null;
        }
        ARCamera arCamera = frame.getCamera();
        float[] position ;
        position = new float[3];
        arCamera.getPose().getTranslation(position, 0);
        return position;
    }

    private float[] getCameraOrientationQuaternion() {
        if (!startLocation) {
            return null;
        }
        ARFrame frame = null;
        try {
            frame = mSession.update();
        } catch (ARCameraNotAvailableException e) {
            e.printStackTrace();
        }
        ARCamera arCamera = frame.getCamera();
        float[] quaternion = new float[4];
        // The rotation is written as a four-element quaternion.
        arCamera.getPose().getRotationQuaternion(quaternion, 0);
        return quaternion;
    }

    void addPositionData() {
        if (!startLocation) {
            return;
        }
        ARFrame frame = null;
        try {
            frame = mSession.update();
        } catch (ARCameraNotAvailableException e) {
            e.printStackTrace();
            return;
        }
        ARCamera arCamera = frame.getCamera();
        float[] position = new float[3];
        arCamera.getPose().getTranslation(position, 0);
        // Every call appends a point, and nothing in this class removes points.
        mPositionPoints.add(new Point3D(position[0],position[1],position[2]));
    }

    /** 返回记录的位置点序列 */
    Point3Ds getmPositionPoints() {
        // Returns the live list, so points added later show up in it.
        return mPositionPoints;
    }

    private Point3D getCurrentCoords() {
        if (fixPoint == null) {
            return null;
        }
        // fixPoint is set only through setFixGeoCoordsPoint, and stays null until then. For a
        // fixPoint X of 10 and a local X of 100, the result is 10 + 100·8.99e-6 ≈ 10.000899. Z
        // adds local Z unscaled. Each getLocal call updates the session separately.
        float x = (float) (fixPoint.getX() + getLocalX() * coeffiLatitude);
        float y =(float) (fixPoint.getY() + getLocalY() * coeffiLongtitude);
        float z =(float) (fixPoint.getZ() + getLocalZ());
        return new Point3D(x,y,z);
    }

    public void setTimeInterval(long interval) {
        this.timeInterval = interval;
    }

    /** 在设定的阈值到达时 返回 true, 其他情况 返回 false */
    private boolean intervalTimeUpdated() {
        curTime = System.currentTimeMillis();
        // The comparison is strictly greater, so a read exactly timeInterval milliseconds later
        // still returns the cache.
        if (curTime - preTime > timeInterval) {
            preTime = curTime;
            return true;
        }
        return false;
    }


    /** 停止ARSession*/
    public void close() {
        if (mSession != null) {
            // Stops the session passed to the constructor.
            mSession.stop();
        }
    }

}
