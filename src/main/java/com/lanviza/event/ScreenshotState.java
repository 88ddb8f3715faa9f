package com.lanviza.event;

/**
 * Follows one screenshot: the way it is taken, and its end.
 */
public interface ScreenshotState {

    /**
     * Which way the screenshot is taken, passed through setMode.
     */
    enum Mode {
        /** the views are drawn in software into the screenshot */
        LEGACY,
        /** the windows' pixels are copied from their surfaces */
        PIXEL_COPY
    }

    void setMode(Mode mode);

    void finish();
}
