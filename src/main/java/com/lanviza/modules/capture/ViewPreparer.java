package com.lanviza.modules.capture;

import android.view.View;

/**
 * Readies the views of one kind in a hierarchy to be drawn into a screenshot.
 */
interface ViewPreparer {
    /**
     * Called with one root at a time; each preparer picks its own views and settings.
     */
    void prepare(View root, ScreenshotSettings settings);
}
