/*
 * Listens to a navigation: guidance updates, start, arrival, stop, voice messages, and a failed
 * re-routing.
 */
package com.torrerio.navi;

public interface NaviListener {
    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onStartNavi();

    void onAarrivedDestination();

    void onStopNavi();

    void onPlayNaviMessage(String message);

    void onAdjustFailure();
}
