package com.lanviza.event.log;

public enum LogLevel {
    /**
     * Informational; the only level defined.
     */
    I
}
