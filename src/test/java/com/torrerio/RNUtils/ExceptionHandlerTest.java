/*
 * Runs ExceptionHandler.handle on a fresh TestPromise for each exception and reduces the outcome
 * to "rejected" or the resolved value, so a single test can sort many failures.
 */
package com.torrerio.RNUtils;

import static org.junit.Assert.assertEquals;

import com.torrerio.TestPromise;
import com.torrerio.data.ARSurveyLicenseValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which failures reject the bridge promise and which resolve it with the default. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {
    private Object handle(Exception e) {
        TestPromise promise = new TestPromise();
        ExceptionHandler.handle(e, promise, "default");
        return promise.rejected ? "rejected" : promise.value;
    }

    @Test
    public void licenceAndModuleErrorsRejectOthersResolveTheDefault() {
        // The licence failure and both module messages reject. A plain message and a
        // NullPointerException resolve to the "default" passed to handle.
        assertEquals("rejected", handle(new ARSurveyLicenseValidator.FeatureNotAvailableException(205, 11, 10)));
        assertEquals("rejected", handle(new Exception("Invalid Module")));
        assertEquals("rejected", handle(new Exception("not in module error")));
        assertEquals("default", handle(new Exception("disk full")));
        assertEquals("default", handle(new NullPointerException()));
    }
}
