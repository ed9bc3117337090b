/*
 * Tells whether the system configuration currently has the screen in portrait orientation.
 */
package com.libVigame;

import android.content.res.Configuration;
import android.content.res.Resources;

public class VigameLoader {
    public static boolean isScreenPortrait() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
