package com.tencent.qqpimsecure.plugin.optimus.basestation;

/** Receives the log lines of the detection engine. */
public interface NativeLogger {
    void nativeLogE(String log);

    void nativeLogD(String log);
}
