package com.tencent.qqpimsecure.plugin.optimus.bg.bean;

/** The cloud's answer on one check: its verdict and how sure it is (0-100). */
public class BsCloudResult {
    public BsFakeType fakeType = BsFakeType.UNKNOW;
    public int confidence;

    @Override
    public String toString() {
        return "BsCloudResult{fakeType=" + fakeType + ",confidence=" + confidence + "}";
    }
}
