/*
 * Shows the result screen after a sub-number step, with a title and a subtitle that the presenter
 * pushes through showTitle and showSubtitle. The done button, the title-bar back arrow and the
 * system back key all call presenter.done(), and only the done button also records analytics. When
 * the presenter reports an empty result, the page opens another plugin page and closes its own
 * activity.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberListView;
import com.belvatro.security.plugin.ctsubnumber.presenter.SubNumberResultPresenter;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.ButtonItem;
import app.resources.StatReporter;

import uilib.components.QTextView;

/**
 * Its presenter is built from the shared SubNumberPrefs instance.
 */
public class SubNumberResultPage
        extends
        MvpBasePage<SubNumberListView, SubNumberResultPresenter>
        implements SubNumberListView {

    QTextView titleView;
    QTextView descriptionView;

    @Override
    protected IMvpPresenter createPresenter() {
        return newPresenter();
    }

    public SubNumberResultPage(Context context) {
        super(context, R.layout.x);
    }

    public uilib.frame.BaseTemplate createTemplate() {
        ButtonItem done = new ButtonItem(
                PiInstance.getResUtil(503).getString(
                        R.string.f), 19,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UHAnalytics.changeDataCount("dxxh_19");
                        StatReporter.sendWithType(
                                PiInstance
                                        .getPluginContext(503),
                                383063, 4);
                        mPresenter.done();
                    }
                });
        List<ButtonItem> actionBarItems = new ArrayList<ButtonItem>();
        actionBarItems.add(done);
        uilib.templates.ButtonTemplate titleBar = new uilib.templates.ButtonTemplate(
                getActivity(), PiInstance.getResUtil(503)
                .getString(R.string.r),
                actionBarItems);
        // The back arrow ends the page the same way as the done button, but without the analytics
        // calls.
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.done();
            }
        });
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both text views are bound from the content view before super.onCreate, so they already
        // exist when the base class finishes creating the page.
        titleView = (QTextView) PluginResUtil.findView(
                getContentView(), R.id.c4);
        descriptionView = (QTextView) PluginResUtil.findView(
                getContentView(), R.id.cc);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is resumed after the base page, on every resume, so the title and subtitle
        // can be refreshed each time the page returns.
        mPresenter.onResume();
    }

    @Override
    public void showTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void showSubtitle(String subTitle) {
        // The subtitle is inserted at the "%s" placeholder of the resource string.
        descriptionView.setText(
                PiInstance.getResUtil(503)
                        .getString(
                                R.string.a0)
                        .replace("%s", subTitle));
    }

    @Override
    public void showEmptyView() {
        PluginIntent intent = new PluginIntent(32964609);
        PiInstance.getAFPInstance(503).startIntent(intent, false);
        getActivity().finish();
    }


    @Override
    public boolean onBackPressed() {
        // The presenter is told first, then the base class decides whether the back press is
        // consumed.
        mPresenter.done();
        return super.onBackPressed();
    }

    protected SubNumberResultPresenter newPresenter() {
        return new SubNumberResultPresenter(SubNumberPrefs.getInstance());
    }
}
