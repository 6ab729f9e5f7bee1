/*
 * Downloading features, and a whole dataset into a local datasource and then its new
 * features, from the iServer data service's stand-in; the query JSON a service query sends; a
 * missing server dataset reported as a failed request.
 */
package com.torrerio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.CursorType;
import com.torrerio.data.DatasetVector;
import com.torrerio.data.Datasource;
import com.torrerio.data.DatasourceConnectionInfo;
import com.torrerio.data.GeoPoint;
import com.torrerio.data.Recordset;
import com.torrerio.data.Workspace;
import com.torrerio.servers.IServerStandIn;
import com.torrerio.servers.MainLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataDownloadServiceTest {

    private final IServerStandIn server = new IServerStandIn();
    private String base;
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Only outcomes that end a request reach results: feature sets, failure texts prefixed with
     * "failed: ", and finished messages; requestSuccess and addFeatureSuccess add nothing, so they
     * never end a wait.
     */
    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void receiveResponse(FeatureSet featureSet) {
            results.add(featureSet);
        }

        @Override
        public void requestSuccess() {
        }

        @Override
        public void requestFailed(String errorMsg) {
            results.add("failed: " + errorMsg);
        }

        @Override
        public void dataServiceFinished(String msg) {
            results.add(msg);
        }

        @Override
        public void addFeatureSuccess(int id) {
        }
    };

    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !results.isEmpty();
        }
    };

    /**
     * Builds the server's geometry JSON for one point; point(1, 2) gives
     * {"type":"POINT","parts":[1],"points":[{"x":1.0,"y":2.0}]}, since Java writes a double with a
     * decimal part.
     */
    private static String point(double x, double y) {
        return "{\"type\":\"POINT\",\"parts\":[1],\"points\":[{\"x\":" + x + ",\"y\":" + y + "}]}";
    }

    @Before
    public void setUp() throws Exception {
        base = server.start();
        // Datasource D gets point dataset Pts with fields NAME (text) and POP (32-bit int) and two
        // features, A at (1, 2) with POP 5 and B at (3, 4) with POP 7; field values are given as
        // name, value pairs.
        server.addDataset("D", "Pts", "POINT");
        server.addField("D", "Pts", "NAME", "TEXT");
        server.addField("D", "Pts", "POP", "INT32");
        server.addFeature("D", "Pts", point(1, 2), "NAME", "A", "POP", "5");
        server.addFeature("D", "Pts", point(3, 4), "NAME", "B", "POP", "7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsFeatures() throws Exception {
        // The service gets the server root; download takes the service path and the datasource and
        // dataset names, and with 0 and -1 is expected to return both features in one FeatureSet.
        DataDownloadService service = new DataDownloadService(base);
        service.setResponseCallback(callback);
        service.download("data-world/rest", "D", "Pts", 0, -1);
        MainLooper.waitFor(answered, 20000);

        FeatureSet features = (FeatureSet) results.get(0);
        assertEquals(2, features.getRecordCount());
        features.moveFirst();
        assertEquals("A", features.getFieldValue("NAME"));
        // POP was declared INT32, so getInt32 reads it back as the number 5.
        assertEquals(5, features.getInt32("POP"));
        assertEquals(1.0, ((GeoPoint) features.getGeometry()).getX(), 0);
        features.moveNext();
        assertEquals("B", features.getFieldValue("NAME"));
    }

    @Test
    public void downloadsDatasetIntoDatasource() throws Exception {
        Datasource datasource = memoryDatasource();

        DataDownloadService service = new DataDownloadService(base);
        service.setResponseCallback(callback);
        // downloadDataset takes the dataset's full REST URL rather than separate names, and its
        // success arrives through dataServiceFinished.
        service.downloadDataset(base + "/iserver/services/data-world/rest/data/datasources/D/datasets/Pts", datasource);
        MainLooper.waitFor(answered, 20000);

        assertEquals("Download Dataset successfully.", results.get(0));
        // After the download a Pts_Table dataset is expected both on the server and in the local
        // datasource, beside the local Pts that holds the features.
        assertTrue(server.getDatasetNames("D").contains("Pts_Table"));
        assertTrue(datasource.getDatasets().contains("Pts_Table"));
        DatasetVector dataset = (DatasetVector) datasource.getDatasets().get("Pts");
        Recordset recordset = dataset.getRecordset(false, CursorType.STATIC);
        assertEquals(2, recordset.getRecordCount());
        recordset.moveFirst();
        assertEquals("A", recordset.getFieldValue("NAME"));
        // Feature A was added at (1, 2), so its Y is 2.
        assertEquals(2.0, ((GeoPoint) recordset.getGeometry()).getY(), 0);
        recordset.dispose();

        // a feature added on the server since is the only one the update brings
        server.addFeature("D", "Pts", point(5, 6), "NAME", "C", "POP", "9");
        results.clear();
        // updateDataset gets the local dataset from the download; the count goes from 2 to 3 and
        // the new feature C is last.
        service.updateDataset(base + "/iserver/services/data-world/rest/data/datasources/D/datasets/Pts", dataset);
        MainLooper.waitFor(answered, 20000);
        assertEquals("Update Dataset successfully.", results.get(0));
        recordset = dataset.getRecordset(false, CursorType.STATIC);
        assertEquals(3, recordset.getRecordCount());
        recordset.moveLast();
        assertEquals("C", recordset.getFieldValue("NAME"));
        recordset.dispose();
    }

    @Test
    public void nullValueAndColourWithoutAlphaKeepTheFeature() throws Exception {
        // a third feature whose POP is null and whose line colour has no alpha
        server.addFeature("D", "Pts", "{\"type\":\"POINT\",\"parts\":[1],\"points\":[{\"x\":5,\"y\":6}],"
                + "\"style\":{\"lineColor\":{\"red\":1,\"green\":2,\"blue\":3}}}", "NAME", "C", "POP", null);
        Datasource datasource = memoryDatasource();

        DataDownloadService service = new DataDownloadService(base);
        service.setResponseCallback(callback);
        service.downloadDataset(base + "/iserver/services/data-world/rest/data/datasources/D/datasets/Pts", datasource);
        MainLooper.waitFor(answered, 20000);
        assertEquals("Download Dataset successfully.", results.get(0));
        Recordset recordset = ((DatasetVector) datasource.getDatasets().get("Pts")).getRecordset(false, CursorType.STATIC);
        assertEquals(3, recordset.getRecordCount());
        recordset.dispose();

        // the feature-by-feature download takes the null too
        results.clear();
        service.download("data-world/rest", "D", "Pts", 0, -1);
        MainLooper.waitFor(answered, 20000);
        assertEquals(3, ((FeatureSet) results.get(0)).getRecordCount());
    }

    @Test
    public void missingServerDatasetFailsTheRequest() throws Exception {
        Datasource datasource = memoryDatasource();
        // Nope was never added in setUp, so the server has no such dataset.
        String url = base + "/iserver/services/data-world/rest/data/datasources/D/datasets/Nope";

        DataDownloadService service = new DataDownloadService(base);
        service.setResponseCallback(callback);
        service.downloadDataset(url, datasource);
        MainLooper.waitFor(answered, 20000);

        // The failure text is "Not Found: " plus the requested URL, after the callback's own
        // "failed: " prefix.
        assertEquals("failed: Not Found: " + url, results.get(0));
        // A failed download leaves no dataset behind in the local datasource.
        assertEquals(0, datasource.getDatasets().getCount());
    }

    @Test
    public void queryParameterJson() throws Exception {
        ServiceQueryParameter parameter = new ServiceQueryParameter();
        parameter.setQueryLayerName("Pts@D");
        parameter.setAttributeFilter("POP > 3");
        parameter.setResultFields(new String[] {"NAME", "POP"});
        parameter.setExpectRecordCount(5);

        // toJson nests the layer query in queryParameters.queryParams[0] and puts expectCount and
        // queryOption beside queryParams, with spatialQueryMode at the top level; queryOption and
        // spatialQueryMode are not set here, so ATTRIBUTE and NONE are what toJson writes unasked.
        JSONObject json = new JSONObject(parameter.toJson());
        JSONObject params = json.getJSONObject("queryParameters");
        JSONObject query = params.getJSONArray("queryParams").getJSONObject(0);
        assertEquals("Pts@D", query.getString("name"));
        assertEquals("POP > 3", query.getString("attributeFilter"));
        // Fields keep their order, so index 1 is POP.
        assertEquals("POP", query.getJSONArray("fields").getString(1));
        assertEquals(5, params.getInt("expectCount"));
        assertEquals("ATTRIBUTE", params.getString("queryOption"));
        assertEquals("NONE", json.getString("spatialQueryMode"));
    }

    /**
     * Each call makes a fresh Workspace and creates in it a datasource on the ":memory:" server,
     * aliased local.
     */
    private static Datasource memoryDatasource() {
        DatasourceConnectionInfo info = new DatasourceConnectionInfo();
        info.setServer(":memory:");
        info.setAlias("local");
        return new Workspace().getDatasources().create(info);
    }
}
