// Stand-in, test classpath only: Android's wallpaper service as far as the app uses it, a shadow
// of WallpaperManager registered in robolectric.properties. Robolectric's own answers 0 for the
// desired size and forgets suggestions; this one keeps the suggested size and, as Android's
// service does, never answers less than the display's larger side.
package com.ralrafen.iphone6wallpapers;

import android.app.WallpaperManager;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class ShadowDesiredSizeWallpaperManager extends ShadowWallpaperManager {
    private int desiredWidth;
    private int desiredHeight;

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
        desiredWidth = minimumWidth;
        desiredHeight = minimumHeight;
    }

    @Implementation
    protected int getDesiredMinimumWidth() {
        return Math.max(desiredWidth, displayLargerSide());
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return Math.max(desiredHeight, displayLargerSide());
    }

    private static int displayLargerSide() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
