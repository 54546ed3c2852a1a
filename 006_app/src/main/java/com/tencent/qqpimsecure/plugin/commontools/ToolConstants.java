package com.tencent.qqpimsecure.plugin.commontools;

/**
 * Message ids of the "topic_cache_changed" event of the tools catalogue: which tool list
 * changed (the list is the event object), and the param1 sent when no upgrade tool is left.
 */
public final class ToolConstants {
    public static final int CACHE_NORMAL_TOOLS = 5101;
    public static final int CACHE_UPGRADE_TOOLS = 5102;
    public static final int UPGRADE_CACHE_EMPTY = 1;

    private ToolConstants() {
    }
}
