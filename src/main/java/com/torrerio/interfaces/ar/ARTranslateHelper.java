/*
 * Converts positions, heights and yaw angles between an AR session's local frame and a spherical
 * Mercator plane, around one fixed reference point. fixedPosition must run first: it stores the
 * Mercator origin, a reference height, a heading in degrees and, optionally, an anchor whose later
 * drift is subtracted from every conversion. For the same stored state and anchor offset, each
 * AR-to-Mercator method and its Mercator-to-AR partner undo each other for horizontal position,
 * height and Y rotation. The longitude/latitude helpers and the quaternion helpers supply the
 * inputs fixedPosition needs.
 */
package com.torrerio.interfaces.ar;

import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;
import com.torrerio.hiar.ARAnchor;

public class ARTranslateHelper {
    /**
     * Reference values set by fixedPosition. The angle is in degrees and all of them stay zero
     * until that call.
     */
    private float mFixedAltitude = 0;
    private float mFixedHeight = 0;
    private float mFixedAngle = 0;
    private Quaternion mFixedQuaternion = null;
    /**
     * Anchor passed to the last fixedPosition call, with its translation as recorded at that
     * moment; later drift is measured against that translation.
     */
    private ARAnchor fixedAnchor;
    private float[] fixedAnchorTranslation;
    /**
     * Stays null until fixedPosition runs, so the Mercator/AR position transforms must not be
     * called before it.
     */
    private Point2D mFixedMercator;

    public ARTranslateHelper(){

    }
    /**
     * Copies only the reference values. The anchor and its recorded translation are not carried
     * over, so the copy always reports a zero anchor offset.
     */
    public ARTranslateHelper(ARTranslateHelper helper) {
        mFixedAltitude = helper.mFixedAltitude;
        mFixedHeight = helper.mFixedHeight;
        mFixedQuaternion = helper.mFixedQuaternion;
        mFixedMercator = helper.mFixedMercator;
        mFixedAngle = helper.mFixedAngle;
    }

    /**
     * Works on a clone so the caller's point is left unchanged, then reads the converted point
     * back out of the one-element list.
     */
    public Point2D GPSToMercator(Point2D inGPS){
        Point2D gps = inGPS.clone();
        Point2Ds point2Ds = new Point2Ds();
        point2Ds.add(gps);
        CoordSysTranslator.convert(point2Ds, new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE), new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR), new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);
        return point2Ds.getItem(0);
    }

    public Point2D MercatorToGPS(Point2D inMercator){
        Point2D mercator = inMercator.clone();
        Point2Ds point2Ds = new Point2Ds();
        point2Ds.add(mercator);
        CoordSysTranslator.convert(point2Ds, new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR), new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE), new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);
        return point2Ds.getItem(0);
    }

    public float fixedangleFromDevice(Quaternion deviceQuaternion) {
        float angle;
        // eulerYawFrom returns the Y-axis rotation in degrees. With a yaw of 30, the stored
        // heading becomes 150.
        angle = 180 - eulerYawFrom(deviceQuaternion);
        return angle;
    }

    /**
     * The y component of the Y-only quaternion is used as the sine of half the yaw. For example,
     * sinImageY = 0.5 gives asin 30°, doubled to 60°, so the angle is 180 - 60 = 120. In portrait
     * mode the image rotation is first combined with a -90° turn about X.
     */
    public float fixedangleFromImage(Quaternion imageQuaternion, boolean isPortrait) {
        double sinImageY;
        if (isPortrait) {
            Quaternion correct = new Quaternion(new Vector3(1, 0, 0), -90);
            Quaternion correctedImageQuaternion = Quaternion.multiply(imageQuaternion, correct);
            sinImageY = new Quaternion(0, correctedImageQuaternion.y, 0, correctedImageQuaternion.w).y;//除w，y其它分量为0的四元数表征旋转沿Y轴旋转角度，叫做归一化
        } else {
            sinImageY = new Quaternion(0, imageQuaternion.y, 0, imageQuaternion.w).y;//除w，y其它分量为0的四元数表征旋转沿Y轴旋转角度，叫做归一化
        }
        float angle = (float) (180 - Math.toDegrees(Math.asin(sinImageY)) * 2);//图片1、2角度差角度*2
        return angle;
    }

    public void fixedPosition(double x, double y, double h, double fixedAngle, float offsetX, float offsetY, float offsetZ, ARAnchor anchor) {
        try{
        // Detaches the previous anchor before replacing it, so only one anchor is tracked at a
        // time.
        if(fixedAnchor != null){
            fixedAnchor.detach();
        }
        fixedAnchor = anchor;
        if(fixedAnchor != null){
            fixedAnchorTranslation = new float[3];
            fixedAnchor.getPose().getTranslation(fixedAnchorTranslation,0);
        }else {
            fixedAnchorTranslation = null;
        }
        mFixedAngle = (float) fixedAngle;
        double[] xyz = new double[]{offsetX, offsetY, offsetZ};
        double radY = mFixedAngle * Math.PI / 180;
        double cosY = Math.cos(radY);
        double sinY = Math.sin(radY);
        // Rotates the AR offset by the heading into Mercator axes. At angle 0, x3 = -offsetX and
        // y3 = offsetZ, so the origin becomes (x + offsetX, y - offsetZ).
        double x3 = -(xyz[0] * cosY + xyz[2] * sinY);
        double y3 = xyz[2] * cosY - xyz[0] * sinY;
        // The stored height is the given height minus the offset's vertical part.
        mFixedHeight = (float) h - (float) xyz[1];
        Point2D location = new Point2D(x, y);
        if (mFixedMercator == null) {
            mFixedMercator = new Point2D();
        }
        mFixedMercator.setX(location.getX() - x3);
        mFixedMercator.setY(location.getY() - y3);
        }catch (Exception exception){}
    }

    /**
     *   获取（固定）锚点偏移
     */
    public float[] getFixedAnchorOffset() {
        // Returns the anchor's movement since fixedPosition recorded it, or zero on every axis
        // when no anchor is set. Each call builds a new array.
        float[] result = new float[]{0,0,0};
        if(fixedAnchor != null && fixedAnchorTranslation != null){
            float[] translation = new float[3];
            fixedAnchor.getPose().getTranslation(translation,0);
            result[0] = translation[0] - fixedAnchorTranslation[0];
            result[1] = translation[1] - fixedAnchorTranslation[1];
            result[2] = translation[2] - fixedAnchorTranslation[2];
        }
        return result;
    }

    /**
     * 将AR平面位置转换为墨卡托平面位置
     * @param anchorTranslation 锚点坐标
     * @return 返回墨卡托坐标
     */
    public Point2D transformARToMercator(float[] anchorTranslation){
        // AR z maps to Mercator y. Anchor drift is removed before rotating so that drift does not
        // shift the result.
        float x_ar = anchorTranslation[0];
        float y_ar = anchorTranslation[2];
        float[] fixedHelperOffset = getFixedAnchorOffset();
        x_ar -= fixedHelperOffset[0];
        y_ar -= fixedHelperOffset[2];
        double radian = mFixedAngle * Math.PI / 180;
        double cosv = Math.cos(radian);
        double sinv = Math.sin(radian);
        // Rotates by the heading with x mirrored. At angle 90 (cos 0, sin 1), x2 = -y_ar and y2 =
        // -x_ar.
        double x2 = -(x_ar * cosv + y_ar * sinv);
        double y2 = y_ar * cosv - x_ar * sinv;
        double realX = x2 + mFixedMercator.getX();
        double realY = y2 + mFixedMercator.getY();
        return new Point2D(realX,realY);
    }
    public float[] transformMercatorToAR(Point2D mercator){
        float[] fixedHelperOffset = getFixedAnchorOffset();
        // Applies the inverse of transformARToMercator: it negates x back and rotates by the
        // negated angle. The vertical output is always mFixedHeight, not derived from the point.
        double realX = - (mercator.getX()- mFixedMercator.getX());
        double realY = mercator.getY()- mFixedMercator.getY();
        double radian = -mFixedAngle * Math.PI / 180;
        double cosv = Math.cos(radian);
        double sinv = Math.sin(radian);
        float[] result = new float[3];
        result[0] = (float) (realX *cosv + realY*sinv) + fixedHelperOffset[0];
        result[1] = mFixedHeight;
        result[2] = (float) (realY *cosv - realX*sinv) + fixedHelperOffset[2];
        return result;
    }
    public Vector3 offsetTransform(double x, double y, double z){
        // An offset with no horizontal part needs no rotation and is returned unchanged. Otherwise
        // it is rotated by the negated heading with x mirrored; at angle 0 the result is (-x, y,
        // z).
        if(x == 0&&z == 0){
            return new Vector3((float) x, (float) y, (float) z);
        }
        double radY = -mFixedAngle*Math.PI/180;
        float cosY = (float) Math.cos(radY);
        float sinY = (float) Math.sin(radY);
        Vector3 result = new Vector3();
        result.x = (float) (-x * cosY + z * sinY);
        result.y = (float) y;
        result.z = (float) (-x * -sinY + z * cosY);
        return result;
    }
    public float heightARToMercator(float height){
        float[] fixedHelperOffset = getFixedAnchorOffset();
        // The inverse of heightMercatorToAR, as long as the anchor offset has not changed between
        // the two calls.
        return height + mFixedHeight - fixedHelperOffset[1];
    }
    public float heightMercatorToAR(float height){
        float[] fixedHelperOffset = getFixedAnchorOffset();
        return height - mFixedHeight + fixedHelperOffset[1];
    }
    public float rotateYMercatorToAR(float rotateY){
        // Yaw conversions in degrees, inverse of each other. With a heading of 150, an input of 30
        // becomes 60, and 60 becomes 30 again. No wrapping to a fixed range is done.
        return rotateY - mFixedAngle + 180;
    }
    public float rotateYARToMercator(float rotateY){
        return rotateY + mFixedAngle - 180;
    }
    /**
     * Rotates a 3-vector by computing q·v·conj(q). It assumes q has unit length, otherwise the
     * result is scaled.
     */
    private void rotateVector(Quaternion quaternion,float[] vec, int vecOffset, float[] result, int resultOffset) {
        float vx = vec[vecOffset];
        float vy = vec[vecOffset + 1];
        float vz = vec[vecOffset + 2];

        float qx = quaternion.x;
        float qy = quaternion.y;
        float qz = quaternion.z;
        float qw = quaternion.w;

        float tx = qw * vx + qy * vz - qz * vy;
        float ty = qw * vy + qz * vx - qx * vz;
        float tz = qw * vz + qx * vy - qy * vx;
        float tw = -qx * vx - qy * vy - qz * vz;

        result[resultOffset] = tx * qw + tw * -qx + ty * -qz - tz * -qy;
        result[resultOffset + 1] = ty * qw + tw * -qy + tz * -qx - tx * -qz;
        result[resultOffset + 2] = tz * qw + tw * -qz + tx * -qy - ty * -qx;
    }
    public float eulerYawFrom(Quaternion q){
        return (float) Math.toDegrees(toEuler(q)[1]);
    }
    /**
     * Hamilton product a·b; the order matters, since b·a gives a different rotation.
     */
    private Quaternion multiplyQuaternions(Quaternion a, Quaternion b) {
        Quaternion result = new Quaternion();
        result.x = a.x * b.w + a.y * b.z - a.z * b.y + a.w * b.x;
        result.y = -a.x * b.z + a.y * b.w + a.z * b.x + a.w * b.y;
        result.z = a.x * b.y - a.y * b.x + a.z * b.w + a.w * b.z;
        result.w = -a.x * b.x - a.y * b.y - a.z * b.z + a.w * b.w;
        return result;
    }
    /**
     * Angles are in radians and are halved before taking cosines and sines.
     */
    public Quaternion fromEuler(float roll, float azimuth, float pitch)
    {
        // 半角的余弦与正弦
        double halfRoll = 0.5F * roll;
        float cosHalfRoll = (float) Math.cos(halfRoll);
        float sinHalfRoll = (float) Math.sin(halfRoll);
        double halfAzimuth = 0.5F * azimuth;
        float cosHalfAzimuth = (float) Math.cos(halfAzimuth);
        float sinHalfAzimuth = (float) Math.sin(halfAzimuth);
        double halfPitch = 0.5F * pitch;
        float cosHalfPitch = (float) Math.cos(halfPitch);
        float sinHalfPitch = (float) Math.sin(halfPitch);
        Quaternion result = new Quaternion();
        result.w = cosHalfRoll * cosHalfAzimuth * cosHalfPitch + sinHalfRoll * sinHalfAzimuth * sinHalfPitch;
        result.x = cosHalfRoll * sinHalfAzimuth * cosHalfPitch + sinHalfRoll * cosHalfAzimuth * sinHalfPitch;
        result.y = cosHalfRoll * cosHalfAzimuth * sinHalfPitch - sinHalfRoll * sinHalfAzimuth * cosHalfPitch;
        result.z = sinHalfRoll * cosHalfAzimuth * cosHalfPitch - cosHalfRoll * sinHalfAzimuth * sinHalfPitch;
        return result;
    }
    private float[] toEuler(Quaternion q) {
        float sqx = q.x * q.x;//x^2
        float sqy = q.y * q.y;//y^2
        float sqz = q.z * q.z;//z^2
        // The argument is clamped to [-1, 1] so that rounding just past 1 yields ±90° instead of
        // NaN from asin. All three results are in radians.
        final float pitch = (float) Math.asin(CLAMP(2.0F * (q.w * q.x - q.y * q.z), -1.0, +1.0));
        float azimuth = (float) Math.atan2(2.0F * (q.w * q.y + q.z * q.x), 1.0F - 2.0F * (sqx + sqy));
        float roll = (float) Math.atan2(2.0F * (q.w * q.z + q.x * q.y), 1.0F - 2.0F * (sqz + sqx));
        return new float[]{pitch, azimuth, roll};//pitch X轴旋转角度、azimuth Y轴旋转角度、roll Z轴旋转角度
    }

    private double CLAMP(double value, double min, double max) {
        return (value > max) ? max : ((value < min) ? min : value);
    }
}
