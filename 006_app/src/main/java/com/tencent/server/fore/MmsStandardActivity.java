package com.tencent.server.fore;

/**
 * Page host of the messaging plugin (185) views, in a task of its own
 * (ForePiManager.startPluginActivity).
 */
public class MmsStandardActivity extends StandardActivity {
}
