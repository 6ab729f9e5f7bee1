/*
 * An AR map layer tied by name to a Layer3D in the scene, holding its placement (translation,
 * rotation, scale) in fields and pushing it to the realspace AR control at that layer's index.
 * Placement comes from the dataset record whose AR_LAYER3D_NAME equals the layer name. refresh
 * reloads the record and reapplies all three transforms, while move, rotate and scale change one
 * transform each. Every push swaps the y and z components and also negates z in translation.
 */
package com.torrerio.armapping;

import com.torrerio.data.ARRecordset;
import com.torrerio.data.CursorType;
import com.torrerio.data.Dataset;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.data.QueryParameter;
import com.torrerio.data.Recordset;
import com.torrerio.realspace.Layer3D;

import java.util.HashMap;

public class AR3DLayer extends ARLayer {
	
	private final String mLayer3DName;
	private final String mDatasourceAlias;
	private final String mDatasetName;
	private Dataset mDataset;
	private ARSceneLayer mARSceneLayer;
	/**
	 * Defaults form an identity placement with zero offset and rotation and unit scale; they stay
	 * in effect when no stored form is found.
	 */
	private double x = 0;
	private double y = 0;
	private double z = 0;
	private double rotateX = 0;
	private double rotateY = 0;
	private double rotateZ = 0;
	private double scaleX = 1;
	private double scaleY = 1;
	private double scaleZ = 1;
	/**
	 * Editable is kept only in this wrapper, unlike visibility and selectability, which are
	 * forwarded to the scene Layer3D.
	 */
	private boolean isEditable=true;
	
	/**
	 * setSetting runs before refresh, so a Visible entry reaches the scene layer before the
	 * placement is loaded and applied.
	 */
	AR3DLayer(ARLayers arLayers, final String name, final String displayName, final String layer3DName, final String datasourceAlias, final String datasetName, Dataset dataset, HashMap<String, String> setting) {
		super(arLayers, name, displayName, ARLayerType.AR3D_LAYER);
		mLayer3DName = layer3DName;
		mDataset = dataset;
		mDatasourceAlias = datasourceAlias;
		mDatasetName = datasetName;
		setSetting(setting);
		refresh();
	}

	private Layer3D getLayer3D() {
		// The Layer3D is looked up by name on every call and never cached.
		return this.getARLayers().getARMap().getARControl().getSceneControl().getScene().getLayers().get(mLayer3DName);
	}

	private void setSetting(HashMap<String, String> setting) {
		// Values are uppercased before comparing, so "true" and "True" both give true, any other
		// string gives false, and a missing key leaves the current state unchanged.
		if(setting.get("Visible") != null) {
			setVisible(setting.get("Visible").toUpperCase().equals("TRUE"));
		}
		if(setting.get("Editable") != null) {
			isEditable=setting.get("Editable").toUpperCase().equals("TRUE");
		}
	}
	
	private void getForm() {
		try {
			if(mDataset != null) {
				QueryParameter queryParameter = new QueryParameter();
				// Single quotes are doubled to escape them inside the filter literal; for example
				// a'b becomes 'a''b'.
				queryParameter.setAttributeFilter(String.format("AR_LAYER3D_NAME = '%s'", mLayer3DName.replace("'", "''")));
				queryParameter.setCursorType(CursorType.STATIC);
				Recordset recordset= ((DatasetVector)mDataset).query(queryParameter);
				queryParameter.dispose();
				// When no form comes back, the fields keep their earlier values, which are the
				// defaults on first load.
				GeoPoint3D geoPoint3D = ARRecordset.getAR3DLayerForm(recordset);
				if(geoPoint3D != null) {
					x = geoPoint3D.getX();
					y = geoPoint3D.getY();
					z = geoPoint3D.getZ();
					rotateX = geoPoint3D.getRotationX();
					rotateY = geoPoint3D.getRotationY();
					rotateZ = geoPoint3D.getRotationZ();
					scaleX = geoPoint3D.getScaleX();
					scaleY = geoPoint3D.getScaleY();
					scaleZ = geoPoint3D.getScaleZ();
					geoPoint3D.dispose();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the same query as getForm but returns the stored form without touching the fields; the
	 * empty GeoPoint3D is returned when mDataset is null or the query throws.
	 */
	GeoPoint3D getOriginForm(){
		GeoPoint3D geoPoint3D=new GeoPoint3D();
		try {
			if(mDataset != null) {
				QueryParameter queryParameter = new QueryParameter();
				queryParameter.setAttributeFilter(String.format("AR_LAYER3D_NAME = '%s'", mLayer3DName.replace("'", "''")));
				queryParameter.setCursorType(CursorType.STATIC);
				Recordset recordset= ((DatasetVector)mDataset).query(queryParameter);						
				queryParameter.dispose();
				 geoPoint3D = ARRecordset.getAR3DLayerForm(recordset);
				}
		}  catch (Exception e) {
			e.printStackTrace();
	}
		return geoPoint3D;
	}


	@Override
	public void refresh() {
		// The order matters: the stored form is loaded first, then applied to the control.
		getForm();
		update();
	}
	
	public String getLayer3DName() {
		return mLayer3DName;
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
	
	public ARSceneLayer getARSceneLayer() {
		return mARSceneLayer;
	}
	
	public void setARSceneLayer(ARSceneLayer arSceneLayer) {
		mARSceneLayer = arSceneLayer;
	}
	
	public void setDataset(Dataset dataset) {
		mDataset = dataset;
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
	 * Visibility is set on both the ARLayer state and the scene Layer3D so the two stay in step.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		getLayer3D().setVisible(visible);
	}
	
	public boolean isSelectable() {
		return getLayer3D().isSelectable();
	}
	
	public void setSelectable(boolean selectable) {
		getLayer3D().setSelectable(selectable);
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean editable) {
		isEditable = editable;
	}

	/**
	 * The index is looked up by name on each call because positions in the scene layer list can
	 * change. For example x=1, y=2, z=3 is sent as translation (1, -3, 2).
	 */
	private void update() {
		ARControl arControl = this.getARLayers().getARMap().getARControl();
		int i = arControl.getSceneControl().getScene().getLayers().indexOf(mLayer3DName);
		arControl.getRealspaceARControl().setLayerTransLation(i, x, -z, y);
		arControl.getRealspaceARControl().setLayerRotation(i, rotateX, rotateZ, rotateY);
		arControl.getRealspaceARControl().setLayerScale(i, scaleX, scaleZ, scaleY);
	}
	
	/**
	 * Only translation is pushed; rotation and scale on the control are left as they are.
	 */
	void move(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		int i = this.getARLayers().getARMap().getARControl().getSceneControl().getScene().getLayers().indexOf(mLayer3DName);
		this.getARLayers().getARMap().getARControl().getRealspaceARControl().setLayerTransLation(i, x, -z, y);
	}
	
	void rotate(double rotateX, double rotateY, double rotateZ) {
		this.rotateX = rotateX;
		this.rotateY = rotateY;
		this.rotateZ = rotateZ;
		int i = this.getARLayers().getARMap().getARControl().getSceneControl().getScene().getLayers().indexOf(mLayer3DName);
		this.getARLayers().getARMap().getARControl().getRealspaceARControl().setLayerRotation(i, rotateX, rotateZ, rotateY);
	}

	/**
	 * If any component is below 0.01 the whole call is ignored and the previous scale stays; for
	 * example scale(1, 0.005, 1) changes nothing, and zero or negative values are rejected too.
	 */
	void scale(double scaleX, double scaleY, double scaleZ) {
		if (scaleX < 0.01 || scaleY < 0.01  || scaleZ < 0.01){
			return;
		}
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.scaleZ = scaleZ;
		int i = this.getARLayers().getARMap().getARControl().getSceneControl().getScene().getLayers().indexOf(mLayer3DName);
		// Arguments follow the same y/z swap as update, without negation.
		this.getARLayers().getARMap().getARControl().getRealspaceARControl().setLayerScale(i,scaleX, scaleZ, scaleY);
	}
	
	@Override
	public void remove(){
        this.getARLayers().getARMap().getARControl().getSceneControl().getScene().getLayers().removeLayerWithName(this.mLayer3DName);
    }
}
