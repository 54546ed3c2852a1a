/*
 * Operations NetwarnPage provides so its presenter can drive the list, the refresh header and the
 * count line.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import com.belvatro.framework.mvp.IMvpView;

public interface NetwarnPageView extends IMvpView {
    public void showList();
    public void hideList();
    public void startRefresh();
    public void setCount(int count);
    public void finishLoading();
    public void refresh();
}
