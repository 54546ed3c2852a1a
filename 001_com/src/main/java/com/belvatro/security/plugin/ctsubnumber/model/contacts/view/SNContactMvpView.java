package com.belvatro.security.plugin.ctsubnumber.model.contacts.view;

import com.belvatro.framework.mvp.IMvpView;

/**
 * The contact edit view: the presenter has it bind its views, then fill them.
 */
public interface SNContactMvpView extends IMvpView {

    void bindViews();

    void initContent();
}
