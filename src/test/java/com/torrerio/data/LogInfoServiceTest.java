/*
 * A usage record sent with LogInfoService reaches the telemetry stand-in as JSON, and the
 * listener hears true for its 200 answer.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;

import com.torrerio.servers.TelemetryStandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogInfoServiceTest {

    @Test
    public void recordReachesServer() throws Exception {
        // startShared gives a server whose record list may already hold records from other tests,
        // so the newest record is read below.
        TelemetryStandIn server = TelemetryStandIn.startShared();
        final LinkedBlockingQueue<Boolean> answers = new LinkedBlockingQueue<Boolean>();
        Map<String, String> info = new HashMap<String, String>();
        info.put("action", "openMap");
        LogInfoService.sendAPPLogInfo(info, RuntimeEnvironment.getApplication(), true,
                new LogInfoService.SendAppInfoListener() {
                    @Override
                    public void result(boolean isSuccessful) {
                        answers.add(isSuccessful);
                    }
                });
        // Waits up to 10 seconds; poll returns null on timeout, which fails the check.
        assertEquals(Boolean.TRUE, answers.poll(10, TimeUnit.SECONDS));
        JSONObject record = server.getRecords().get(server.getRecords().size() - 1);
        assertEquals("openMap", record.getString("action"));
        // ProductName and packageName are not in the map, so the service adds them: a fixed
        // product name and the app's package name.
        assertEquals("imobileForAndroid", record.getString("ProductName"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), record.getString("packageName"));
    }
}
