/*
 * A StandardActivity that finishes itself each time it stops.
 */
package com.tencent.server.fore;

public class SingleInstanceActivity extends StandardActivity {
    @Override
    public void onStop() {
        super.onStop();
        finish();
    }
}
