/*
 * Shows the signed-in account on a titled page and lets the user log out. onCreate binds the name,
 * detail, avatar and logout views, then asks the AccountInfoPresenter to load the account.
 * showAccountInfo is the view callback that fills those views, so it depends on onCreate having
 * bound them first. Tapping the logout row records usage stats and opens a confirmation dialog
 * whose confirm button calls the presenter's logout.
 */
package com.belvatro.security.plugin.ctbizhall.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.ui.view.AccountInfoView;
import com.belvatro.security.plugin.ctbizhall.login.AccountInfoPresenter;
import com.belvatro.security.plugin.ctbizhall.common.BizImageLoader;
import com.belvatro.security.plugin.ctbizhall.view.QRoundImageView;

import app.resources.StatReporter;

import uilib.components.QDialog;
import uilib.components.QTextView;
import uilib.frame.BaseTemplate;
import uilib.frame.ResUtil;
import uilib.templates.TitleTemplate;

public class AccountInfoPage extends MvpBasePage<AccountInfoView, AccountInfoPresenter> implements AccountInfoView {
    private QTextView nameText;
    private QTextView detailText;
    private QRoundImageView avatarView;
    private LinearLayout logoutView;
    private QDialog logoutDialog;
    public AccountInfoPage(Context context) {
        super(context,R.layout.ctbizhall_e);
    }

    /**
     * Delegates to newPresenter, so the presenter type is chosen by overriding newPresenter rather
     * than this method.
     */
    protected IMvpPresenter createPresenter() {
        return newPresenter();
    }

    protected AccountInfoPresenter newPresenter() {
        return new AccountInfoPresenter();
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(getActivity(), PiInstance.getResUtil(504).getString(R.string.ctbizhall_a7));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameText = (QTextView) PluginResUtil.findView(this, R.id.a5);
        detailText = (QTextView) PluginResUtil.findView(this,R.id.a4);
        avatarView = (QRoundImageView) PluginResUtil.findView(this,R.id.a3);
        logoutView = (LinearLayout)PluginResUtil.findView(this,R.id.a6);
        // The click first records a usage count and a stat event, then opens the dialog; logging
        // out itself waits for the dialog's confirm button.
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UHAnalytics.changeDataCount("");
                StatReporter.report(PiInstance.getPluginContext(504), 383026, 4);
                showLogoutDialog();
            }
        });
        // Called last so that nameText, detailText and avatarView are already bound if the
        // presenter answers through showAccountInfo.
        mPresenter.loadAccountInfo();
    }

    @Override
    public void showAccountInfo(String mobile,String desc,String avatarUrl) {
        nameText.setText(mobile);
        if(!TextUtils.isEmpty(desc)) {
            detailText.setText(desc);
        }else {
            detailText.setText(PiInstance.getResUtil(504).getString(R.string.ctbizhall_an));
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The loader fills avatarView through the callback, and the drawable set on failure is
            // the same default used when no URL is given.
            BizImageLoader.getInstance(mContext).load(avatarUrl, avatarView, new BizImageLoader.LoadCallback() {
                @Override
                public void onLoadFailed() {
                    avatarView.setImageDrawable(ResUtil.getDrawable(mContext, R.drawable.ctbizhall_z));
                }

                @Override
                public void onLoaded(Drawable drawable) {
                    avatarView.setImageDrawable(drawable);
                }
            });
        }else {
            avatarView.setImageDrawable(ResUtil.getDrawable(mContext, R.drawable.ctbizhall_z));
        }
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * The dialog is built once and reused. The title is set only when the dialog is first created,
     * while the message, button styles and click handlers are set again on every call before show.
     */
    public void showLogoutDialog() {
        if(logoutDialog == null) {
            logoutDialog = new QDialog(getActivity());
            logoutDialog.setTitle(R.string.ctbizhall_h);
        }
        logoutDialog.setMessage(PiInstance.getResUtil(504).loadString(R.string.ctbizhall_am));
        logoutDialog.setNegativeButtonStyle(17);
        logoutDialog.setNegativeButton(PiInstance.getResUtil(504).loadString(R.string.ctbizhall_g),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
        logoutDialog.setPositiveButtonStyle(21);
        // Confirm records stats, asks the presenter to log out, then dismisses the dialog; the
        // cancel button only dismisses.
        logoutDialog.setPositiveButton(PiInstance.getResUtil(504).loadString(R.string.ctbizhall_a9),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UHAnalytics.changeDataCount("");
                StatReporter.report(PiInstance.getPluginContext(504), 383027, 4);
                mPresenter.logout();
                logoutDialog.dismiss();
            }
        });
        logoutDialog.show();
    }
}
