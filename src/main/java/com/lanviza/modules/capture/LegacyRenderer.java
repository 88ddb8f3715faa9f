package com.lanviza.modules.capture;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanviza.utils.views.ViewUtils;

import java.util.List;
import java.util.Set;

/**
 * Draws the root views in software into a screenshot and masks what is hidden.
 */
class LegacyRenderer {

    private final Canvas canvas;
    private final List<View> views;
    private final List<Rect> hiddenRects;
    private final ViewTagResolver tagSource;
    private final ScreenshotSettings settings;
    /**
     * A default paint, so masks are filled opaque black.
     */
    private final Paint maskPaint = new Paint();

    LegacyRenderer(Canvas canvas, List<View> views, List<Rect> hiddenRects, ViewTagResolver tagSource, ScreenshotSettings settings) {
        this.canvas = canvas;
        this.views = views;
        this.hiddenRects = hiddenRects;
        this.tagSource = tagSource;
        this.settings = settings;
    }

    /**
     * Draws the root views that are not left out into the canvas (null: the one given at
     * construction), each at its place on screen, then masks the hidden areas.
     */
    void render(Canvas target) {
        Canvas c = target != null ? target : canvas;
        float scale = settings.getScalingFactor();
        for (View root : views) {
            if (isLeftOut(root, settings)) continue;
            Rect bounds = ViewUtils.screenBounds(root);
            // Saved and restored per root, so one root's scale and offset do not add to the next.
            c.save();
            // Scaling first scales the screen offset too: a root at top 100 with scale 0.5 is
            // drawn at 50.
            c.scale(scale, scale);
            c.translate(bounds.left, bounds.top);
            root.draw(c);
            c.restore();
        }
        // Masks are collected and drawn after all roots, so they cover every window's content.
        hideViews();
        drawMasks(c);
    }

    /** Hides an area given on screen. */
    void hide(Rect screenRect) {
        // Stored in screenshot pixels: (100, 200, 300, 400) at scale 0.5 becomes (50, 100, 150,
        // 200).
        hiddenRects.add(ViewUtils.scale(screenRect, settings.getScalingFactor()));
    }

    /** Hides the views with hidden tags, and the web views and text fields when the settings say so. */
    void hideViews() {
        Set<String> hiddenTags = tagSource.getHiddenTags();
        for (View root : views) {
            if (isLeftOut(root, settings)) continue;
            for (View view : ViewUtils.visibleViews(root)) {
                String tag = tagSource.resolve(view);
                if ((tag != null && hiddenTags.contains(tag))
                        || (settings.isIgnoreWebViews() && view instanceof WebView)
                        || (settings.isTextMaskingEnabled() && view instanceof EditText)) {
                    hide(ViewUtils.screenBounds(view));
                }
            }
        }
    }

    void drawMasks(Canvas c) {
        for (Rect rect : hiddenRects) {
            c.drawRect(rect, maskPaint);
        }
    }

    /** A root view whose window the settings leave out: secure, dialog or keyboard. */
    static boolean isLeftOut(View root, ScreenshotSettings settings) {
        // A root without window layout params is never left out.
        if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) return false;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // Windows of TYPE_APPLICATION count as dialogs here.
        return (settings.isIgnoreSecureViews() && (params.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0)
                || (!settings.isDialogCaptureEnabled() && params.type == WindowManager.LayoutParams.TYPE_APPLICATION)
                || (settings.isIgnoreKeyboard() && (params.type == WindowManager.LayoutParams.TYPE_INPUT_METHOD
                || params.type == WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG));
    }
}
