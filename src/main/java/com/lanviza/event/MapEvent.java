package com.lanviza.event;

import java.util.Map;

/**
 * An event of the given type carrying named values (for instance a touch position).
 */
public class MapEvent {

    public final int type;
    public final Map<String, Integer> entries;

    public MapEvent(int type, Map<String, Integer> entries) {
        this.type = type;
        // Stored as given, not copied: later changes to the map show in the event.
        this.entries = entries;
    }
}
