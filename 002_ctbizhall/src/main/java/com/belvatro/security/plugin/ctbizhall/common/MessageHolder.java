/*
 * A mutable pair of an integer code and an arbitrary payload, both held in public fields.
 */
package com.belvatro.security.plugin.ctbizhall.common;

public class MessageHolder {
    public int what;
    public Object obj;

    public MessageHolder() {

    }

    public MessageHolder(int what) {
        this.what = what;
    }
}
