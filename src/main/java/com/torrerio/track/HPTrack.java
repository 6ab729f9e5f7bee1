/*
 * Records a stream of three-axis local positions as points in a new point dataset, keeping only
 * positions spaced by both time and distance. initRecordHPLocationPnt must run first: it turns
 * recording on, creates the dataset, opens a recordset and adds the dataset to the map as a layer.
 * saveHPLocationData is then called once per position. It shares lastSaveTime, lastLocation and
 * distance across calls and writes each kept point as an offset from fixedPoint. closeHPTrack
 * blocks further writes and closes the recordset.
 */
package com.torrerio.track;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.FieldInfo;
import com.torrerio.data.FieldInfos;
import com.torrerio.data.FieldType;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Point2D;
import com.torrerio.data.Recordset;
import com.torrerio.mapping.Map;

public class HPTrack {
    private DatasetVector dataset;
    private Recordset recordset;
    private boolean recording;
    private Point2D fixedPoint;
    private boolean hasLastLocation;
    private float[] lastLocation;
    private float[] currentLocation;
    /**
     * Kept between calls, so a call that computes no new distance still compares the previous
     * value.
     */
    private float distance;
    private float distanceInterval;
    long lastSaveTime;
    long currentTime;
    private long timeInterval;

    public HPTrack() {
        this.recording = false;
        this.fixedPoint = new Point2D(0.0D, 0.0D);
        this.hasLastLocation = false;
        this.lastLocation = new float[3];
        this.currentLocation = new float[3];
        this.distance = 0.0F;
        this.distanceInterval = 0.0F;
        this.lastSaveTime = System.currentTimeMillis();
        this.currentTime = System.currentTimeMillis();
        this.timeInterval = 500L;
    }

    /**
     * Creates a point dataset under a name the datasource reports as available, so a taken name
     * yields a different one. It adds three double fields, each defaulting to 0, for the raw local
     * coordinates, and returns null when ds is null.
     */
    private DatasetVector createDataset(Datasource ds, String datasetName) {
        DatasetVector datasetVector = null;
        if (ds != null) {
            DatasetVectorInfo info = new DatasetVectorInfo();
            info.setType(DatasetType.POINT);
            info.setName(ds.getDatasets().getAvailableDatasetName(datasetName));
            datasetVector = ds.getDatasets().create(info);
            FieldInfos fieldInfos = datasetVector.getFieldInfos();
            FieldInfo field = new FieldInfo();
            field.setType(FieldType.DOUBLE);
            field.setName("LocalX");
            field.setCaption("LocalX");
            field.setDefaultValue("0");
            fieldInfos.add(field);
            field.setType(FieldType.DOUBLE);
            field.setName("LocalY");
            field.setCaption("LocalY");
            field.setDefaultValue("0");
            fieldInfos.add(field);
            field.setType(FieldType.DOUBLE);
            field.setName("LocalZ");
            field.setCaption("LocalZ");
            field.setDefaultValue("0");
            fieldInfos.add(field);
        }

        return datasetVector;
    }

    /**
     * Calling this again builds another dataset and layer, and the earlier ones stay in the map.
     */
    public void initRecordHPLocationPnt(Map map, String recordDatasourceName, String recordDatasetName) {
        if (!this.recording) {
            this.recording = true;
        }

        Datasource recordDatasource = map.getWorkspace().getDatasources().get(recordDatasourceName);
        this.dataset = this.createDataset(recordDatasource, recordDatasetName);
        if (this.dataset == null) {
            this.recording = false;
            return;
        }
        this.recordset = this.dataset.getRecordset(false, CursorType.DYNAMIC);
        map.getLayers().add(this.dataset, true);
    }

    public void saveHPLocationData(float[] location) {
        if (this.recording) {
            this.currentTime = System.currentTimeMillis();
            // Calls arriving within timeInterval ms of the last processed call are discarded. With
            // 500 ms and the last processed call at t=1000, a call at t=1400 is dropped and one at
            // t=1600 is processed.
            if (this.currentTime - this.lastSaveTime > this.timeInterval) {
                this.lastSaveTime = this.currentTime;
                // The first processed location only becomes the reference. distance still holds
                // its old value, 0 on a fresh object, so with a non-negative interval nothing is
                // written here.
                if (!this.hasLastLocation) {
                    this.lastLocation = location;
                    this.hasLastLocation = true;
                } else {
                    this.currentLocation = location;
                    this.distance = (float)Math.sqrt(Math.pow((double)(this.lastLocation[0] - location[0]), 2.0D) + Math.pow((double)(this.lastLocation[1] - this.currentLocation[1]), 2.0D) + Math.pow((double)(this.lastLocation[2] - this.currentLocation[2]), 2.0D));
                }

                if (this.distance > this.distanceInterval) {
                    // The reference advances only when a point is written, so small moves add up
                    // until they exceed the interval.
                    this.lastLocation = this.currentLocation;
                    if (this.recordset == null) {
                        this.recordset = this.dataset.getRecordset(false, CursorType.DYNAMIC);
                    }
                    if (this.recordset != null) {
                        double x = this.fixedPoint.getX();
                        double y = this.fixedPoint.getY();
                        // Local X/Z plane is mapped onto map X/Y around the fixed point; local Z points along negative map Y
                        GeoPoint geoPnt = new GeoPoint(x + this.currentLocation[0], y - this.currentLocation[2]);
                        this.recordset.addNew(geoPnt);
                        // The fields store the local axes in map order. With location (3,1,4) and
                        // fixed point (100,200), the point lands at (103,196) and LocalX, LocalY
                        // and LocalZ hold 3, -4 and 1.
                        this.recordset.setFieldValue("LocalX", this.currentLocation[0]);
                        this.recordset.setFieldValue("LocalY", -this.currentLocation[2]);
                        this.recordset.setFieldValue("LocalZ", this.currentLocation[1]);
                        this.recordset.update();
                    }
                }

            }
        }
    }

    public float getDistanceInterval() {
        return this.distanceInterval;
    }

    public void setDistanceInterval(float distanceInterval) {
        // Negative values clamp to 0, so any movement greater than zero triggers a write.
        this.distanceInterval = distanceInterval < 0.0F ? 0.0F : distanceInterval;
    }

    public long getTimeInterval() {
        return this.timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        // Negative values fall back to the 500 ms default, while 0 is kept.
        this.timeInterval = timeInterval < 0L ? 500L : timeInterval;
    }

    public Point2D getFixedPoint() {
        return this.fixedPoint;
    }

    public void setFixedPoint(Point2D fixedPoint) {
        this.fixedPoint = fixedPoint;
    }

    /**
     * Stops writes and closes the recordset; the dataset and layer remain. Resuming needs
     * initRecordHPLocationPnt again, which creates a new dataset.
     */
    public void closeHPTrack() {
        this.recording = false;
        if (this.recordset != null) {
            this.recordset.dispose();
            this.recordset = null;
        }
    }
}
