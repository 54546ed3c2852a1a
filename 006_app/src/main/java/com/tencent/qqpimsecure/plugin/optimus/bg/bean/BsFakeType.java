package com.tencent.qqpimsecure.plugin.optimus.bg.bean;

/** Verdict on an SMS or a cell: not known, genuine, or sent by a fake base station. */
public enum BsFakeType {
    UNKNOW, NORMAL, FAKE
}
