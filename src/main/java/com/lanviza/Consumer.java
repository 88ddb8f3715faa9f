package com.lanviza;

/**
 * Receives a value, possibly later and on another thread.
 */
public interface Consumer<T> {
    /**
     * Can run after the call that handed out the consumer has returned.
     */
    void accept(T value);
}
