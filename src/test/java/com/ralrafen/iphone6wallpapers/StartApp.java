package com.ralrafen.iphone6wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, left out of the default test run: launches the activity
 * that the manifest names MAIN/LAUNCHER, with -Ddevice= and -Did= as its extras when given, and
 * prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (System.getProperty("device") != null) {
            // The Integer goes through the Serializable overload. A value that is not a number
            // gives null from getInteger and is stored as a null extra.
            intent.putExtra("device", Integer.getInteger("device"));
        }
        if (System.getProperty("id") != null) {
            intent.putExtra("id", Integer.getInteger("id"));
        }
        // Loads whatever class the launcher intent names, so the run follows the manifest rather
        // than a fixed activity.
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, intent).setup().get();
        // The launched activity must have a view_pager, or the next line throws.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        System.out.println(activity.getClass().getSimpleName() + " shows page " + pager.getCurrentItem()
                + " of " + pager.getAdapter().getCount() + " pages");
    }
}
