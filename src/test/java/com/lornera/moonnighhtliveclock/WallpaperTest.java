/*
 * Checks each engine source by reading the calls that Host.frame recorded for the last frame. The
 * first three lines are the hour, minute and second hands; bitmaps 0 to 4 are the background, two
 * moving images, the dial and the ball; drawText gives the date line. Each test starts a fresh
 * engine per service. It then draws either one frame at once through onOffsetsChanged or lets the
 * engine's own loop run through Host.run.
 */
package com.lornera.moonnighhtliveclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * What the wallpapers do, through real engines. The 24 services are eight engine sources, each
 * repeated with another background: every rule is checked on one service of each source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Surface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private static final Class<?>[] ENGINES = {
            com.lornera.moonnighhtliveclock.clock1.ClockWallpaperService1.class,
            com.lornera.moonnighhtliveclock.clock2.ClockWallpaperService4.class,
            com.lornera.moonnighhtliveclock.clock2.ClockWallpaperService7.class,
            com.lornera.moonnighhtliveclock.clock3.ClockWallpaperService4.class,
            com.lornera.moonnighhtliveclock.clock4.ClockWallpaperService1.class,
            com.lornera.moonnighhtliveclock.clock4.ClockWallpaperService2.class,
            com.lornera.moonnighhtliveclock.clock4.ClockWallpaperService4.class,
            com.lornera.moonnighhtliveclock.clock5.ClockWallpaperService1.class,
    };
    /**
     * Hand colours in drawing order; the date line cycles through the same three.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE, 0xffa2bc16};

    @Test
    public void handsAndDateLineShowTheCurrentTime() {
        for (Class<?> service : ENGINES) {
            WallpaperService.Engine engine = Host.start(service, 1080, 1920);
            Calendar now = Calendar.getInstance();
            long after;
            // Retries until sampling, drawing and sampling again all fall within one second, so
            // the frame shows the second held in now.
            do {
                now.setTimeInMillis(System.currentTimeMillis());
                engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
                after = System.currentTimeMillis();
            } while (after / 1000 != now.getTimeInMillis() / 1000);

            float s = now.get(Calendar.SECOND);
            float m = now.get(Calendar.MINUTE) + s / 60;
            float h = now.get(Calendar.HOUR_OF_DAY) + m / 60;
            // Angles run clockwise from twelve. The hour hand turns 30 degrees an hour on the
            // 24-hour clock, taken mod 360, so 14:30:00 gives 14.5 * 30 % 360 = 75; the minute and
            // second hands turn 6 degrees a unit.
            float[] expected = {h * 30 % 360, m * 6, s * 6};
            assertEquals(service.getName(), 3, Host.frame.lines.size());
            for (int i = 0; i < 3; i++) {
                float[] line = Host.frame.lines.get(i);
                assertEquals(COLORS[i], (int) line[4]);
                // Screen y grows downward, so atan2(dx, -dy) is the clockwise angle from straight
                // up; adding 360 and taking mod 360 puts it in [0, 360).
                double angle = Math.toDegrees(Math.atan2(line[2] - line[0], line[1] - line[3]));
                assertEquals(service.getName() + " hand " + i, expected[i], (angle + 360) % 360, 0.5);
            }
            assertEquals(new SimpleDateFormat("EEE, MM dd  HH:mm:ss", Locale.ENGLISH).format(now.getTime()),
                    Host.frame.text);
        }
    }

    @Test
    public void aMoveInsideTheDialDragsTheClock() {
        for (Class<?> service : ENGINES) {
            WallpaperService.Engine engine = Host.start(service, 1080, 1920);
            // The window manager hands touches only to a wallpaper window that is touchable.
            int windowFlags = ReflectionHelpers.getField(engine, "mWindowFlags");
            assertEquals(service.getName(), 0, windowFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The dial is 421 px, so a move reaches 210 px from the centre at (540, 960).
            touch(engine, MotionEvent.ACTION_DOWN, 700, 1100);
            // The press alone leaves the clock at the surface centre.
            assertCentre(service, engine, 540, 960);
            touch(engine, MotionEvent.ACTION_MOVE, 750, 1170);
            // (750, 1170) lies 210 px from the centre on each axis but 297 px away in a straight
            // line, and the clock still follows, so the reach is not a 210 px radius.
            assertCentre(service, engine, 750, 1170);
            touch(engine, MotionEvent.ACTION_MOVE, 961, 1170);
            // 211 px right of the new centre is past the reach, so this move is ignored.
            assertCentre(service, engine, 750, 1170);
        }
    }

    @Test
    public void framesStopWhileHiddenAndForGoodOnceTheSurfaceIsDestroyed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        for (Class<?> service : ENGINES) {
            // Cleared preferences give the default of showing the second hand.
            prefs.edit().clear().commit();
            WallpaperService.Engine engine = Host.start(service, 1080, 1920);
            Host.run(100);
            engine.onVisibilityChanged(false);
            int frames = Host.frames;
            Host.run(100);
            assertEquals(service.getName(), frames, Host.frames);
            engine.onVisibilityChanged(true);
            Host.run(100);
            assertEquals(service.getName(), frames + 6, Host.frames);

            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            frames = Host.frames;
            Host.run(1000);
            // Once the surface is destroyed, a whole second passes without a frame.
            assertEquals(service.getName(), frames, Host.frames);
            // The engine follows the preference on its next surface, until it is destroyed.
            prefs.edit().putBoolean("displayHandSec", false).commit();
            Host.resize(engine, 1080, 1920);
            engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
            // A new surface brings drawing back, with only the hour and minute hands now that
            // displayHandSec is false.
            assertEquals(service.getName() + " second hand", 2, Host.frame.lines.size());
            engine.onDestroy();
            prefs.edit().putBoolean("displayHandSec", true).commit();
            engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
            // After onDestroy the frame still holds two lines, even with the preference back to
            // true.
            assertEquals(service.getName() + " second hand", 2, Host.frame.lines.size());
        }
    }

    @Test
    public void aScrollDrawsAtOnceAndKeepsOneLoop() {
        for (Class<?> service : ENGINES) {
            WallpaperService.Engine engine = Host.start(service, 1080, 1920);
            Host.run(100);
            int frames = Host.frames;
            engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -270, 0);
            assertEquals(service.getName(), frames + 1, Host.frames);
            Host.run(100);
            // Exactly five more frames in 100 ms: the scroll adds its one frame without starting a
            // second loop.
            assertEquals(service.getName(), frames + 6, Host.frames);
        }
    }

    @Test
    public void anotherSurfaceSizeRescalesTheBackgroundAndRecentresTheClock() {
        for (Class<?> service : ENGINES) {
            WallpaperService.Engine engine = Host.start(service, 1080, 1920);
            // The drag is 160 px right of and 40 px below the centre, within reach, so the clock
            // is off centre before the resize.
            touch(engine, MotionEvent.ACTION_MOVE, 700, 1000);
            Host.resize(engine, 720, 1280);
            Host.run(20);
            float ballWidth = Host.frame.bitmaps.get(4)[2];
            assertArrayEquals(service.getName(), new float[] {0, 0, 720, 1280}, Host.frame.bitmaps.get(0), 0);
            // The dial shrinks to 280 px and its centre returns to (220 + 140, 500 + 140) = (360,
            // 640), dropping the drag.
            assertArrayEquals(service.getName(), new float[] {220, 500, 280, 280}, Host.frame.bitmaps.get(3), 0);
            // The ball is centred horizontally within half a pixel, whatever its width.
            assertEquals(service.getName(), 360, Host.frame.bitmaps.get(4)[0] + ballWidth / 2, 0.5);
            assertEquals(service.getName(), 1080, Host.frame.bitmaps.get(4)[1], 0);
        }
    }

    @Test
    public void imagesBallAndDateLineFollowTheirRules() {
        for (Class<?> service : ENGINES) {
            String name = service.getName();
            // 400 px wide: the dial is 156 px, so its top is at 400 - 78 = 322.
            Host.start(service, 400, 800);
            Host.run(20);
            float[] before = state();
            int wraps = 0;
            // Each 20 ms step must advance every value by exactly one step of its rule, checked
            // against the frame before.
            for (int i = 0; i < 125; i++) {
                Host.run(20);
                float[] after = state();
                assertEquals(name, 200, after[1], 0);
                assertEquals(name, after[0] + 100, after[2], 0);
                assertEquals(name, 450, after[3], 0);
                // Image x gains 3 px a frame and, once past 500, restarts at -157.
                assertEquals(name, before[0] > 500 ? -157 : before[0] + 3, after[0], 0);
                assertEquals(name, before[4] == 360 ? 0 : before[4] + 3, after[4], 0);
                // Colours cycle red, blue, then the second-hand colour; an unknown colour makes
                // indexOf return -1, so red is expected next.
                assertEquals(name, COLORS[(indexOf(before[5]) + 1) % 3], (int) after[5]);
                assertEquals(name, before[6] == 48 ? 40 : before[6] + 1, after[6], 0);
                // Text y moves 2 px down while the new y stays at most the dial top of 322, then
                // jumps back to 150.
                assertEquals(name, before[7] + 2 > 322 ? 150 : before[7] + 2, after[7], 0);
                // Counts wraps in separate decimal digits: ones for the image, tens for the ball,
                // hundreds for the text.
                wraps += (after[0] < before[0] ? 1 : 0) + (after[4] < before[4] ? 10 : 0) + (after[7] < before[7] ? 100 : 0);
                before = after;
            }
            // 111 means each of the three wrapped exactly once in the 125 frames, 2.5 s of loop
            // time.
            assertEquals(name, 111, wraps);
        }
    }

    private static void touch(WallpaperService.Engine engine, int action, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void assertCentre(Class<?> service, WallpaperService.Engine engine, float x, float y) {
        engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
        // The 421 px dial's top-left sits 210 px up and left of the centre, and the hour hand
        // starts at the centre.
        assertArrayEquals(service.getName(), new float[] {x - 210, y - 210, 421, 421}, Host.frame.bitmaps.get(3), 0);
        assertEquals(service.getName(), x, Host.frame.lines.get(0)[0], 0);
        assertEquals(service.getName(), y, Host.frame.lines.get(0)[1], 0);
    }

    /**
     * Image x, image y, second image x, second image y, ball angle (a turn of 0 makes no call),
     * text colour, size and y.
     */
    private static float[] state() {
        Host.Frame f = Host.frame;
        return new float[] {f.bitmaps.get(1)[0], f.bitmaps.get(1)[1], f.bitmaps.get(2)[0], f.bitmaps.get(2)[1],
                f.rotations.isEmpty() ? 0 : f.rotations.get(0), f.textAt[2], f.textAt[3], f.textAt[1]};
    }

    private static int indexOf(float color) {
        for (int i = 0; i < 3; i++) {
            if (COLORS[i] == (int) color) return i;
        }
        return -1;
    }
}
