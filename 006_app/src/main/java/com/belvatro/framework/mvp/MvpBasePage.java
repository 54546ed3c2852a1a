/*
 * Ties a page's lifecycle to an MVP presenter. In onCreate the page obtains its presenter from
 * createPresenter and attaches itself as the view; in onDestroy it detaches that presenter before
 * the base class tears down.
 */
package com.belvatro.framework.mvp;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.belvatro.framework.common.PluginResUtil;

import uilib.frame.BasePage;

public abstract class MvpBasePage<V extends IMvpView, P extends IMvpPresenter> extends BasePage implements IMvpView {

	protected P mPresenter;

	public MvpBasePage(Context context) {
		super(context);
	}

	public MvpBasePage(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A presenter already assigned before onCreate is kept; createPresenter runs only while
		// the field is still null.
		if (mPresenter == null) {
			mPresenter = (P) createPresenter();
		}
		if (mPresenter != null) {
			mPresenter.attachView(this);
		}
	}

	@Override
	public void onDestroy() {
		// Detaching before super.onDestroy clears the presenter's view reference while the page is
		// still intact.
		if (mPresenter != null) {
			mPresenter.detachView();
		}
		super.onDestroy();
	}

	protected View findViewById(int id) {
		return PluginResUtil.findViewById(this, id);
	}

	protected abstract IMvpPresenter createPresenter();
}
