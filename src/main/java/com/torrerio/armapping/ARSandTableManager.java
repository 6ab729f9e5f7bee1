/*
 * Keeps one AR sand table at a time in `mARSandTable` and lets the user edit it.
 * `createARSandTable` builds an in-memory datasource, point dataset and model layer. It places a
 * new table half a metre in front of the camera and reads it back from that layer, while
 * `editARSandTable` adopts an existing table instead. Model, alignment, visibility and change
 * operations do nothing when no table is active, and otherwise delegate to the AR drawing. `close`
 * either writes an adopted table back to its layer or removes the temporary layer and datasource,
 * chosen by `isCreate`.
 */
package com.torrerio.armapping;

import com.google.are.sceneform.math.Quaternion;
import com.google.are.sceneform.math.Vector3;
import com.torrerio.data.ARModel;
import com.torrerio.data.ARRecordset;
import com.torrerio.data.ARSandTable;
import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.DatasetVectorInfo;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint3D;
import com.torrerio.hiar.ARPose;

import java.util.ArrayList;

public class ARSandTableManager {

    /**
     * The table being edited; null means no session.
     */
    private ARSandTable mARSandTable;
    private String layerName;
    ARControl mARControl;
    /**
     * True only for a table made by `createARSandTable`; `saveSandTable` skips such tables and
     * `close` tears down their temporary layer instead of updating.
     */
    private boolean isCreate = false;

    public ARSandTableManager(ARControl arControl) {
        mARControl = arControl;
    }

    /**
     * 在设定的空间新建沙盘
     */
    public void createARSandTable(){
        // A second create while a table is active does nothing.
        if(mARSandTable!=null)
            return ;
        createSandTableLayer();
        isCreate = true;
        ARPose currentPose = mARControl.getCurrentPose();

        // 相机当前位置
        float pos[] = new float[3];
        currentPose.getTranslation(pos, 0);

        // 沙盘放在相机前方0.5米处，朝向相机
        ARPose newPose = currentPose.compose(ARPose.makeTranslation(0, 0, -0.5f));
        ARPose justTranslation = newPose.extractTranslation();
        float modelPos[] = new float[3];
        justTranslation.getTranslation(modelPos, 0);
        // The direction from the camera to the table is turned into a rotation, and only its yaw
        // is kept, so the table stays level while turned to face along the view direction.
        Quaternion quaternion = Quaternion.lookRotation(
                Vector3.subtract(new Vector3(modelPos[0], modelPos[1], modelPos[2]),
                        new Vector3(pos[0], pos[1], pos[2])), Vector3.up());

        Vector3 vector3 = mARControl.getARDrawing().toAngles(quaternion);
        GeoPoint3D position = new GeoPoint3D(modelPos[0], modelPos[1], modelPos[2]);
        position.setRotationY(vector3.y);

        ARRecordset.addARElement(new ARSandTable(position) ,
                ((DatasetVector) getLayer().getDataset()).getRecordset(false, CursorType.DYNAMIC));
        // The freshly created layer holds only the record just added, so the table is read back
        // through `getElement(1)` on that layer.
        mARSandTable = (ARSandTable) getLayer().getElement(1);
    }

    /**
     * 编辑已有沙盘
     * @param sandTable
     */
    public void editARSandTable(ARSandTable sandTable){
        // Adopts the given table only when none is active; otherwise the argument is ignored.
        if(mARSandTable == null){
            mARSandTable = sandTable;
        }
    }

    /**
     * 关闭沙盘编辑，更新 ARSandTable
     */
    public void close(){
        if(!isCreate) {
            if(mARSandTable!=null)
                mARSandTable.getLayer().updateARElementByID(mARSandTable.getID());
        } else
            closeWS();
        // Both paths end the session, so later edit calls become no-ops until a table is created
        // or adopted again.
        isCreate = false;
        mARSandTable = null;
    }

    /**
     * 往沙盘增加一个模型
     * @param modelpath
     */
    public void addModel(String modelpath) {
        this.addModels(new String[]{modelpath});
    }

    /**
     * 往沙盘增加一些模型
     * @param modelpaths
     */
    public void addModels(String[] modelpaths) {
        if(mARSandTable!=null){
            for (String modelpath : modelpaths) {
                // Every new model starts at the table's origin, and the drawing is redrawn once
                // after the whole batch is added.
                GeoPoint3D mGeopoint3D = new GeoPoint3D(0.0D, 0.0D, 0.0D);
                ARModel mARModel = new ARModel(mGeopoint3D, modelpath);
                mARSandTable.addARModel(mARModel);
            }
            mARControl.getARDrawing().update(mARSandTable);
        }
    }

    /**
     * 删除沙盘中当前选中的节点
     */
    public void deleteCurrentModel() {
        if(mARSandTable!=null){
            mARControl.getARDrawing().removeSelectedChildNode(mARSandTable);
        }
    }

    /**
     * 按轴对齐
     * @param axis
     */
    public void alignModel(Vector3 axis, float value) {
        if(mARSandTable!=null){
            mARControl.getARDrawing().alignChildren(mARSandTable,axis, value);
        }
    }

    /**
     * 取消改变，还原到最近一次保存的状态
     */
    public void cancel() {
        if(mARSandTable!=null){
            // `refresh` reloads the table's stored state before the drawing drops pending child
            // changes, and the redraw then shows the restored models.
            mARSandTable.refresh();
            mARControl.getARDrawing().cancelChildChanges(mARSandTable);
            mARControl.getARDrawing().update(mARSandTable);
        }
    }

    /**
     * 提交改变，概念上类似事务的提交
     */
    public void commit(){
        if(mARSandTable!=null){
            mARControl.getARDrawing().commitChildChanges(mARSandTable);
        }
    }


    /**
     * 另存为沙盘
     * @param filepath
     * @param name
     */
    public void saveAsSandTable(String filepath,String name){
        if(mARSandTable!=null)
            mARSandTable.saveAs(name, filepath);
    }

    public void saveSandTable(){
        // Only adopted tables are saved in place; a table created here lives in the in-memory
        // datasource and needs `saveAsSandTable`.
        if(mARSandTable!=null && !isCreate)
            mARSandTable.save();
    }

    public boolean isSelectedSandTable(ARSandTable sandTable){
        return (sandTable ==  mARSandTable);
    }



    public ARSandTable appointChild(int index) {
        if(mARSandTable!=null){
            mARControl.getARDrawing().appointChild(mARSandTable,index);
        }
        // Returns the current table even when no child was appointed, which is null when there is
        // no session.
        return mARSandTable;
    }

    /**
     * 获取当前沙盘的模型列表
     * @return 模型列表
     */
    public ArrayList<ARModel> getModelList(){
        if(mARSandTable!=null){
            return mARSandTable.getModels();
        }
        // An empty list rather than null when no table is active.
        return new ArrayList<>();
    }

    /**
     * 获取可视模型列表下标
     * @return 可视模型列表下标
     */
    public ArrayList<Integer> getVisibleModelIndexList(){
        if(mARSandTable!=null){
            return mARSandTable.getVisibleModelIndex();
        }
        return new ArrayList<>();
    }

    /**
     * 设置模型的可视性
     * @param index
     * @param visible
     */
    public void setModelVisible(int index,boolean visible){
        if(mARSandTable!=null){
            // Redraws only when the table reports that the visibility changed.
            if(mARSandTable.setModelVisible(index,visible)){
                mARControl.getARDrawing().update(mARSandTable);
            }
        }
    }

    /**
     * 创建 ARSandTable 图层
     */
    private void createSandTableLayer(){
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setAlias("sandTable");
        // `closeWS` closes this datasource by the alias "sandTable", so the alias set here must
        // match it.
        info.setServer(":memory:");
        Datasource modelDatasource = mARControl.getARMap().getDatasources().create(info);
        DatasetVectorInfo datasetVectorInfo = new DatasetVectorInfo();
        datasetVectorInfo.setType(DatasetType.POINT3D);
        datasetVectorInfo.setName("inner_sandTable");

        DatasetVector point3DDatasetVector = modelDatasource.getDatasets().create(datasetVectorInfo);
        ARLayer pointLayer = mARControl.getARMap().getLayers().add(point3DDatasetVector, ARLayerType.AR_MODEL_LAYER);
        // The layer is later found by this name in `getLayer` and removed by it in `closeWS`.
        layerName = pointLayer.getName();
    }

    /**
     * 获取沙盘图层
     * @return 沙盘图层
     */
    private ARElementLayer getLayer(){
       return (ARElementLayer) mARControl.getARMap().getLayers().get(layerName);
    }

    private void closeWS(){
        // The layer is removed before the datasource backing its dataset is closed.
        mARControl.getARMap().getLayers().remove(layerName);
        mARControl.getARMap().getDatasources().close("sandTable");
    }

}
