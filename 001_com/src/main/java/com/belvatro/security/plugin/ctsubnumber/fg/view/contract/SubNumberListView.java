/*
 * Standalone MVP view, not extending the base contract: title, subtitle and empty state.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.contract;

import com.belvatro.framework.mvp.IMvpView;

public interface SubNumberListView extends IMvpView {
    void showTitle(String title);

    void showSubtitle(String subtitle);

    void showEmptyView();
}
