package com.bravonor.smartwatchclient.lib;

/**
 * Told of each finished swipe on a GestureRelativeLayout.
 */
public interface GestureLayoutAction {
    /**
     * @param direction GestureRelativeLayout.Direction ids, or-ed together
     */
    void onAfterTouch(int direction);
}
