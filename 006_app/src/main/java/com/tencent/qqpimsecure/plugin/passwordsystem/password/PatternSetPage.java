/*
 * Sets a new unlock pattern in two rounds: draw it, then draw it again to confirm. The field
 * `state` tracks the round and is changed only by showStep, which also updates the two-step
 * indicator. A finished drawing shorter than 4 points is rejected. A first-round drawing is kept
 * in firstPath, and the page moves to the confirm round. A confirm-round drawing is checked
 * against firstPath: a match leads to onPasswordSet, a mismatch starts over. Round changes are
 * delayed through showPatternDelayed, clearPatternTask and MSG_SHOW_STEP. onPasswordSet may first
 * show a setup dialog or an account check before the result reaches PasswordController and the
 * activity finishes.
 */
package com.tencent.qqpimsecure.plugin.passwordsystem.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.passwordsystem.fg.PiPasswordSystem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import meri.pluginsdk.PluginCallback;

import app.resources.LooperHandler;
import app.resources.StatReporter;
import app.resources.ResourceHelper;

import uilib.components.QTextView;
import uilib.components.ToastUtil;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class PatternSetPage extends uilib.frame.BasePage {

    /** 第一次输入的状态 **/
    final int STATE_FIRST = 101;
    /** 确认的状态 **/
    final int STATE_CONFIRM = 103;

    /**
     * Holds STATE_FIRST or STATE_CONFIRM once showStep has run; patternListener reads it to decide
     * what a finished drawing means.
     */
    int state;
    /**
     * 逻辑控制
     */
    PasswordController controller;
    /**
     * 标题栏
     */
    private TitleTemplate titleBar;

    /**
     * 绘图控件
     */
    LockPatternView patternView;
    /**
     * 第一次输入的图案路径
     */
    LinkedList<Integer> firstPath = new LinkedList<Integer>();
    /**
     * 标题
     */
    TextView headerText;

    /**
     * 步骤的布局
     */
    private LinearLayout stepLayout;
    /**
     * 左边文字
     */
    private QTextView step1Text;
    /**
     * 右边文字
     */
    private QTextView step2Text;
    /**
     * 步骤之间小箭头
     */
    private ImageView stepArrow;
    /**
     * 同步提示文字
     */
    private QTextView syncHeaderText;

    /**
     * 外观风格
     */
    int mLockPatternStyle = 0;

    /**
     * 页面标题
     */
    private String pageTitle;

    /**
     * 登录类型
     */
    private int loginType = -1;

    /**
     * 请求方
     */
    private int action = PasswordActions.ACTION_DEFAULT;

    /**
     * 是否是配置同步相关，默认不是
     */
    private boolean syncSetting = false;

    /**
     * 返回时需要传递的参数
     */
    private Bundle resultBundle = new Bundle();

    public PatternSetPage(Context context) {
        super(context, R.layout.privacy_pattern_psw_set);

        controller = PasswordController.getInstance(getActivity());
        passwordStatus = PasswordStatus.getInstance();
    }

    /**
     * 管理状态
     */
    private PasswordStatus passwordStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            action = intent.getIntExtra("action", PasswordActions.ACTION_DEFAULT);
            loginType = intent.getIntExtra("key_login_type", -1);
            mLockPatternStyle = intent.getIntExtra("key_login_lock_pattern_style", 0);
            syncSetting = intent.getBooleanExtra("key_sync_setting", false);
            // The sync flag is copied into the result at once, so any result this page delivers
            // carries it beside the pattern path.
            resultBundle.putBoolean("key_sync_setting", syncSetting);
        }

        // This is the default header text; updateTitles may replace it, along with the title, for
        // some login types.
        pageTitle = ResourceHelper.getInstance().getString(R.string.set_privacy_space_pattern_psw);

        // initViews must run first, because it finds headerText and the step views that setText
        // and showStep use.
        initViews();
        headerText.setText(pageTitle);
        showStep(STATE_FIRST);
        // Runs last so its per-type title and header win over the defaults just set.
        updateTitles();
    }

    private void updateTitles() {
        // There are two separate if chains, one for types 7, 2 and 14 and one for types 1 and 4.
        // The values differ, so at most one branch runs; any other type keeps the default title
        // and header.
        if (loginType == 7) {
            titleBar.setTitle(ResourceHelper.getInstance().getString(R.string.set_psw_title_from_mipai));
            headerText.setText(ResourceHelper.getInstance().getString(R.string.set_psw_tip_from_mipai));
        } else if (loginType == 2) {
            titleBar.setTitle(ResourceHelper.getInstance().getString(R.string.set_psw_title_from_dortefen));
            headerText.setText(ResourceHelper.getInstance().getString(R.string.set_psw_tip_from_dortefen));
        } else if (loginType == 14) {
            // 发送者为微信锁
            titleBar.setTitle(ResourceHelper.getInstance().getString(R.string.set_psw_title_from_weixinlock));
            headerText.setText(ResourceHelper.getInstance().getString(R.string.set_psw_tip_from_weixinlock));
        }

        if (loginType == 1) {
            // 发送者为隐私空间
            titleBar.setTitle(ResourceHelper.getInstance().getString(R.string.set_psw_title_from_privacyspace));
            headerText.setText(ResourceHelper.getInstance().getString(R.string.set_psw_tip_from_privacyspace));
        } else if (loginType == 4) {
            // 发送者为设置
            titleBar.setTitle(ResourceHelper.getInstance().getString(R.string.set_psw_title_from_setting));
            headerText.setText(ResourceHelper.getInstance().getString(R.string.set_psw_tip_from_setting));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the grid on each resume. state and firstPath are left as they are.
        patternView.clearPattern();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop discards a half-done setup without calling controller.onCancel.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        if (patternView != null) {
            patternView.recycle();
        }
        super.onDestroy();
    }

    /**
     * state is set before the views change, so the listener treats the next drawing as part of the
     * new round. Style 0 uses one set of step drawables, and any other style uses the "_w" set.
     * Only STATE_CONFIRM changes the header text.
     */
    private void showStep(int state) {
        this.state = state;
        switch (state) {
            case STATE_FIRST:
                // Input is enabled in both rounds, so drawing is open again after each delayed
                // step switch.
                patternView.enableInput();
                if (mLockPatternStyle == 0) {
                    step1Text.setTextStyleByName("e_white");
                    step1Text.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_ing));
                    step2Text.setTextStyleByName("e_white_translucent");
                    step2Text.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_ed));
                    stepArrow.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_arrow_ing));
                } else {
                    step1Text.setTextStyleByName("e_black");
                    step1Text.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_ing_w));
                    step2Text.setTextStyleByName("e_silver");
                    step2Text.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_ed_w));
                    stepArrow.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_arrow_ing_w));
                }
                break;
            case STATE_CONFIRM:
                patternView.enableInput();
                headerText.setText(ResourceHelper.getInstance().getString(R.string.redraw_unlock_pattern));
                if (mLockPatternStyle == 0) {
                    step1Text.setTextStyleByName("e_white_translucent");
                    step1Text.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_ed));
                    step2Text.setTextStyleByName("e_white");
                    step2Text.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_ing));
                    stepArrow.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_arrow_ed));
                } else {
                    step1Text.setTextStyleByName("e_silver");
                    step1Text.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_ed_w));
                    step2Text.setTextStyleByName("e_black");
                    step2Text.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_ing_w));
                    stepArrow.setBackgroundDrawable(ResourceHelper.getInstance().getDrawable(R.drawable.private_step_arrow_ed_w));
                }

                break;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        View headerView = ResourceHelper.getInstance().inflate(getActivity(), R.layout.layout_pattern_setting_header, null);
        // 添加底部View
        View footerView = ResourceHelper.getInstance().inflate(getActivity(), R.layout.layout_privacy_pattern_footer_view, null);

        patternView = (LockPatternView) ResourceHelper.findViewById(this, R.id.patternOutputView);
        patternView.setStyle(mLockPatternStyle);
        patternView.setOnPatternListener(patternListener);
        patternView.setHeaderView(headerView);
        patternView.setFooterView(footerView);
        // The footer's forget link is hidden here because it has no use while a pattern is being
        // set.
        ResourceHelper.findViewById(footerView, R.id.tv_forget).setVisibility(View.GONE);
        if (mLockPatternStyle == 1) {
            titleBar.getTitleLayout().setBackgroundColor(ResourceHelper.getInstance().getColor(R.color.password_bar_bg_for_wechat));
        }
        headerText = ((TextView) ResourceHelper.findViewById(headerView, R.id.textView1));
        syncHeaderText = ((QTextView) ResourceHelper.findViewById(headerView, R.id.qtvHeaderSync));

        stepLayout = (LinearLayout) ResourceHelper.findViewById(headerView, R.id.privacy_step_view);
        step1Text = (QTextView) ResourceHelper.findViewById(stepLayout, R.id.pattern_setting_step_1);
        step2Text = (QTextView) ResourceHelper.findViewById(stepLayout, R.id.pattern_setting_step_2);
        stepArrow = (ImageView) ResourceHelper.findViewById(stepLayout, R.id.pattern_setting_arrow);

        // The sync hint appears only when syncSetting is true. ACTION_INIT_SYNC and action 4 get
        // the "init" text; any other action gets the "change" text.
        if (syncSetting) {
            if (action == PasswordActions.ACTION_INIT_SYNC || action == 4) {
                syncHeaderText.setText(ResourceHelper.getInstance().getString(R.string.set_psw_tip_sync_init));
            } else {
                syncHeaderText.setText(ResourceHelper.getInstance().getString(R.string.set_psw_tip_sync_change));
            }
            syncHeaderText.setVisibility(View.VISIBLE);
        }
    }

    private LockPatternView.PatternListener patternListener = new LockPatternView.PatternListener() {
        @Override
        public void onPatternStart() {
            // This cancels a pending clear. If a new stroke starts within the 500 ms wait,
            // MSG_SHOW_STEP is never sent and state stays the same. For example, drawing again
            // right after a valid first pattern is again taken as the first round.
            patternView.removeCallbacks(clearPatternTask);
            headerText.setText(ResourceHelper.getInstance().getString(R.string.release_finger));

            if (mLockPatternStyle == 1) {
                headerText.setTextColor(ResourceHelper.getInstance().getColor(R.color.password_fotter_forget_text_for_wechat));
            } else {
                headerText.setTextColor(ResourceHelper.getInstance().getColor(R.color.password_header_normal_text));
            }
        }

        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternTask);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            LinkedList<Integer> path = patternView.getCurrentPath();
            // The length check uses the view's current path. A 3-cell drawing is rejected, counts
            // as a wrong attempt, and sends the page back to the first round even during
            // confirmation.
            if (path.size() < 4) {
                headerText.setText(ResourceHelper.getInstance().getString(R.string.enter_at_least_4_point));
                headerText.setTextColor(ResourceHelper.getInstance().getColor(R.color.password_header_red_text));
                patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                showPatternDelayed(500, STATE_FIRST);
                controller.onWrongPassword();
                return;
            }
            if (state == STATE_FIRST) {
                // The previous list is emptied and then replaced by the path just drawn, which
                // becomes the target for the confirm round.
                firstPath.clear();
                firstPath = path;
                patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                showPatternDelayed(500, STATE_CONFIRM);
            } else if (state == STATE_CONFIRM) {

                // The view compares the current input with firstPath.
                if (patternView.validInput(firstPath)) {

                    if (path != null) {
                        resultBundle.putIntegerArrayList("key_privacy_pattern_path", new ArrayList<Integer>(path));
                    }
                    headerText.setText(ResourceHelper.getInstance().getString(R.string.set_pattern_success));
                    // 尝试过多
                    if (PasswordUtils.isTooManyTries() || PasswordUtils.isRecoveryLocked()) {
                        ToastUtil.show(mContext, ResourceHelper.getInstance().getString(R.string.psw_invaild_tips));
                        PasswordUtils.resetTries();
                        mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
                    } else {
                        onPasswordSet();
                    }
                } else {
                    headerText.setText(ResourceHelper.getInstance().getString(R.string.wrong_with_last));
                    headerText.setTextColor(ResourceHelper.getInstance().getColor(R.color.password_header_red_text));
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    showPatternDelayed(500, STATE_FIRST);
                    // A mismatch empties firstPath, so the next drawing starts a fresh first round
                    // instead of being compared again.
                    firstPath.clear();
                    controller.onWrongPassword();
                }
            }
        };
    };

    final int MSG_SHOW_STEP = 1;
    final int MSG_FINISH = 2;
    Handler mHandler = new LooperHandler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SHOW_STEP: {
                    // pendingState -1 means no step was ever requested. showPatternDelayed always
                    // sets a real state before posting the task that leads here.
                    if (pendingState != -1) {
                        showStep(pendingState);
                    }
                    break;
                }
                case MSG_FINISH: {
                    onPasswordSet();
                    break;
                }
                default:
                	break;
            }
        }
    };

    private int pendingState = -1;
    private Runnable clearPatternTask = new Runnable() {
        public void run() {
            patternView.clearPattern();
            mHandler.sendEmptyMessage(MSG_SHOW_STEP);
        }
    };

    /**
     * Cancels any pending clear, records the target and posts the clear. For example,
     * showPatternDelayed(500, STATE_CONFIRM) leads 500 ms later to clearPattern, then
     * MSG_SHOW_STEP, then showStep(STATE_CONFIRM). pendingState is a single field, so the latest
     * call's target wins.
     */
    private void showPatternDelayed(long mills, int state) {
        patternView.removeCallbacks(clearPatternTask);
        pendingState = state;
        patternView.postDelayed(clearPatternTask, mills);
    }

    /**
     * 弹出verify验证QQ密码的框
     */
    private void showAuthDialog() {

        PluginCallback cb = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Any reply other than 65537 finishes the setup: the password is enabled, the
                // result is reported, and the bundle is delivered. A 65537 reply does nothing, so
                // the page stays open.
                if (msg.what != 65537) {
                    passwordStatus.setPasswordEnabled(true);
                    reportSetResult();
                    controller.finishWithResult(resultBundle);
                    getActivity().finish();
                }
                return false;
            }
        };

        // The dialog text and settings travel to the authenticate call inside this bundle,
        // attached to the callback.
        Bundle b = new Bundle();
        b.putString("title", ResourceHelper.getInstance().getString(R.string.set_qq_dlg_title));
        b.putString("desc", ResourceHelper.getInstance().getString(R.string.set_qq_dlg_tip));
        b.putInt("auth_mode", 1);
        b.putInt("auth_policy", 1);
        b.putInt("todo", 17498414);

        cb.setData(b);
        PiPasswordSystem.getInstance().authenticate(267, 65537, cb); // 开始验证QQ密码
    }

    /**
     * 设置密码完成后的处理
     */
    private void onPasswordSet() {
        // 请求方为隐私空间、软件锁或设置时需要开启密码
        boolean needPrePassword = (loginType == 1) || (loginType == 2)
                || (loginType == 4);
        // Only type 2 asks the setup dialog to show its tip.
        boolean needTip = (loginType == 2);
        String tmp = PasswordStore.getInstance().getStoredPassword();
        // The setup dialog appears only when no password is stored and the type is 1, 2 or 4.
        // Otherwise the page finishes at once, and enables the password only for those same types.
        if (TextUtils.isEmpty(tmp) && needPrePassword) {
            // There are two outcomes. onSetupPassed finishes the same way as the direct path.
            // onSetupRequireAuth defers to showAuthDialog, whose callback finishes instead.
            PasswordUtils.showSetupDialog(getActivity(), needTip, new PasswordCheckCallback() {
                @Override
                public void onSetupPassed() {
                    passwordStatus.setPasswordEnabled(true);
                    reportSetResult();
                    controller.finishWithResult(resultBundle);
                    getActivity().finish();
                }

                @Override
                public void onSetupRequireAuth() {
                    // 显示验证账号dialog
                    showAuthDialog();
                }
            });
        } else {
            if (needPrePassword) {
                passwordStatus.setPasswordEnabled(true);
            }
            reportSetResult();
            controller.finishWithResult(resultBundle);
            getActivity().finish();
        }
    }

    /**
     * 上报设置结果
     * */
    private void reportSetResult() {
        // 设置密码
        if (action == PasswordActions.ACTION_INIT_SYNC) {
            // A report is sent only when action is ACTION_INIT_SYNC and the type is 1, 2, 4 or 7.
            // Each report sends the session id with its own stat id and type 4; every other
            // combination reports nothing.
            if (loginType == 1) {
                // 上报隐私空间
                StatReporter.sendWithType(ResourceHelper.getInstance().getSessionId(), 26805, 4);
            } else if (loginType == 2) {
                // 上报软件锁
                StatReporter.sendWithType(ResourceHelper.getInstance().getSessionId(), 26806, 4);
            } else if (loginType == 4) {
                // 上报设置
                StatReporter.sendWithType(ResourceHelper.getInstance().getSessionId(), 26807, 4);
            } else if (loginType == 7) {
                // 上报相册
                StatReporter.sendWithType(ResourceHelper.getInstance().getSessionId(), 26804, 4);
            }
        }
    }

    @Override
    public BaseTemplate createTemplate() {
        // titleBar is created here; initViews and updateTitles later change its colour and title.
        titleBar = new TitleTemplate(mContext, "");
        titleBar.setTitle(ResourceHelper.getInstance().getString(R.string.set_pattern_password));
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        return titleBar;
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        // onCancel comes before finish, so the controller learns that setup was abandoned.
        controller.onCancel();
        getActivity().finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the default handling does not also finish the page.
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
