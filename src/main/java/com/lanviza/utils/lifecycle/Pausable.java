/*
 * Something that can be suspended, resumed and asked whether it is suspended.
 */
package com.lanviza.utils.lifecycle;

public interface Pausable {
    void suspend();

    void resume();

    boolean isSuspended();
}
