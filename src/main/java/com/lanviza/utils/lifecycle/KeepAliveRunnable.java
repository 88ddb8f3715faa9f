package com.lanviza.utils.lifecycle;

/**
 * Holds a strong reference to an object until it runs: posted with a delay, it keeps an object
 * that is otherwise only weakly held alive for that time.
 */
public class KeepAliveRunnable<T> implements Runnable {

    private T target;

    public KeepAliveRunnable(T target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Dropping the reference is all it does: from here the target may be collected.
        target = null;
    }
}
