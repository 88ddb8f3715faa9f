package com.lanviza.modules.capture;

import android.graphics.Rect;
import android.view.View;

import com.lanviza.Consumer;
import com.lanviza.event.ScreenshotState;

/**
 * Rects from the rects provider are scaled to the screenshot before being masked.
 */
public interface ScreenshotProvider {

    /** Takes a screenshot of the root views (in drawing order) and hands it to the provider's callback. */
    void takeScreenshot(View[] rootViews, ScreenshotState stateSink);

    /**
     * Sets who gives more rects (on screen) to hide: it is asked with a consumer, to which it
     * hands the rects, at once or later.
     */
    void setRectsProvider(Consumer<Consumer<Rect[]>> consumer);
}
