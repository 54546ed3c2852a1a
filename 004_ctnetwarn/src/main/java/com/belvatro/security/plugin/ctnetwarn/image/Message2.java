package com.belvatro.security.plugin.ctnetwarn.image;

/**
 * 消息体封装.
 */
public class Message2 {
    /**
     * Message code; the no-argument constructor leaves it at zero.
     */
    public int what;

    public Message2() {
    }

    public Message2(int what) {
        this.what = what;
    }
}
