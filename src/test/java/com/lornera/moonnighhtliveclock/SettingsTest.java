/*
 * Starts the first wallpaper service the package manager finds, opens the settings activity named
 * in its wallpaper metadata, and clicks the second-hand check box twice. The preference each click
 * writes must reach the engine that is already running, and each 100 ms run lets that engine
 * redraw.
 */
package com.lornera.moonnighhtliveclock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceActivity;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The picker's Settings button opens the screen whose check box shows or hides the second hand. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * Matched as an exact pixel value, so blended edge pixels do not count.
     */
    private static final int SECOND_HAND = 0xffa2bc16;

    @Test
    @SuppressWarnings("unchecked")
    public void checkBoxHidesAndShowsTheSecondHandOfARunningWallpaper() throws Exception {
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        Host.start(Class.forName(service.serviceInfo.name), 1080, 1920);
        Host.run(100);
        // The 200 px square from (440, 860) is centred on the dial centre (540, 960) of the 1080
        // by 1920 surface.
        assertTrue("shown by default", Host.frame.shows(SECOND_HAND, 440, 860, 200));

        // The activity is looked up from the service's wallpaper metadata, as the picker's
        // Settings button does.
        String settings = new WallpaperInfo(RuntimeEnvironment.getApplication(), service).getSettingsActivity();
        PreferenceActivity screen = (PreferenceActivity) Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(settings)).setup().get();
        shadowOf(screen.getListView()).clickFirstItemContainingText(screen.getString(R.string.display_hand_sec));
        Host.run(100);
        assertFalse("hidden", Host.frame.shows(SECOND_HAND, 440, 860, 200));

        // A second click sets the check box again, and the engine must draw the hand once more.
        shadowOf(screen.getListView()).clickFirstItemContainingText(screen.getString(R.string.display_hand_sec));
        Host.run(100);
        assertTrue("shown again", Host.frame.shows(SECOND_HAND, 440, 860, 200));
    }
}
