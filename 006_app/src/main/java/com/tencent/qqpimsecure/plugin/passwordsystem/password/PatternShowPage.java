/*
 * Shows, read-only, a pattern given in advance through the static setPendingPath during sync
 * setup. On create and on each resume, the drawing is cleared and pendingPath is drawn again. A
 * confirm button in the footer bar sends an empty result to PasswordController and finishes. Back
 * and the title-bar back button call onCancel instead.
 */
package com.tencent.qqpimsecure.plugin.passwordsystem.password;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.R;

import java.util.LinkedList;
import java.util.List;

import app.resources.ButtonItem;
import app.resources.ResourceHelper;

import uilib.components.QOperationBar;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

/**
 * 同步引导过程的密码展示
 */
public class PatternShowPage extends uilib.frame.BasePage {

    /**
     * 图案绘制控件
     */
    private LockPatternView patternView;

    /**
     * 逻辑控制
     */
    PasswordController controller;

    /**
     * 顶部提示
     */
    private TextView headerText;

    public PatternShowPage(Context context) {
        super(context, R.layout.privacy_pattern_enter_psw);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is taken here rather than in the constructor. The confirm button's
        // listener uses it when clicked.
        controller = PasswordController.getInstance(mContext);

        // initViews must come first because initData draws onto patternView.
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        patternView.clearPattern();
        // this page only shows a pattern: draw the given one again after the clear
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onRecycle() {
        if (patternView != null) {
            patternView.recycle();
        }
        return super.onRecycle();
    }

    /**
     * 底部操作栏
     */
    private QOperationBar operationBar;
    /**
     * 操作栏选项
     */
    private List<ButtonItem> operationItems;
    /**
     * 确认按钮
     */
    private ButtonItem confirmButton;

    /**
     * 初始化控件
     */
    private void initViews() {
        View headerView = ResourceHelper.getInstance().inflate(getActivity(), R.layout.layout_privacy_pattern_header_view, null);
        operationBar = new QOperationBar(mContext);
        operationItems = new LinkedList<ButtonItem>();
        confirmButton = new ButtonItem(ResourceHelper.getInstance().getString(R.string.show_confirm_button), 19, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming returns an empty Bundle, so no pattern path goes back to the caller.
                controller.finishWithResult(new Bundle());
                getActivity().finish();
            }
        });
        operationItems.add(confirmButton);

        operationBar.setDataModel(operationItems);

        patternView = (LockPatternView) ResourceHelper.findViewById(this, R.id.patternOutputView);
        patternView.setHeaderView(headerView);
        // The operation bar is the footer, so the confirm button sits below the pattern grid.
        patternView.setFooterView(operationBar);

        headerText = ((TextView) ResourceHelper.findViewById(headerView, R.id.textView1));
        headerText.setText(ResourceHelper.getInstance().getString(R.string.pwd_sync_show_tip));
    }

    private void initData() {
        // pendingPath starts as an empty list, so an empty path is passed unless setPendingPath
        // ran before the page was shown.
        patternView.showPattern(pendingPath);
    }

    /**
     * 标题栏
     */
    private TitleTemplate titleBar;

    @Override
    public BaseTemplate createTemplate() {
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

    /**
     * 外界设置需要展示的 pattern
     */
    private static LinkedList<Integer> pendingPath = new LinkedList<Integer>();

    /**
     * The path is static, so every instance shows the same one. It stays set after the page
     * closes, until the next call replaces it.
     */
    public static void setPendingPath(LinkedList<Integer> pendingPath) {
        PatternShowPage.pendingPath = pendingPath;
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        // onCancel is called before finish; only the confirm button delivers a result.
        controller.onCancel();
        getActivity().finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it acts like the title-bar back button.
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
