package com.tencent.qqpimsecure.model;

/** One business splash pushed from the cloud: its image, where a tap leads and how long it shows. */
public class ConfRecord {
    /** Image address as pushed; the downloaded file is found by its base name. */
    public String imageUrl;
    /** A network URL (opened in the web view) or a page number; empty for no tap target. */
    public String jumpTarget;
    /** Seconds the splash stays before the main page opens. */
    public int showSeconds;
}
