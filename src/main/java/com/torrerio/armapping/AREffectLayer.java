/*
 * An effect layer placed at a longitude/latitude center, with visibility bounded by distance and
 * with playback timing values. Its settings map is read once at construction, and values that are
 * missing or fail to parse keep their defaults. The center is converted to spherical Mercator
 * whenever it changes, so isVisibleAtMercator can compare a Mercator position by plain planar
 * distance. refresh also clears the playback start.
 */
package com.torrerio.armapping;

import com.torrerio.data.CoordSysTransMethod;
import com.torrerio.data.CoordSysTransParameter;
import com.torrerio.data.CoordSysTranslator;
import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.data.PrjCoordSys;
import com.torrerio.data.PrjCoordSysType;

import java.util.HashMap;

public class AREffectLayer extends ARLayer{

    /**
     * Center in longitude/latitude, converted from that system to spherical Mercator; it defaults
     * to 0,0 when the settings omit it.
     */
    private Point2D mCenter=new Point2D(0,0); //中心点
    private Point2D mCenterMercator;
    /**
     * Both bounds are distances in Mercator units; 0 means that limit is unset.
     */
    private double maxVisibleBounds = 0;
    private double minVisibleBounds = 0;
    private int mSecondsToPlay = 0; //单次播放时间
    /**
     * -1 means no start time has been set; refresh restores it.
     */
    private float mStartSecond = -1;
    private  int mEffectPathID;

    AREffectLayer(ARLayers parent, String id, String name, int effectID, HashMap<String, String> settings){
        super(parent,id,name,ARLayerType.EFFECT_LAYER);
        mEffectPathID = effectID;
        setSetting(settings);
    }

    /**
     * "Visible" is compared case-insensitively, so "true" and "TRUE" both show the layer and any
     * other text hides it; a value such as "abc" for Center_X leaves x unchanged.
     */
    private void setSetting(HashMap<String, String> settings){

        if (settings.get("Visible")!=null){
            super.setVisible(settings.get("Visible").toUpperCase().equals("TRUE"));
        }

        if (settings.get("Center_X")!=null)
            try {
                double value = Double.parseDouble(settings.get("Center_X"));
                mCenter.setX(value);
            } catch (Exception e) {

            }

        if (settings.get("Center_Y")!=null)
            try {
                double value = Double.parseDouble(settings.get("Center_Y"));
                mCenter.setY(value);
            } catch (Exception e) {

            }

        // Runs after both center values are read, so the Mercator center reflects them.
        computeMercatorCenter();

        if (settings.get("SecondsToPlay")!=null)
            try {
                mSecondsToPlay = Integer.parseInt(settings.get("SecondsToPlay"));
            } catch (Exception e) {

            }

        if (settings.get("MaxVisibleBounds")!=null)
            try {
                maxVisibleBounds = Double.parseDouble(settings.get("MaxVisibleBounds"));
            } catch (Exception e) {

            }

        // Bounds read here go straight into the fields, without the checks done in the setters.
        if (settings.get("MinVisibleBounds")!=null)
            try {
                minVisibleBounds = Double.parseDouble(settings.get("MinVisibleBounds"));
            } catch (Exception e) {

            }
    }


    public int getEffectPathID() {
        return mEffectPathID;
    }

    public void setEffectID(int effectPathID) {
        this.mEffectPathID = effectPathID;
    }

    public Point2D getLayerCenter() {
        return mCenter;
    }

    /**
     * Copies the coordinates into mCenter rather than keeping the caller's point.
     */
    public void setLayerCenter(Point2D center) {

        mCenter.setX(center.getX());
        mCenter.setY(center.getY());

        computeMercatorCenter();

    }

    /**
     * Euclidean distance in Mercator units from the center, e.g. with min 100 and max 500, a point
     * 300 away is visible and one 50 away is not; with only a max, the unset min of 0 admits
     * everything up to max.
     */
    public boolean isVisibleAtMercator(Point2D qxyMercator){

        if (maxVisibleBounds>0){//设置了最大可视范围
            double dis = Math.sqrt(
                    (qxyMercator.getX()-mCenterMercator.getX())*(qxyMercator.getX()-mCenterMercator.getX()) +
                            (qxyMercator.getY()-mCenterMercator.getY())*(qxyMercator.getY()-mCenterMercator.getY())
            );
            return dis>=minVisibleBounds && dis<=maxVisibleBounds;//在可视范围内才可见
        } else {
            if (minVisibleBounds>0) { //只设置了最小可视范围
                double dis = Math.sqrt(
                        (qxyMercator.getX()-mCenterMercator.getX())*(qxyMercator.getX()-mCenterMercator.getX()) +
                                (qxyMercator.getY()-mCenterMercator.getY())*(qxyMercator.getY()-mCenterMercator.getY())
                );
                return dis>=minVisibleBounds; //不小于最小可视范围才可见
            } else { //未设置可视范围
                return true; //可见
            }
        }
    }

    /**
     * Converts a clone of the center, leaving mCenter in longitude/latitude.
     */
    private void computeMercatorCenter(){
        Point2Ds point = new Point2Ds();
        point.add(mCenter.clone());
        CoordSysTranslator.convert(point, new PrjCoordSys(PrjCoordSysType.PCS_EARTH_LONGITUDE_LATITUDE), new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR), new CoordSysTransParameter(), CoordSysTransMethod.MTH_GEOCENTRIC_TRANSLATION);
        mCenterMercator = point.getItem(0);
    }

    public void setMaxVisibleBounds(double maxVisibleBounds) {

        if (this.maxVisibleBounds==maxVisibleBounds)
            return;
        // Rejects negatives and any max not above a nonzero min, e.g. with min 100, 80 is refused
        // while 0 is accepted and removes the upper limit.
        if (maxVisibleBounds<0 || (maxVisibleBounds!=0 && minVisibleBounds!=0 && maxVisibleBounds<=minVisibleBounds))
            return;

        this.maxVisibleBounds = maxVisibleBounds;
    }

    public void setMinVisibleBounds(double minVisibleBounds) {

        if (this.minVisibleBounds==minVisibleBounds)
            return;
        // Same rule from the other side, e.g. with max 500, a min of 600 is refused.
        if (minVisibleBounds<0 || (maxVisibleBounds!=0 && minVisibleBounds!=0 && maxVisibleBounds<=minVisibleBounds))
            return;

        this.minVisibleBounds = minVisibleBounds;
    }

    public double getMaxVisibleBounds() {
        return maxVisibleBounds;
    }

    public double getMinVisibleBounds() {
        return minVisibleBounds;
    }

    public float getStartSecond(){
        return mStartSecond;
    }

    public void setStartSecond(float startSecond){
        this.mStartSecond = startSecond;
    }

    public int getSecondsToPlay() {
        return mSecondsToPlay;
    }

    public void setSecondsToPlay(int secondsToPlay) {
        this.mSecondsToPlay = secondsToPlay;
    }

    @Override
    public void refresh(){
        super.refresh();

        // After the base refresh, the playback start goes back to unset.
        mStartSecond = -1;
    }
}
