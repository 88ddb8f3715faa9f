/*
 * Builds a screenshot from parts, one per root view that is not left out plus one per valid
 * surface view. Each part is either requested from PixelCopy or drawn in software at once. A
 * pending counter gates completion: each copy result is posted back to the main thread and counted
 * down. At zero, the capture fails, or it waits for the rects provider, or it goes straight to
 * finish, which composes the parts and draws the masks. The parts, pending and failed fields are
 * changed only on the main thread.
 */
package com.lanviza.modules.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.lanviza.Consumer;
import com.lanviza.utils.views.ViewUtils;
import com.lanviza.utils.window.WindowFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a screenshot from the windows' surfaces: each root view's window is copied (from
 * Android O; drawn in software before, or when some root views were filtered out), then, when
 * enabled, the surfaces of the surface views; the parts are put together in drawing order and
 * the hidden areas (with those of the rects provider) are masked. Starts and ends on the main
 * thread; the copies report to the handler thread, when given.
 */
class PixelCopyCapturer {

    /**
     * A part's bitmap is exactly the size of its screen bounds, so drawing it into those bounds,
     * scaled, puts it in place.
     */
    private static class Part {
        final Rect bounds;
        final Bitmap bitmap;

        Part(Rect bounds) {
            this.bounds = bounds;
            this.bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        }
    }

    private final Canvas canvas;
    private final List<View> views;
    /**
     * When true, every root is drawn in software and never copied.
     */
    private final boolean isPixelCopyDirty;
    private final ScreenshotSettings settings;
    private final Consumer<Consumer<Rect[]>> rectsCallback;
    private final HandlerThread handlerThread;
    private final CaptureCallback callback;
    private final LegacyRenderer legacy;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Part> parts = new ArrayList<>();
    /**
     * Completions still outstanding: one hold owned by capture itself plus one per copy request.
     */
    private int pending;
    /**
     * Set when any copy reports a result other than SUCCESS; never cleared.
     */
    private boolean failed;

    PixelCopyCapturer(Canvas canvas, List<View> views, boolean isPixelCopyDirty, List<Rect> hiddenRects,
                      ViewTagResolver tagSource, ScreenshotSettings settings, Consumer<Consumer<Rect[]>> rectsCallback,
                      HandlerThread handlerThread, CaptureCallback callback) {
        this.canvas = canvas;
        this.views = views;
        this.isPixelCopyDirty = isPixelCopyDirty;
        this.settings = settings;
        this.rectsCallback = rectsCallback;
        this.handlerThread = handlerThread;
        this.callback = callback;
        this.legacy = new LegacyRenderer(canvas, views, hiddenRects, tagSource, settings);
    }

    /** Captures after the frame that the view preparers asked for. */
    void start() {
        main.post(this::capture);
    }

    private void capture() {
        // Copy results arrive on the handler thread when one is given, else on main; copied posts
        // them to main either way.
        Handler copyHandler = handlerThread != null ? new Handler(handlerThread.getLooper()) : main;
        // The initial 1 keeps early results from reaching zero while requests are still being
        // issued; for two window copies, pending goes 1, 2, 3, the final done makes it 2, and the
        // two results make it 0.
        pending = 1;
        for (View root : views) {
            if (LegacyRenderer.isLeftOut(root, settings)) continue;
            Part part = new Part(ViewUtils.screenBounds(root));
            parts.add(part);
            Window window = WindowFinder.findWindow(root, false);
            // Only a root that is its window's decor view is copied from the window surface, from
            // API 26 (O); other roots are drawn synchronously into their bitmap.
            if (!isPixelCopyDirty && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window != null && window.getDecorView() == root) {
                pending++;
                PixelCopy.request(window, part.bitmap, result -> copied(result), copyHandler);
            } else {
                root.draw(new Canvas(part.bitmap));
            }
            // Surface parts are added after their root's part, so finish draws them over it.
            if (!settings.isSurfaceViewCaptureEnabled()) continue;
            for (View view : ViewUtils.visibleViews(root)) {
                if (view instanceof SurfaceView && ((SurfaceView) view).getHolder().getSurface().isValid()) {
                    Part surface = new Part(ViewUtils.screenBounds(view));
                    parts.add(surface);
                    pending++;
                    PixelCopy.request((SurfaceView) view, surface.bitmap, result -> copied(result), copyHandler);
                }
            }
        }
        // Collects the areas of hidden tags, web views and text fields now; they are painted only
        // in finish, over the composed parts.
        legacy.hideViews();
        done();
    }

    private void copied(int result) {
        main.post(() -> {
            // Folded in with |= so that a single failed copy fails the whole screenshot.
            failed |= result != PixelCopy.SUCCESS;
            done();
        });
    }

    private void done() {
        // Returns until the last outstanding completion arrives.
        if (--pending > 0) return;
        if (failed) {
            callback.fail();
        } else if (rectsCallback != null) {
            // The provider may answer later or on another thread, so finish is posted to main.
            rectsCallback.accept(rects -> main.post(() -> finish(rects)));
        } else {
            finish(null);
        }
    }

    private void finish(Rect[] rects) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (Part part : parts) {
            // Parts are drawn in list order, later over earlier, scaled from screen to screenshot;
            // a factor of 0.5 maps (0, 0, 1080, 1920) to (0, 0, 540, 960).
            canvas.drawBitmap(part.bitmap, null, ViewUtils.scale(part.bounds, settings.getScalingFactor()), paint);
            // The bitmap is recycled right after drawing, so a part cannot be composed again.
            part.bitmap.recycle();
        }
        if (rects != null) {
            // The provider's rects are on screen; hide scales them like the view masks.
            for (Rect rect : rects) legacy.hide(rect);
        }
        legacy.drawMasks(canvas);
        callback.complete();
    }
}
