/*
 * Holds the data for one AR point label: a main position with rotation and scale, and an optional
 * left and right point (fields ending in L and R) with their own position, rotation and scale. It
 * also holds a name, extra info, photo and time lists, a touch type and many album display
 * settings. Constructors copy the values out of a GeoPoint3D or Point3D once, and the getters and
 * setters after that only read or write fields, with no checks. The left and right points stay at
 * zero position, zero rotation and scale 1 unless the six-argument constructor or the L/R setters
 * fill them.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARElementLayer;

import java.util.ArrayList;

/**
 * 两三点POI标签信息类
 *
 */
public class ARElementPOI extends ARElement {

    private String additionalInfo;

    /**
     * Main position in x, y, z; the l and r fields hold the left and right points and stay 0
     * unless the six-argument constructor or setXL…setZR set them.
     */
    double x, y, z, xl = 0, xr = 0, yl = 0, yr = 0, zl = 0, zr = 0;
    /**
     * Rotations start at 0, so a point built from a Point3D, which has no rotation data, keeps no
     * rotation.
     */
    double rotateX = 0.0, rotateXL = 0, rotateXR = 0;
    double rotateY = 0.0, rotateYL = 0, rotateYR = 0;
    double rotateZ = 0.0, rotateZL = 0, rotateZR = 0;

    /**
     * Scales start at 1 rather than 0 so that elements built without scale data keep the neutral
     * factor; for example, the Point3D constructor leaves all nine at 1.
     */
    double scaleX = 1, scaleXL = 1.0, scaleXR = 1.0;
    double scaleY = 1, scaleYL = 1.0, scaleYR = 1.0;
    double scaleZ = 1, scaleZL = 1.0, scaleZR = 1.0;

    /**
     * 图片，视频的名字
     */
    String name;

    /**
     * 图片地址
     */
    ArrayList<String> photos;

    /**
     * 时间
     */
    ArrayList<Integer> times;
    /**
     * 样式
     */
    private ARAttributeStyle mAttributeStyle = new ARAttributeStyle();

    /**
     * POI点触摸类型
     */
    int touchType = 0;

    /**
     * Album display defaults; colours are '#RRGGBB' strings, and unlike ARElementStyle's colour
     * setters, the setters here store any string without checking it.
     */
    String albumName = "相册";
    String albumTextColor = "#FFFFFF";
    String LeftColor = "#3E3E3E";
    String RightColor = "#3E3E3E";

    String LeftBorderColor = "#F1F1F1";
    String RightBorderColor = "#F1F1F1";

    String albumLineColor = "#8e000a";
    String albumTimeColor = "#FFFFFF";

    /**
     * Default of 3, kept as given and changed only through setAlbumArray.
     */
    int albumArray = 3;
    int albumTextFlags = 0;
    int albumTextShadow = 0;
    int albumTextBold = 0;
    /**
     * Border widths start at 0, while the side colours and opacities below have non-zero defaults.
     */
    int LeftBorderWidth = 0;
    int RightBorderWidth = 0;

    float albumTextSize = 20f;
    float albumTextRotation = 0.0f;
    float albumButtonTextSize = 14.0f;
    float albumTextOpacity = 1.0f;
    /**
     * Side opacities are doubles defaulting to 0.95, whereas albumTextOpacity is a float
     * defaulting to 1.0.
     */
    double LeftOpacity = 0.95;
    double RightOpacity = 0.95;
    /**
     * Defaults to 1 and is changed only by setVideoType; no range is enforced.
     */
    int videoType = 1;

    /**
     * Copies position, rotation and scale from the one point and leaves the left and right fields
     * at their defaults; name is set to an empty string so getName does not return null on a new
     * element.
     */
    ARElementPOI (ARElementLayer layer, int id, GeoPoint3D point, ARElementType type) {
        super(layer, id, type);
        x = point.getX();
        y = point.getY();
        z = point.getZ();
        rotateX = point.getRotationX();
        rotateY = point.getRotationY();
        rotateZ = point.getRotationZ();
        scaleX = point.getScaleX();
        scaleY = point.getScaleY();
        scaleZ = point.getScaleZ();
        this.name = "";
    }

    /**
     * Same as the four-argument constructor, and also fills all left and right values from
     * leftPoint and rightPoint; all three points are read without null checks, so a null point
     * throws NullPointerException at its first getter call.
     */
    ARElementPOI (ARElementLayer layer, int id, GeoPoint3D point, ARElementType mEleType, GeoPoint3D leftPoint, GeoPoint3D rightPoint) {
        super(layer, id, mEleType);
        x = point.getX();
        y = point.getY();
        z = point.getZ();
        rotateX = point.getRotationX();
        rotateY = point.getRotationY();
        rotateZ = point.getRotationZ();
        scaleX = point.getScaleX();
        scaleY = point.getScaleY();
        scaleZ = point.getScaleZ();
        // Writes the given type into the inherited mEleType field in addition to passing it to
        // super.
        this.mEleType = mEleType;

        // Left values are copied one by one, so later changes to leftPoint or rightPoint do not
        // reach this element.
        this.xl = leftPoint.getX();
        this.yl = leftPoint.getY();
        this.zl = leftPoint.getZ();

        this.xr = rightPoint.getX();
        this.yr = rightPoint.getY();
        this.zr = rightPoint.getZ();

        this.rotateXL = leftPoint.getRotationX();
        this.rotateYL = leftPoint.getRotationY();
        this.rotateZL = leftPoint.getRotationZ();

        this.scaleXL = leftPoint.getScaleX();
        this.scaleYL = leftPoint.getScaleY();
        this.scaleZL = leftPoint.getScaleZ();

        this.rotateXR = rightPoint.getRotationX();
        this.rotateYR = rightPoint.getRotationY();
        this.rotateZR = rightPoint.getRotationZ();

        this.scaleXR = rightPoint.getScaleX();
        this.scaleYR = rightPoint.getScaleY();
        this.scaleZR = rightPoint.getScaleZ();
        this.name = "";
    }

    /**
     * Builds an element without a layer or id, using the super(type) constructor; the point copy
     * is the same as in the layer constructor.
     */
    ARElementPOI (GeoPoint3D point, ARElementType type) {
        super(type);
        this.x = point.getX();
        this.y = point.getY();
        this.z = point.getZ();
        rotateX = point.getRotationX();
        rotateY = point.getRotationY();
        rotateZ = point.getRotationZ();
        scaleX = point.getScaleX();
        scaleY = point.getScaleY();
        scaleZ = point.getScaleZ();
        this.name = "";
    }

    /**
     * A Point3D supplies only x, y and z, so rotation stays 0 and scale stays 1 on all axes.
     */
    ARElementPOI (Point3D point, ARElementType type) {
        super(type);
        this.x = point.getX();
        this.y = point.getY();
        this.z = point.getZ();
        this.name = "";
    }

    /**
     * The setters from here on only assign their field; nothing is validated.
     */
    public void setX (double x) {
        this.x = x;
    }

    public void setY (double y) {
        this.y = y;
    }

    public void setZ (double z) {
        this.z = z;
    }

    public void setXL (double xl) {
        this.xl = xl;
    }

    public void setYL (double yl) {
        this.yl = yl;
    }

    public void setZL (double zl) {
        this.zl = zl;
    }

    public void setXR (double xr) {
        this.xr = xr;
    }

    public void setYR (double yr) {
        this.yr = yr;
    }

    public void setZR (double zr) {
        this.zr = zr;
    }

    public void setRotateX(double rotateX) {
        this.rotateX = rotateX;
    }

    public void setRotateY(double rotateY) {
        this.rotateY = rotateY;
    }

    public void setRotateZ(double rotateZ) {
        this.rotateZ = rotateZ;
    }

    public void setRotateXL(double rotateXL) {
        this.rotateXL = rotateXL;
    }

    public void setRotateYL(double rotateYL) {
        this.rotateYL = rotateYL;
    }

    public void setRotateZL(double rotateZL) {
        this.rotateZL = rotateZL;
    }

    public void setRotateXR(double rotateXR) {
        this.rotateXR = rotateXR;
    }

    public void setRotateYR(double rotateYR) {
        this.rotateYR = rotateYR;
    }

    public void setRotateZR(double rotateZR) {
        this.rotateZR = rotateZR;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleZ(double scaleZ) {
        this.scaleZ = scaleZ;
    }

    public void setScaleXL(double scaleXL) {
        this.scaleXL = scaleXL;
    }

    public void setScaleYL(double scaleYL) {
        this.scaleYL = scaleYL;
    }

    public void setScaleZL(double scaleZL) {
        this.scaleZL = scaleZL;
    }

    public void setScaleXR(double scaleXR) {
        this.scaleXR = scaleXR;
    }

    public void setScaleYR(double scaleYR) {
        this.scaleYR = scaleYR;
    }

    public void setScaleZR(double scaleZR) {
        this.scaleZR = scaleZR;
    }

    public double getX () {
        return x;
    }

    public double getY () {
        return y;
    }

    public double getZ () {
        return z;
    }

    public double getXL () {
        return xl;
    }

    public double getYL () {
        return yl;
    }

    public double getZL () {
        return zl;
    }

    public double getXR () {
        return xr;
    }

    public double getYR () {
        return yr;
    }

    public double getZR () {
        return zr;
    }

    public double getRotateX() {
        return rotateX;
    }

    public double getRotateY() {
        return rotateY;
    }

    public double getRotateZ() {
        return rotateZ;
    }

    public double getRotateXL() {
        return rotateXL;
    }

    public double getRotateYL() {
        return rotateYL;
    }

    public double getRotateZL() {
        return rotateZL;
    }


    public double getRotateXR() {
        return rotateXR;
    }

    public double getRotateYR() {
        return rotateYR;
    }

    public double getRotateZR() {
        return rotateZR;
    }


    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getScaleZ() {
        return scaleZ;
    }


    public double getScaleXL() {
        return scaleXL;
    }

    public double getScaleYL() {
        return scaleYL;
    }

    public double getScaleZL() {
        return scaleZL;
    }


    public double getScaleXR() {
        return scaleXR;
    }

    public double getScaleYR() {
        return scaleYR;
    }

    public double getScaleZR() {
        return scaleZR;
    }

    /**
     * Stored as a plain int with default 0, the same number that ARElementTouchType.NORMAL carries
     * as its value.
     */
    public void setTouchType(int touchType) {
        this.touchType = touchType;
    }

    public int getTouchType() {
        return touchType;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through
     * getPhotos; null is accepted and returned as is.
     */
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }

    /**
     * Stores the list under times, the same field that getTimes returns; it is kept by reference
     * like photos.
     */
    public void setTime(ArrayList<Integer> times) {
        this.times = times;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    /**
     * Returns null until setTime has been called, because times has no initial value.
     */
    public ArrayList<Integer> getTimes() {
        return times;
    }

    /**
     * Only assigns the field; any int is accepted.
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * Replaces the default album name; null is stored as given.
     */
    public  void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getAlbumTextFlags() {
        return albumTextFlags;
    }

    /**
     * Flags, shadow and bold are plain ints; nothing here limits their values.
     */
    public void setAlbumTextFlags(int albumTextFlags) {
        this.albumTextFlags = albumTextFlags;
    }

    public void setAlbumTextShadow(int albumTextShadow) {
        this.albumTextShadow = albumTextShadow;
    }

    public void setAlbumTextBold(int albumTextBold) {
        this.albumTextBold = albumTextBold;
    }

    public int getAlbumTextShadow() {
        return albumTextShadow;
    }

    public int getAlbumTextBold() {
        return albumTextBold;
    }

    public float getAlbumTextSize() {
        return albumTextSize;
    }

    public void setAlbumTextOpacity(float albumTextOpacity) {
        this.albumTextOpacity = albumTextOpacity;
    }

    public float getAlbumTextOpacity() {
        return albumTextOpacity;
    }

    /**
     * Text size, rotation, button size and opacity are floats, stored without range checks.
     */
    public void setAlbumTextSize(float albumTextSize) {
        this.albumTextSize = albumTextSize;
    }

    public float getAlbumButtonTextSize() {
        return albumButtonTextSize;
    }

    public void setAlbumButtonTextSize(float albumButtonTextSize) {
        this.albumButtonTextSize = albumButtonTextSize;
    }

    public String getAlbumTextColor() {
        return albumTextColor;
    }

    public void setAlbumTextColor(String albumTextColor) {
        this.albumTextColor = albumTextColor;
    }

    public String getAlbumLineColor() {
        return albumLineColor;
    }

    public void setAlbumLineColor(String albumLineColor) {
        this.albumLineColor = albumLineColor;
    }

    public String getAlbumTimeColor() {
        return albumTimeColor;
    }

    public void setAlbumTimeColor(String albumTimeColor) {
        this.albumTimeColor = albumTimeColor;
    }

    public float getAlbumTextRotation() {
        return albumTextRotation;
    }

    public void setAlbumTextRotation(float albumTextRotation) {
        this.albumTextRotation = albumTextRotation;
    }

    public String getLeftColor() {
        return LeftColor;
    }

    public String getRightColor() {
        return RightColor;
    }

    /**
     * Side colours are not parsed here, so a malformed string is stored and returned unchanged.
     */
    public void setLeftColor(String color) {
        this.LeftColor = color;
    }

    public void setRightColor(String color) {
        this.RightColor = color;
    }


    public double getLeftOpacity() {
        return LeftOpacity;
    }

    public double getRightOpacity() {
        return RightOpacity;
    }

    /**
     * Unlike ARElementStyle.setOpacity, these setters do not clamp to the range 0 to 1.
     */
    public void setLeftOpacity(double opacity) {
        this.LeftOpacity = opacity;
    }

    public void setRightOpacity(double opacity) {
        this.RightOpacity = opacity;
    }

    public String getLeftBorderColor() {
        return LeftBorderColor;
    }

    public String getRightBorderColor() {
        return RightBorderColor;
    }

    public void setLeftBorderColor(String color) {
        this.LeftBorderColor = color;
    }

    public void setRightBorderColor(String color) {
        this.RightBorderColor = color;
    }

    public int getLeftBorderWidth() {
        return LeftBorderWidth;
    }

    public int getRightBorderWidth() {
        return RightBorderWidth;
    }

    /**
     * Negative widths are stored as given.
     */
    public void setLeftBorderWidth(int width) {
        this.LeftBorderWidth = width;
    }

    public void setRightBorderWidth(int width) {
        this.RightBorderWidth = width;
    }

    /**
     * Any int is accepted, including 0 or negative values.
     */
    public void setAlbumArray(int albumArray) {
        this.albumArray = albumArray;
    }

    public int getAlbumArray() {
        return albumArray;
    }

    /**
     * 获取POI节点名字
     * @return 名字
     */
    public String getName () {
        // Returns an empty string for a newly built element and null only after setName(null).
        return name;
    }

    /**
     * 设置同步AR场景时POI数据名字
     * @param name  名字
     */
    public void setName (String name) {
        this.name = name;
    }

    /**
     * 获取附加信息
     * @return additionalInfo
     */
    public String getAdditionalInfo() {
        // Returns null until setAdditionalInfo is called, because the field has no initial value.
        return additionalInfo;
    }

    /**
     * 设置附加信息
     * @param additionalInfo
     */
    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * 获取属性样式信息
     * @return mAttributeStyle
     */
    public ARAttributeStyle getAttributeStyle() {
        // Returns the held style object itself, so changes made to it apply to this element
        // directly.
        return mAttributeStyle;
    }

    /**
     * 设置属性样式信息
     * @param mAttributeStyle
     */
    public void setAttributeStyle(ARAttributeStyle mAttributeStyle) {
        // Replaces the style object; passing null makes getAttributeStyle return null.
        this.mAttributeStyle = mAttributeStyle;
    }

}
