/*
 * Contract for a presenter bound to one view type V, which it attaches and later detaches.
 */
package com.belvatro.framework.mvp;

public interface IMvpPresenter<V extends IMvpView> {

	void attachView(V view);
	
	void detachView();
}
