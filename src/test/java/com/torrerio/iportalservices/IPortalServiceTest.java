/*
 * Logging in to the iPortal stand-in, editing the account, registering, uploading and
 * downloading a data item, editing a web map and logging out; a wrong password is refused.
 */
package com.torrerio.iportalservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrerio.servers.IPortalStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts its own portal server and logs in to it through the shared service; answers
 * reach the test on a background thread through the response listener, so the test reads them from
 * a queue instead of from the calls' return values.
 */
@RunWith(RobolectricTestRunner.class)
public class IPortalServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final IPortalStandIn portal = new IPortalStandIn();
    /**
     * Holds, in arrival order, either the Exception passed to onFailed or an Answer built in
     * onResponse; every service call in a test is followed by exactly one next(), which keeps each
     * request paired with its own answer.
     */
    private final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    private IPortalService service;
    private String url;

    /**
     * Code and body are copied out at once, because an OkHttp response body can be read only once
     * and the response is not kept.
     */
    private static class Answer {
        int code;
        byte[] body;
    }

    @Before
    public void setUp() throws Exception {
        // start() gives the server's base address; the service is addressed under its /iportal
        // path, and the user ann is created before anyone logs in.
        url = portal.start() + "/iportal";
        portal.addUser("ann", "secret");
        service = IPortalService.getInstance();
        service.addOnResponseListener(new OnResponseListener() {
            @Override
            public void onFailed(Exception exception) {
                answers.add(exception);
            }

            @Override
            public void onResponse(Response response) {
                Answer answer = new Answer();
                answer.code = response.code();
                try {
                    answer.body = response.body().bytes();
                } catch (Exception e) {
                    // An unreadable body still queues an answer, so the test fails on an assertion
                    // rather than waiting out the ten-second poll.
                    answer.body = new byte[0];
                }
                answers.add(answer);
            }
        });
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    private Answer next() throws Exception {
        // Waits at most 10 seconds; a timeout yields null and a failure yields the Exception, and
        // both become an AssertionError that names what arrived.
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        if (!(answer instanceof Answer)) {
            throw new AssertionError("no response: " + answer);
        }
        return (Answer) answer;
    }

    private JSONObject json(Answer answer) throws Exception {
        return new JSONObject(new String(answer.body, "UTF-8"));
    }

    @Test
    public void portalSession() throws Exception {
        service.login(url, "ann", "secret", false);
        assertEquals(200, next().code);

        service.updateNickname("Annie");
        assertEquals(200, next().code);
        service.getMyAccount();
        assertEquals("Annie", json(next()).getString("nickname"));

        service.getMyDataID("notes.csv", "field", DataItemType.CSV);
        // The childID in the reply names the new data item, and the upload and download below both
        // address it by that id.
        int id = json(next()).getInt("childID");
        File file = folder.newFile("notes.csv");
        byte[] bytes = "id,name\n1,well\n".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // A one-element array lets the anonymous listener write the count; the last bytesWritten
        // must equal the file's length, 15 bytes for "id,name\n1,well\n".
        final long[] uploaded = {0};
        service.uploadData(file.getPath(), id, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long bytesWritten, long contentLength, boolean done) {
                uploaded[0] = bytesWritten;
            }
        });
        assertEquals(200, next().code);
        assertEquals(bytes.length, uploaded[0]);

        final boolean[] downloaded = {false};
        service.downloadMyData(id, new ProgressResponseBody.ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                // The |= keeps the flag true once any callback has reported done, whatever later
                // callbacks say.
                downloaded[0] |= done;
            }
        });
        assertArrayEquals(bytes, next().body);
        assertTrue(downloaded[0]);

        HashMap<String, String> page = new HashMap<String, String>();
        page.put("currentPage", "1");
        service.getMyDatas(page);
        assertEquals("notes.csv", json(next()).getJSONArray("content").getJSONObject(0).getString("fileName"));

        // The map is added on the server side under ann's name, so the test only edits an existing
        // map and reads it back.
        int mapId = portal.addMap("ann", "Wells", "{\"layers\":[]}");
        service.updateWebMap(mapId, new JSONObject("{\"layers\":[\"wells\"]}"));
        assertEquals(200, next().code);
        service.getWebMap(mapId);
        assertEquals("wells", json(next()).getJSONArray("layers").getString(0));

        service.logout();
        // Logout may take effect later, so the account is asked for every 50 ms for up to 10
        // seconds until the answer stops being 200; the last code seen must be 401.
        long end = System.currentTimeMillis() + 10000;
        int code = 200;
        while (code == 200 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            service.getMyAccount();
            code = next().code;
        }
        assertEquals(401, code);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        service.login(url, "ann", "guess", false);
        Answer answer = next();
        assertEquals(401, answer.code);
        // A refused login still comes back as a response, not a failure, with a JSON body whose
        // succeed field is false.
        assertEquals(false, json(answer).getBoolean("succeed"));
    }
}
