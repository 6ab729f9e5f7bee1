/*
 * Wraps a native 3D feature through a handle and forwards ID, name, description, visibility,
 * camera, geometry and KML operations to Feature3DNative. Almost every method first rejects a zero
 * handle. When the feature came from a Feature3Ds container, it also rejects the call once that
 * container's list no longer holds this instance. The geometry is fetched lazily into a cached
 * wrapper; a successful KML load and clearHandle drop that cache so the next getGeometry rebuilds
 * it. A feature built from a layer has no parent and serves field-value queries, which go to the
 * layer's selected object.
 */
package com.torrerio.realspace;

import com.torrerio.data.InternalHandleDisposable;
import com.torrerio.data.InternalHandle;
import com.torrerio.data.InternalResource;
import com.torrerio.data.AltitudeMode;
import com.torrerio.data.GeoPlacemark;
import com.torrerio.data.Geometry3D;
import com.torrerio.data.GeometryType;

import java.io.File;

/** 
*<p>矢量缓存要素类</p>
*<p> Feature3D对象封装了一个几何对象如GeoPoint3D，GeoLine3D，GeoRegion3D等几何对象或GeoPlacemark，GeoModel等对象。
*它可以存储对象的ID，名称，描述等信息。</p>
 */

public class Feature3D extends InternalHandleDisposable {
	/**
	 * Cached wrapper around the native feature's geometry; it is null until getGeometry finds one,
	 * and reset to null after a successful KML load or in clearHandle.
	 */
	private Geometry3D m_geometry3D;
	/**
	 * Set only by the handle constructor; when non-null, the accessors verify that this instance
	 * is still in the container's list.
	 */
	private Feature3Ds m_parent;
	/**
	 * Set only by the layer constructor and used only by getFieldValue; it is null for every other
	 * way of creating a feature.
	 */
	Layer3DVectorFile m_layer;
	/**
	 * Camera angles are radians on the native side and degrees here: a stored π/2 becomes 90
	 * through RTOD, and 90 becomes π/2 through DTOR.
	 */
	private static final double RTOD=180.0/Math.PI; //弧度到角度的转换系数
	private static final double DTOR = Math.PI/180.0; //角度到弧度的转换系数
	
	/**
	 * 实例化一个新的Feature3D 对象 
	 */
	public Feature3D() {
		long handle = Feature3DNative.jni_New();
		// Passes true here, while the container constructor passes false; dispose refuses any
		// feature whose getIsDisposable is false.
		setHandle(handle, true);
		
		// Must follow setHandle, since setName throws on a zero handle; m_parent is still null, so
		// the membership check is skipped.
		setName("UntitledFeature3D");
	}
	
	/**
	 * 根据给定的Feature3D对象克隆一个新的Feature3D对象
	 * 
	 * @param feature3D 被克隆的Feature3D对象。
	 */
	public Feature3D(Feature3D feature3D) {
		// Rejects null with NullPointerException and a disposed source with
		// IllegalArgumentException, both before any native call.
		if (feature3D==null) {
			String message=InternalResource.loadString("feature3D", "Global_ArgumentNull", "realspace_resources");
			throw new NullPointerException(message);
		}
		long handle=feature3D.getHandle();
		if (handle==0) {
			String message=InternalResource.loadString("feature3D", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalArgumentException(message);
		}
		// The clone gets its own native copy and is releasable, while m_parent, m_layer and the
		// geometry cache stay empty, so container checks never apply to it.
		setHandle(Feature3DNative.jni_Clone(handle), true);
	}
	
	/**
	 * 用指定的图层构造Feature3D对象
	 *
	 */
	Feature3D(Layer3D layer) {
		// The cast throws ClassCastException for any layer that is not a Layer3DVectorFile; no
		// handle is set here.
		m_layer = (Layer3DVectorFile)layer;
	}
	
	/**
	 * 获取此要素对象中属性表指定字段的字段值。
	 * 
	 * @param index 指定的字段的索引。
	 * @return 返回字段索引对应的字段值。
	 */
	public Object getFieldValue(int index) {

		// Features created any other way have a null m_layer, so the field lookup fails with
		// IllegalStateException instead of reaching the layer.
		if(m_layer == null) {
			String message = InternalResource.loadString("getFieldValueWithIndex()", "Global_OwnerHasBeenDisposed", "realspace_resources"); 
			throw new IllegalStateException(message);
		}
		
		// The value is read from the layer's currently selected object, not from this feature's
		// handle, so it follows whatever the layer has selected at call time.
		return m_layer.getFieldValueOfSelectedObject(index);
	}
	
	/**
	 * 获取此要素对象中属性表中指定字段名或字段描述的字段值。
	 * 
	 * @param name 字段名或字段描述。
	 * @return 返回字段的字段值。
	 */
	public Object getFieldValue(String name) {
		
		if(m_layer == null) {
			String message = InternalResource.loadString("getFieldValueWithString()", "Global_OwnerHasBeenDisposed", "realspace_resources"); 
			throw new IllegalStateException(message);
		}

		return m_layer.getFieldValueOfSelectedObject(name);
	}
	
	
	Feature3D(long handle,Feature3Ds parent){
		// Wraps a handle obtained from the container, marks it non-releasable and keeps the
		// container for the membership checks.
		setHandle(handle, false);
		this.m_parent=parent;
	}
	
	/**
	 * 获取要素的ID值。
	 * 
	 * @return 返回要素的ID值。
	 */
	public int getID(){

		// Both guards below recur in nearly every method. A zero handle means this wrapper was
		// disposed, and a missing entry in the parent's Feature3D list means the container has
		// dropped it; either way the native call is not made. indexOf scans the list, so each call
		// costs time linear in the container size.
		if(getHandle()==0){
			String message=InternalResource.loadString("getID()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("getID()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		
		return Feature3DNative.jni_GetID(getHandle());	
	}
	
	/**
	 * 获取要素的名称。
	 * 
	 * @return 返回要素的名称。
	 */
	public String getName() {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("getName()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("getName()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		return Feature3DNative.jni_GetName(getHandle());
	}
	
	/**
	 * 设置要素的名称。
	 * 
	 * @param name 指定的要素的名称。
	 */
	public void setName(String name) {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("setName(String value)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("setName(String value)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		Feature3DNative.jni_SetName(getHandle(), name);
		
		// Keeps a placemark's own name equal to the feature name; getGeometry repeats the guards
		// and may build the cached wrapper as a side effect.
		if(getGeometry()!=null&&getGeometry().getType().equals(GeometryType.GEOPLACEMARK)) {
			((GeoPlacemark)getGeometry()).setName(name);
		}
	}
	
	/**
	 * 获取要素的描述信息。
	 * 
	 * @return 获取要素的描述信息。
	 */
	public String getDescription() {

		if(getHandle()==0){
			String message=InternalResource.loadString("getDescription()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("getDescription()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		return Feature3DNative.jni_GetDescription(getHandle());
	}
	
	/**
	 * 设置要素的描述信息。
	 * 
	 * @param description 指定的要素的描述信息。
	 */
	public void setDescription(String description) {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("setDescription(String value)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("setDescription(String value)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
	
			Feature3DNative.jni_SetDescription(getHandle(), description);			
	}
	
	/**
	 * 获取要素的三维几何对象。在编辑的时候，请不要修改要素的三维几何对象。
	 * 
	 * @return 要素对应的三维几何对象。
	 */
	public Geometry3D getGeometry() {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("getGeometry()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("getGeometry()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		// Builds the wrapper once. When the native feature has no geometry, the cache stays null
		// and the native lookup is repeated on the next call.
		if (m_geometry3D==null) {
			long handle=Feature3DNative.jni_GetGeometry3D(getHandle());
			if (handle!=0) {
				m_geometry3D=(Geometry3D)InternalGeometry.createInstance(handle);
				// The wrapper is marked non-releasable because the geometry belongs to the native
				// feature.
				InternalHandleDisposable.setIsDisposable(m_geometry3D, false);
			}
		}
		
		return m_geometry3D;
	}
	
	/**
	 * 设置要素对应的三维几何对象。<br>
     * 要素已有三维几何对象时，新对象的类型必须与其相同。<br>
	 * 
	 * @param geometry 新增的三维几何对象，内部会克隆后再设置。
	 */
	public void setGeometry(Geometry3D geometry) {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("setGeometry(Geometry3D geometry3D)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("setGeometry(Geometry3D geometry3D)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// After the state guards, a null geometry throws NullPointerException and a disposed one
		// throws IllegalArgumentException, both before anything is cloned.
		if (geometry==null) {
			String message=InternalResource.loadString("geometry", "Global_ArgumentNull", "realspace_resources");
			throw new NullPointerException(message);
		}
		if (InternalHandle.getHandle(geometry)==0) {
			String message=InternalResource.loadString("geometry3D", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalArgumentException(message);
		}
		
		// Only a clone is handed to the native side, so the caller keeps its own object; the clone
		// is marked non-releasable because it is passed to the native feature.
		Geometry3D p_geometry=(Geometry3D)geometry.clone();
		long clone_handle=InternalHandle.getHandle(p_geometry);
		InternalHandleDisposable.setIsDisposable(p_geometry, false);		
		// The branch follows the cache, not the native state. If getGeometry has not run yet, the
		// cache is null even when the feature already has a geometry, so this path is taken and no
		// type check is made. The cache stays null, so the next getGeometry fetches the new
		// geometry.
		if(m_geometry3D==null){		
			Feature3DNative.jni_SetGeometry3D1(getHandle(), clone_handle);		
		}
		else{
			// Compared against the cached geometry: setting a GeoLine3D on a feature whose cached
			// geometry is a GeoPoint3D throws IllegalArgumentException before any native call.
			if (geometry.getType()!=m_geometry3D.getType()) {
				InternalHandleDisposable.setIsDisposable(p_geometry, true);
				p_geometry.dispose();
				String message=InternalResource.loadString("setGeometry()", "Global_ArgumentTypeInvalid", "realspace_resources");
				throw new IllegalArgumentException(message);
			}
			long handle=InternalHandle.getHandle(m_geometry3D);
			// The existing wrapper's handle is passed along with the clone's, and m_geometry3D
			// itself is kept.
			Feature3DNative.jni_SetGeometry3D2(getHandle(), clone_handle, handle);
		}	
		
	}
	
	/**
	 * 获取要素的父对象；
	 * 再次获取时，请防止容器已被释放。
	 * 
	 * @return 要素的父对象。
	 */
	
	public Feature3Ds getParent(){
		
		if(getHandle()==0){
			String message=InternalResource.loadString("getParent()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("getParent()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		// Null for features that were not obtained from a container.
		return m_parent;
	}
	
	/**
	 * 获取要素是否可见。 
	 * 
	 * @return 表示要素的可见性。
	 */
	public boolean isVisible() {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("isVisible()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("isVisible()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		return Feature3DNative.jni_GetIsVisible(getHandle());
	}
	
	/**
	 * 设置要素是否可见。 
	 * 当设置为true时，对象显示。<br>
	 * 当设置为false时，对象隐藏。
	 * 
	 * @param value 表示指定是否可见。
	 */
	public void setVisible(boolean value) {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("setVisible(boolean value)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("setVisible(boolean value)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

			Feature3DNative.jni_SetIsVisible(getHandle(), value);		
	}
	
	/**
	 * @deprecated getVisibleDistance方法已弃用
	 * 获取要素的可视距离。
	 * 
	 * @return 显示对象的可视距离。 
	 */
	@Deprecated
	public double getVisibleDistance() {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("getVisibleDistance()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("getVisibleDistance()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		
		return Feature3DNative.jni_GetVisibleDistance(getHandle());
	}
	
	/**
	 * @deprecated setVisibleDistance方法已弃用
	 * 设置要素可视距离。 
	 * 
	 * @param value 要素可视距离。 
	 */
	@Deprecated
	public void setVisibleDistance(double value) { 
		
		if(getHandle()==0){
			String message=InternalResource.loadString("setVisibleDistance(double value)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("setVisibleDistance(double value)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

			Feature3DNative.jni_SetVisibleDistance(getHandle(), value);		
	}
	
	/**
	 * 获取要素的相机属性。<br>
	 * 现在要素的相机属性，只包含经纬度高度，高度模式，方位角和俯仰角。<br>
	 * 
	 * @return 要素的相机属性，没有相机时返回null。
	 */
	public Camera getCamera() {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("getCamera()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("getCamera()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		// Filled by the native call in radians, in the order longitude, latitude, camera distance,
		// altitude-mode code, heading and tilt; a zero return means there is no camera and yields
		// null.
		double[] values = new double[6];
		boolean hasCamera= Feature3DNative.jni_GetCamera(getHandle(), values)!=0;
		
		// Altitude is rebuilt from the stored distance and the tilt in degrees, the reverse of the
		// computeDistance step in setCamera; for example, a values[4] of π becomes a heading of
		// 180.
		return hasCamera?new Camera(
							values[0]*RTOD,
							values[1]*RTOD, 
							Camera.computeAltitude(values[2], values[5]*RTOD),
							(AltitudeMode)InternalEnum.parse(AltitudeMode.class, (int)values[3]),
							values[4]*RTOD,
							values[5]*RTOD
						 ):null;				
	}
	
	/**   
	 * 设置要素的相机属性。<br>
	 * 有效值包含经纬度高度，高度模式，方位角和俯仰角。<br>
	 * 如果不需要设置相机属性，设为空即可。<br>
	 * 
	 * @param camera 设置的要素的相机属性
	 */
	public void setCamera(Camera camera) {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("setCamera(Camera value)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("setCamera(Camera value)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		if (camera==null) {
			// A null camera is sent as 0 instead of raising an error.
			Feature3DNative.jni_SetCamera(getHandle(), 0);
		}
		else {			
			// Degrees go to radians and altitude is turned into a distance using the tilt, in the
			// same layout that getCamera reads back.
			Feature3DNative.jni_SetCameraValue(getHandle(), camera.getLongitude()*DTOR, camera.getLatitude()*DTOR, 
					Camera.computeDistance(camera.getAltitude(), camera.getTilt()), InternalEnum.getUGCValue(camera.getAltitudeMode()), 
					camera.getHeading()*DTOR, camera.getTilt()*DTOR);
		}
	}
	
	/**
	 * 将当前要素转为kml字符串。
	 * 
	 * @return 返回转换生成的kml字符串。
	 */
	public String toKML() {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("toKML()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("toKML()", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		return Feature3DNative.jni_ToKML(getHandle()); 
	}
	
	/**
	 * 将指定的kml字符串，转换为Feature3D对象。
	 * 
	 * @param kml 被转换的kml字符串
	 * 
	 * @return 返回true表示转换成功，否则为false。
	 */
	public boolean fromKML(String kml) {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("fromKML(String kml)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("fromKML(String kml)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		
		// Null or whitespace-only input returns false without touching the native feature or the
		// cache.
		if (kml==null||kml.trim().length()==0) {
			return false;
		}
		
		boolean result=Feature3DNative.jni_FromKML(getHandle(), kml);
		
		//如果有几何对象，将其置空
		if (result&&m_geometry3D!=null) {
			// Only a successful load drops the cache, since the native geometry may have changed.
			// The old wrapper's handle is cleared before the reference is dropped, and the next
			// getGeometry builds a fresh one.
			InternalGeometry.clearHandle(m_geometry3D);
			m_geometry3D=null;
		}
		return result;
		
	}
	
	/**
	 * 将当前对象转为kml文件，并存入指定的路径；
	 * 
	 * @param path 指定的kml文件的路径。
	 */
	public void toKMLFile(String path) {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("fromKML(String kml)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("fromKML(String kml)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		
		//如果path参数中没有扩展名，将其添加到path中
		String filePath=path.endsWith(".kml")?path:path+".kml";
		Feature3DNative.jni_ToKMLFile(getHandle(), filePath);		
	}
	
	/**
	 * 将指定的kml文件，转换为Feature3D对象。<br>
	 * 
	 * @param path 指定的kml文件的路径。
	 * 
	 * @return 返回true表示转换成功；否则为false；
	 */
	public boolean fromKMLFile(String path) {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("fromKML(String kml)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("fromKML(String kml)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}

		
		File file=new File(path);
		// A missing file fails in Java with IllegalArgumentException before the native reader is
		// called. Otherwise the native result is returned, and the cache is dropped only on
		// success.
		if (!file.exists()) {
			String message=InternalResource.loadString("fromKML()", "Feature3D_SpecifiedNameNotExists", "realspace_resources");
			throw new IllegalArgumentException(message);
		}
				
		boolean result=Feature3DNative.jni_FromKMLFile(getHandle(), path);
		
		//如果有几何对象，将其置空
		if (result&&m_geometry3D!=null) {
			InternalGeometry.clearHandle(m_geometry3D);
			m_geometry3D=null;
		}	
		return result;
	}
	
	/**
	 * 更新要素信息。<br>
	 * 几何对象为GeoModel或以GeoModel作为几何对象的GeoPlacemark时不进行更新。<br>
	 */
	public void updateData() {
		
		if(getHandle()==0){
			String message=InternalResource.loadString("updateData()", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
		if (m_parent!=null&&m_parent.getFeature3DList().indexOf(this)==-1) {
			String message=InternalResource.loadString("fromKML(String kml)", "Global_OwnerHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}
		
		//GeoModel和其作为Geometry的GeoPlacemark不进行更新
		Geometry3D geometry=getGeometry();
		// Runs the update unless the geometry is a GeoModel or a placemark wrapping a GeoModel,
		// and a feature with no geometry is still updated. A GeoPoint3D, or a placemark around
		// one, is updated; a bare GeoModel is skipped.
		if (geometry==null
				||geometry.getType()==GeometryType.GEOPLACEMARK&&((GeoPlacemark)geometry).getGeometry().getType()!=GeometryType.GEOMODEL
				||geometry.getType()!=GeometryType.GEOPLACEMARK&&geometry.getType()!=GeometryType.GEOMODEL) {
			Feature3DNative.jni_UpdateData(getHandle());
		}
	}
	
	/**
	 * 释放Feature3D所占用的资源。<br>
	 * 从Feature3Ds中获取的Feature3D对象不能手工释放。<br>
	 */
	@Override
	public void dispose() {
		
		 // Features wrapped from a container were marked non-releasable, so disposing one throws
		 // UnsupportedOperationException instead of deleting the native feature.
		 if (!getIsDisposable()){			
			String message = InternalResource.loadString("dispose()", "Handle_UndisposableObject", "realspace_resources");
			throw new UnsupportedOperationException(message);
		}	
		 
		// A zero handle skips the native delete, so a second dispose does nothing.
		if(getHandle()!=0){
			Feature3DNative.jni_Delete(getHandle());
			// Calls the override below, which also empties the geometry cache and the layer and
			// parent references.
			clearHandle();
		}
	}
	
	/**
	 * 名称是否可用。<br>
	 * 该操作不能改变当前对象的名称属性，调用接口后，再获取当前对象的名称，还是之前的名称。<br>
	 *
	 * @param name 要检查的名称值。
	 * 
	 * @return 名称可用返回true，否则返回false。
	 */
	protected boolean isAvailableName(String name){
		
		if(getHandle()==0){
			String message=InternalResource.loadString("isNameAvailable(String name)", "Handle_ObjectHasBeenDisposed", "realspace_resources");
			throw new IllegalStateException(message);
		}		
	
		// Only the handle is checked here, not container membership; the native call tests the
		// name without assigning it.
		return Feature3DNative.jni_IsAvailableName(getHandle(), name);
		
	}
	
	
	/**
	 * 清除对象句柄
	 */
	@Override
	protected void clearHandle() {
		
			// The geometry wrapper's handle is cleared first so it no longer refers to the native
			// geometry. Dropping the layer and parent then turns off the layer and membership
			// checks, and the zero handle makes every later guarded accessor throw.
			if (m_geometry3D!=null) {
				InternalGeometry.clearHandle(m_geometry3D);
				m_geometry3D=null;
			}
			if (m_layer!=null) {
				m_layer = null;
			}
			if (m_parent != null) {
				m_parent = null;
			}
			setHandle(0);
	}
	
}
