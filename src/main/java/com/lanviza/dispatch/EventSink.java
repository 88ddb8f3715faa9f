package com.lanviza.dispatch;

import com.lanviza.event.MapEvent;
import com.lanviza.event.ViewEvent;

/**
 * Receives the events the trackers report. Implemented by the library's caller.
 */
public interface EventSink {

    /** An event that happened now. */
    void add(MapEvent event);

    /** An event that happened now. */
    void add(ViewEvent event);

    /** An event that happened at {@code time} (System.currentTimeMillis()). */
    void addTimed(ViewEvent event, long time);
}
