package com.lanviza.modules.capture;

import android.view.View;

import java.util.Set;

/**
 * Names views by tags, and tells which tags are hidden in screenshots (views, and elements of
 * web pages whose class is the tag).
 */
public interface ViewTagResolver {

    /** The tag of the view, or null. */
    String resolve(View view);

    /**
     * Compared with resolve's results, and given to web pages as CSS class names.
     */
    Set<String> getHiddenTags();
}
