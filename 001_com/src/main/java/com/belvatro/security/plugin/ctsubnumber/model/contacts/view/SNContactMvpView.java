package com.belvatro.security.plugin.ctsubnumber.model.contacts.view;

import com.belvatro.framework.mvp.IMvpView;

/**
 * Adds no methods beyond IMvpView and only serves as a view type.
 */
public interface SNContactMvpView extends IMvpView {

}
