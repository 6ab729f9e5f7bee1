package com.torrerio;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;

/**
 * A bridge promise that records how it settled. React Native's own reject builds a native map,
 * which the test host lacks, so rejections are recorded here instead.
 */
public class TestPromise extends PromiseImpl {
    public Object value;
    public boolean resolved;
    public Throwable rejection;
    public boolean rejected;

    public TestPromise() {
        super(null, null);
    }

    @Override
    public void resolve(Object result) {
        value = result;
        resolved = true;
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        rejection = throwable;
        rejected = true;
    }
}
