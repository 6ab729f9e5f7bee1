/*
 * Checks the data layer's storage rules through a workspace: how fields are added and validated,
 * how a recordset's cursor moves, edits, deletes and batches writes, and how queries select by
 * IDs, rectangle, filter, aggregate and spatial mode. Two tests check that file datasources and
 * workspace files keep their contents. Each test starts from the fresh workspace and in-memory
 * datasource D made in setUp, creates datasets there and adds records through the add helper; the
 * file tests write under the TemporaryFolder instead. Writes follow addNew or edit and end with
 * update.
 */
package com.torrerio.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The storage rules the AR, collector and download code rest on: fields, cursor, queries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordsetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Workspace workspace;
    private Datasource datasource;

    /**
     * The server is a file path or ":memory:", and the alias is the name by which the workspace's
     * datasources are fetched and closed.
     */
    private static DatasourceConnectionInfo info(String server, String alias) {
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(server);
        info.setAlias(alias);
        return info;
    }

    @Before
    public void setUp() {
        workspace = new Workspace();
        // ":memory:" gives a datasource with no file behind it.
        datasource = workspace.getDatasources().create(info(":memory:", "D"));
    }

    private DatasetVector dataset(String name, DatasetType type) {
        return datasource.getDatasets().create(new DatasetVectorInfo(name, type));
    }

    /**
     * An empty defaultValue means no default: the required-field test shows adding fails with ""
     * and required set.
     */
    private static FieldInfo field(String name, FieldType type, String defaultValue, boolean required) {
        FieldInfo info = new FieldInfo(name, type);
        info.setDefaultValue(defaultValue);
        info.setRequired(required);
        return info;
    }

    /**
     * Appends one point record with a Name value and returns its new ID; the dataset needs a Name
     * field, and a failed update fails the test here.
     */
    private static int add(DatasetVector dataset, double x, double y, String name) {
        Recordset recordset = dataset.getRecordset(true, CursorType.DYNAMIC);
        recordset.addNew(new GeoPoint(x, y));
        recordset.setFieldValue("Name", name);
        assertTrue(recordset.update());
        // The ID is read after update, while the new record is still current.
        int id = recordset.getID();
        recordset.dispose();
        return id;
    }

    @Test
    public void fieldsAreAddedOnceWithDefaultsAndTypedValues() {
        DatasetVector dataset = dataset("P", DatasetType.POINT);
        FieldInfos fields = dataset.getFieldInfos();
        // Before the field exists indexOf gives -1; afterwards add returns the new field's index.
        assertEquals(-1, fields.indexOf("Name"));
        assertTrue(fields.add(new FieldInfo("Name", FieldType.TEXT)) >= 0);
        int id = add(dataset, 1, 2, "a");
        // This field is added after a record exists, so that record must take the default 1.5.
        assertTrue(dataset.getFieldInfos().add(field("AR_RX", FieldType.DOUBLE, "1.5", true)) >= 0);
        // Taken, system or malformed names are refused.
        assertEquals(-1, fields.add(new FieldInfo("name", FieldType.TEXT)));
        assertEquals(-1, dataset.getFieldInfos().add(field("ar_rx", FieldType.TEXT, "", false)));
        assertEquals(-1, dataset.getFieldInfos().add(field("SMSDRIW", FieldType.TEXT, "", false)));
        assertEquals(-1, dataset.getFieldInfos().add(field("1a", FieldType.TEXT, "", false)));
        // A default that does not fit the type is refused.
        assertEquals(-1, dataset.getFieldInfos().add(field("N", FieldType.INT32, "x", false)));
        // SmID is present without ever being added and is marked as a system field.
        assertTrue(dataset.getFieldInfos().get("SmID").isSystemField());

        Recordset recordset = dataset.query(new int[]{id}, CursorType.DYNAMIC);
        // The existing record took the new field's default, as a Double.
        assertEquals(1.5, (Double) recordset.getFieldValue("AR_RX"), 0);
        // A record must be put into edit mode before setFieldValue can change it.
        assertTrue(recordset.edit());
        // Text that does not parse as a double is refused, as is a name that matches no field.
        assertFalse(recordset.setFieldValue("AR_RX", "not a number"));
        assertFalse(recordset.setFieldValue("NoSuchField", 1));
        // A float is widened to double; 0.25 is exact in float, so it reads back as exactly 0.25.
        assertTrue(recordset.setFieldValue("AR_RX", 0.25f));
        assertTrue(recordset.update());
        assertEquals(0.25, recordset.getDouble("AR_RX"), 0);
        // A required field may not be emptied.
        recordset.edit();
        recordset.setFieldValue("AR_RX", null);
        assertFalse(recordset.update());
        // Moving drops the refused edit; writing then needs addNew or edit first.
        recordset.moveFirst();
        // The lookup by "ar_rx" works too, and the value is still 0.25, not null.
        assertEquals(0.25, recordset.getDouble("ar_rx"), 0);
        assertFalse(recordset.setFieldValue("AR_RX", 2.0));
    }

    @Test
    public void requiredFieldWithoutDefaultBlocksAdding() {
        // A TABULAR dataset takes records with no geometry, hence addNew(null).
        DatasetVector dataset = dataset("T", DatasetType.TABULAR);
        dataset.getFieldInfos().add(field("Code", FieldType.INT32, "", true));
        Recordset recordset = dataset.getRecordset(true, CursorType.DYNAMIC);
        recordset.addNew(null);
        // Code is required and has no default, so update refuses the record.
        assertFalse(recordset.update());
        recordset.addNew(null);
        // The text "42" is converted to the field's INT32 type and reads back as Integer 42.
        recordset.setFieldValue("Code", "42");
        assertTrue(recordset.update());
        assertEquals(Integer.valueOf(42), recordset.getFieldValue("Code"));
        // One record, so the refused first addNew left nothing behind.
        assertEquals(1, dataset.getRecordCount());
    }

    @Test
    public void cursorMovesDeletesAndSeeks() {
        DatasetVector dataset = dataset("C", DatasetType.POINT);
        dataset.getFieldInfos().add(field("Name", FieldType.TEXT, "", false));
        int a = add(dataset, 0, 0, "a");
        int b = add(dataset, 1, 1, "b");
        int c = add(dataset, 2, 2, "c");
        // IDs start at 1 and follow the order of insertion.
        assertArrayEquals(new int[]{1, 2, 3}, new int[]{a, b, c});

        // A new recordset stands on the first record, hence "a".
        Recordset recordset = dataset.getRecordset(false, CursorType.DYNAMIC);
        assertEquals(3, recordset.getRecordCount());
        assertEquals("a", recordset.getString("Name"));
        assertTrue(recordset.seekID(b));
        assertTrue(recordset.delete());
        // The cursor stands on the next record after a delete.
        assertEquals(c, recordset.getID());
        // No record follows c, so moveNext returns false and the cursor is at EOF.
        assertFalse(recordset.moveNext());
        assertTrue(recordset.isEOF());
        // A deleted ID can no longer be sought, and at EOF there is no geometry.
        assertFalse(recordset.seekID(b));
        assertNull(recordset.getGeometry());
        // A new record is appended, becomes current and gets a fresh ID.
        recordset.addNew(new GeoPoint(5, 5));
        recordset.update();
        // The new record gets ID 4, not the freed 2, so IDs are not reused.
        assertEquals(4, recordset.getID());
        assertTrue(recordset.moveLast());
        assertEquals(4, recordset.getGeometry().getID());
        // Three records remain: a, c and the new one.
        assertEquals(3, dataset.getRecordCount());
        // Within a batch a value opens the current record and a move writes it.
        Recordset all = dataset.getRecordset(false, CursorType.DYNAMIC);
        all.getBatch().begin();
        while (!all.isEOF()) {
            // SmUserID is set to ten times the ID without calling edit, so ID 1 gets 10 and ID 4
            // gets 40.
            all.setInt32("SmUserID", all.getID() * 10);
            all.moveNext();
        }
        // Ends the batch; the two queries then read the stored values back through new recordsets.
        all.getBatch().update();
        assertEquals(40, dataset.query(new int[]{4}, CursorType.STATIC).getInt32("SmUserID"));
        assertEquals(10, dataset.query(new int[]{1}, CursorType.STATIC).getInt32("SmUserID"));
        // deleteAll removes every record, including those changed through the other recordset.
        recordset.deleteAll();
        assertEquals(0, dataset.getRecordCount());
    }

    @Test
    public void queriesByIdsRectangleFilterAndExpression() {
        DatasetVector dataset = dataset("Q", DatasetType.POINT);
        dataset.getFieldInfos().add(field("Name", FieldType.TEXT, "", false));
        add(dataset, 0, 0, "a");
        add(dataset, 10, 10, "b");
        add(dataset, 20, 20, "b");

        // ID 99 does not exist and is skipped, leaving IDs 1 and 3.
        assertEquals(2, dataset.query(new int[]{1, 3, 99}, CursorType.STATIC).getRecordCount());
        // The box 5..20 holds (10,10) and, on its edge, (20,20), so edges count as inside, while
        // (0,0) is outside; the first result is ID 2.
        Recordset inBox = dataset.query(new Rectangle2D(5, 5, 20, 20), CursorType.STATIC);
        assertEquals(2, inBox.getRecordCount());
        assertEquals(2, inBox.getID());

        QueryParameter parameter = new QueryParameter();
        // Both "b" records match the name, and SmID > 2 keeps only ID 3, at x = 20.
        parameter.setAttributeFilter("Name = 'b' AND SmID > 2");
        Recordset filtered = dataset.query(parameter);
        assertEquals(1, filtered.getRecordCount());
        assertEquals(20, ((GeoPoint) filtered.getGeometry()).getX(), 0);
        parameter.setAttributeFilter("NoSuchField = 1");
        // An unknown field makes query return null rather than an empty recordset.
        assertNull(dataset.query(parameter));

        parameter.setAttributeFilter("");
        // With an empty filter over all three records, MAX(SmID) is 3 and is read back under the
        // expression itself as the field name.
        parameter.setResultFields(new String[]{"MAX(SmID)"});
        assertEquals(3, dataset.query(parameter).getInt32("MAX(SmID)"));

        QueryParameter contain = new QueryParameter();
        // The circle of radius 1 around (10,10) contains only the point with ID 2.
        contain.setSpatialQueryObject(new GeoCircle(new Point2D(10, 10), 1));
        contain.setSpatialQueryMode(SpatialQueryMode.CONTAIN);
        Recordset near = dataset.query(contain);
        assertEquals(1, near.getRecordCount());
        assertEquals(2, near.getID());
    }

    @Test
    public void fileDatasourceKeepsDatasetsFieldsAndGeometry() throws Exception {
        File file = new File(folder.getRoot(), "d.udb");
        DatasourceConnectionInfo info = info(file.getPath(), "F");
        Datasource created = workspace.getDatasources().create(info);
        DatasetVector dataset = created.getDatasets().create(new DatasetVectorInfo("Lines", DatasetType.LINE3D));
        // Dataset names ignore case, so "lines" clashes with "Lines" and create returns null.
        assertNull(created.getDatasets().create(new DatasetVectorInfo("lines", DatasetType.LINE3D)));
        // For a taken name, the free name offered adds the suffix _1.
        assertEquals("Lines_1", created.getDatasets().getAvailableDatasetName("Lines"));
        dataset.setPrjCoordSys(new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR));
        // The field is required but has the default 1, so the record added below without a value
        // still passes and stores 1.
        dataset.getFieldInfos().add(field("AR_ELETYPE", FieldType.INT32, "1", true));
        GeoLine3D line = new GeoLine3D();
        line.addPart(new Point3Ds(new Point3D[]{new Point3D(1, 0.5, -2), new Point3D(3, 4, 5)}));
        Recordset recordset = dataset.getRecordset(true, CursorType.DYNAMIC);
        recordset.addNew(line);
        assertTrue(recordset.update());
        // An existing file is not created twice, and an alias is used once.
        assertNull(workspace.getDatasources().create(info(file.getPath(), "G")));
        // Closed so that the open below reads the dataset back from the file.
        assertTrue(workspace.getDatasources().close("F"));

        Datasource opened = workspace.getDatasources().open(info);
        // Looked up as "LINES", so dataset names again ignore case.
        DatasetVector again = (DatasetVector) opened.getDatasets().get("LINES");
        assertEquals(DatasetType.LINE3D, again.getType());
        assertTrue(again.getPrjCoordSys().isSame(new PrjCoordSys(PrjCoordSysType.PCS_SPHERE_MERCATOR)));
        Recordset read = again.getRecordset(false, CursorType.STATIC);
        assertEquals(1, read.getInt32("AR_ELETYPE"));
        // The Z values survive the file, while the bounds checked below are planar: x 1..3, y
        // 0.5..4.
        Point3Ds points = ((GeoLine3D) read.getGeometry()).getPart(0);
        assertEquals(2, points.getCount());
        assertEquals(-2, points.getItem(0).getZ(), 0);
        assertEquals(5, points.getItem(1).getZ(), 0);
        assertEquals(new Rectangle2D(1, 0.5, 3, 4), again.getBounds());
        // A deleted dataset frees its name; one made again under it starts empty.
        assertTrue(opened.getDatasets().delete("Lines"));
        DatasetVector fresh = opened.getDatasets().create(new DatasetVectorInfo("Lines", DatasetType.POINT));
        assertNotNull(fresh);
        assertEquals(0, fresh.getRecordCount());
        assertEquals(-1, fresh.getFieldInfos().indexOf("AR_ELETYPE"));
    }

    @Test
    public void workspaceFileOpensItsDatasourcesAndNamesItsScenes() throws Exception {
        File udb = new File(folder.getRoot(), "scene.udb");
        // Makes the file holding dataset AR_SCENE and closes it before the workspace file below
        // points at it.
        workspace.getDatasources().create(info(udb.getPath(), "AR_SCENE")).getDatasets()
                .create(new DatasetVectorInfo("AR_SCENE", DatasetType.POINT3D));
        workspace.getDatasources().close("AR_SCENE");
        File sxwu = new File(folder.getRoot(), "w.sxwu");
        java.io.FileWriter writer = new java.io.FileWriter(sxwu);
        // A minimal SXWU workspace that lists that file as datasource AR_SCENE and one scene named
        // City.
        writer.write("<sml:Workspace xmlns:sml=\"http://x\"><sml:Datasources><sml:Datasource>"
                + "<sml:Server>" + udb.getPath() + "</sml:Server><sml:Alias>AR_SCENE</sml:Alias>"
                + "<sml:EngineType>219</sml:EngineType></sml:Datasource></sml:Datasources>"
                + "<sml:Scenes><sml:Scene><sml:Name>City</sml:Name></sml:Scene></sml:Scenes></sml:Workspace>");
        writer.close();

        Workspace opened = new Workspace();
        WorkspaceConnectionInfo connection = new WorkspaceConnectionInfo();
        connection.setServer(sxwu.getPath());
        connection.setType(WorkspaceType.SXWU);
        // Opening reads the XML and opens the datasource under the alias given there.
        assertTrue(opened.open(connection));
        assertEquals("City", opened.getScenes().get(0));
        assertTrue(opened.getDatasources().get("AR_SCENE").getDatasets().indexOf("AR_SCENE") > -1);
        connection.setServer(new File(folder.getRoot(), "none.sxwu").getPath());
        // A path with no file behind it makes open return false.
        assertFalse(new Workspace().open(connection));
    }
}
