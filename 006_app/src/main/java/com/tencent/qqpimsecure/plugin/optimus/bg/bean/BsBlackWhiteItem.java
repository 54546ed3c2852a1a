package com.tencent.qqpimsecure.plugin.optimus.bg.bean;

/** A cell the cloud lists as fake (black) or genuine (white), by area code and cell id. */
public class BsBlackWhiteItem {
    public int lac;
    public int cid;

    public BsBlackWhiteItem(int lac, int cid) {
        this.lac = lac;
        this.cid = cid;
    }

    @Override
    public String toString() {
        return lac + ":" + cid;
    }
}
