/*
 * View contract that adds no methods to IMvpView.
 */
package com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view;

import com.belvatro.framework.mvp.IMvpView;

public interface Net800EmptyView extends IMvpView{
}
