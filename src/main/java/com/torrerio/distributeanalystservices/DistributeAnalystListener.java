/*
 * DistributeAnalystListener receives a distributed analysis job's outcome on the thread that
 * created the analyst: the list of result map addresses, or the reason it failed.
 */
package com.torrerio.distributeanalystservices;

import java.util.ArrayList;

public interface DistributeAnalystListener {

    /**
     * @param isSuccess true with the result maps' paths; false with null when the reply held none
     */
    void onPostExecute(boolean isSuccess, ArrayList arrayList);

    void onExecuteFailed(String errorInfo);
}
