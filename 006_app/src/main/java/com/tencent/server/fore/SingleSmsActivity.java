package com.tencent.server.fore;

/**
 * Each resume finishes the activity registered in ForeEngine.currentActivity.
 */
public class SingleSmsActivity extends StandardActivity {

    @Override
    public void onResume() {
        super.onResume();
        if (ForeEngine.currentActivity != null) {
            ForeEngine.currentActivity.finish();
        }
    }
}
