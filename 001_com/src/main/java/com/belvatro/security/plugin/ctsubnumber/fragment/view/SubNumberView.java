/*
 * Callbacks a sub-number page offers its presenter: show or hide progress, show or refresh call
 * logs, show contacts, and set up views.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import com.belvatro.framework.mvp.IMvpView;

import java.util.List;

import app.resources.ListItem;

public interface SubNumberView extends IMvpView {

    void showProgress();

    void hideProgress();

    void showCallLogs();

    void updateCallLogs();

    void showContacts(List<ListItem> contacts);

    void initViews();

}
