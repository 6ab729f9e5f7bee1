/*
 * MyContentType is the kind of item in the portal's "my content" that deleteMyContentItem removes.
 */
package com.torrerio.iportalservices;

public enum MyContentType {
    MY_MAP, MY_DATA, MY_INSIGHT, MY_SERVICE, MY_SCENE, MY_MAPDASHBOARD
}
