/*
 * Shows a minimal loading splash: it inflates the mini layout into the guide root, starts its
 * spinner and asks for page 0 at once. onDestroy stops the spinner.
 */
package com.tencent.qqpimsecure.ui.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvatro.security.R;

import uilib.components.QLoadingView;

public class SplashMiniPage extends BaseSplash {
    /**
     * Non-null only after onStart has inflated the layout, hence the null check in onDestroy.
     */
    private QLoadingView loadingView;

    public SplashMiniPage(Activity activity) {
        mActivity = activity;
        type = 2;
    }

    @Override
    protected void onStart() {
        super.onStart();

        ViewGroup rootView = (ViewGroup) mActivity.findViewById(R.id.guide_root);
        View loadingContainer = LayoutInflater.from(mActivity).inflate(
                R.layout.layout_splash_mini, rootView);
        loadingView = (QLoadingView) loadingContainer.findViewById(R.id.loading_view);
        loadingView.startRotationAnimation();

        jumpToPage(0);

    }

    @Override
    public void onDestroy() {
        if (loadingView != null) loadingView.stopRotationAnimation();
    }
}
