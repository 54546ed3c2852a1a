package com.tencent.server.fore;

/**
 * Each resume finishes the activity registered in ForeEngine.sMainActivity.
 */
public class SingleSmsActivity extends StandardActivity {

    @Override
    public void onResume() {
        super.onResume();
        if (ForeEngine.sMainActivity != null) {
            ForeEngine.sMainActivity.finish();
        }
    }
}
