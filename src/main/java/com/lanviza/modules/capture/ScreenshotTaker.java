package com.lanviza.modules.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.lanviza.Constants;
import com.lanviza.Consumer;
import com.lanviza.event.ScreenshotState;
import com.lanviza.event.log.LogLevel;
import com.lanviza.utils.log.Messages;
import com.lanviza.utils.views.ViewHierarchyInfo;
import com.lanviza.utils.views.ViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ScreenshotTaker implements ScreenshotProvider {

    private final ViewTagResolver tagSource;
    private Consumer<Consumer<Rect[]>> rectsCallback = null;
    private ScreenshotSettings settings = new ScreenshotSettings();

    private List<ViewPreparer> viewHandlers = new LinkedList<ViewPreparer>();
    private final ScreenshotCallback resultSink;
    private final HandlerThread handlerThread;

    public ScreenshotTaker(ViewTagResolver tagSource, ScreenshotCallback resultSink) {
        this(tagSource, null, resultSink);
    }


    public void setIgnoreSecureViews(boolean ignore) {
        settings.setIgnoreSecureViews(ignore);
    }

    public void setPixelCopyEnabled(boolean enable) {
        settings.setPixelCopyEnabled(enable);
    }

    public void setSurfaceViewCaptureEnabled(boolean enable) {
        settings.setSurfaceViewCaptureEnabled(enable);
    }

    public void setViewInfoEnabled(boolean enable) {
        settings.setViewInfoEnabled(enable);
    }

    public void setDialogCaptureEnabled(boolean enable) {
        settings.setDialogCaptureEnabled(enable);
    }

    public void setIgnoreWebViews(boolean ignore) {
        settings.setIgnoreWebViews(ignore);
    }

    public void setIgnoreViewTags(boolean ignore) {
        settings.setIgnoreViewTags(ignore);
    }

    public void setIgnoreKeyboard(boolean ignore) {
        settings.setIgnoreKeyboard(ignore);
    }

    public ScreenshotTaker(ViewTagResolver tagSource, HandlerThread handlerThread, ScreenshotCallback resultSink) {
        this.tagSource = tagSource;
        this.handlerThread = handlerThread;
        this.resultSink = resultSink;
        viewHandlers.add(new WebViewPreparer());
        viewHandlers.add(new SurfaceViewPreparer());
    }


    @Override
    public void takeScreenshot(View[] rootViews, final ScreenshotState stateSink) {
        List<View> views = ViewUtils.filterViews(rootViews);

        //measure the views
        int h = (int) (ViewUtils.measureHeight(views) * settings.getScalingFactor());

        int w = (int) (ViewUtils.measureWidth(views) * settings.getScalingFactor());

        //true when some of the root views were filtered out
        boolean useLegacy = views.size() != rootViews.length;
        capture(w, h, tagSource, views, useLegacy, stateSink, resultSink);
    }

    public void setTextMaskingEnabled(boolean enable) {
        settings.setTextMaskingEnabled(enable);
    }


    @Override
    public void setRectsProvider(Consumer<Consumer<Rect[]>> consumer) {
        rectsCallback = consumer;
    }

    public void setScalingFactor(float scaling_factor) {
        settings.setScalingFactor(scaling_factor);
    }

    private void capture(final int w,
                         final int h,
                         final ViewTagResolver tagSource,
                         final List<View> views,
                         final boolean isPixelCopyDirty,
                         final ScreenshotState stateSink,
                         final ScreenshotCallback resultSink) {
        try {

            if (views.isEmpty()) {
                resultSink.onScreenshot(null, null, null, null, 0L);
                return;
            }

            if (w <= 0 || h <= 0) {
                resultSink.onScreenshot(null, null, null, null, 0L);
                return;
            }

            final Bitmap screenshot;
            try {
                screenshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                Log.e(Constants.TAG, Messages.BITMAP_ALLOCATION_FAILED, e);
                resultSink.onScreenshot(null, null, null, null, 0L);
                return;
            }


            boolean containsWebView = ViewUtils.countViewsOfType(views, WebView.class, 1) > 0;


            final boolean containsOpenGL = ViewUtils.countViewsOfType(views, SurfaceView.class, 1) > 0;

            Set<String> hideViewTags = tagSource.getHiddenTags();
            final List hiddenRects = new ArrayList<>();

            final CaptureCallback callback = new CaptureCallback() {
                private Bitmap bitmap = screenshot;
                private long startTime = System.currentTimeMillis();
                private boolean done = false;

                @Override
                public synchronized Canvas newCanvas() {
                    //this is very important call we need to get new canvas and dispose old one.
                    Bitmap newBitmap = bitmap.copy(screenshot.getConfig(), true);
                    bitmap.recycle();
                    bitmap = newBitmap;
                    return new Canvas(bitmap);
                }

                @Override
                public void log(LogLevel type, String meta) {
                    resultSink.onLog(type, meta);
                }

                @Override
                public synchronized void fail() {
                    if (done) return;
                    stateSink.finish();
                    done = true;
                    resultSink.onScreenshot(null, null, null, null, 0L);
                }

                @Override
                public synchronized void complete() {

                    if (done) return;

                    stateSink.finish();

                    done = true;

                    Set<String> visibleTags = null;

                    ViewHierarchyInfo infos = ViewUtils.collectViewInfo(views, tagSource, w, h, visibleTags = new HashSet<String>());

                    resultSink.onScreenshot(
                            bitmap,
                            settings.isViewInfoEnabled() ? infos : null,
                                settings.isViewTagReportingEnabled() ? visibleTags : null,  //report view tags only when enabled
                            hiddenRects,
                            System.currentTimeMillis() - startTime);
                }
            };


            final Canvas canvas = new Canvas(screenshot);

            if (containsWebView && hideViewTags.size() > 0) {

                stateSink.setMode(ScreenshotState.Mode.LEGACY);

                LegacyRenderer legacy = new LegacyRenderer(canvas, views, hiddenRects, tagSource, settings);

                WebElementMapper mapper = new WebElementMapper(hideViewTags, views, legacy, callback);

                mapper.start();

            } else if (settings.isPixelCopyEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (containsOpenGL || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {

                stateSink.setMode(ScreenshotState.Mode.PIXEL_COPY);

                applyToViews(views);

                new PixelCopyCapturer(canvas, views, isPixelCopyDirty, hiddenRects, tagSource, settings, rectsCallback, this.handlerThread, callback).start();

            } else {

                stateSink.setMode(ScreenshotState.Mode.LEGACY);

                LegacyRenderer legacy = new LegacyRenderer(canvas, views, hiddenRects, tagSource, settings);

                legacy.render(null);

                callback.complete();

                callback.log(LogLevel.I, "Took a screenshot with 0 hidden web elements");
            }

        } catch (Throwable e) {

            Log.e(Constants.TAG, Messages.SCREENSHOT_FAILED, e);

            resultSink.onScreenshot(null, null, null, null, 0L);
        }
    }


    private void applyToViews(List<View> views) {
        for (View view : views) {
            applyToView(view);
        }
    }

    private void applyToView(View view) {
        for (ViewPreparer handler : viewHandlers) {
            handler.prepare(view, this.settings);
        }
    }
}
