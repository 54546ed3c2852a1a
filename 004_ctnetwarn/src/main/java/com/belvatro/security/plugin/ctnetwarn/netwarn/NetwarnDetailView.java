package com.belvatro.security.plugin.ctnetwarn.netwarn;

import com.belvatro.framework.mvp.IMvpView;

/**
 * View contract for the warning detail page, driven by its presenter.
 */
public interface NetwarnDetailView extends IMvpView {

    /**
     * 设置标题.
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 显示列表.
     */
    void showList();
}
