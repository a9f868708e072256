package com.bosch.myspin.serversdk;

/**
 * Informed when the push to talk button of the head unit is pressed.
 */
public interface PushToTalkListener {

    void onPushToTalkEvent();
}
