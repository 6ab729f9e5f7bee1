/*
 * GetAllFeaturesListener hears the server's list of licence modules.
 */
package com.torrerio.bslicense;

public interface GetAllFeaturesListener {
    void getAllFeatures(GetAllFeaturesEvent event);
}
