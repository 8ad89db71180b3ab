/*
 * Reads the device model and manufacturer strings from android.os.Build.
 */
package com.global.sdk.base;

import android.os.Build;

public class DeviceInfo {

    public static String getDeviceModelName() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturerName() {
        return Build.MANUFACTURER;
    }
}
