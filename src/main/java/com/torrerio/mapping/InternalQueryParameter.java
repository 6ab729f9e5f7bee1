/*
 * Lets this package wrap a native handle as a QueryParameter and later clear that handle through
 * QueryParameter's own static helpers.
 */
package com.torrerio.mapping;

import com.torrerio.data.QueryParameter;

class InternalQueryParameter extends QueryParameter {
    private InternalQueryParameter() {
    }

    public static final QueryParameter createInstance(long handle) {
        return QueryParameter.createInstance(handle);
    }

    public static final void clearHandle(QueryParameter queryParameter) {
        QueryParameter.clearHandle(queryParameter);
    }
}
