/*
 * Buffer and aggregate-points jobs on the iServer stand-in's distributed analysis service
 * give the result map addresses; a job on a dataset the server lacks and a wrong password are
 * reported as failures.
 */
package com.torrerio.distributeanalystservices;

import static org.junit.Assert.assertEquals;

import com.torrerio.servers.IServerStandIn;
import com.torrerio.servers.MainLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistributeAnalystTest {

    /**
     * A new server per test instance, stopped in tearDown.
     */
    private final IServerStandIn server = new IServerStandIn();
    private String base;
    /**
     * The port is kept as text because login takes host and port separately.
     */
    private String port;
    /**
     * The listener fills this list with either the result list or the error text, and run returns
     * the first entry.
     */
    private final List<Object> results = new ArrayList<Object>();

    private final DistributeAnalystListener listener = new DistributeAnalystListener() {
        @Override
        public void onPostExecute(boolean isSuccess, ArrayList arrayList) {
            // isSuccess is ignored; a success is told apart from a failure only by its ArrayList
            // type.
            results.add(arrayList);
        }

        @Override
        public void onExecuteFailed(String errorInfo) {
            results.add(errorInfo);
        }
    };

    @Before
    public void setUp() throws Exception {
        base = server.start();
        port = base.substring(base.lastIndexOf(':') + 1);
        // Creates the user the jobs log in as and the dataset taxi_points; no_such in the failure
        // test is not among the datasets.
        server.addUser("admin", "pw");
        server.addDataset("samples", "taxi_points", "POINT");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clears the shared results, attaches the listener, starts the job and waits, with a bound of
     * 20000, for the first report, which it returns whatever its kind.
     */
    private Object run(DistributeAnalyst analyst) throws Exception {
        results.clear();
        analyst.addListener(listener);
        analyst.execute();
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        }, 20000);
        return results.get(0);
    }

    @Test
    public void jobsGiveResultMaps() throws Exception {
        BufferAnalystOnline buffer = new BufferAnalystOnline();
        buffer.login("127.0.0.1", port, "admin", "pw");
        buffer.setDatasetSource("taxi_points");
        buffer.setDistance(50);
        ArrayList<?> maps = (ArrayList<?>) run(buffer);
        assertEquals(1, maps.size());
        // The service name carries a job number on the server: the first job gives buffers-1 and
        // the next gives aggregatepoints-2.
        assertEquals(base + "/iserver/services/buffers-1/rest/maps/taxi_points_buffers", maps.get(0));

        AggregatePointsOnline aggregate = new AggregatePointsOnline();
        aggregate.login("127.0.0.1", port, "admin", "pw");
        aggregate.setDatasetSource("taxi_points");
        maps = (ArrayList<?>) run(aggregate);
        assertEquals(base + "/iserver/services/aggregatepoints-2/rest/maps/taxi_points_aggregatepoints", maps.get(0));
    }

    @Test
    public void failuresAreReported() throws Exception {
        BufferAnalystOnline buffer = new BufferAnalystOnline();
        buffer.login("127.0.0.1", port, "admin", "pw");
        buffer.setDatasetSource("no_such");
        // The missing dataset is reported through onExecuteFailed with this text.
        assertEquals("dataset no_such not found,Params maybe error", run(buffer));

        BufferAnalystOnline intruder = new BufferAnalystOnline();
        intruder.login("127.0.0.1", port, "admin", "guess");
        intruder.setDatasetSource("taxi_points");
        // The wrong password makes the server answer 401, and the failure text carries that
        // status.
        assertEquals("HttpStatusCode is 401", run(intruder));
    }
}
