package com.ralrafen.iphone6wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagerGalleryTest {

    /** The gallery as the launcher starts it, with the extras when given. */
    private static PagerGallery launch(Integer device, Integer id) {
        Context context = RuntimeEnvironment.getApplication();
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
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId();
            }
        }
        return 0;
    }

    @Test
    public void opensOnTheExtrasDeviceAndPage() {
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
        assertEquals(R.drawable.i3, shownDrawable(htc));

        htc.setCurrentItem(26, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.i26, shownDrawable(htc));
    }
}
