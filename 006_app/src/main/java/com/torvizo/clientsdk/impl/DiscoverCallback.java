/*
 * Receives discovery results: each device as it is found, then a final state together with a
 * device list.
 */
package com.torvizo.clientsdk.impl;

import java.util.List;

public interface DiscoverCallback {

    int STATUS_DEVICES_FOUND = 2080;
    int STATUS_NO_DEVICE_FOUND = 2073;


    void onDeviceDiscovered(TVDevice device);

    void onDiscoverFinished(int state, List devs);
}
