/*
 * Shows a promotional splash image picked by SplashManager. It falls back to a plain loading
 * splash when no record is available or when building the image view throws. On the image path a
 * timer moves to page 0 after the record's showSeconds. A tap sends a click stat once, then either
 * opens the record's jump target as a web page or jumps to the page number it holds, cancelling
 * the timer when it acts. Showing, clicking and failing each send their own stat code with the
 * image's base name. On every path SplashManager cleans up images five seconds after onStart.
 */
package com.tencent.qqpimsecure.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.obvidor.util.SplashManager;
import com.tencent.qqpimsecure.model.ConfRecord;
import com.tencent.server.base.BaseHelper;

import java.util.ArrayList;

import app.resources.AppEnv;
import app.resources.BitmapUtil;
import app.resources.StatReporter;
import com.belvatro.security.R;

import uilib.components.QLoadingView;

public class SplashBusinessPage extends BaseSplash {


    /**
     * Limits the click stat to the first tap on this page; later taps still run the jump logic.
     */
    private boolean clicked = false;
    /**
     * Set only by showLoadingSplash and left null on the image path, which is why onDestroy checks
     * it.
     */
    private QLoadingView loadingView;

    public SplashBusinessPage(Activity activity) {
        mActivity = activity;
        type = 2;
    }

    @Override
    protected void onStart() {
        super.onStart();

        final ViewGroup rootView = (ViewGroup) mActivity.findViewById(R.id.guide_root);
        // Made transparent so the splash image shows through; showLoadingSplash repaints it with
        // the splash background colour if the fallback runs.
        rootView.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));


        SplashManager splashManager = SplashManager.getInstance();
        // A null record means there is no splash to show, so the code goes straight to the loading
        // splash.
        final ConfRecord record = splashManager.pickBestSplash();
        if (record != null) {
            try {
                // With rootView as parent the layout is attached and rootView itself is returned,
                // so the click listener set below covers the whole root.
                View loadingContainer = LayoutInflater.from(mActivity).inflate(
                        R.layout.layout_splash_business, rootView);
                ImageView splash_bg = (ImageView) loadingContainer.findViewById(R.id.splash_bg);
                // Any exception from here until the timer is posted, such as a failed decode or a
                // missing view, drops to the catch and shows the loading splash instead.
                Bitmap bitmap = BitmapUtil.decodeFileWithOptions(splashManager.getSplashPath(record.imageUrl));

                splash_bg.setImageBitmap(bitmap);

                // Runs before the listeners and the timer are set, so it has already happened even
                // if a later step throws.
                splashManager.markShown();

                // Default exit to page 0. It is kept in a final local because the click handler
                // must remove this exact Runnable from the main handler.
                final Runnable autoJump = new Runnable() {
                    @Override
                    public void run() {
                        jumpToPage(0);
                    }
                };

                loadingContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!clicked) {
                            clicked = true;

                            reportStat(262264, record.imageUrl);
                        }

                        // With an empty target a tap only sends the stat, and the timer still
                        // moves on later.
                        if (!TextUtils.isEmpty(record.jumpTarget)) {
                            // A network URL finishes this activity and opens the page in a web
                            // view; any other target is parsed as a page number.
                            if (URLUtil.isNetworkUrl(record.jumpTarget)) {
                                BaseHelper.getMainHandler().removeCallbacks(autoJump);
                                mActivity.finish();
                                openWebView(record.jumpTarget);
                            } else {
                                // -1 marks a target that cannot be used. For example, "abc" leaves
                                // -1, so the tap does nothing more and the timer still fires,
                                // while "3" cancels the timer and jumps to page 3. A target of
                                // "-1" is treated the same way as one that cannot be parsed.
                                int targetPage = -1;
                                try {
                                    targetPage = Integer.valueOf(record.jumpTarget);
                                } catch (Exception ignore) {

                                }

                                if (targetPage != -1) {
                                    BaseHelper.getMainHandler().removeCallbacks(autoJump);
                                    jumpToPage(targetPage);
                                }
                            }
                        }
                    }
                });
                //延迟进入首页定时器
                BaseHelper.getMainHandler().postDelayed(autoJump, record.showSeconds * 1000);
                // Reached only when every step above succeeded, including posting the timer for
                // showSeconds × 1000 ms (3 seconds gives 3000 ms), so this stat marks a successful
                // display.
                reportStat(262263, record.imageUrl);
            } catch (Exception ignore) {
                // Fallback for any failure above, followed by the failure stat for the same image.
                showLoadingSplash(rootView);
                reportStat(262266, record.imageUrl);
            }

        } else {
            showLoadingSplash(rootView);
        }
        // Posted on the image path and on both fallback paths, 5000 ms after start.
        BaseHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashManager.getInstance().cleanupImages();
            }
        }, 5000);
    }

    /**
     * Paints the splash background, inflates the loading layout into the root, starts its spinner
     * and asks for page 0 at once, with no delay.
     */
    private void showLoadingSplash(ViewGroup rootView) {
        rootView.setBackgroundColor(mActivity.getResources().getColor(R.color.splash_bg));
        View loadingContainer = LayoutInflater.from(mActivity).inflate(R.layout.layout_splash, rootView);
        loadingView = (QLoadingView) loadingContainer.findViewById(R.id.loading_view);
        loadingView.startRotationAnimation();
        jumpToPage(0);
    }


    /**
     * Opens the URL through an implicit intent with display extras. It is called right after
     * mActivity.finish(), so it starts from the finishing activity.
     */
    private void openWebView(String url) {
        Intent intent = new Intent("com.tencent.server.task.WebViewActivity");
        intent.putExtra("lxKcgA", url); // 预览的Url
        intent.putExtra("extra_preview", 1);
        intent.putExtra("xCI79Q", 16);
        intent.putExtra("extra_is_lefttop_back_btn", false);
        mActivity.startActivity(intent);
    }

    /**
     * Sends the image's base name as a one-item list under the given code. Any Throwable is
     * swallowed, so a failed report never breaks the splash flow.
     */
    private void reportStat(int code, String url) {
        try {

            ArrayList<String> rstList = null;
            rstList = new ArrayList<String>();
            final String baseName = SplashManager.getBaseName(url);
            rstList.add(baseName);
            StatReporter.sendStringList(AppEnv.getInstance().getPluginContext(), code, rstList, 4);

        } catch (Throwable ignore) {

        }
    }

    @Override
    public void onDestroy() {
        // Stops only the spinner that showLoadingSplash started; on the image path loadingView is
        // null and nothing happens here.
        if (loadingView != null) loadingView.stopRotationAnimation();
    }
}
