/*
 * Holds the TAG string constant; the class cannot be instantiated.
 */
package com.lanviza;

public final class Constants {

    public static final String TAG = "Lanviza";

    private Constants() {
    }
}
