/*
 * Hides web page elements whose class is one of the hidden tags, then draws the screenshot in
 * software. start collects the visible web views, sets pending to their count, arms a timeout and
 * runs the script in each page. Each answer adds masks through the shared LegacyRenderer. The last
 * answer cancels the timeout, renders into a fresh canvas and completes the callback. A failure or
 * the timeout makes any later answers do nothing.
 */
package com.lanviza.modules.capture;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lanviza.event.log.LogLevel;
import com.lanviza.utils.views.ViewUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Finds the elements of the web views' pages whose class is a hidden tag, hides their areas,
 * then renders the screenshot. Fails when a page does not answer in time.
 */
class WebElementMapper {

    /**
     * Milliseconds all pages together get to answer before the capture fails.
     */
    private static final long TIMEOUT = 2000;

    // the bounds, in the web view's pixels, of the elements having one of the classes
    private static final String SCRIPT = "(function(tags){var r=[],d=window.devicePixelRatio||1;"
            + "tags.forEach(function(t){var e=document.getElementsByClassName(t);"
            + "for(var i=0;i<e.length;i++){var b=e[i].getBoundingClientRect();"
            + "if(b.width>0&&b.height>0)r.push([b.left*d,b.top*d,b.right*d,b.bottom*d]);}});return r;})(%s)";

    private final Set<String> hiddenTags;
    private final List<View> views;
    private final LegacyRenderer legacy;
    private final CaptureCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::fail;
    /**
     * Web views still to answer; -1 after a failure, which makes later answers return at once.
     */
    private int pending;
    /**
     * Count of element rects hidden, reported in the closing log line.
     */
    private int hidden;

    WebElementMapper(Set<String> hiddenTags, List<View> views, LegacyRenderer legacy, CaptureCallback callback) {
        this.hiddenTags = hiddenTags;
        this.views = views;
        this.legacy = legacy;
        this.callback = callback;
    }

    void start() {
        List<WebView> webViews = new ArrayList<>();
        for (View root : views) {
            for (View view : ViewUtils.visibleViews(root)) {
                if (view instanceof WebView) webViews.add((WebView) view);
            }
        }
        pending = webViews.size();
        handler.postDelayed(timeout, TIMEOUT);
        // The hidden tags become a JSON array literal passed as the script's argument, such as
        // ["secret"].
        String script = String.format(SCRIPT, new JSONArray(hiddenTags));
        for (final WebView webView : webViews) {
            // WebView delivers each result string on the main thread, where the counters are kept.
            webView.evaluateJavascript(script, value -> onElements(webView, value));
        }
    }

    private void onElements(WebView webView, String value) {
        if (pending < 0) return;
        try {
            Rect bounds = ViewUtils.screenBounds(webView);
            JSONArray rects = new JSONArray(value);
            for (int i = 0; i < rects.length(); i++) {
                JSONArray r = rects.getJSONArray(i);
                // Page bounds are offset by the web view's screen position, with left and top
                // truncated and right and bottom rounded up; a web view at (0, 300) and an element
                // [10.5, 20.2, 50.1, 60.7] give (10, 320, 51, 361).
                legacy.hide(new Rect(bounds.left + (int) r.getDouble(0), bounds.top + (int) r.getDouble(1),
                        bounds.left + (int) Math.ceil(r.getDouble(2)), bounds.top + (int) Math.ceil(r.getDouble(3))));
            }
            hidden += rects.length();
        } catch (Exception e) {
            // A result that is not an array of four-number arrays fails the whole screenshot.
            fail();
            return;
        }
        if (--pending > 0) return;
        handler.removeCallbacks(timeout);
        // Rendering waits for every page, so all element masks are in place; render also adds the
        // view masks and draws every mask.
        legacy.render(callback.newCanvas());
        callback.complete();
        callback.log(LogLevel.I, "Took a screenshot with " + hidden + " hidden web elements");
    }

    private void fail() {
        pending = -1;
        handler.removeCallbacks(timeout);
        callback.fail();
    }
}
