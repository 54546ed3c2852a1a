/*
 * Lets the user unlock by drawing a pattern and compares it with an expected value passed in the
 * launching intent. The intent extras are read in onCreate and read again in onResume, which also
 * picks the header text for certain login types and clears any old drawing. When LockPatternView
 * reports a finished pattern, patternListener encodes the drawn path and compares it with
 * filePasswordChecker. A match stores the path in resultBundle and plays the unlock animation,
 * whose end hands the bundle to PasswordController and finishes the activity. A mismatch tells the
 * controller and posts clearPatternTask, which wipes the drawing and sends MSG_SHOW_WRONG to
 * mHandler to show the red error header.
 */
package com.tencent.qqpimsecure.plugin.passwordsystem.password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.security.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.resources.LooperHandler;
import app.resources.ResourceHelper;

import uilib.components.ToastUtil;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

/**
 * 输入图案密码页面
 */
public class PatternEnterPage extends uilib.frame.BasePage {

    /**
     * 登录类型
     */
    private int loginType = -1;

    /**
     * 外观风格
     */
    private int mLockPatternStyle = 0;

    /**
     * 逻辑控制
     */
    PasswordController controller;

    /**
     * 标题栏
     */
    private TitleTemplate titleBar;

    /**
     * 是否显示切换解锁方式按钮
     */
    private boolean rightButtonEnabled = false;

    /**
     * 图案绘制控件
     */
    LockPatternView patternView;
    /**
     * 标题
     */
    TextView headerText;
    /**
     * 右下角忘记图案
     */
    TextView forgetText;
    /**
     * 锁图标
     */
    ImageView lockIcon;

    /**
     * 用于检验的文件密码
     */
    String filePasswordChecker = "";

    /**
     * 用于检验的 safeQQ 标识
     */
    String safeQqChecker = "";

    /**
     * 返回时需要传递的参数
     */
    Bundle resultBundle = new Bundle();

    public PatternEnterPage(Context context) {
        super(context, R.layout.privacy_pattern_enter_psw);
        // The controller comes from PasswordController.getInstance; every way out of the page goes
        // through it (finishWithResult, onCancel, reportStat) before the activity finishes.
        controller = PasswordController.getInstance(context);
    }

    /**
     * 初始化参数
     */
    private void initData() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            loginType = intent.getIntExtra("key_login_type", -1);
            mLockPatternStyle = intent.getIntExtra("key_login_lock_pattern_style", 0);
            // getStringExtra returns null when the extra is missing, and equals(null) is false, so
            // without this extra no drawn pattern can match.
            filePasswordChecker = intent.getStringExtra("key_file_safe_password_checker");
            safeQqChecker = intent.getStringExtra("key_safeQQ_checker");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first: initViews applies mLockPatternStyle, and
        // updateViewsForLoginType reads loginType and safeQqChecker.
        initData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extras are read again on each resume. rightButtonEnabled is read only here, so the
        // switch-unlock button in the title bar is set up on resume, not on creation.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            loginType = intent.getIntExtra("key_login_type", -1);
            rightButtonEnabled = intent.getBooleanExtra("key_login_right_button", false);
            // When the extra is false the button is left as it was; nothing here turns it off
            // again.
            if (rightButtonEnabled) {
                titleBar.setRightButtonIcon(ResourceHelper.getInstance().getDrawable(R.drawable.titlebar_icon_switch_to_other_unlock));
                titleBar.setRightButtonEnabled(true);
                titleBar.setRightButtonListener(new android.view.View.OnClickListener() {
                    public void onClick(View view) {
                        controller.onSwitchUnlock();
                    }
                });
            }

            filePasswordChecker = intent.getStringExtra("key_file_safe_password_checker");
            safeQqChecker = intent.getStringExtra("key_safeQQ_checker");

            // 请求方为微信锁
            if (loginType == 14) {
                headerText.setText(ResourceHelper.getInstance().getString(R.string.enter_psw_tip_from_weixinlock));
                // 请求方为隐私空间锁
            } else if (loginType == 15) {
                headerText.setText(ResourceHelper.getInstance().getString(R.string.psw_manager_space_lock_tip));
                // 请求方为隐私空间卸载
            } else if (loginType == 16) {
                headerText.setText(ResourceHelper.getInstance().getString(R.string.psw_uninstall_privacy_space));
            }

        }

        // Clears any pattern still drawn from before the page was hidden, so each resume starts
        // with an empty grid.
        patternView.clearPattern();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page finishes whenever it stops. Leaving it this way ends the unlock without calling
        // controller.onCancel, unlike the back paths.
        getActivity().finish();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The header and footer are inflated on their own and attached to patternView. headerText,
        // lockIcon and forgetText are then looked up inside these two views, not inside the page
        // layout.
        View headerView = ResourceHelper.getInstance().inflate(getActivity(), R.layout.layout_privacy_pattern_header_view, null);

        // 添加底部忘记图案按钮
        View footerView = ResourceHelper.getInstance().inflate(getActivity(), R.layout.layout_privacy_pattern_footer_view, null);

        patternView = (LockPatternView) ResourceHelper.findViewById(this, R.id.patternOutputView);
        patternView.setStyle(mLockPatternStyle);
        patternView.setOnPatternListener(patternListener);
        patternView.setHeaderView(headerView);
        patternView.setFooterView(footerView);

        // Style 1 also recolours the title bar here, and patternListener gives the header a
        // different text colour for it.
        if (mLockPatternStyle == 1) {
            titleBar.getTitleLayout().setBackgroundColor(ResourceHelper.getInstance().getColor(R.color.password_bar_bg_for_wechat));
        }

        lockIcon = ((ImageView) ResourceHelper.findViewById(headerView, R.id.icon_lock));
        headerText = ((TextView) ResourceHelper.findViewById(headerView, R.id.textView1));
        forgetText = (TextView) ResourceHelper.findViewById(footerView, R.id.tv_forget);
        // Must come after headerText and forgetText are found, because it writes to both.
        updateViewsForLoginType();

        patternView.setBackgroundColor(Color.WHITE);
    }

    /**
     * 根据不同类型 做不同的显示
     */
    private void updateViewsForLoginType() {
        // The first branch shows the forget link only when safeQqChecker is valid, and a click
        // reports a stat and finishes with no result and no onCancel. The second branch shows the
        // link when forgetting is allowed or there have been too many tries.
        if (PasswordUtils.isDifferentLogin(loginType)) {
            headerText.setText(ResourceHelper.getInstance().getString(R.string.psw_enter_different));
            forgetText.setVisibility(PasswordUtils.isSafeQqValid(safeQqChecker) ? View.VISIBLE : View.INVISIBLE);
            forgetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.reportStat(8061130);
                    getActivity().finish();
                }
            });
        } else {
            headerText.setText(ResourceHelper.getInstance().getString(R.string.draw_unlock_pattern_to_unlock));

            forgetText.setVisibility((PasswordUtils.isForgetAllowed() || PasswordUtils.isTooManyTries()) ? View.VISIBLE : View.INVISIBLE);
            forgetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The too-many-tries check comes first, so it gets its own stat code even when
                    // forgetting is also allowed. If neither holds at click time, the click
                    // returns and the page stays open.
                    if (PasswordUtils.isTooManyTries()) {
                        controller.reportStat(8061132);
                    } else if (PasswordUtils.isForgetAllowed()) {
                        controller.reportStat(8061130);
                    } else {
                        return;
                    }

                    // 除了上述情况的点击，其余都是无效点击，不销毁页面
                    getActivity().finish();
                }
            });
        }
    }

    private LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {
        @Override
        public void onPatternStart() {
            // Starting a new stroke resets the header colour from the red set by MSG_SHOW_WRONG.
            // Removing clearPatternTask stops a pending clear from wiping the stroke being drawn.
            if (mLockPatternStyle == 1) {
                headerText.setTextColor(ResourceHelper.getInstance().getColor(R.color.password_fotter_forget_text_for_wechat));
            } else {
                headerText.setTextColor(ResourceHelper.getInstance().getColor(R.color.password_header_normal_text));
            }
            patternView.removeCallbacks(clearPatternTask);
        }

        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternTask);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // The check uses the encoded current path from the view, not the cells list passed to
            // this method.
            String currentMd5 = PasswordUtils.encodePath(patternView.getCurrentPath());
            if (currentMd5.equals(filePasswordChecker)) {
                LinkedList<Integer> path = patternView.getCurrentPath();
                // A null path is stored as an empty list, so the result bundle always contains
                // key_privacy_pattern_path.
                if (path != null) {
                    resultBundle.putIntegerArrayList("key_privacy_pattern_path", new ArrayList<Integer>(path));
                } else {
                    resultBundle.putIntegerArrayList("key_privacy_pattern_path", new ArrayList<Integer>());
                }

                headerText.setText(ResourceHelper.getInstance().getString(R.string.pattern_psw_right));
                // With too many tries, a correct pattern still unlocks: the user sees a toast, the
                // try counter is reset, and MSG_FINISH runs onPasswordPassed 2000 ms later instead
                // of at once.
                if (PasswordUtils.isTooManyTries()) {
                    ToastUtil.show(mContext, ResourceHelper.getInstance().getString(R.string.psw_invaild_tips));
                    PasswordUtils.resetTries();
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
                } else {
                    onPasswordPassed();
                }
            } else {
                // On a wrong pattern the controller is told, the cells are shown in Wrong mode,
                // and they are cleared 500 ms later.
                controller.onWrongPassword();
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                showWrongAndReset();
            }
        };
    };

    /**
     * Runs on the view's queue. The clear comes first, then MSG_SHOW_WRONG, so the red error
     * header appears after the wrong pattern is wiped.
     */
    private Runnable clearPatternTask = new Runnable() {
        public void run() {
            patternView.clearPattern();
            mHandler.sendEmptyMessage(MSG_SHOW_WRONG);
        }
    };
    final int MSG_SHOW_WRONG = 1;
    final int MSG_FINISH = 2;
    Handler mHandler = new LooperHandler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SHOW_WRONG:
                    headerText.setTextColor(ResourceHelper.getInstance().getColor(R.color.password_header_red_text));
                    headerText.setText(ResourceHelper.getInstance().getString(R.string.pattern_psw_wrong));
                    // The lock icon is switched to the wrong-pattern icon. Nothing in this page
                    // switches it back, so it stays that way after the first mistake.
                    lockIcon.setImageDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.drawing_icon_wrong));
                    break;
                case MSG_FINISH: {
                    onPasswordPassed();
                    break;
                }
            }
        }
    };

    /**
     * The result is not delivered here; it is delivered in UnlockAnimationListener.onAnimationEnd
     * once the view's animation ends.
     */
    private void onPasswordPassed() {
        patternView.clearPattern();
        patternView.startAnim(new UnlockAnimationListener());
    }

    private class UnlockAnimationListener implements Animation.AnimationListener {

        public void onAnimationEnd(Animation animation) {
            // resultBundle, holding the matched path, is handed to the controller before the
            // activity finishes.
            controller.finishWithResult(resultBundle);
            getActivity().finish();
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            // Input is turned off as the animation starts, so no new pattern can reach
            // patternListener during the unlock.
            patternView.disableInput();
            patternView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 错误重置图案和状态
     */
    private void showWrongAndReset() {

        // Removing the task before posting keeps at most one clear pending. Each new wrong pattern
        // restarts the 500 ms wait.
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    @Override
    public BaseTemplate createTemplate() {
        // titleBar is created here; initViews and onResume both write to it.
        titleBar = new TitleTemplate(mContext, "");
        titleBar.setTitle(ResourceHelper.getInstance().getString(R.string.pattern_psw));
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        return titleBar;
    }

    @Override
    public void onDestroy() {
        if (patternView != null) {
            patternView.recycle();
        }
        super.onDestroy();
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        // onCancel is called before finish so the controller learns the unlock was abandoned.
        controller.onCancel();
        getActivity().finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true), so the default handling does not also run after
        // exitPage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 处理返回键
            exitPage();
            return true;
        } else {
            // 其余键
            return super.onKeyDown(keyCode, event);
        }
    }

}
