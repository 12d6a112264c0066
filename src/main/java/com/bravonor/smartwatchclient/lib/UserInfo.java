package com.bravonor.smartwatchclient.lib;

/**
 * The signed-in user's record that Settings keeps.
 */
public class UserInfo {
}
