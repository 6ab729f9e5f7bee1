/*
 * The cloud, private-cloud and campus licence managers against the licence servers'
 * stand-in, which refuses every request: each manager reports the refusal and no licence is set.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torrerio.data.license.QueryFormalLicenseResponse;
import com.torrerio.servers.LicenseStandIn;
import com.torrerio.servers.MainLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagersTest {

    /**
     * The server shared by the tests, obtained through startShared; its request log is checked to
     * see which calls reached it.
     */
    private LicenseStandIn server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        server = LicenseStandIn.startShared();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cloudLoginIsRefused() throws Exception {
        // These lists collect what the callbacks report; only the login and other-error callbacks
        // record anything, and the rest are no-ops.
        final List<String> errors = new ArrayList<String>();
        final List<Boolean> logins = new ArrayList<Boolean>();
        CloudLicenseManager manager = CloudLicenseManager.getInstance(context);
        manager.setLoginCallback(new CloudLicenseManager.LicenseLoginCallback() {
            @Override
            public void loginAccount(boolean state) {
                logins.add(state);
            }

            @Override
            public void logoutAccount(boolean state) {
            }

            @Override
            public void queryLicense(QueryFormalLicenseResponse resp) {
            }

            @Override
            public void activeLicense(String returnID) {
            }

            @Override
            public void recycleLicense(int exitCode) {
            }

            @Override
            public void otherError(String errorString) {
                errors.add(errorString);
            }
        });
        // The test never gives the cloud manager a server URL; the POST /login check below shows
        // the request still reached this server.
        manager.login("surveyor", "secret");
        // Waits, with a bound of 20000, until otherError has added a message; if none arrives,
        // errors.get(0) throws.
        MainLooper.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !errors.isEmpty();
            }
        }, 20000);
        assertEquals("Login Failed:Wrong user name and password", errors.get(0));
        // A refused login must come only through otherError, never through loginAccount.
        assertTrue(logins.isEmpty());
        assertTrue(server.getRequests().contains("POST /login"));
    }

    @Test
    public void privateCloudServerRefuses() throws Exception {
        PrivateCloudLicenseManager manager = PrivateCloudLicenseManager.getInstance();
        manager.setServerUrl(server.getBaseUrl());
        final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
        manager.queryFormalLicense(new PrivateCloudLicenseManager.privateLicQueryCallback() {
            @Override
            public void onQueryComplete(Vector<PrivateCloudLicenseManager.privateCloudLicInfo> vector) {
                // LinkedBlockingQueue rejects null elements, so a null vector is queued as the
                // marker "none".
                answers.add(vector == null ? "none" : vector);
            }
        });
        // poll returns null once the 20 seconds pass, so a missing callback fails the assertion
        // instead of hanging the test.
        assertEquals("none", answers.poll(20, TimeUnit.SECONDS));
        // After the refused query, applying licence id 101 returns false.
        assertFalse(manager.ApplyFormalLicense(new int[] {101}));
        // The query went through the heart endpoint, as the server's request log shows.
        assertTrue(server.getRequests().contains("GET /api/v1/external/websocket/heart/"));
    }

    @Test
    public void campusLicenceIsRefused() throws Exception {
        EduLicense edu = EduLicense.getInstance(context);
        edu.setUrl(server.getBaseUrl());
        final LinkedBlockingQueue<Boolean> answers = new LinkedBlockingQueue<Boolean>();
        edu.setEduLicenseApplyListener(new EduLicense.EduLicenseApplyListener() {
            @Override
            public void getApplySuccess(boolean isApplySuccess) {
                answers.add(isApplySuccess);
            }
        });
        // The listener must hear false, and getLicenseInfos must then hold the server's refusal
        // message.
        edu.applyLicense();
        assertEquals(Boolean.FALSE, answers.poll(20, TimeUnit.SECONDS));
        assertEquals("许可校验失败", edu.getLicenseInfos().message);
    }
}
