package com.lanviza.modules.capture;

import android.graphics.Canvas;

import com.lanviza.event.log.LogLevel;

/**
 * Called by the capturers as a screenshot is made.
 */
interface CaptureCallback {

    /** A canvas on a fresh copy of the screenshot drawn so far, which replaces it. */
    Canvas newCanvas();

    void log(LogLevel type, String meta);

    /**
     * The capturers end a screenshot with either fail or complete.
     */
    void fail();

    void complete();
}
