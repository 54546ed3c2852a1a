/*
 * Hosts a web view that opens a registration page for the stored primary number and waits for that
 * page to call back through a JavaScript bridge. When the page reports completion, the
 * registration state is set, the model queries the sub-number, and the presenter is asked to
 * finish whether that query succeeds or fails. Back presses walk the web history before leaving
 * the page. Destroying the page prompts registration for the stored number.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.presenter.FinishPresenter;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberSelectView;
import com.belvatro.security.plugin.ctsubnumber.fg.web.WebViewHolder;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import meri.pluginsdk.PluginIntent;

import app.resources.StatReporter;

import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class SimpleWebPage extends BaseDialogPage<SubNumberSelectView, FinishPresenter> implements SubNumberSelectView{
	
	/**
	 * Wraps the inflated content view and is built in onCreate, so onBackPressed relies on
	 * onCreate having run.
	 */
	private WebViewHolder webContainer;
	
	protected IMvpPresenter createPresenter() {
		return newPresenter();
	}
	
	public SimpleWebPage(Context context) {
		super(context,R.layout.e);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The holder must exist before the settings block, because every later step reaches the
		// web view through it.
		this.webContainer = new WebViewHolder(getContentView());
		UHAnalytics.changeDataCount("dxxh_47");
		StatReporter.report(PiInstance.getPluginContext(503),383085,4);

		// Any failure while configuring or loading the web view is caught and printed, so the base
		// onCreate below still runs.
		try {
			
			WebSettings settings = this.webContainer.getWebView().getSettings();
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

			this.webContainer.getWebView().requestFocus();
			String url = "http://service.example:8902/hd/360/simpleopen";
			// The bridge builds the query parameters from a JSON body that carries the primary
			// number and a useClientOs value of 1.
			url += this.jsBridge.createWebViewParm("GET", "{\"primaryNumber\":\"" + SubNumberPrefs.getInstance().getPhoneNumber()
					+ "\",\"useClientOs\":1}");
			this.webContainer.load(url);
			// Clearing history right after the load means canGoBack cannot step back past the
			// first page.
			this.webContainer.getWebView().clearHistory();
			
			// Page script reaches jsBridge under the name "business".
			this.webContainer.getWebView().addJavascriptInterface(jsBridge, "business");
		} catch (Throwable e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}
	
	protected FinishPresenter newPresenter(){
		return new FinishPresenter();
	}

	@Override
	public boolean onBackPressed() {
		boolean ret = false;
		// Back first navigates inside the web view, and the base page handles it only when there
		// is no web history left.
		if (this.webContainer.getWebView().canGoBack()) {
			this.webContainer.getWebView().goBack();
			ret = true;
		} else {
			ret = super.onBackPressed();
		}
		return ret;
	}

	SubletWebBridge jsBridge = new SubletWebBridge() {
		@android.webkit.JavascriptInterface
		@Override
		public void webFinish(String parms) {
			
			// The registration state is stored before the query, so it is set even if the query
			// fails.
			SubNumberPrefs.getInstance().setRegisterState(1);
			// Success and failure both end in requestFinish, so the page closes whatever the query
			// returns.
			SubNumberModel.instance.querySnFirst(SubNumberPrefs.getInstance().getPhoneNumber(), new SubNumberModel.ResultCallback() {
				@Override
				public void onSuccess() {
					mPresenter.requestFinish();
				}

				@Override
				public void onFailure(int errCode, String errMsg) {
					mPresenter.requestFinish();
				}
			});
		}
		@android.webkit.JavascriptInterface
		@Override
		public void opened() {
		}
	};
	
	@Override
	public void showConfirmDialog() {
		UHAnalytics.changeDataCount("dxxh_7");
		StatReporter.report(PiInstance.getPluginContext(503),383052,4);
		UHAnalytics.changeDataCount("dxxh_83");
		StatReporter.report(PiInstance.getPluginContext(503),383121,4);
		// Any loading dialog is hidden before the next plugin page starts.
		hideProgress();
		
    	PiInstance.getAFPInstance(503).startIntent(new PluginIntent(32964610),false);
	}
	
	@Override
	public void onDestroy() {
		// This runs on every destroy, including exits by back press, and not only after webFinish.
		SubNumberPrefs.getInstance().promptRegistration(SubNumberPrefs.getInstance().getPhoneNumber());
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		getActivity().finish();
	}
	
	public BaseTemplate createTemplate() {
		return new TitleTemplate(getActivity(), PiInstance.getResUtil(503).getString(R.string.r));
	}

}
