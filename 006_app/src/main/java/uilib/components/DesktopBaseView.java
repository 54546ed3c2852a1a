package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that a plugin shows on the desktop host activity (a floating dialog and the like). The
 * host drives its lifecycle; by default back and home close the host activity.
 */
public class DesktopBaseView extends LinearLayout implements View.OnKeyListener {

    protected Activity mActivity;
    protected Context mContext;
    protected Bundle mData;

    public DesktopBaseView(Bundle data, Activity activity) {
        super(activity);
        mActivity = activity;
        mContext = activity;
        mData = data;
        init();
    }

    public DesktopBaseView(Context context) {
        super(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
        requestFocus();
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Back closes the host activity. */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && mActivity != null) {
                mActivity.finish();
            }
            return true;
        }
        return false;
    }

    /** Whether the host should close when the user leaves with home or recent apps. */
    public boolean isFinishOnHide() {
        return true;
    }

    public void onCancelByHomeKey() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
