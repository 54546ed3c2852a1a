package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

public class ScanResultStore {
}
