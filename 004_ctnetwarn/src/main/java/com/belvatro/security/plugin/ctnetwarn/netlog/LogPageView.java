/*
 * Callbacks LogPage provides to its loader: set the title, show the list.
 */
package com.belvatro.security.plugin.ctnetwarn.netlog;

import com.belvatro.framework.mvp.IMvpView;

public interface LogPageView extends IMvpView {
    public void showList();
    public void setTitle(String title);
}
