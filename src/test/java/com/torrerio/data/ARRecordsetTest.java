/*
 * Creates a dataset holding one 3D point, then checks two ARRecordset static calls on it.
 * checkARElementLayerFieldInfo must add the text layer's fields only once, with the expected types
 * and required flags and with defaults filled into the existing record. remove must return false
 * for an ID no record has, and true for the existing record, after which the dataset holds no
 * records.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrerio.armapping.ARLayerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fields an AR layer gives its dataset (ARRecordset.checkARElementLayerFieldInfo, as
 * ARLayers.add calls it), and the removal of an element's record (ARRecordset.remove).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ARRecordsetTest {

    /**
     * Each call builds a fresh workspace, datasource and dataset, so the two tests share no data.
     */
    private static DatasetVector texts() {
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("D");
        Datasource datasource = new Workspace().getDatasources().create(info);
        DatasetVector dataset = datasource.getDatasets().create(new DatasetVectorInfo("T", DatasetType.POINT3D));
        // Adds the single point at (1, 2, 3); update writes it and dispose releases the recordset
        // before the dataset is returned.
        Recordset recordset = dataset.getRecordset(true, CursorType.DYNAMIC);
        recordset.addNew(new GeoPoint3D(1, 2, 3));
        recordset.update();
        recordset.dispose();
        return dataset;
    }

    @Test
    public void textLayerGivesItsDatasetTheARFieldsOnce() {
        DatasetVector dataset = texts();
        ARRecordset.checkARElementLayerFieldInfo(dataset, ARLayerType.AR_TEXT_LAYER);
        // The field count after the first call; a second call must leave it unchanged, which is
        // what adding the fields once means.
        int count = dataset.getFieldInfos().getCount();
        ARRecordset.checkARElementLayerFieldInfo(dataset, ARLayerType.AR_TEXT_LAYER);
        assertEquals(count, dataset.getFieldInfos().getCount());
        assertEquals(FieldType.INT32, dataset.getFieldInfos().get("AR_ELETYPE").getType());
        assertTrue(dataset.getFieldInfos().get("AR_CONTENT").isRequired());
        // The record that was there takes the new fields' defaults.
        Recordset recordset = dataset.getRecordset(false, CursorType.STATIC);
        // The record that existed before the fields were added reads 1 for AR_ELETYPE, 1.0 for
        // AR_SY and the string 0 for AR_CONTENT.
        assertEquals(1, recordset.getInt32("AR_ELETYPE"));
        assertEquals(1.0, recordset.getDouble("AR_SY"), 0);
        assertEquals("0", recordset.getString("AR_CONTENT"));
    }

    @Test
    public void removeDeletesOnlyAnExistingRecord() {
        DatasetVector dataset = texts();
        // No record has ID 7, so nothing is deleted and remove answers false. ID 1 is the point
        // added in texts, and removing it empties the dataset.
        assertFalse(ARRecordset.remove(dataset, 7));
        assertTrue(ARRecordset.remove(dataset, 1));
        assertEquals(0, dataset.getRecordCount());
    }
}
