package com.belvatro.security.plugin.T9Search.view;

import java.util.List;

import com.belvatro.framework.mvp.IMvpView;

import app.resources.ListItem;

/**
 * What the T9 dialer presenter asks of its page: the merged call log, the search results, and
 * the progress, empty and no-result states.
 */
public interface T9SearchView extends IMvpView {

    void initViews();

    void showProgress();

    void hideProgress();

    void showCallLogs(List<ListItem> logs);

    void showContacts(List<ListItem> contacts);

    void showCallLogList();

    void showContactList();

    void showEmptyState();

    void showNoResultState();

    void refreshResultView();

    void onSearchTextChanged(String text);

    void callNumber(String number);
}
