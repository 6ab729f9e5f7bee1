/*
 * Geocoding, reverse geocoding and online routing against the online service's stand-in, and
 * the HTTP error texts that NetworkErrorInfo gives the listeners.
 */
package com.torrerio.onlineservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.torrerio.data.Point2D;
import com.torrerio.data.Point2Ds;
import com.torrerio.servers.MainLooper;
import com.torrerio.servers.OnlineServiceServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineServicesTest {

    /**
     * Every callback below appends its outcome here, so one list holds success lists,
     * GeocodingData, NavigationOnlineData and failure texts alike; a failure is the only String
     * entry, and the tests tell outcomes apart by that type.
     */
    private final List<Object> results = new ArrayList<Object>();

    /**
     * Stop condition for MainLooper.waitFor: true as soon as any callback has appended, so callers
     * must clear results first or an earlier answer ends the wait at once.
     */
    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return !results.isEmpty();
        }
    };

    private final Geocoding.GeocodingCallback geocodingCallback = new Geocoding.GeocodingCallback() {
        @Override
        public void geocodeSuccess(List<GeocodingData> result) {
            results.add(result);
        }

        @Override
        public void geocodeFailed(String info) {
            results.add(info);
        }

        @Override
        public void reverseGeocodeSuccess(GeocodingData geocodeData) {
            results.add(geocodeData);
        }
    };

    private final NavigationOnline.NavigationOnlineCallback navigationCallback = new NavigationOnline.NavigationOnlineCallback() {
        @Override
        public void calculateSuccess(NavigationOnlineData navResult) {
            results.add(navResult);
        }

        @Override
        public void calculateFailed(String info) {
            results.add(info);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Runs before every test: key1 is the key the tests treat as valid, and the two places are
        // the ones the geocoding tests expect to find.
        OnlineServiceServer server = OnlineServiceServer.startShared();
        server.addKey("key1");
        server.addPlace("天安门", "北京", 116.3975, 39.9087);
        server.addPlace("西湖", "杭州", 120.1485, 30.2425);
    }

    /**
     * Clears, sends one forward request, then idles the main looper for up to 10 s until a
     * callback fires and returns the first entry; on timeout waitFor throws, so results.get(0) is
     * never reached on an empty list.
     */
    private Object geocode(Geocoding geocoding, String landmark, String city) throws Exception {
        results.clear();
        GeocodingParameter parameter = new GeocodingParameter();
        parameter.setLandmark(landmark);
        parameter.setCity(city);
        geocoding.geocoding(parameter);
        MainLooper.waitFor(answered, 10000);
        return results.get(0);
    }

    /**
     * Same pattern as geocode, for a reverse lookup of one point.
     */
    private Object reverse(Geocoding geocoding, Point2D point) throws Exception {
        results.clear();
        geocoding.reverseGeocoding(point);
        MainLooper.waitFor(answered, 10000);
        return results.get(0);
    }

    @Test
    public void geocodesAndReverseGeocodes() throws Exception {
        Geocoding geocoding = new Geocoding();
        geocoding.setKey("key1");
        geocoding.setGeocodingCallback(geocodingCallback);

        // The cast is unchecked because results holds plain Objects; a failure String here would
        // throw ClassCastException instead of failing an assertion with a clear message.
        @SuppressWarnings("unchecked")
        List<GeocodingData> found = (List<GeocodingData>) geocode(geocoding, "天安门", "北京");
        assertEquals(1, found.size());
        assertEquals("北京天安门", found.get(0).getAddress());
        // The location must match the coordinates given to addPlace in setUp, within 1e-9.
        assertEquals(116.3975, found.get(0).getLocation().getX(), 1e-9);
        assertEquals(39.9087, found.get(0).getLocation().getY(), 1e-9);

        // The query point is 0.0001 degrees off 西湖's stored coordinates on both axes and still
        // must resolve to that place.
        GeocodingData address = (GeocodingData) reverse(geocoding, new Point2D(120.1486, 30.2426));
        assertEquals("杭州西湖", address.getAddress());
    }

    @Test
    public void overlappingForwardAndReverseRequestsBothSucceed() throws Exception {
        Geocoding geocoding = new Geocoding();
        geocoding.setKey("key1");
        geocoding.setGeocodingCallback(geocodingCallback);
        // Cleared by hand because this test bypasses the geocode and reverse helpers.
        results.clear();
        GeocodingParameter parameter = new GeocodingParameter();
        parameter.setLandmark("天安门");
        parameter.setCity("北京");
        // the reverse request is sent before the forward one is answered
        geocoding.geocoding(parameter);
        geocoding.reverseGeocoding(new Point2D(120.1486, 30.2426));
        // Waits for two entries, one per request; the answered condition would stop after the
        // first.
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() == 2;
            }
        }, 10000);

        for (Object result : results) {
            // Each entry must be a success object; the message shows the failure text if one
            // arrived.
            assertFalse(String.valueOf(result), result instanceof String);
        }
    }

    @Test
    public void routesThroughPassPoint() throws Exception {
        final List<NavigationOnlineData> routes = new ArrayList<NavigationOnlineData>();
        NavigationOnline navigation = new NavigationOnline();
        navigation.setKey("key1");
        navigation.setNavigationOnlineCallback(new NavigationOnline.NavigationOnlineCallback() {
            @Override
            public void calculateSuccess(NavigationOnlineData navResult) {
                routes.add(navResult);
            }

            @Override
            public void calculateFailed(String info) {
                // Any failure throws, so this test only passes through calculateSuccess.
                throw new AssertionError(info);
            }
        });
        NavigationOnlineParameter parameter = new NavigationOnlineParameter();
        // Start (116.30, 39.90), pass (116.31, 39.90), end (116.31, 39.91): the first leg runs
        // east along one latitude and the second north along one longitude, so the route has three
        // vertices and two path infos.
        parameter.setStartPoint(new Point2D(116.30, 39.90));
        parameter.setEndPoint(new Point2D(116.31, 39.91));
        Point2Ds pass = new Point2Ds();
        pass.add(new Point2D(116.31, 39.90));
        parameter.setPassPoints(pass);
        navigation.routeAnalyst(parameter);
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !routes.isEmpty();
            }
        }, 10000);

        NavigationOnlineData route = routes.get(0);
        assertNotNull(route.getRoute());
        assertEquals(3, route.getRoute().getPart(0).getCount());
        assertEquals(2, route.getPathInfos().size());
        // east, then a left turn to the north at the pass point
        assertEquals(116.31, route.getPathInfos().get(1).getCorressLocation().getX(), 1e-9);
        assertEquals(1, route.getPathInfos().get(1).getNextDirection());
        double length = route.getPathInfos().get(0).getLength() + route.getPathInfos().get(1).getLength();
        // The route's total length, given as a String, must equal the sum of the two legs.
        assertEquals(length, Double.parseDouble(route.getLength()), 1e-6);
        // Worked out: 0.01 degree of latitude is about 1113 m, and 0.01 degree of longitude at
        // 39.9 degrees is about 1113 × cos 39.9° ≈ 854 m; the tolerance is 2 m.
        assertEquals(854 + 1113, length, 2);
    }

    @Test
    public void routesStraightWithoutPassPoints() throws Exception {
        // This test uses the shared callback and the answered condition, so the list must be empty
        // first.
        results.clear();
        NavigationOnline navigation = new NavigationOnline();
        navigation.setKey("key1");
        navigation.setNavigationOnlineCallback(navigationCallback);
        NavigationOnlineParameter parameter = new NavigationOnlineParameter();
        parameter.setStartPoint(new Point2D(116.30, 39.90));
        parameter.setEndPoint(new Point2D(116.31, 39.90));
        navigation.routeAnalyst(parameter);
        MainLooper.waitFor(answered, 10000);

        // a route of just its two ends is still a line
        NavigationOnlineData route = (NavigationOnlineData) results.get(0);
        assertNotNull(route.getRoute());
        assertEquals(2, route.getRoute().getPart(0).getCount());
    }

    @Test
    public void httpErrorsReachTheListenerAsText() throws Exception {
        Geocoding geocoding = new Geocoding();
        // key1 is the only key setUp registers, so any other key is expected to be refused.
        geocoding.setKey("wrong");
        geocoding.setGeocodingCallback(geocodingCallback);
        // 401 reads the top-level errorMsg
        assertEquals("Error:invalid key", geocode(geocoding, "天安门", "北京"));

        // Restoring the valid key makes the later failure come from the point (0, 0), not from the
        // key.
        geocoding.setKey("key1");
        // nothing within reach: 404 gives its fixed text
        assertEquals("客户端请求的资源不存在， URI无效", reverse(geocoding, new Point2D(0, 0)));
    }
}
