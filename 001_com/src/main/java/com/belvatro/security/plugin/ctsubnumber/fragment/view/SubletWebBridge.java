/*
 * Bridge for WebView JavaScript: createWebViewParm passes a URL and a parameter to SubNumberModel
 * and returns its string, and getOS returns "1". Each call writes a debug log, and subclasses
 * supply opened and webFinish.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;

abstract class SubletWebBridge {
    public abstract void opened();

    public abstract void webFinish(String param);

    public SubletWebBridge() {

    }

    @android.webkit.JavascriptInterface
    public String createWebViewParm(String url, String param) {
        MyLog.D("sublet", "createWebViewParm");
        return SubNumberModel.instance.createWebViewParm(url, param);
    }

    @android.webkit.JavascriptInterface
    public String getOS() {
        MyLog.D("sublet", "getOS");
        return "1";
    }

}
