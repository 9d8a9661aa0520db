package com.lornera.moonnighhtliveclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts every wallpaper that the manifest declares, as the wallpaper picker would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceHolder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredWallpaperStartsAndDrawsItsBackgroundAndHands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(24, services.size());
        for (ResolveInfo info : services) {
            String name = info.serviceInfo.name;
            assertEquals(R.xml.wallpaper, info.serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));
            Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            ShadowSurfaceHolder.canvas = new Canvas(frame);
            WallpaperService.Engine engine = Robolectric.setupService(
                    (Class<? extends WallpaperService>) Class.forName(name)).onCreateEngine();
            engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

            int background = BitmapFactory.decodeResource(app.getResources(), app.getResources()
                    .getIdentifier("img" + name.replaceAll(".*\\D", ""), "drawable", app.getPackageName()))
                    .getPixel(0, 0);
            assertEquals(name, background, frame.getPixel(1079, 1919));
            int[] dial = new int[200 * 200];
            frame.getPixels(dial, 0, 200, 440, 860, 200, 200);
            assertTrue(name + " hour hand", contains(dial, Color.RED));
            assertTrue(name + " minute hand", contains(dial, Color.BLUE));
        }
    }

    private static boolean contains(int[] pixels, int color) {
        for (int pixel : pixels) {
            if (pixel == color) return true;
        }
        return false;
    }
}
