/*
 * Robolectric tests of the crop screen, each built from an intent carrying a drawable id. A Crop
 * click either sets a bitmap as the system wallpaper, toasts success and finishes, or, with a
 * refused bitmap, toasts only an error and stays open. Other tests check that the aspect-ratio
 * pair survives saved state, that the options menu holds a settings item, and that setFont reaches
 * text below the content root. The crop helper pumps the main looper until the progress dialog
 * closes, so results posted back to the main thread are seen before the asserts.
 */
package com.ralrafen.iphone6wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class CropAndSetActivityTest {

    /**
     * Reached through the application each time, so the size suggested in a test and the bitmap
     * read back come from the same manager.
     */
    private static WallpaperManager wallpaper() {
        return WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The crop screen as the gallery's popup starts it, on the given drawable. */
    private static ActivityController<CropAndSetActivity> open(int resId) {
        // The drawable id travels under "resId", the same key the gallery test reads from the
        // intent its popup starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropAndSetActivity.class)
                .putExtra("resId", resId);
        // Only builds the controller; callers pick setup() or setup(state), which take the
        // activity through creation to resumed.
        return Robolectric.buildActivity(CropAndSetActivity.class, intent);
    }

    /** Clicks Crop and waits, a bounded time, for the worker to take the progress dialog down. */
    private static Dialog crop(CropAndSetActivity activity) throws InterruptedException {
        activity.findViewById(R.id.Button_crop).performClick();
        // Read right after the click, so the latest dialog is the one the click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // At most 500 rounds of a 10 ms sleep plus a looper idle, about five seconds. If the
        // dialog is still up after that, the loop just stops and the caller's assertFalse fails.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    @Test
    public void cropSetsTheFramedImageAsWallpaperAndCloses() throws InterruptedException {
        // 1440 by 1280 reduces to 9:8, the ratio the frame is checked against below.
        wallpaper().suggestDesiredDimensions(1440, 1280);
        CropAndSetActivity activity = open(R.drawable.i3).setup().get();
        assertFalse(crop(activity).isShowing());

        // Reads the bitmap that the shadow stored for the home screen.
        Bitmap set = ((ShadowWallpaperManager) Shadow.extract(wallpaper())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap chosen = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i3);
        // One matching pixel ties the stored wallpaper to the drawable that was passed in.
        assertEquals(chosen.getPixel(0, 0), set.getPixel(0, 0));
        // Checks that width:height is 9:8 within rounding. For example, 1440 by 1280 gives 11520
        // minus 11520, which is 0, and a width one pixel off at 1441 gives 8, still within 9.
        assertTrue(Math.abs(8 * set.getWidth() - 9 * set.getHeight()) <= 9);
        assertEquals("New wallpaper has been set.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** A wallpaper service that answers a desired size and refuses every bitmap. */
    @Implements(WallpaperManager.class)
    public static class RefusingWallpaperManager {
        /**
         * A fixed 1440 by 1280 stands in for the suggestion the first test makes, so this test
         * needs none.
         */
        @Implementation
        protected int getDesiredMinimumWidth() {
            return 1440;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return 1280;
        }

        /**
         * Only this setBitmap overload is replaced. Its IOException is what the test expects to
         * turn into the error toast.
         */
        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which)
                throws IOException {
            throw new IOException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingWallpaperManager.class)
    public void failedCropShowsOnlyTheErrorAndStaysOpen() throws InterruptedException {
        CropAndSetActivity activity = open(R.drawable.i3).setup().get();
        assertFalse(crop(activity).isShowing());

        // Exactly one toast, so the error appears without any success message alongside it.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("An error has occured, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aspectRatioIsSavedAndRestored() {
        Bundle state = new Bundle();
        // The 9 and 8 are put under the keys the activity is expected to save, so the round trip
        // can be checked.
        state.putInt("ASPECT_RATIO_X", 9);
        state.putInt("ASPECT_RATIO_Y", 8);
        Bundle saved = new Bundle();
        // setup(state) creates the activity as if restoring from this bundle, and
        // saveInstanceState then writes into a fresh one.
        open(R.drawable.i3).setup(state).saveInstanceState(saved);
        assertEquals(9, saved.getInt("ASPECT_RATIO_X"));
        assertEquals(8, saved.getInt("ASPECT_RATIO_Y"));
    }

    @Test
    public void optionsMenuHoldsSettings() {
        CropAndSetActivity activity = open(R.drawable.i3).setup().get();
        // A fake menu lets onCreateOptionsMenu inflate its items without an action bar.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
    }

    @Test
    public void setFontReachesTextInNestedGroups() {
        CropAndSetActivity activity = open(R.drawable.i3).setup().get();
        activity.setFont((ViewGroup) activity.findViewById(android.R.id.content), Typeface.MONOSPACE);
        // Button_crop is read as a TextView, which every Button is. Its typeface shows the walk
        // reached a view below the content root.
        assertEquals(Typeface.MONOSPACE, ((TextView) activity.findViewById(R.id.Button_crop)).getTypeface());
    }
}
