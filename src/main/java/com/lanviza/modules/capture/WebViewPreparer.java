package com.lanviza.modules.capture;

import android.view.View;
import android.webkit.WebView;

import com.lanviza.utils.views.ViewUtils;

/**
 * Unless web views are left out, has them draw their current content in the next frame.
 */
class WebViewPreparer implements ViewPreparer {

    @Override
    public void prepare(View root, ScreenshotSettings settings) {
        // Left-out web views are masked anyway, so they are not redrawn.
        if (settings.isIgnoreWebViews()) return;
        for (View view : ViewUtils.visibleViews(root)) {
            if (view instanceof WebView) view.invalidate();
        }
    }
}
