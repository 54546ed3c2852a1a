/*
 * Page where the user types a phone number to submit a claim, driven by Net800ClaimPresenter
 * through the Net800ClaimView methods. onCreate initialises the presenter and keeps the claim
 * button disabled until the trimmed input is exactly 11 characters. It also scrolls the content
 * when the soft keyboard covers the button. Pressing claim hides the keyboard and shows a reused
 * confirmation dialog whose OK passes the typed number to the presenter. showLoading,
 * dismissClaimDialog and onClaimResult give the presenter control over progress and the outcome,
 * and both back paths hand the decision to the presenter's onBackPressed.
 */
package com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.fg.PiCtSecurity;

import meri.pluginsdk.PluginIntent;

import app.resources.LotteryPrefs;
import app.resources.Net800ClaimPresenter;

import uilib.components.CommonDialog;
import uilib.components.LoadingDialog;
import uilib.components.ToastUtil;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class Net800ClaimPage extends MvpBasePage implements Net800ClaimView {

	EditText phoneEditText;
	Button claimButton;
	/**
	 * Both dialogs are created lazily and reused, and onDestroy closes them.
	 */
	private LoadingDialog loadingDialog;
	private CommonDialog claimDialog;

	/**
	 * A subclass can return another presenter from createLotteryPresenter, but goBack and the
	 * claim callbacks cast mPresenter to Net800ClaimPresenter, so any replacement must be one.
	 */
	@Override
	protected IMvpPresenter createPresenter() {
		return createLotteryPresenter();
	}

	public Net800ClaimPage(Context context) {
		super(context, R.layout.net800_intr_page);
	}

	protected Net800ClaimPresenter createLotteryPresenter() {
		return new Net800ClaimPresenter();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((Net800ClaimPresenter)mPresenter).init();
        
        View root = findViewById(R.id.root);
        phoneEditText = (EditText) findViewById(R.id.et_num);
        claimButton = (Button) findViewById(R.id.btn_claim);
        
        scrollToShowButton(root, claimButton);
        
        // Starts disabled because the field begins empty; only the text watcher turns it on.
        disableClaimButton();
        claimButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View arg0) {
            	showClaimConfirm();
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing      
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneStr = s.toString().trim();
                // Only the length is checked, after trimming the ends. "12345678901" and "
                // 12345678901 " both enable the button, while a 10- or 12-character entry disables
                // it; letters count too.
                if (phoneStr.length() == 11) {
                	enableClaimButton();
                } else {
                	disableClaimButton();
                }  
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });
        
        LotteryPrefs.saveLotteryEnter(2);
    }
    
    @Override
    public void adjustBanner() {
    	   adjustBannerSize();
    }
    
    /**
     * Stretches the banner to the screen width while keeping its aspect ratio, and gives the text
     * below it the same scale. This needs the banner drawable and the text background to be set.
     */
    private void adjustBannerSize() {
		ImageView banner = (ImageView) findViewById(R.id.iv_banner);
		TextView text = (TextView) findViewById(R.id.tv_2);
		
		// 获取屏幕的宽度和高度等信息
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Example: a 720 px wide, 300 px high banner on a 1080 px screen gives a scale of 1.5, so
		// a height of 450, and a 40 px text background becomes 60. The int casts drop any
		// fraction.
		float scale = (float) width / banner.getDrawable().getIntrinsicWidth();
		int height = (int) (banner.getDrawable().getIntrinsicHeight() * scale);
		int bgHeight = (int) (text.getBackground().getIntrinsicHeight() * scale);
		
		// Both casts assume the views sit inside a LinearLayout.
		LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
		bannerParams.width = width;
		bannerParams.height = height;
		banner.setLayoutParams(bannerParams);
		
		LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) text.getLayoutParams();
		textParams.width = width;
		textParams.height = bgHeight;
		text.setLayoutParams(textParams);
    }
    
    private void disableClaimButton() {
    	claimButton.setEnabled(false);
    }
    
    private void enableClaimButton() {
    	claimButton.setEnabled(true);
    }
	
	@Override
	public BaseTemplate createTemplate() {
        TitleTemplate template =
                new TitleTemplate(getActivity(), PiCtSecurity.getPluginResUtil()
                        .loadString(R.string.net800_lottery_intr));
        // The title's back arrow takes the same path as the system back key.
        template.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        return template;
	}
	
    // 软键盘弹出时滚动页面，使按钮可见
    private void scrollToShowButton(final View root, final View button) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: with a root height of 1920 and r.bottom at 1100 the difference is 820,
                // above 100, so the keyboard counts as open. A button at y 1200 that is 100 high
                // gives tmp 200, and the page scrolls by 210. Otherwise the scroll is reset to 0.
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 100) { 
                    int location[] = new int[2]; 
                    button.getLocationInWindow(location);
                    int tmp = location[1] + button.getHeight() - r.bottom;
                    root.scrollTo(0, tmp + 10);
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
    }
    
    @Override
    public boolean onBackPressed() {
        goBack();
        // Returning true consumes the back press; whether the page closes is left to the
        // presenter.
        return true;
    }
    
    private void goBack() {
        ((Net800ClaimPresenter)mPresenter).onBackPressed();
    }
    
    public void showClaimConfirm() {
        // 隐藏虚拟键盘
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard first keeps it off the dialog and lets the layout listener scroll
        // the page back to 0.
        imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);

        UHAnalytics.changeDataCount("ll800a_5");
        // The title is set only when the dialog is created. The message and buttons are set on
        // every call, so the message shows the number currently typed.
        if (claimDialog == null) {
            claimDialog = new CommonDialog(getActivity());
            claimDialog.setTitle(R.string.net800_claim_ensure);
        }
        
        claimDialog.setMessage(PiCtSecurity.getPluginResUtil().loadString(
                R.string.net800_claim_ensure_msg, phoneEditText.getText().toString()));
        claimDialog.setMessageGravity(17);
        claimDialog.setPrimaryButton(PiCtSecurity.getPluginResUtil().loadString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The dialog stays open here; dismissClaimDialog closes it when called.
                    	UHAnalytics.changeDataCount("ll800a_6");
                        ((Net800ClaimPresenter) mPresenter).claim(phoneEditText.getText().toString());
                    }
                });
        claimDialog.setTitleGravity(19);
        claimDialog.setSecondaryButton(PiCtSecurity.getPluginResUtil().loadString(R.string.back),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        claimDialog.dismiss();
                    }
                });
        claimDialog.show();
    }

	@Override
	public void dismissClaimDialog() {
		// Null-safe because the dialog exists only after the first claim press.
		if (claimDialog != null) {
			claimDialog.dismiss();
		}
	}

	@Override
	public void showLoading() {
		showLoadingDialog();
		
	}
	public void showLoadingDialog() {
        // Created once with the loading text, then reshown on later calls.
        if(loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage(PiCtSecurity.getPlugin().getResUtil().loadString(R.string.picts_loading));
        }
        loadingDialog.show();
    }
    
    public void hideLoadingDialog()
    {
        if (null != loadingDialog)
        {
            loadingDialog.dismiss();
        }
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closing the dialogs here keeps them from outliving the page's activity window.
		hideLoadingDialog();
		dismissClaimDialog();
	}

	@Override
	public void onClaimResult(int errorCode, String errorMsg, String netData) {
		hideLoadingDialog();
		// Code 0 opens result page 32833634 with the netdata and closes this page. Code 1 shows a
		// failure dialog that also closes it. Codes 2 and 3 only toast the message and leave the
		// page open, and any other code just hides the loading dialog.
		switch (errorCode) {
		case 0: {
			PluginIntent intent = new PluginIntent(32833634);
			intent.putExtra("netdata", netData);
			PiCtSecurity.getPlugin().startIntent(intent, false);
			getActivity().finish();
			break;
		}
		case 1:
			showClaimFailed(errorMsg);
			break;
		case 2:
			ToastUtil.show(getActivity(), errorMsg);
			break;
		case 3:
			ToastUtil.show(getActivity(), errorMsg);
			break;
		default:
			break;
		}
	}
	
	public void showClaimFailed(String errorMsg) {
		// A new dialog is built for each failure and outside touches do not close it. OK and any
		// cancel, such as back, both finish the activity.
		CommonDialog authServerFailCE = new CommonDialog(getActivity());
		authServerFailCE.setTitle(R.string.net800_claim_ensure);
		authServerFailCE.setMessage(PiCtSecurity.getPluginResUtil().loadString(
                R.string.net800_claim_fail));
		authServerFailCE.setMessageGravity(19);
		authServerFailCE.setCanceledOnTouchOutside(false);
		authServerFailCE.setSecondaryButton(PiCtSecurity.getPluginResUtil().loadString(
                R.string.ok), new View.OnClickListener() {
			   @Override
			   public void onClick(View arg0) {
					getActivity().finish();
			   }
		});
		authServerFailCE.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface arg0) {
				getActivity().finish();
			}
		});
		authServerFailCE.show();
	}

	@Override
	public void showNotifyDialog() {
		// A new dialog is built on each call; OK dismisses it and finishes the activity, while
		// back only dismisses it.
		final CommonDialog dialog = new CommonDialog(getActivity());
		
		dialog.setTitle(PiCtSecurity.getPlugin().getResUtil().loadString(R.string.lottery_notify_title));
		dialog.setMessage(PiCtSecurity.getPlugin().getResUtil().loadString(R.string.lottery_notify_content));
		dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });

		dialog.setNegativeButton(R.string.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
