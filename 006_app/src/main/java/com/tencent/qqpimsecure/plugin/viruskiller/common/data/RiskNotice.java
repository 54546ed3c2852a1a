package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

/** A safety notice for the message center: type, title, content, highlight text, on/off. */
public class RiskNotice {
    public int type;
    public String title;
    public String content;
    public boolean highlight;
    public boolean enabled;
}
