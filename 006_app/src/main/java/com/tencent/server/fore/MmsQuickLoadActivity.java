package com.tencent.server.fore;

/**
 * The launcher entry of the messaging plugin (185): it hands the guide to QuickLoadActivity and
 * forwards view 12124161 as plugin command 4 (see QuickLoadActivity.onCreate).
 */
public class MmsQuickLoadActivity extends QuickLoadActivity {
}
