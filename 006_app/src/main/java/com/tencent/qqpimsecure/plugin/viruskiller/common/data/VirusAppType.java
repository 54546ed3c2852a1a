package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

/** The cloud's list verdict on one package: virusType 1 black list, 2 white list, 0 other. */
public class VirusAppType {
    public String packageName;
    public int virusType;
}
