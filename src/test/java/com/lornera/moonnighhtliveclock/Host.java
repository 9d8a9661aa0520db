package com.lornera.moonnighhtliveclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The wallpaper host's part, which Robolectric leaves out: a surface for the engine. Its holder
 * hands out a {@link Frame} and counts the frames locked on it.
 */
public class Host {
    static Frame frame;
    static int frames;
    private static WallpaperService.Engine engine;

    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class Surface {
        @Implementation
        protected Canvas lockCanvas() {
            frames++;
            frame.clear();
            return frame;
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    /**
     * Starts the service as the picker does, asks it for an engine and gives that a surface. The
     * engine started before is destroyed first, as when the picker switches wallpapers.
     */
    @SuppressWarnings("unchecked")
    static WallpaperService.Engine start(Class<?> service, int width, int height) {
        if (engine != null) {
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            engine.onDestroy();
        }
        engine = Robolectric.setupService(
                (Class<? extends WallpaperService>) service).onCreateEngine();
        resize(engine, width, height);
        return engine;
    }

    static void resize(WallpaperService.Engine engine, int width, int height) {
        frame = new Frame(width, height);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
    }

    /** Lets the engine's own handler loop run for that long. */
    static void run(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A canvas over a bitmap that also keeps what the last frame drew with the calls below. */
    static class Frame extends Canvas {
        final Bitmap bitmap;
        /** x0, y0, x1, y1 and colour of each line. */
        final List<float[]> lines = new ArrayList<>();
        /** x, y, width and height of each bitmap. */
        final List<float[]> bitmaps = new ArrayList<>();
        final List<Float> rotations = new ArrayList<>();
        String text;
        /** x, y, colour and size of the text. */
        float[] textAt;

        Frame(int width, int height) {
            this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        private Frame(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        void clear() {
            lines.clear();
            bitmaps.clear();
            rotations.clear();
            text = null;
            textAt = null;
        }

        /** Whether any pixel of the square from left, top holds exactly that colour. */
        boolean shows(int color, int left, int top, int size) {
            int[] pixels = new int[size * size];
            bitmap.getPixels(pixels, 0, size, left, top, size, size);
            for (int pixel : pixels) {
                if (pixel == color) return true;
            }
            return false;
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            lines.add(new float[] {x0, y0, x1, y1, paint.getColor()});
            super.drawLine(x0, y0, x1, y1, paint);
        }

        @Override
        public void drawBitmap(Bitmap b, float x, float y, Paint paint) {
            bitmaps.add(new float[] {x, y, b.getWidth(), b.getHeight()});
            super.drawBitmap(b, x, y, paint);
        }

        @Override
        public void rotate(float degrees) {
            rotations.add(degrees);
            super.rotate(degrees);
        }

        @Override
        public void drawText(String s, float x, float y, Paint paint) {
            text = s;
            textAt = new float[] {x, y, paint.getColor(), paint.getTextSize()};
            super.drawText(s, x, y, paint);
        }
    }
}
