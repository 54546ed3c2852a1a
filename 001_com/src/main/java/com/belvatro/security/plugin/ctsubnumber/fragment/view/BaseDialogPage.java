/*
 * Base page for MVP views that supplies the view callbacks the sub-number screens share: toast
 * messages, a loading dialog built on first use, and error-code toasts taken from plugin string
 * resources. Subclasses choose the layout and presenter types and inherit these behaviours.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberBaseView;

import uilib.components.LoadingDialog;
import uilib.components.ToastUtil;

public abstract class BaseDialogPage<V extends SubNumberBaseView,P extends IMvpPresenter> extends MvpBasePage<V,P> implements SubNumberBaseView {

	 /**
	  * Created by the first showProgress call and reused after that; it is null until then, which
	  * is why hideProgress checks it.
	  */
	 LoadingDialog progressDialog;

	public BaseDialogPage(Context context, int layoutId) {
		super(context, layoutId);
	}

	@Override
	public void showToast(String message) {
		ToastUtil.show(getActivity(), message);
	}
	
	@Override
	public void showProgress(){
		if(progressDialog == null){
			progressDialog = new LoadingDialog(getActivity());
			// The message is set only once, when the dialog is first created.
			progressDialog.setMessage(PiInstance.getResUtil(503).getString(R.string.e));
		}
		progressDialog.show();
	}

	@Override
	public void hideProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	@Override
	public void showErrorCode(int errorCode){
		
		// Code 1 shows its own message, while codes 2, 3 and every other value show the same
		// second message.
		switch (errorCode) {
		case 1:
			ToastUtil.show(getActivity(), PiInstance.getResUtil(503).getString(R.string.d));
			break;
		case 2:
			ToastUtil.show(getActivity(), PiInstance.getResUtil(503).getString(R.string.c));
			break;
		case 3:
			ToastUtil.show(getActivity(), PiInstance.getResUtil(503).getString(R.string.c));
			break;

		default:
			ToastUtil.show(getActivity(), PiInstance.getResUtil(503).getString(R.string.c));
			break;
		}
	}
	
	
	
}
