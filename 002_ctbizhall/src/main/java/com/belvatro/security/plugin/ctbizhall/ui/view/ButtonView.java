/*
 * View contract with one operation: enabling or disabling the Next button.
 */
package com.belvatro.security.plugin.ctbizhall.ui.view;

import com.belvatro.framework.mvp.IMvpView;

public interface ButtonView extends IMvpView {
    void setNextEnabled(boolean enable);
}
