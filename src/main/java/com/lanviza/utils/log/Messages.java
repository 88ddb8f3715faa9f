/*
 * Holds fixed message texts for a failed screenshot and for a failed bitmap allocation.
 */
package com.lanviza.utils.log;

public final class Messages {

    public static final String BITMAP_ALLOCATION_FAILED = "Not enough memory for the screenshot bitmap";
    public static final String SCREENSHOT_FAILED = "Failed to take a screenshot";

    private Messages() {
    }
}
