package com.lanviza.settings;

import com.lanviza.event.ViewEvent;

/**
 * What the touch tracking reports.
 */
public class Configuration {

    /**
     * Both kinds of tracking are on by default.
     */
    private boolean gestureTrackingEnabled = true;
    private boolean viewTrackingEnabled = true;
    /**
     * 0 records nothing extra; ViewEvent.OPTION_TEXT adds the view's text.
     */
    private int eventOptions = 0;
    /**
     * With 0.5, a touch at (400, 800) matches (200, 400) in the screenshot.
     */
    private float screenshotScale = 1f;

    /** Scrolls and flings on views are reported. */
    public boolean isGestureTrackingEnabled() {
        return gestureTrackingEnabled;
    }

    public void setGestureTrackingEnabled(boolean enabled) {
        gestureTrackingEnabled = enabled;
    }

    /** Touches are reported as events on the touched view, not only as positions. */
    public boolean isViewTrackingEnabled() {
        return viewTrackingEnabled;
    }

    public void setViewTrackingEnabled(boolean enabled) {
        viewTrackingEnabled = enabled;
    }

    /** Flags of {@link ViewEvent} (OPTION_*): what a view event records of its view. */
    public int getEventOptions() {
        return eventOptions;
    }

    public void setEventOptions(int options) {
        eventOptions = options;
    }

    /** The scale of the screenshots, applied to touch positions so they match the screenshots. */
    public float getScreenshotScale() {
        return screenshotScale;
    }

    public void setScreenshotScale(float scale) {
        screenshotScale = scale;
    }
}
