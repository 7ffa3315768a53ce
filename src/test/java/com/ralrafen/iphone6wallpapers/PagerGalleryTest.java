/*
 * Robolectric tests of the gallery screen, each launched from the package's launcher intent with
 * optional "device" and "id" extras. They drive the ViewPager, the Apply and Back buttons, and the
 * popup that Apply opens. Helpers find the page on screen by comparing scroll position, and they
 * reach the popup through the application shadow's latest PopupWindow. The tests fix how many
 * pages a device extra gives and that Apply remembers its page for the popup's Home Screen and
 * Crop buttons even after paging away. They also check that Back closes the popup before it closes
 * the gallery.
 */
package com.ralrafen.iphone6wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagerGalleryTest {

    /** The gallery as the launcher starts it, with the extras when given. */
    private static PagerGallery launch(Integer device, Integer id) {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent supplies the action and categories of a home-screen launch; the
        // class built is always PagerGallery.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (device != null) {
            intent.putExtra("device", device);
            intent.putExtra("id", id);
        }
        return Robolectric.buildActivity(PagerGallery.class, intent).setup().get();
    }

    private static ViewPager pager(PagerGallery gallery) {
        return (ViewPager) gallery.findViewById(R.id.view_pager);
    }

    /** The drawable of the page on screen: the page whose left edge is at the pager's scroll. */
    private static int shownDrawable(ViewPager pager) {
        // The pager lays its pages side by side, and off-screen neighbours stay attached as
        // children. So the page on screen is the child whose left edge equals the current
        // horizontal scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId();
            }
        }
        // Returns 0 when no child lines up, and the asserts compare it with real drawable ids.
        return 0;
    }

    @Test
    public void opensOnTheExtrasDeviceAndPage() {
        // Device 0 with id 3 opens a 27-page pager on item 3.
        ViewPager samsung = pager(launch(0, 3));
        assertEquals(27, samsung.getAdapter().getCount());
        assertEquals(3, samsung.getCurrentItem());

        ViewPager nexus = pager(launch(null, null));
        assertEquals(5, nexus.getAdapter().getCount());
        assertEquals(0, nexus.getCurrentItem());
    }

    @Test
    public void eachPageShowsItsOwnImage() {
        ViewPager htc = pager(launch(4, 3));
        // Page n shows drawable i<n>, checked at page 3 here and at page 26 below.
        assertEquals(R.drawable.i3, shownDrawable(htc));

        htc.setCurrentItem(26, false);
        // Lets pending layout run, so the new page is positioned before its left edge is compared
        // with the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.i26, shownDrawable(htc));
    }

    private static WallpaperManager wallpaper() {
        return WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static PopupWindow popup() {
        // The latest popup created anywhere in the application; after Apply, that is the gallery's
        // popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Shows the given page and clicks Apply on it. */
    private static PagerGallery applyOnPage(PagerGallery gallery, int page) {
        // No smooth scroll, so the page changes at once and Apply acts on it with no animation
        // pending.
        pager(gallery).setCurrentItem(page, false);
        gallery.findViewById(R.id.buttonApply).performClick();
        return gallery;
    }

    private static void clickInPopup(int button) {
        // The popup's buttons live in its own content view, not in the activity's layout.
        popup().getContentView().findViewById(button).performClick();
    }

    @Test
    public void backButtonClosesTheGallery() {
        PagerGallery gallery = launch(0, 3);
        gallery.findViewById(R.id.buttonBack).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void applySetsThePageOnScreenAndOpensThePopup() {
        applyOnPage(launch(0, 3), 5);
        // The Apply click itself sets page 5's drawable, before any popup button is pressed.
        assertTrue(wallpaper().hasResourceWallpaper(R.drawable.i5));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wallpaper_set_msg),
                ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
    }

    @Test
    public void popupHomeScreenSetsThePageStoredByApply() throws IOException {
        PagerGallery gallery = applyOnPage(launch(0, 3), 5);
        // Moving to page 7 and resetting the wallpaper to i0 means the check can only pass if Home
        // Screen sets page 5's drawable, the one Apply stored.
        pager(gallery).setCurrentItem(7, false);
        wallpaper().setResource(R.drawable.i0);
        clickInPopup(R.id.buttonHomeScreen);
        assertTrue(wallpaper().hasResourceWallpaper(R.drawable.i5));
        // Two toasts: one from Apply and one from Home Screen.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void popupCancelAndBackCloseOnlyThePopup() {
        PagerGallery gallery = applyOnPage(launch(0, 3), 3);
        clickInPopup(R.id.buttonCancel);
        assertFalse(popup().isShowing());

        // A second Apply reopens the popup. The first Back then closes only the popup, and the
        // second Back finishes the gallery.
        applyOnPage(gallery, 4);
        gallery.onBackPressed();
        assertFalse(popup().isShowing());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void popupCropOpensTheCropScreenOnThePageStoredByApply() {
        PagerGallery gallery = applyOnPage(launch(4, 0), 2);
        // Paging to 9 after Apply on 2 checks that Crop sends the stored page, i2, not the page
        // now on screen.
        pager(gallery).setCurrentItem(9, false);
        clickInPopup(R.id.buttonCrop);
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CropAndSetActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(R.drawable.i2, crop.getIntExtra("resId", 0));
        assertTrue(gallery.isFinishing());
        assertFalse(popup().isShowing());
    }

    /** A wallpaper service that refuses every wallpaper. */
    @Implements(WallpaperManager.class)
    public static class RefusingWallpaperManager {
        /**
         * Only setResource(int, int) is replaced, so everything else keeps the default shadow's
         * behaviour.
         */
        @Implementation
        protected int setResource(int resid, int which) throws IOException {
            throw new IOException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingWallpaperManager.class)
    public void failedWallpaperShowsNoSuccessToast() {
        applyOnPage(launch(0, 3), 3);
        clickInPopup(R.id.buttonHomeScreen);
        // No toast at all: with setResource throwing, neither Apply nor Home Screen shows a
        // success message, and the popup stays open.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(popup().isShowing());
    }
}
