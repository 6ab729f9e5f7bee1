/*
 * WebParams is the base of the settings for opening a web service as a datasource; each kind says
 * which service type it is.
 */
package com.torrerio.data;

public abstract class WebParams {

    public abstract WebParamsType getType();
}
