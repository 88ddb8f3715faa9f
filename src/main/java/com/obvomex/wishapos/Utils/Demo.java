/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvomex.wishapos.Utils;

public class Demo {
}
