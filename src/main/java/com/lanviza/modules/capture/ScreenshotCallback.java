package com.lanviza.modules.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.lanviza.event.log.LogLevel;
import com.lanviza.utils.views.ViewHierarchyInfo;

import java.util.List;
import java.util.Set;

/**
 * The result of takeScreenshot; its hiddenRects are in screenshot pixels, while the rects a
 * provider hands in are on screen.
 */
public interface ScreenshotCallback {

    /**
     * A screenshot was taken (or not: all null). {@code viewInfo} and {@code visibleTags} are null
     * unless enabled in the settings; {@code hiddenRects} are the masked areas, in the
     * screenshot's pixels; {@code duration} is in ms.
     */
    void onScreenshot(Bitmap screenshot, ViewHierarchyInfo viewInfo, Set<String> visibleTags, List<Rect> hiddenRects, long duration);

    void onLog(LogLevel level, String message);
}
