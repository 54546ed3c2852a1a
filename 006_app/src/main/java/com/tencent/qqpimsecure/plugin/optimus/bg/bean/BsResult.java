package com.tencent.qqpimsecure.plugin.optimus.bg.bean;

/** Detector output: the verdict and whether the last remembered SMS is now judged fake (1). */
public class BsResult {
    public BsFakeType fakeType = BsFakeType.UNKNOW;
    public int lastSmsIsFake;

    @Override
    public String toString() {
        return "BsResult{fakeType=" + fakeType + ",lastSmsIsFake=" + lastSmsIsFake + "}";
    }
}
