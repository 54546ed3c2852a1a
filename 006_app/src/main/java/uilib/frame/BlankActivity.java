package uilib.frame;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import pelmelix.common.utils.PermissionUtil;

/**
 * Invisible activity that asks the user for one runtime permission (the extra "permission") on
 * behalf of code without an activity, then frees the request lock PermissionUtil holds for it.
 */
public class BlankActivity extends Activity {

    private String permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permission = getIntent().getStringExtra("permission");
        if (permission == null || Build.VERSION.SDK_INT < 23) {
            done();
            return;
        }
        if (savedInstanceState == null) {
            requestPermissions(new String[] {permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        done();
    }

    private void done() {
        if (permission != null) {
            PermissionUtil.release2(permission);
        }
        finish();
    }
}
