/*
 * Places one realspace scene in the AR view as a layer. The layer holds the scene's translation,
 * rotation and scale, plus the AR3DLayer children built from its 3D layers. The form is read from
 * the dataset record whose AR_SCENE_NAME matches the scene name and pushed to the realspace AR
 * control; refresh does this and then refreshes every child. move, rotate and scale change the
 * fields and the control directly. The control gets axes in x, z, y order with translation z
 * negated, and hiding is done with a zero scale.
 */
package com.torrerio.armapping;

import com.torrerio.data.ARRecordset;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.Point3D;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.realspace.Layer3D;

import java.util.ArrayList;
import java.util.HashMap;

public class ARSceneLayer extends ARLayer {

    /**
     * Child layers in insertion order; get(int) and removeAR3DLayer(int) index into this order.
     */
    private ArrayList<AR3DLayer> mAR3dLayers;

    private final String mSceneName;
    private final String mDatasetName;
    private final String mDatasourceAlias;
    private Dataset mDataset;
    /**
     * Scene form in layer axes: position and rotation default to 0 and scale to 1, then getForm,
     * move, rotate and scale overwrite them.
     */
    private double x;
    private double y;
    private double z;
    private double rotateX;
    private double rotateY;
    private double rotateZ;
    private double scaleX;
    private double scaleY;
    private double scaleZ;
    private boolean isEditable;

    /**
     * Starts from the identity form, applies the settings, then refresh loads the stored form from
     * the dataset and pushes it to the control.
     */
    ARSceneLayer(ARLayers arLayers,
                 String layerTag,
                 String layerName,
                 String sceneName,
                 String datasourceAlias,
                 String datasetName,
                 Dataset dataset,
                 HashMap<String, String> setting) {

        super(arLayers, layerTag, layerName, ARLayerType.AR_SCENE_LAYER);

        mAR3dLayers = new ArrayList<>();
        x = 0;
        y = 0;
        z = 0;
        rotateX = 0;
        rotateY = 0;
        rotateZ = 0;
        scaleX = 1;
        scaleY = 1;
        scaleZ = 1;
        isEditable = true;

        mSceneName = sceneName;
        mDataset = dataset;
        mDatasourceAlias = datasourceAlias;
        mDatasetName = datasetName;

        // Settings go before refresh so that update sees the final visibility when it chooses
        // between the real scale and a zero scale.
        this.setSetting(setting);
        this.refresh();
    }

    /**
     * Seeds position and rotation from the point and from a rotation array of at least three
     * values (x, y, z); when a dataset is present, refresh then replaces them, and the scale, with
     * the stored form.
     */
    ARSceneLayer(ARLayers arLayers,
                 String layerTag,
                 String layerName,
                 String sceneName,
                 String datasourceAlias,
                 String datasetName,
                 Dataset dataset,
                 HashMap<String, String> setting,
                 Point3D point3D,
                 float[] rotation) {

        super(arLayers, layerTag, layerName, ARLayerType.AR_SCENE_LAYER);

        mAR3dLayers = new ArrayList<>();

        scaleX = 1;
        scaleY = 1;
        scaleZ = 1;
        isEditable = true;

        mSceneName = sceneName;
        mDataset = dataset;
        mDatasourceAlias = datasourceAlias;
        mDatasetName = datasetName;
        x = point3D.getX();
        y = point3D.getY();
        z = point3D.getZ();
        rotateX = rotation[0];
        rotateY = rotation[1];
        rotateZ = rotation[2];

        this.setSetting(setting);
        this.refresh();
    }

    /**
     * Both keys are optional. A present value counts as true only if it equals TRUE ignoring case,
     * so Visible=yes hides the layer, and a missing key keeps the current value.
     */
    private void setSetting(HashMap<String, String> setting) {
        if (setting.get("Visible") != null) {
            this.setVisible(setting.get("Visible").toUpperCase().equals("TRUE"));
        }
        if (setting.get("Editable") != null) {
            this.isEditable = setting.get("Editable").toUpperCase().equals("TRUE");
        }
    }

    /**
     * Copies the stored form into the fields. With no dataset, or if the query or read throws, the
     * fields keep their previous values and the error is only printed.
     */
    private void getForm() {
        try {
            if (mDataset != null) {
                QueryParameter para = new QueryParameter();
                para.setAttributeFilter(String.format("AR_SCENE_NAME = '%s'", mSceneName));
                para.setCursorType(CursorType.STATIC);
                Recordset recordset = ((DatasetVector) mDataset).query(para);
                para.dispose();
                GeoPoint3D form = ARRecordset.getARSceneLayerForm(recordset);
                x = form.getX();
                y = form.getY();
                z = form.getZ();
                rotateX = form.getRotationX();
                rotateY = form.getRotationY();
                rotateZ = form.getRotationZ();
                scaleX = form.getScaleX();
                scaleY = form.getScaleY();
                scaleZ = form.getScaleZ();
                form.dispose();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Reads the same record as getForm but returns it instead of applying it; with no dataset or
     * on failure an empty GeoPoint3D comes back, never null.
     */
    GeoPoint3D getOriginForm() {
        GeoPoint3D point3D = new GeoPoint3D();
        try {
            if (mDataset != null) {
                QueryParameter para = new QueryParameter();
                para.setAttributeFilter(String.format("AR_SCENE_NAME = '%s'", mSceneName));
                para.setCursorType(CursorType.STATIC);
                Recordset recordset = ((DatasetVector) mDataset).query(para);
                para.dispose();
                point3D = ARRecordset.getARSceneLayerForm(recordset);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return point3D;

    }

    @Override
    public void refresh() {
        // Order matters: the form is loaded before update pushes it, and the children refresh
        // last.
        this.getForm();
        this.update();
        for (int i = 0; i < mAR3dLayers.size(); ++i) {
            mAR3dLayers.get(i).refresh();
        }
    }

    /**
     * Wraps a realspace 3D layer as a child. The tag is made unique across the whole ARLayers: for
     * a layer named Tree that is already taken, it tries Tree_1, then Tree_2, and so on. Only
     * visibility is copied into the settings, and the tag is also used as the layer name.
     */
    public AR3DLayer add(Layer3D layer3D, Dataset dataset) {
        String tag = layer3D.getName();
        ARLayers arLayers = this.getARLayers();
        int index = 1;
        while (arLayers.get(tag) != null) {
            tag = layer3D.getName() + "_" + index;
            ++index;
        }
        HashMap<String, String> setting = new HashMap<>();
        setting.put("Visible", layer3D.isVisible() ? "TRUE" : "FALSE");
        AR3DLayer ar3DLayer = new AR3DLayer(this.getARLayers(), tag, tag, layer3D.getName(), dataset.getDatasource().getAlias(), dataset.getName(), dataset, setting);
        ar3DLayer.setARSceneLayer(this);
        mAR3dLayers.add(ar3DLayer);
        return ar3DLayer;
    }

    public void addAR3DLayer(AR3DLayer layer3D) {
        mAR3dLayers.add(layer3D);
    }

    /**
     * Returns null for any index outside 0..count-1, e.g. -1 or getCount().
     */
    public AR3DLayer get(int index) {
        if (index >= mAR3dLayers.size() || index <= -1) {
            return null;
        }
        return mAR3dLayers.get(index);
    }

    /**
     * Linear search; returns the first child whose name equals the argument, or null.
     */
    public AR3DLayer get(String name) {
        for (int i = 0; i < mAR3dLayers.size(); ++i) {
            if (mAR3dLayers.get(i).getName().equals(name)) {
                return mAR3dLayers.get(i);
            }
        }
        return null;
    }

    public int getCount() {
        return mAR3dLayers.size();
    }

    /**
     * Expects an index for which get returns a child; the child removes itself before it leaves
     * the list.
     */
    public void removeAR3DLayer(int index) {
        AR3DLayer arLayer = this.get(index);
        arLayer.remove();
        mAR3dLayers.remove(arLayer);
    }

    public void removeAR3DLayer(String name) {
        AR3DLayer arLayer = this.get(name);
        arLayer.remove();
        mAR3dLayers.remove(arLayer);
    }

    public String getSceneName() {
        return mSceneName;
    }

    public String getDatasouceAlias() {
        return mDatasourceAlias;
    }

    public String getDatasetName() {
        return mDatasetName;
    }


    public Dataset getDataset() {
        return mDataset;
    }


    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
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

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public double getScaleZ() {
        return scaleZ;
    }


    /**
     * Hiding sets the scene scale to zero; showing restores the stored scale, passed in x, z, y
     * order.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneScale(scaleX, scaleZ, scaleY);
        } else {
            this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneScale(0, 0, 0);
        }
    }


    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * Pushes the whole form. Translation goes as (x, -z, y) and rotation as (x, z, y), so a form
     * at x=1, y=2, z=3 is sent as (1, -3, 2). Scale is sent only when visible, otherwise zeros.
     */
    private void update() {
        this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneTransLation(x, -z, y);
        this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneRotation(rotateX, rotateZ, rotateY);
        if (this.isVisible()) {
            this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneScale(scaleX, scaleZ, scaleY);
        } else {
            this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneScale(0, 0, 0);
        }
    }

    /**
     * Sets only the translation; rotation and scale on the control stay as they are.
     */
    void move(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneTransLation(x, -z, y);
    }

    void rotate(double x, double y, double z) {
        this.rotateX = x;
        this.rotateY = y;
        this.rotateZ = z;
        this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneRotation(x, z, y);
    }

    /**
     * Ignores the whole call if any factor is below 0.01, so scale(1, 0.005, 1) keeps the old
     * scale and the scene cannot collapse to zero this way.
     */
    void scale(double x, double y, double z) {
        if (x < 0.01 || y < 0.01 || z < 0.01) {
            return;
        }
        this.scaleX = x;
        this.scaleY = y;
        this.scaleZ = z;
        this.getARLayers().getARMap().getARControl().getRealspaceARControl().setSceneScale(x, z, y);
    }

    /**
     * Removing this layer closes the scene on the ARMap; the child list is not cleared here.
     */
    @Override
    public void remove() {
        this.getARLayers().getARMap().closeScene();
    }
}
