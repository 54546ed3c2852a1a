/*
 * Holds one public, mutable int, set at construction.
 */
package com.belvatro.security.plugin.T9Search.util;

public class IntHolder {
    public int value;
    public IntHolder(int i) {
        value = i;
    }
}
