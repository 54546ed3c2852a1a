/*
 * Runs the detail screen for a bound vice number, using the SubNumberPrefs model and
 * SubNumberModel service passed to the constructor. bindNumber checks the stored data, restores
 * the phone contact and starts two queries. Replies come back as BindResult or SwitchResult
 * objects through ResultCallback, and the event bus hands them to the matching onEventMainThread
 * overload. Each handler then pushes model values into the view. A SubNumberDetailView must be
 * attached first, because every method casts mMvpView to that type.
 */
package com.belvatro.security.plugin.ctsubnumber.presenter;

import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.EmptyEvent;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.ResultCallback;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.ResultEvent;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.ResultInfo;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberDetailView;
import com.belvatro.security.plugin.ctsubnumber.model.ContactHelper;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import app.resources.StatReporter;

/**
 * 电信小号信息界面，电信小号相关信息的查询和显示
 */
public class SubNumberBindPresenter extends MvpPresenterBase {

    /**
     * Holds stored vice-number data that refreshView, isSwitchEnabled and isSwitchAvailable read;
     * service issues the network requests.
     */
    SubNumberPrefs model;
    SubNumberModel service;

    @Override
    public void attachView(IMvpView mvpView) {
        // Routes through bindView so the event bus is registered whichever entry point is used; a
        // view that is not a SubNumberDetailView throws ClassCastException here.
        bindView((SubNumberDetailView) mvpView);
    }

    public SubNumberBindPresenter(SubNumberPrefs model, SubNumberModel service) {
        this.model = model;
        this.service = service;
    }

    public void bindView(SubNumberDetailView mvpView) {
        // The view is stored before registering, so a handler called after registration has a view
        // to cast.
        super.attachView(mvpView);
        regToEventBus();
    }

    @Override
    public void detachView() {
        // Unregisters before the base detach, the reverse of bindView's order.
        unRegFromEventBus();
        super.detachView();
    }

    public void bindNumber() {
        // If validation fails, the screen only shows the loading state and no request is sent.
        if (model.validate()) {
            // 已绑定了小号的情况
            if (!TextUtils.isEmpty(model.getViceNumber())
                    && ContactHelper.getContactByPhone(model.getViceNumber()) == null) {
                // Removing any entry under that name before adding leaves one contact for the
                // current vice number; this runs only when a vice number exists and no contact
                // holds it.
                ContactHelper.deleteContact("电信小号助手");
                ContactHelper.addContact(model.getViceNumber(), "电信小号助手");
            }

            // 查询小号状态
            service.querySnStatus(model.getPhoneNumber(), model.getViceNumber(), null);
            // 查询小号本次的开通情况
            if (service.querySnFirst(model.getPhoneNumber(), new ResultCallback(this, new BindResult()))) {
                ((SubNumberDetailView) mMvpView).showProgress();
            } else {
                UHAnalytics.changeDataCount("dxxh_59");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383097, 4);
                ((SubNumberDetailView) mMvpView).showErrorCode(3);
            }
            // Refreshes from the stored values whether or not the request started.
            refreshView();
        } else {
            ((SubNumberDetailView) mMvpView).showDetailLoading();
        }
    }

    /**
     * An empty marker subclass, so the event bus can route bind replies apart from SwitchResult.
     */
    private static class BindResult extends ResultInfo {
    }

    public void onEventMainThread(BindResult result) {
        ((SubNumberDetailView) mMvpView).hideProgress();
        // Code 0 only refreshes; other codes may open the subscribe dialog, depending on the
        // stored end date, and then report the result.
        switch (result.code) {
        case 0:
            refreshView();
            break;
        case 1:
            if (result.code == 907) {
                ((SubNumberDetailView) mMvpView).showDetailLoading();
            } else {
                if (SubNumberPrefs.getInstance().getEndDate().equals("9999-99-99")) {
                    ((SubNumberDetailView) mMvpView).showSubscribeDialog();
                }
            }
            handleResult(result);
            break;
        default:
            if (SubNumberPrefs.getInstance().getEndDate().equals("9999-99-99")) {
                ((SubNumberDetailView) mMvpView).showSubscribeDialog();
            }
            handleResult(result);
            break;
        }
    }

    public void updateSwitch() {
        // Sends 1 when the status is normal and 0 otherwise; if the request cannot start, the
        // switches are reset to the model's current state.
        if (service.updateAutoRenew(model.getViceNumber(), model.isStatusNormal() ? 1 : 0, new ResultCallback(
                this, new SwitchResult()))) {
            ((SubNumberDetailView) mMvpView).showProgress();
        } else {
            ((SubNumberDetailView) mMvpView).setAutoRenew(model.isStatusNormal());
            ((SubNumberDetailView) mMvpView).setOpenState(isSwitchEnabled());
            ((SubNumberDetailView) mMvpView).showErrorCode(3);
        }
    }

    private static class SwitchResult extends ResultInfo {
    }

    public void onEventMainThread(SwitchResult result) {
        ((SubNumberDetailView) mMvpView).hideProgress();
        // Any non-zero code reports the error, but both switches are re-read from the model either
        // way.
        switch (result.code) {
        case 0:
            break;
        default:
            handleResult(result);
            break;
        }
        ((SubNumberDetailView) mMvpView).setAutoRenew(model.isStatusNormal());
        ((SubNumberDetailView) mMvpView).setOpenState(isSwitchEnabled());

        // Reads the singleton prefs instead of the model field to choose which usage stat to
        // record.
        if (SubNumberPrefs.getInstance().isStatusNormal()) {
            // 开启后台自动续费功能
            UHAnalytics.changeUHOpen("dxxh_9");
            StatReporter.sendWithType(PiInstance.getPluginContext(503), 383054, 4);
        } else {
            // 关闭后台自动续费功能
            UHAnalytics.changeUHClose("dxxh_9");
            StatReporter.sendWithType(PiInstance.getPluginContext(503), 383054, 4);
        }
    }

    // 请求成功时关闭界面
    public void onEventMainThread(ResultEvent event) {
        ((SubNumberDetailView) mMvpView).hideProgress();
        // Non-zero codes only hide the progress; the screen stays open.
        switch (event.code) {
        case 0:
            ((SubNumberDetailView) mMvpView).finish();
            break;
        default:
            break;
        }
    }

    public void retry() {
        ((SubNumberDetailView) mMvpView).showRemoveDialog();
    }

    /**
     * Any EmptyEvent turns the switch state on, with no check of the event's contents.
     */
    public void onEvent(EmptyEvent event) {
        ((SubNumberDetailView) mMvpView).setSwitchState(true);
    }

    /**
     * 刷新界面信息的显示
     */
    private void refreshView() {
        ((SubNumberDetailView) mMvpView).showNotice(model.getViceNumber());
        // A province "A" and city "B" give "A B".
        String showText = model.getAreaProvince() + " " + model.getAreaCity();
        ((SubNumberDetailView) mMvpView).showNumber(showText);
        ((SubNumberDetailView) mMvpView).setAutoRenew(model.isStatusNormal());
        ((SubNumberDetailView) mMvpView).updateNumberState(model.getEndDate(), model.isTrialExpired());
        ((SubNumberDetailView) mMvpView).updateNameState(model.getComments(), !model.hasComments());
        ((SubNumberDetailView) mMvpView).setOpenState(isSwitchEnabled());
        ((SubNumberDetailView) mMvpView).setVisibleState(!isSwitchAvailable());
    }

    private boolean isSwitchEnabled() {
        // Example: trial not expired, comments present, status normal gives true; an expired trial
        // gives false whatever the status.
        return isSwitchAvailable() && model.isStatusNormal();
    }

    private boolean isSwitchAvailable() {
        // refreshView hides the switch row when this is false.
        return !model.isTrialExpired() && model.hasComments();
    }

    private void handleResult(ResultInfo result) {
        // A server message takes priority over the numeric code.
        if (result.message != null) {
            ((SubNumberDetailView) mMvpView).showToast(result.message);
        } else {
            ((SubNumberDetailView) mMvpView).showErrorCode(result.code);
        }
    }
}
