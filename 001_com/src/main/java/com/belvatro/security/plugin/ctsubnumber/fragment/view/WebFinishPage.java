/*
 * Web page that loads a package page for the stored primary and vice numbers and posts an
 * EmptyEvent whenever it closes. It closes in three ways: the page script calls webFinish, the
 * title back button is tapped, or back is pressed with no web history left. Each of these posts
 * the event before leaving.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.EmptyEvent;
import com.belvatro.security.plugin.ctsubnumber.fg.web.WebPage;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import app.resources.EventCenter;

import uilib.templates.TitleTemplate;

/**
 * 
 * 网页页面，网页结束或返回退出时发出关闭通知
 *
 */
public class WebFinishPage extends WebPage<IMvpView,IMvpPresenter>implements IMvpView {

	public WebFinishPage(Context context) {
		super(context);
	}

	@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled" })
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
		// The base onCreate is called first, and holder and mTemplate are read only after it.
		super.onCreate(savedInstanceState);
        WebSettings settings = holder.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        
        // The bridge is registered under "business" before the load, so the first page can call
        // it.
        holder.getWebView().addJavascriptInterface(jsBridge, "business");
        holder.getWebView().requestFocus();
        String url = "http://service.example:8902/hd/360/package";
        
        SubNumberPrefs np = SubNumberPrefs.getInstance();
        // Both numbers from the shared prefs go into the JSON that the bridge turns into query
        // parameters.
        url += jsBridge.createWebViewParm("GET", "{\"primaryNumber\":\""+np.getPhoneNumber()+"\",\"viceNumber\":\""+np.getViceNumber()+"\"}");
        holder.load(url);
        // Clearing history after the load keeps back navigation from leaving the first page inside
        // the web view.
        holder.getWebView().clearHistory();
		
        ((TitleTemplate)mTemplate).setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				notifyWebClosed();
				getActivity().finish();
			}
		});
	 }
	
	@Override
	public boolean onBackPressed() {
		boolean ret = false;
		// Hardware back steps through web history first, and only at the first page does it post
		// the close event and defer to the base page.
		if(holder.getWebView().canGoBack()){
			holder.getWebView().goBack();
			ret = true;
		} else {
			notifyWebClosed();
			ret = super.onBackPressed();
		}
		return ret;
	}
	
	SubletWebBridge jsBridge = new SubletWebBridge() {
		@android.webkit.JavascriptInterface
		@Override
		public void webFinish(String parms) {
			// The event is posted before finish, so listeners react before the activity goes.
			notifyWebClosed();
			getActivity().finish();
		}
		@android.webkit.JavascriptInterface
		@Override
		public void opened() {
		}
	};
	
	private void notifyWebClosed() {
		EmptyEvent event = new EmptyEvent();
		EventCenter.getInstance().post(event );
	}
}
