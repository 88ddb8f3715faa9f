package com.lanviza.modules.capture;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.lanviza.utils.views.ViewUtils;

/**
 * When surface views are captured, has the OpenGL ones render a frame, so that their surfaces
 * hold current content to copy.
 */
class SurfaceViewPreparer implements ViewPreparer {

    @Override
    public void prepare(View root, ScreenshotSettings settings) {
        // Without surface view capture the surfaces are never copied, so no frame is asked for.
        if (!settings.isSurfaceViewCaptureEnabled()) return;
        for (View view : ViewUtils.visibleViews(root)) {
            if (view instanceof GLSurfaceView) ((GLSurfaceView) view).requestRender();
        }
    }
}
