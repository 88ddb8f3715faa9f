/*
 * An object that can be detached by a single detach call.
 */
package com.lanviza.utils.lifecycle;

public interface Detachable {
    void detach();
}
