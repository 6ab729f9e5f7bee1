/*
 * Stand-in for the EasyDarwin push library (not served by any registry): told the result code of
 * initialising a pusher.
 */
package org.easydarwin.push;

public interface InitCallback {
    void onCallback(int code);
}
