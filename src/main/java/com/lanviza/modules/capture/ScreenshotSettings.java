package com.lanviza.modules.capture;

/**
 * How screenshots are taken and what they leave out.
 */
class ScreenshotSettings {

    /**
     * Defaults: dialogs are captured, every other option is off, and the scale is 1.
     */
    private boolean ignoreSecureViews = false;
    private boolean pixelCopyEnabled = false;
    private boolean surfaceViewCaptureEnabled = false;
    private boolean viewInfoEnabled = false;
    private boolean dialogCaptureEnabled = true;
    private boolean ignoreWebViews = false;
    /**
     * Stored inverted: it is read back only through isViewTagReportingEnabled.
     */
    private boolean ignoreViewTags = false;
    private boolean ignoreKeyboard = false;
    private boolean textMaskingEnabled = false;
    /**
     * A factor of 0.5 gives a half-size screenshot; hidden rects and parts are scaled by it too.
     */
    private float scalingFactor = 1f;

    /** Windows flagged secure (FLAG_SECURE) are left out. */
    boolean isIgnoreSecureViews() {
        return ignoreSecureViews;
    }

    void setIgnoreSecureViews(boolean ignore) {
        ignoreSecureViews = ignore;
    }

    /** The windows' pixels are copied from their surfaces (PixelCopy) instead of drawn. */
    boolean isPixelCopyEnabled() {
        return pixelCopyEnabled;
    }

    void setPixelCopyEnabled(boolean enable) {
        pixelCopyEnabled = enable;
    }

    /** With pixel copy, the surfaces of surface views are copied too. */
    boolean isSurfaceViewCaptureEnabled() {
        // Also lets SurfaceViewPreparer have OpenGL views render a frame.
        return surfaceViewCaptureEnabled;
    }

    void setSurfaceViewCaptureEnabled(boolean enable) {
        surfaceViewCaptureEnabled = enable;
    }

    /** The visible views are described with the screenshot. */
    boolean isViewInfoEnabled() {
        return viewInfoEnabled;
    }

    void setViewInfoEnabled(boolean enable) {
        viewInfoEnabled = enable;
    }

    /** Dialog windows are drawn. */
    boolean isDialogCaptureEnabled() {
        // LegacyRenderer.isLeftOut treats windows of TYPE_APPLICATION as dialogs.
        return dialogCaptureEnabled;
    }

    void setDialogCaptureEnabled(boolean enable) {
        dialogCaptureEnabled = enable;
    }

    /** Web views are masked. */
    boolean isIgnoreWebViews() {
        // Also keeps WebViewPreparer from redrawing web views.
        return ignoreWebViews;
    }

    void setIgnoreWebViews(boolean ignore) {
        ignoreWebViews = ignore;
    }

    void setIgnoreViewTags(boolean ignore) {
        ignoreViewTags = ignore;
    }

    /** The tags of the visible views are reported with the screenshot. */
    boolean isViewTagReportingEnabled() {
        return !ignoreViewTags;
    }

    /** Input method (keyboard) windows are left out. */
    boolean isIgnoreKeyboard() {
        return ignoreKeyboard;
    }

    void setIgnoreKeyboard(boolean ignore) {
        ignoreKeyboard = ignore;
    }

    /** Text fields are masked. */
    boolean isTextMaskingEnabled() {
        // Only EditText views; each is masked over its whole bounds.
        return textMaskingEnabled;
    }

    void setTextMaskingEnabled(boolean enable) {
        textMaskingEnabled = enable;
    }

    /** The size of the screenshot against the screen. */
    float getScalingFactor() {
        return scalingFactor;
    }

    void setScalingFactor(float factor) {
        scalingFactor = factor;
    }
}
