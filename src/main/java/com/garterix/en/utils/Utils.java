/*
 * Static helpers: decrypt builds a new AppConstants per call and returns the plaintext as a
 * platform-charset String, or null when decryption fails; getDeviceId returns Build.ID.
 */
package com.garterix.en.utils;

import android.os.Build;

public class Utils {
    public static String decrypt(String code) {
        AppConstants constants = new AppConstants();
        String decrypted = null;
        try {
            decrypted = new String(constants.decrypt(code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    public static String getDeviceId() {
        return Build.ID;
    }
}
