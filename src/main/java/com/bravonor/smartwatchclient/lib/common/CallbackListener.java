/*
 * Callback taking a single string result when an operation finishes.
 */
package com.bravonor.smartwatchclient.lib.common;

public interface CallbackListener {
    void onFinished(String result);
}
