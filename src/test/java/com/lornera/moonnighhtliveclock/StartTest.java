/*
 * Resolves every wallpaper service the manifest declares and starts each in turn on a 1080 by 1920
 * surface. For each one it checks that the background fills the corner and that the hour and
 * minute hands are drawn at the centre.
 */
package com.lornera.moonnighhtliveclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Starts every wallpaper that the manifest declares, as the wallpaper picker would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void everyDeclaredWallpaperStartsAndDrawsItsBackgroundAndHands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(24, services.size());
        for (ResolveInfo info : services) {
            String name = info.serviceInfo.name;
            assertEquals(R.xml.wallpaper, info.serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));
            // Host.start destroys the previous service's engine, so only one engine draws into
            // Host.frame at a time.
            Host.start(Class.forName(name), 1080, 1920);
            Host.run(100);

            // The drawable is img plus the digits that end the class name: the regex strips
            // everything through the last non-digit, so ClockWallpaperService7 gives img7.
            int background = BitmapFactory.decodeResource(app.getResources(), app.getResources()
                    .getIdentifier("img" + name.replaceAll(".*\\D", ""), "drawable", app.getPackageName()))
                    .getPixel(0, 0);
            // The frame's bottom-right pixel, far from the dial, must equal the drawable's
            // top-left pixel.
            assertEquals(name, background, Host.frame.bitmap.getPixel(1079, 1919));
            assertTrue(name + " hour hand", Host.frame.shows(Color.RED, 440, 860, 200));
            assertTrue(name + " minute hand", Host.frame.shows(Color.BLUE, 440, 860, 200));
        }
    }
}
