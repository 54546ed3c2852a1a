/*
 * Builds and drives the app's home screen: a card layout wrapped in a sliding side menu, with a
 * phone-check card, a card scroll view, a title bar and a personal-center entry. Lifecycle
 * callbacks are forwarded to those child views. Login lookup and the periodic main-page check run
 * as tasks on the BackgroundWorker service and post numbered messages back to this page's handler,
 * where handleMessage makes the UI changes. Optimization mode shares isOptimizing, isAnimating and
 * a countdown that the enter/exit methods set and the animation-end callbacks consume. Header
 * colours follow the health state through chained TransitionDrawables unless a configured custom
 * background is active.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.AccountInfo;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.model.AdIpcData;
import com.tencent.qqpimsecure.model.AdRequestData;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.card.CardIconLoader;
import com.tencent.qqpimsecure.plugin.main.card.CardManager;
import com.tencent.qqpimsecure.plugin.main.card.CardViewCache;
import com.tencent.qqpimsecure.plugin.main.components.MainCardScrollView;
import com.tencent.qqpimsecure.plugin.main.components.PhoneCheckCardView;
import com.tencent.qqpimsecure.plugin.main.components.QSlidiingMenuView;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;
import com.tencent.qqpimsecure.service.AdaptManager;
import com.tencent.qqpimsecure.service.IconCache;
import com.tencent.qqpimsecure.service.ProcessUtil;

import java.util.ArrayList;

import meri.pluginsdk.PluginConstants.ResultCallback;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

import app.resources.AppResources;
import app.resources.BackgroundWorker;
import app.resources.DensityUtil2;
import app.resources.DevOptionChecker;
import app.resources.GuideState;
import app.resources.HeadIconLoader;
import app.resources.HealthHelper;
import app.resources.IntentChecker;
import app.resources.MainPageObserver;
import app.resources.MenuObserver;
import app.resources.StatReporter;
import app.resources.ModeManager2;
import app.resources.OptimizeManager;
import app.resources.PhoneCheckDao;
import app.resources.ScreenSize;
import app.resources.SettingsStore;
import app.resources.UpdateCheckListener;
import app.resources.UpgradeManager;

import pelmelix.common.internal.utils.PageStateUtil;
import pelmelix.common.internal.utils.ReflectUtil;

import uilib.components.ConfirmDialog;
import uilib.components.LoadingDialog;
import uilib.components.QCheckBox;
import uilib.components.QImageView;
import uilib.components.QRelativeLayout;
import uilib.components.QTextView;
import uilib.components.QView;
import uilib.components.ToastHelper;
import uilib.frame.BaseActivity;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.DefaultTemplate;

public class MainPage extends BasePage implements OnClickListener, MainPageObserver, MenuObserver {

	/**
	 * Loaded lazily by getIconTypeface and then shared by every caller for the life of the
	 * process.
	 */
	public static Typeface iconTypeface;
	public static Typeface robotoTypeface;
	private PopupWindow tipsPopup;
	private QRelativeLayout titleLayout;
	private QView titleBgView;
	private QView statusBarView;
	private QTextView mainTitle;
	private QTextView kqIconText;
	/**
	 * Set only when the ad callback in loadAd finds a cached icon; handleAdAction clears it, and
	 * showAdDialog does nothing while it is false.
	 */
	private boolean hasAd;
	private String adImageUrl;
	private Drawable adDrawable;
	private String adId;
	private String adTitle;
	private String adSubtitle;
	private String adButtonText;
	private Dialog adDialog;
	/**
	 * Time of the previous title tap, compared in onClick to detect a double tap.
	 */
	private long lastClickTime;
	private QImageView tipsPoint;
	private QImageView adIcon;
	private QImageView personalCenterIcon;
	private QImageView personalCenterIconShade;
	private PluginContext2 pluginManager;
	private AppResources viewHelper;
	private ViewGroup mainContentView;
	private QSlidiingMenuView slidingMenu;
	private MainCardScrollView mainCardScrollView;
	private PhoneCheckCardView phoneCheckCard;
	/**
	 * True while a tips point is showing that has not yet been acknowledged by opening the menu;
	 * tipsType picks its colour.
	 */
	private boolean needShowTips;
	private int tipsType;
	private AccountInfo accountInfo;
	/**
	 * 0 means no usable account and 1 means one was found; written by loadAccountInfo on a worker
	 * thread and read in handleMessage case 0.
	 */
	private int loginState;
	private QTextView updateTip;
	private QRelativeLayout personalCenterLogin, personalCenterUnlogin;
	private QImageView personCenterGuideImage;
	/**
	 * Cleared on the first avatar tap, after which loadAd no longer starts the login blink.
	 */
	private boolean isFirstShow = true;
	private LoadingDialog updateDialog;
	private PiMain piMain;
	private Activity mActivity;
	private Handler mHandler;
	/**
	 * One-shot flag: set by an avatar tap and consumed by the next non-forced runMainPageCheck,
	 * which sends a plugin refresh request.
	 */
	private boolean needRefresh = false;
	/**
	 * True while a configured custom background is in use; it stops health-state colouring and ad
	 * loading.
	 */
	private boolean hasCustomBg = false;
	private PhoneCheckDao adConfig;
	private PhoneOptimizationView phoneOptimizationView;
	/**
	 * isOptimizing tells which top view is active; isAnimating is true from the start of an
	 * optimization transition until its countdown reaches zero, and while it is true the back key
	 * is swallowed.
	 */
	private boolean isOptimizing = false;
	private boolean isAnimating = false;
	// number of views that still have to finish the optimization enter/exit animation
	private int optimizationCounter;
	/**
	 * True while the side menu is open; it stops the down-arrow guide and the new-user guide from
	 * appearing over the menu.
	 */
	private boolean isPaused = false;
	private boolean guideShown = false;
	/**
	 * Tips type waiting to be stored once the menu is opened; -1 until setTipsPointType records
	 * one.
	 */
	private int pendingTipsType = -1;
	private View guideView;
	private FrameLayout newGuideLayout;
	private QView newGuideMaskTop;
	private QView newGuideMaskBottom;
	private FrameLayout personCenterGuideLayout;
	private QView personCenterGuideMaskLeft;
	private QView personCenterGuideMaskRight;
	private QView personCenterGuideOverlay;
	/**
	 * Used both as the ad request position and, as a string, as the key of the result list in the
	 * ad callback.
	 */
	private final int adPositionId = 119000;

	/**
	 * isFirstLaunch starts true so the first onResume only checks login; onPageStart clears it,
	 * and later resumes run the full refresh.
	 */
	public MainPage(Activity mActivity) {
		super(mActivity);
		piMain = PiMain.getInstance();
		viewHelper = AppResources.getInstance();
		settings = SettingsStore.getInstance();
		pluginManager = piMain.getContext();
		mHandler = getHandler();
		isFirstLaunch = true;
		this.mActivity = mActivity;
	}

	/**
	 * Assigned in the constructor, so it is ready before any lifecycle callback reads it.
	 */
	private SettingsStore settings;

	@SuppressLint("ResourceAsColor")
	@Override
	protected View createContentView() {
		// The card cache is recycled before the layout is inflated. The returned sliding menu
		// becomes the root view, which initViews and the guide methods later cast to
		// QSlidiingMenuView or ViewGroup.
		CardViewCache.recycle();
		mainContentView = (ViewGroup) viewHelper.inflate(mContext, R.layout.layout_main_page, null);
		slidingMenu = new QSlidiingMenuView(mContext);
		slidingMenu.registMenuObserver(this);
		slidingMenu.setContentAndMenu(mainContentView);
		return slidingMenu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Refreshes the cached screen size that showAdDialog later uses to cap the dialog width.
		ScreenSize.refresh();
		// enable hardware acceleration when the platform defines the flag
		try {
			// The window flag is read by reflection, and the window is changed only when the field
			// exists and is non-zero; any failure is ignored and the page keeps its default
			// rendering.
			Object obj = ReflectUtil.getStaticFieldValue(WindowManager.LayoutParams.class
					.getName(), "FLAG_HARDWARE_ACCELERATED");
			if (null != obj) {
				int HARDWARE_ACCELERATED_FLAG = ((Integer) obj)
						.intValue();
				if (0 != HARDWARE_ACCELERATED_FLAG) {
					mActivity.getWindow().setFlags(HARDWARE_ACCELERATED_FLAG, HARDWARE_ACCELERATED_FLAG);
				}
			}
		} catch (Exception e) {

		}
		// The optimize manager is destroyed before initViews runs, so the views are built without
		// any earlier optimization state.
		OptimizeManager.getInstance().destroy();
		initViews();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		mainCardScrollView.showWXSecureGuide();

		// On the first resume only the login check runs, forced; later resumes re-run the
		// non-forced main-page check and re-show whichever top view is current.
		boolean isShowGuideForce = isFirstLaunch;
		checkLoginState(isShowGuideForce);
		if (!isFirstLaunch) {
			runMainPageCheck(false);
			// Only one of the two top views is live at a time, so only that one is told it is
			// shown again.
			if (isOptimizing) {
				if (phoneOptimizationView != null) {
					phoneOptimizationView.onShow(true);
				}
			} else {
				phoneCheckCard.onShow(true);
			}
			mainCardScrollView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		View menu = slidingMenu.getMenu();
		if (menu != null) {
			((PersonalCenterView) menu).clearLoginAnim();
		}
		// Mirrors onResume: the check card is hidden only when it is the visible top view.
		if (!isOptimizing) {
			phoneCheckCard.onHide(true);
		}
		mainCardScrollView.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Tells the plugin host the page is in the foreground; onStop sends the same call with
		// false.
		notifyForeground(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		notifyForeground(false);
		mainCardScrollView.onStop();
		View menu = slidingMenu.getMenu();
		if (menu != null) {
			((PersonalCenterView) menu).setHandleStopEvent();
		}
	}

	/**
	 * Runs the login refresh off the main thread. loadAccountInfo then posts its result back
	 * through the handler, and the menu re-checks its own login logic on the same worker thread.
	 */
	private void checkLoginState(final boolean checkNow) {
		BackgroundWorker tasks = (BackgroundWorker) pluginManager
				.getPluginService(4);
		tasks.addTask(new Runnable() {

			@Override
			public void run() {
				CardManager.getInstance()
						.refreshLoginState(checkNow);
				loadAccountInfo();
				View menu = slidingMenu.getMenu();
				if (menu != null) {
					((PersonalCenterView) menu)
							.handleLogicCheck();
				}
			}
		}, "getLoginState");
	}

	/**
	 * Picks the account to show, in priority order: the primary account if its status is 0 and it
	 * is valid, else the secondary account if it is valid, else a type-3 account built from the
	 * fallback id. Example: the primary has status 1, the secondary is invalid and the fallback id
	 * is "abc", so a type-3 account "abc" is built and loginState becomes 1. If nothing qualifies,
	 * accountInfo stays null and loginState 0.
	 */
	private void loadAccountInfo() {
		Bundle params = new Bundle();
		Bundle result = new Bundle();
		params.putInt("todo", 17498418);
		piMain.callSync(267, params, result);
		MainAccountInfo info = result.getParcelable("main_account_info");
		// Both fields are reset first so a logout shows up as "not logged in" rather than keeping
		// a stale account.
		accountInfo = null;
		loginState = 0;
		if (null == info) {
			loginState = 0;
		} else {
			if (null != info.primaryAccount
					&& info.primaryAccount.status == 0
					&& info.primaryAccount.valid) {
				accountInfo = info.primaryAccount;
			} else if (null != info.secondaryAccount
					&& info.secondaryAccount.valid) {
				accountInfo = info.secondaryAccount;
			} else if (null != info.fallbackAccountId &&
					!TextUtils.isEmpty(info.fallbackAccountId)) {
				accountInfo = new AccountInfo();
				accountInfo.type = 3;
				accountInfo.accountId = info.fallbackAccountId;
				accountInfo.displayAccount = info.fallbackAccountId;
				accountInfo.name = "";
				accountInfo.status = 0;
				accountInfo.valid = true;
			}

			if (accountInfo != null) {
				loginState = 1;
			}
		}
		// Message 0 hands the result to the main thread; handleMessage reads the loginState field
		// rather than the attached account.
		Message message = new Message();
		message.what = 0;
		message.obj = accountInfo;
		mHandler.sendMessage(message);

	}

	/**
	 * Read and cleared by the next runMainPageCheck(false).
	 */
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	/**
	 * Children are torn down before the handler is cleared, and the handler is cleared before the
	 * popup is dismissed, so delayed messages such as 11 and 2 cannot fire on a destroyed page.
	 * The process state and the alive flag (set at the end of initViews) are reset last, after
	 * super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		CardManager.getInstance()
				.destroy();
		phoneCheckCard.onDestroy();
		mainCardScrollView.onDestroy();
		if (phoneOptimizationView != null) {
			phoneOptimizationView.onDestroy();
		}
		View menuView = slidingMenu.getMenu();
		if (menuView != null) {
			((PersonalCenterView) menuView).unRegistListener();
		}
		// Drops every pending message and runnable, including the delayed guide message and the
		// delayed main-page check.
		mHandler.removeCallbacksAndMessages(null);
		if (tipsPopup != null && tipsPopup.isShowing()) {
			tipsPopup.dismiss();
		}

		slidingMenu.unRegistMenuObserver();
		mainCardScrollView.unRegistMainPageObserver();
		Bundle params = new Bundle();
		params.putInt("todo", 7536642);
		piMain.callAsync(115 ,params, null);
		
		Bundle params1 = new Bundle();
		params1.putInt("todo", 8060940);
		piMain.callAsync(123, params1, null);
		
		IconCache.getInstance().releaseInstance();
		piMain.clearPageRef();
		super.onDestroy();
		ProcessUtil.setProcessState(0);
		PageStateUtil.setMainPageAlive(false);
	}

	/**
	 * Runs on the main thread and dispatches on message codes posted by worker tasks and
	 * callbacks: 0 login UI, 1 login blink, 2 forced check, 5 ad refresh, 6 hide update tip, 7
	 * developer-options dialog, 8 showKnoxDialog, 9 tips point, 10 ad icon shake, 11 down-arrow
	 * guide, 12 ad text entry.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (loginState == 0) {
				personalCenterLogin.setVisibility(View.GONE);
			} else {
				personalCenterLogin.setVisibility(View.VISIBLE);
				HeadIconLoader drawHead = new HeadIconLoader();
				drawHead.loadHeadIcon(personalCenterIcon, 1);
			}
			break;
		case 2:
			runMainPageCheck(true);
			break;
		case 1:

			// Fades 0 to 1 in 500 ms and repeats 5 times in reverse, so it plays 6 times (3
			// seconds) before the end listener hides the shade again.
			AlphaAnimation loginAnim = new AlphaAnimation(0, 1);
			loginAnim.setDuration(500);
			loginAnim.setRepeatCount(5);
			loginAnim.setRepeatMode(Animation.REVERSE);
			personalCenterIconShade.setVisibility(View.VISIBLE);
			personalCenterIconShade.setAnimation(loginAnim);
			personalCenterIconShade.startAnimation(loginAnim);
			loginAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					personalCenterIconShade.setVisibility(View.GONE);
				}
			});
			break;
		case 5:
			loadAd(false);
			break;
		case 6:
			hideUpdateTip();
			break;
		case 7:
			showCloseActionDialog();
			break;
		case 12:
			showKqIcon();
			break;
		case 8:
			showKnoxDialog();
			break;
		case 9:
			boolean isNeedShowPoint = (Boolean) msg.obj;
			setIsNeedShowTipsPoint(isNeedShowPoint);
			break;
		case 10:
			adIcon.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
			break;
		case 11:
			// Shown only if it has never been shown, the menu is closed, and no check or
			// optimization is running. Otherwise the message is dropped, and the next
			// runMainPageCheck or menu close schedules it again.
			if (!settings.isDownGuideShown() && !isPaused) {
				if (!phoneCheckCard.isChecking() && !isOptimizing) {
					// The flag and the stored setting are set before the popup appears, so the
					// guide appears at most once even if several delayed messages are queued.
					guideShown = true;
					settings.setDownGuideShown(true);
					final QImageView guideIcon = new QImageView(mContext);
					Drawable guideDrawable = viewHelper.getDrawable(R.drawable.guide_down);
					guideIcon.setImageDrawable(guideDrawable);
					// Popup height is the arrow bitmap height plus 10 dp of room for the bounce.
					// Example: a 40 px bitmap at density 2 gives 40 + 20 = 60 px. A non-bitmap
					// drawable falls back to WRAP_CONTENT.
					int arrowHeight = 0;
					if (guideDrawable instanceof BitmapDrawable) {
						arrowHeight = ((BitmapDrawable) guideDrawable).getBitmap().getHeight();
					}
					if (arrowHeight > 0) {
						arrowHeight += DensityUtil2.dip2px(mContext, 10f);
					} else {
						arrowHeight = LayoutParams.WRAP_CONTENT;
					}
					tipsPopup = new PopupWindow(guideIcon, LayoutParams.WRAP_CONTENT, arrowHeight, true);
					tipsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					tipsPopup.setOutsideTouchable(true);
					// The popup is not shown while the activity is finishing, though the
					// animations are still set up on the detached icon.
					if (null != getActivity()) {
						if (!getActivity().isFinishing()) {
							tipsPopup.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
									DensityUtil2.dip2px(mContext, 30f));
						}
					}
					AlphaAnimation alpha = new AlphaAnimation(0, 1);
					alpha.setDuration(500);
					// Vertical offset of 5 dp; the cycle interpolator moves the arrow out and back
					// through one sine period per 500 ms run, and 3 repeats give 4 bobs.
					final TranslateAnimation translate = new TranslateAnimation(guideIcon.getWidth(), guideIcon.getWidth(), guideIcon.getHeight(), guideIcon.getHeight() + DensityUtil2.dip2px(mContext, 5f));
					translate.setInterpolator(new CycleInterpolator(1.0f));
					translate.setDuration(500);
					translate.setRepeatCount(3);
					alpha.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// The bounce starts only after the 500 ms fade-in ends.
							guideIcon.startAnimation(translate);
						}
					});
					guideIcon.startAnimation(alpha);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queued on the worker with checkNow true from message 2 (scheduleMainPageCheck) and false
	 * from onResume. UI work is posted back through the handler.
	 */
	private void runMainPageCheck(final boolean checkNow) {
		BackgroundWorker mTaskExecutor = (BackgroundWorker) pluginManager
				.getPluginService(4);
		Runnable runnable = new Runnable() {
			public void run() {
				// The update tip is hidden whenever no new version is known.
				if (!UpgradeManager.getInstance().hasNewVersion()) {
					mHandler.sendEmptyMessage(6);
				}
				// Re-arms the down-arrow guide 2 seconds later until handleMessage case 11
				// actually shows it.
				if (!guideShown) {
					mHandler.sendEmptyMessageDelayed(11, 2000);
				}
				if (checkNow) {
					StatReporter.sendWithType(pluginManager,
							26731, 4);
					StatReporter.sendWithType(pluginManager,
							26732, 4);
					FloatGuideLauncher.showGuide(mContext);
					// The very first start only clears the flag, so no reminder dialog appears on
					// first launch.
					if (settings.isFirstStart()) {
						settings.setFirstStart(false);
					} else {
						if (!UpgradeManager.getInstance()
								.isUpgradeGuideShowing()) {
							// The developer-options dialog takes priority; showKnoxDialog is tried
							// only when that check does not apply, and neither appears while the
							// upgrade guide is showing.
							if (needsBootCheck()) {
								mHandler.sendEmptyMessage(7);
							} else if (GuideState.isKnoxActive()
									&& !settings.isKnoxRemindDisabled()) {
								mHandler.sendEmptyMessage(8);
							}
						}
					}
					// Runs once: the intent check happens only while the assistant is visible, and
					// the stored flag stops it from running again.
					if (!settings.isAssistantChecked() && AdaptManager.getInstance().isAssistantVisible()) {
						IntentChecker.check();
						settings.setAssistantChecked(true);
					}
					// Posts the ad request to the main thread; see loadAd.
					loadAd(true);
					
					Bundle params = new Bundle();
					Bundle result = new Bundle();
					params.putInt("todo", 10027011);
					piMain.callSync(153, params, result);
					HealthHelper.refreshRamCount();
				} else {
					loadAd(false);
					if (needRefresh) {
						needRefresh = false;
						Bundle params = new Bundle();
						params.putInt("plugin.request",
								24);
						piMain.sendPluginRequest(params, new Bundle());
					}
				}
				StatReporter.sendWithType(pluginManager,
						26649, 4);
			}
		};
		mTaskExecutor.addTask(runnable, "main_page_asynchronous_check");
	}

	/**
	 * True only when the reminder has not been turned off and developer options are on.
	 */
	private boolean needsBootCheck() {
		return !settings
				.isCloseActionRemindDisabled() && DevOptionChecker.isDevOptionEnabled();
	}

	/**
	 * Both buttons dismiss and, when the checkbox is ticked, turn off the reminder for good. Only
	 * the negative button also opens the system developer-options settings screen.
	 */
	private void showCloseActionDialog() {
		StatReporter.sendWithType(pluginManager,
				28808, 4);
		View contentView = viewHelper.inflate(mContext,
				R.layout.layout_content_close_action, null);
		final QCheckBox checkBox = (QCheckBox) AppResources.findView(contentView,
				R.id.boot_option_checkbox);
		// Starts unticked so the reminder is kept unless the user ticks the box.
		checkBox.setChecked(false);
		final ConfirmDialog dialog = new ConfirmDialog(mContext);
		dialog.setContentView(contentView);
		dialog.setPositiveButton(R.string.cancle,
				new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						if (checkBox.isChecked()) {
							settings
									.disableCloseActionRemind();
							piMain.reportStat(28810,
									28810);
						}
					}
				});
		dialog.setNegativeButton(R.string.set_right_now,
				new OnClickListener() {
					public void onClick(View v) {
						StatReporter.sendWithType(
								pluginManager, 28809, 4);
						dialog.dismiss();
						if (checkBox.isChecked()) {
							settings
									.disableCloseActionRemind();
							piMain.reportStat(28810,
									28810);
						}
						Intent intent = new Intent(
								"android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
						mContext.startActivity(intent);
					}
				});
		dialog.show();
	}

	/**
	 * Reuses the close-action layout with its text replaced. The negative button runs
	 * GuideState.disableKnox on the worker thread after the dialog is dismissed.
	 */
	private void showKnoxDialog() {
		StatReporter.sendWithType(pluginManager,
				262206, 4);
		View contentView = viewHelper.inflate(mContext,
				R.layout.layout_content_close_action, null);
		QTextView tv = (QTextView) contentView.findViewById(R.id.dialog_content);
		tv.setText(viewHelper.getString(R.string.knox));
		final QCheckBox checkBox = (QCheckBox) AppResources.findView(contentView,
				R.id.boot_option_checkbox);
		checkBox.setChecked(false);
		final ConfirmDialog dialog = new ConfirmDialog(mContext);
		dialog.setTitle(viewHelper
				.getString(R.string.knox_remind));
		dialog.setContentView(contentView);
		dialog.setPositiveButton(R.string.cancle,
				new OnClickListener() {
					public void onClick(View v) {
						StatReporter
								.sendWithType(pluginManager, 262208, 4);
						dialog.dismiss();
						if (checkBox.isChecked()) {
							settings
									.disableKnoxRemind();
							StatReporter.sendWithType(
									pluginManager, 262209, 4);
						}
					}
				});
		dialog.setNegativeButton(R.string.ban,
				new OnClickListener() {
					public void onClick(View v) {
						StatReporter.sendWithType(
								pluginManager, 262207, 4);
						dialog.dismiss();
						if (checkBox.isChecked()) {
							settings
									.disableKnoxRemind();
							StatReporter.sendWithType(
									pluginManager, 262209, 4);
						}
						BackgroundWorker tasks = (BackgroundWorker) pluginManager
								.getPluginService(4);
						tasks.addTask(
								new Runnable() {
									@Override
									public void run() {
										GuideState.disableKnox();
									}
								}, "disableKnox");

					}
				});
		dialog.show();
	}

	@Override
	public BaseTemplate createTemplate() {
		DefaultTemplate presenter = new DefaultTemplate(mContext);
		// With a translucent status bar the template's own bar is turned off; initViews instead
		// shows statusBarView sized to BaseActivity.statusBarHeight.
		if (BaseActivity.translucentStatusBar) {
			presenter.setStatusBarEnabled(false);
		}
		return presenter;
	}

	/**
	 * When delay is true the ad request is posted to the main thread. The same call may start the
	 * login blink and the ad-icon shake.
	 */
	private void loadAd(boolean delay) {
		if (delay) {
			mHandler.post(new Runnable() {
				public void run() {
					// showUpdateTip is evaluated first and shows the tip as a side effect; when it
					// does, or when a custom background is active, no ad is requested.
					if (!showUpdateTip() && !hasCustomBg) {
						int[] array = {adPositionId};
						ArrayList<AdRequestData> list = new ArrayList<>();
						// The request list has one entry per position id; with one id it holds a
						// single request.
						for (int i = 0; i < array.length; i++) {
							AdRequestData request = new AdRequestData();
							request.positionId = array[i];
							list.add(request);
						}
						Bundle params = new Bundle();
						params.putInt("todo", 17104910);
						params.putParcelableArrayList("CvXNSA", list);
						piMain.callAsync(261, params,
								new ResultCallback() {
									@Override
									public void onSuccess(Bundle arg0,
											Bundle arg1) {
										try {
											ArrayList<AdIpcData> infoList = arg1
													.getParcelableArrayList(String
															.valueOf(adPositionId));
											if (infoList != null
													&& infoList.size() > 0) {
												AdIpcData info = infoList
														.get(0);
												// The ad is kept only if it has an icon URL and an
												// id, and the id differs from the one the user last
												// closed.
												if (!TextUtils
														.isEmpty(info.iconUrl)
														&& info.adId != null
														&& !info.adId
																.equals(settings
																		.getClosedAdId())) {
													// Only an icon already in the cache is used; if it
													// is missing, hasAd stays false and nothing is
													// shown.
													adDrawable = CardIconLoader.getCachedIcon(info.iconUrl);
													if (adDrawable != null) {
														hasAd = true;
														adImageUrl = info.iconUrl;
														adId = info.adId;
														adTitle = info.title;
														adSubtitle = info.subtitle;
														adButtonText = info.buttonText;
														// Message 12 shows the ad text entry on the main
														// thread.
														mHandler.sendEmptyMessage(12);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(int arg0,
											String arg1, Bundle arg2) {

									}
								});
					}
				}
			});
			// With no account on the first show, the login time is stored and the avatar blink
			// (message 1) starts.
			if (isFirstShow && (accountInfo == null)) {
				settings
						.setLoginAnimTime(System
								.currentTimeMillis());
				mHandler.sendEmptyMessage(1);
			}
			// The shake (message 10) runs only when the custom-background ad icon from initViews
			// is visible.
			if (adIcon.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessage(10);
			}
		}
	}

	/**
	 * Does nothing when the stored type already equals type. Example: the stored type is 2 and the
	 * call is (3, 1), so a green point is shown and 3 waits in pendingTipsType; opening the menu
	 * hides the point and stores 3, and a later (3, x) does nothing.
	 */
	public void setTipsPointType(int type, int pointType) {
		if (settings.getTipsPointType() != type) {
			needShowTips = true;
			tipsType = pointType;
			mHandler
					.sendMessage(mHandler
							.obtainMessage(
									9,
									Boolean
											.valueOf(needShowTips)));
			pendingTipsType = type;
		}
	}

	public void requestAdRefresh() {
		mHandler.sendEmptyMessage(5);
	}

	/**
	 * Handles back presses in priority order: person-center guide, new-user guide, open menu,
	 * running transition (swallowed), optimization mode, extra guide view, exit promotion. Returns
	 * false only after finishing the activity.
	 */
	@Override
	public boolean onBackPressed() {
		if (mainCardScrollView.isPersonCenterGuide) {
			removePersonCenterGuide();
			return true;
		} else if (mainCardScrollView.isShowNewGuide) {
			removeNewGuide();
			return true;
		} else if (slidingMenu.isMenuVisible()) {
			slidingMenu.scrollFlip(false);
			return true;
		} else if (isAnimating) {
			return true;
		} else if (isOptimizing) {
			exitOptimization();
			return true;
		}
		// removeView failures fall through to the later exit steps.
		if (guideView != null && mRootView instanceof ViewGroup) {
			try {
				((ViewGroup) mRootView).removeView(guideView);
				guideView = null;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (showExitPromotion()) {
			return true;
		}
		getActivity().finish();
		UpgradeManager.getInstance().onMainPageExit();
		return false;
	}

	/**
	 * Shown at most 3 times, at least one day apart, and only when the float-window guide should
	 * show. Example: count 2 with the last show two days ago gives one more show and count 3;
	 * after that, back exits directly.
	 */
	private boolean showExitPromotion() {
		int showFloatDialogCount = settings.getExitPromotionCount();
		if (showFloatDialogCount < 3) {
			long showFloatDialogTime = settings.getExitPromotionTime();
			if (HealthHelper.daysBetween(
					System.currentTimeMillis(),
					showFloatDialogTime) >= 1
					&& FloatWindowHelperPage.shouldShowGuide()) {
				Bundle params = new Bundle();
				params.putInt("todo", 7929860);
				params.putInt("IQ+q", 1);
				piMain.callAsync(121, params, null);
				// Count and time are saved before returning true, so this back press is consumed
				// by the promotion.
				settings.setExitPromotionCount(showFloatDialogCount + 1);
				settings.setExitPromotionTime(System.currentTimeMillis());
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false, without showing anything, while a recent check keeps the tip suppressed until
	 * its hide time, or when no new version is known. Otherwise it shows the tip, animates it, and
	 * makes both the tip and the title start checkUpdate.
	 */
	private boolean showUpdateTip() {
		if (SettingsStore
				.getInstance()
				.isUpdateTipClicked()
				&& System.currentTimeMillis() < SettingsStore
						.getInstance()
						.getUpdateTipHideTime()) {
			return false;
		}

		if (!UpgradeManager.getInstance().hasNewVersion()) {
			return false;
		}

		updateTip.setVisibility(View.VISIBLE);
		// The clicked flag is reset so the suppression window starts over only after the next
		// check.
		SettingsStore
				.getInstance()
				.setUpdateTipClicked(false);
		// animationOut keeps full width and grows the height from half to full about the vertical
		// centre; animationIn grows the width from 0 at half height from the left edge. Together
		// the tip slides open sideways, then expands to full height.
		final Animation animationOut = new ScaleAnimation(1.0f, 1.0f, 0.5f,
				1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		final Animation animationIn = new ScaleAnimation(0.0f, 1.0f, 0.5f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animationOut.setDuration(300);
		animationIn.setDuration(500);
		updateTip.startAnimation(animationIn);
		animationIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// The text stays transparent during the sideways grow and turns white when the
				// second animation starts.
				updateTip.setTextColor(Color.TRANSPARENT);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				updateTip.setAnimation(animationOut);
			}
		});
		animationOut.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				updateTip.setTextColor(Color.WHITE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
		updateTip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		mainTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
		return true;
	}

	/**
	 * Without a network, only a toast is shown. Otherwise a single reused loading dialog is shown
	 * and the clicked flag is set, which suppresses the tip until its hide time. Every result
	 * dismisses the dialog and hides the tip through message 6.
	 */
	private void checkUpdate() {
		if (!ModeManager2.isNetworkConnected()) {
			ToastHelper.show(mContext,
					viewHelper
							.getString(R.string.check_update_network_error));
		} else {
			if (updateDialog == null) {
				updateDialog = new LoadingDialog(mContext);
				updateDialog.setMessage(AppResources.getInstance()
						.getString(R.string.check_update_ing));
			}
			updateDialog.show();
			SettingsStore
					.getInstance()
					.setUpdateTipClicked(true);
			UpgradeManager.getInstance().checkUpdate(
					new UpdateCheckListener() {
						@Override
						public void onNewVersion() {
							updateDialog.dismiss();
							AppDownloadTask task = UpgradeManager
									.getInstance().getDownloadTask();
							// If a download task exists with state 3, the install dialog is
							// offered; otherwise the download dialog.
							if (task != null
									&& task.state == 3) {
								UpgradeManager.getInstance()
										.showInstallDialog(true);
							} else {
								UpgradeManager.getInstance()
										.showDownloadDialog(true);
							}
							StatReporter.sendWithType(
									pluginManager, 260595, 4);
							mHandler.sendEmptyMessage(6);
						}

						@Override
						public void onLatestVersion() {
							updateDialog.dismiss();
							mHandler.sendEmptyMessage(6);
							UpgradeManager.getInstance()
									.clearNewVersion();
							ToastHelper.show(
									mContext,
									viewHelper
											.getString(R.string.check_update_lastest_version_now));
						}

						@Override
						public void onCheckFailed() {
							updateDialog.dismiss();
							mHandler.sendEmptyMessage(6);
							ToastHelper.show(
									mContext,
									viewHelper
											.getString(R.string.check_update_network_error));
						}
					});
		}
	}

	/**
	 * Also removes the title click listener that showUpdateTip added, so title taps no longer
	 * start an update check.
	 */
	public void hideUpdateTip() {
		if (updateTip.getVisibility() == View.VISIBLE) {
			updateTip.setVisibility(View.GONE);
			mainTitle.setOnClickListener(null);
		}
	}

	@Override
	public void onPageStart() {
		super.onPageStart();
		// From here on onResume runs the full refresh path.
		isFirstLaunch = false;
		phoneCheckCard.startCheck(false);
	}

	private boolean isFirstLaunch;

	/**
	 * Must run after the root view exists and before any handler message. It binds views, installs
	 * two-layer TransitionDrawables that applyHeaderBackground can chain from, applies a custom
	 * background if one is configured, and registers this page as observer.
	 */
	private void initViews() {

		QSlidiingMenuView slidingMenuView = (QSlidiingMenuView) mRootView;
		ViewGroup contentLayout = slidingMenuView.getContent();
		titleBgView = (QView) AppResources.findView(mRootView,
				R.id.title_bg_view);
		// Both layers use the same colour, so the background looks unchanged until the first
		// health-state transition.
		titleBgView.setBackgroundDrawable(new TransitionDrawable(new Drawable[]{new ColorDrawable(viewHelper.getColor(R.color.color_check_blue)), new ColorDrawable(viewHelper.getColor(R.color.color_check_blue))}));
		mainCardScrollView = (MainCardScrollView) AppResources.findView(
				contentLayout, R.id.mainCardView);
		phoneCheckCard = mainCardScrollView.getPhoneCheckCardView();
		phoneCheckCard
				.setBackgroundDrawable(new TransitionDrawable(new Drawable[]{new ColorDrawable(viewHelper.getColor(R.color.color_check_blue)), new ColorDrawable(viewHelper.getColor(R.color.color_check_blue))}));
		mainTitle = (QTextView) AppResources
				.findView(contentLayout,
						R.id.main_title);
		updateTip = (QTextView) AppResources
				.findView(contentLayout,
						R.id.update_tip);
		adIcon = (QImageView) AppResources.findView(contentLayout,
				R.id.ad_icon);
		personalCenterIcon = (QImageView) AppResources.findView(contentLayout, R.id.personal_center_icon);
		personalCenterIconShade = (QImageView) AppResources.findView(contentLayout, R.id.personal_center_icon_shade);
		personalCenterIconShade.setVisibility(View.GONE);
		personalCenterLogin = (QRelativeLayout) AppResources.findView(contentLayout, R.id.personal_center_icon_login);
		personalCenterUnlogin = (QRelativeLayout) AppResources.findView(contentLayout, R.id.personal_center_icon_unlogin);
		titleLayout = (QRelativeLayout) AppResources.findView(contentLayout, R.id.title_layout);
		if (BaseActivity.translucentStatusBar) {
			statusBarView = (QView) AppResources.findView(contentLayout, R.id.status_bar_view);
			statusBarView.setVisibility(View.VISIBLE);
			statusBarView.getLayoutParams().height = BaseActivity.statusBarHeight;
			statusBarView.setBackgroundDrawable(new TransitionDrawable(new Drawable[]{new ColorDrawable(viewHelper.getColor(R.color.color_check_blue)),
					new ColorDrawable(viewHelper.getColor(R.color.color_check_blue))}));
		}
		personalCenterLogin.setOnClickListener(this);
		personalCenterUnlogin.setOnClickListener(this);
		titleLayout.setOnClickListener(this);

		tipsPoint = (QImageView) AppResources.findView(contentLayout,
				R.id.tips_point);


		adConfig = PhoneCheckDao.getInstance();
		// A custom background is used only when both the background and icon URLs are set and both
		// images are already cached.
		if (!TextUtils.isEmpty(adConfig.getAdBgUrl()) && CardIconLoader.getCachedIcon(adConfig.getAdBgUrl()) != null && !TextUtils.isEmpty(adConfig.getAdIconUrl())
				&& CardIconLoader.getCachedIcon(adConfig.getAdIconUrl()) != null) {
			long adEndTime = adConfig.getAdEndTime();
			// The end time is stored in seconds and compared with the current time in
			// milliseconds; once it has passed, the configuration is cleared.
			if (System.currentTimeMillis() > adEndTime * 1000L) {
				adConfig.clearAdTask();
				hasCustomBg = false;
			} else {
				int bgColor = viewHelper.getColor(R.color.color_check_blue);
				try {
					// An unparsable colour string keeps the default blue.
					bgColor = Color.parseColor(adConfig.getAdBgColor());
				} catch (Exception e) {
					e.printStackTrace();
				}
				titleLayout.setBackgroundColor(bgColor);
				adIcon.setBackgroundDrawable(CardIconLoader.getCachedIcon(adConfig.getAdIconUrl()));
				adIcon.setVisibility(View.VISIBLE);
				adIcon.setOnClickListener(this);
				hasCustomBg = true;
				mainContentView.setBackgroundColor(bgColor);
				phoneCheckCard.setBackgroundColor(bgColor);
				if (statusBarView != null) {
					statusBarView.setBackgroundColor(bgColor);
				}
				StatReporter.sendWithType(
						pluginManager, 261575, 4);
			}
		}

		Intent intent = getActivity().getIntent();
		// Opening from an update intent shows the side menu at once.
		if (intent.getBooleanExtra("is_from_update", false)) {
			openMenu();
		}
		phoneCheckCard.registMainPageObserver(this);
		mainCardScrollView.registMainPageObserver(this);

		// Restored from settings so the down-arrow guide is not re-armed once it has been shown.
		guideShown = settings.isDownGuideShown();

		View menuView = slidingMenu.getMenu();
		if (menuView != null) {
			((PersonalCenterView) menuView).registMainPage(this);
		}
		// Set to false again at the end of onDestroy.
		PageStateUtil.setMainPageAlive(true);
	}

	@Override
	public void onClick(View v) {
		// Either avatar state toggles the menu, stops the login blink, and sets needRefresh so the
		// next resume sends a plugin refresh.
		if (v == personalCenterUnlogin || v == personalCenterLogin) {
			if (mainCardScrollView.isPersonCenterGuide) {
				removePersonCenterGuide();
			}
			if (slidingMenu.isMenuVisible()) {
				slidingMenu.scrollFlip(false);
			} else {
				slidingMenu.scrollFlip(true);
			}
			personalCenterIconShade.clearAnimation();
			personalCenterIconShade.setVisibility(View.GONE);
			isFirstShow = false;
			setNeedRefresh(true);
		} else if (v == titleLayout) {
			// a double tap on the title scrolls the cards back to the top
			long now = System.currentTimeMillis();
			long interval = now - lastClickTime;
			if (interval <= 500) {
				mainCardScrollView.scrollToInitial();
			}
			lastClickTime = now;
		} else if (v == adIcon) {
			try {
				// Event type 1 reads a "flag|target" config: flag 0 opens the target through a
				// plugin intent, any other number through BrowserLauncher. Type 2 reads the config
				// as a plugin view id. Parse or index errors are caught, and the click stat is
				// sent either way.
				switch (adConfig.getAdEventType()) {
				case 1:
					String url = adConfig.getAdEventConfig();
					String[] temp = url.split("\\|");
					// Example: "1|page" splits into "1" and "page", so "page" is opened through
					// BrowserLauncher.
					int openInQQBrowser = Integer.parseInt(temp[0]);
					if (openInQQBrowser == 0) {
						PluginIntent intent = new PluginIntent(7799298);
						intent.putExtra("lxKcgA", temp[1]);
						PiMain.getInstance().startIntent(intent, false);
					} else {
						BrowserLauncher.openUrl(
										PiMain.getInstance().getContextWrapper(),
										temp[1]);
						StatReporter.sendWithType(PiMain.getInstance().getContext(), 261206, 4);
					}
					break;
				case 2:
					PluginIntent intent = new PluginIntent(Integer.parseInt(adConfig.getAdEventConfig()));
					PiMain.getInstance().startIntent(intent, false);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			StatReporter.sendWithType(pluginManager,
					261576, 4);
		}
	}

	public void openMenu() {
		slidingMenu.scrollFlip(true);
	}

	private void notifyForeground(boolean go) {
		Bundle params = new Bundle();
		params.putInt("todo", 15138817);
		params.putBoolean("BIYt1g", go);
		// The flag tells the host whether the page is in the foreground.
		piMain.callSyncWithCallback(231, params, null);
	}

	/**
	 * The view is created and added to the root once, then reused. Score and header colour are
	 * reset on every entry, and it stays INVISIBLE until its own enter animation runs.
	 */
	private void initOptimizationView() {
		if (phoneOptimizationView == null) {
			phoneOptimizationView = new PhoneOptimizationView(mActivity, this);
			if (mRootView instanceof QSlidiingMenuView) {
				((QSlidiingMenuView) mRootView).addView(phoneOptimizationView);
			}
		}
		phoneOptimizationView.resetScore(OptimizeManager.getInstance().getHealthScore());
		phoneOptimizationView.resetHeaderColor(OptimizeManager.getInstance().getHealthScore());
		phoneOptimizationView.setVisibility(View.INVISIBLE);
	}

	private void animateTitleAlpha(boolean isStart) {
		float start = isStart ? 1 : 0;
		float end = isStart ? 0 : 1;
		AlphaAnimation anim = new AlphaAnimation(start, end);
		anim.setDuration(300);
		// fillAfter keeps the title faded out for the whole optimization until the reverse fade
		// runs.
		anim.setFillAfter(true);
		titleLayout.startAnimation(anim);
	}

	@Override
	public void enterOptimization() {
		if (!isOptimizing) {
			// With a custom background onHealthStateChanged makes no colour changes, so the title
			// colour is chosen here from the score: 80 or more blue, 76 to 79 yellow, 75 or less
			// red. Example: 78 gives yellow.
			if (hasCustomBg) {
				int score = OptimizeManager.getInstance().getHealthScore();
				if (score >= 80) {
					titleBgView.setBackgroundColor(viewHelper.getColor(R.color.color_check_blue));
				} else if (score > 75) {
					titleBgView.setBackgroundColor(viewHelper.getColor(R.color.color_check_yellow));
				} else {
					titleBgView.setBackgroundColor(viewHelper.getColor(R.color.color_check_red));
				}
			}
			isOptimizing = true;
			slidingMenu.setIsCanScroll(false);
			isAnimating = true;
			// Three enter-animation ends are expected before the transition counts as finished;
			// onOptimizationEnterAnimEnd counts them down.
			optimizationCounter = 3;
			initOptimizationView();
			animateTitleAlpha(true);
			phoneCheckCard.doEnterOptimizationAnimation();
			mainCardScrollView.doEnterOptimizationAnimation();
			// Any down-arrow guide popup is closed so it does not sit over the optimization view.
			if (tipsPopup != null && tipsPopup.isShowing()) {
				tipsPopup.dismiss();
			}
		}
	}

	@Override
	public void exitOptimization() {
		// Only the optimization view's exit animation starts here; the title, card and scroll-view
		// exits are chained from onOptimizationExitAnimEnd, and together they make up the count of
		// 3.
		if (isOptimizing) {
			isOptimizing = false;
			isAnimating = true;
			slidingMenu.setIsCanScroll(true);
			optimizationCounter = 3;
			if (phoneOptimizationView != null) {
				phoneOptimizationView.doExitOptimizationAnimation();
			}
		}
	}

	@Override
	public void onOptimizationEnterAnimEnd(View v) {
		// Each finished animation decrements the count. The phone-check card finishing starts the
		// optimization view's entry; the call that brings the count to zero ends the transition,
		// shows the optimization view and hides the card.
		optimizationCounter--;
		if (optimizationCounter == 0) {
			isAnimating = false;
			phoneOptimizationView.onShow(false);
			phoneCheckCard.onHide(false);
		} else if (v == phoneCheckCard) {
			phoneOptimizationView.doEnterOptimizationAnimation();
		}
	}

	@Override
	public void onOptimizationExitAnimEnd(View v) {
		// Hidden on every exit callback, so the optimization view is invisible however the
		// callbacks are ordered.
		if (phoneOptimizationView != null) {
			phoneOptimizationView.setVisibility(View.INVISIBLE);
		}

		optimizationCounter--;
		// When the count reaches zero the card is live again, and isAnimating clears so back
		// presses work again.
		if (optimizationCounter == 0) {
			isAnimating = false;
			phoneCheckCard.onShow(false);
			phoneOptimizationView.onHide(false);
			getIconLocCenterInWindow();
			BackgroundWorker mTaskExecutor = (BackgroundWorker) pluginManager
					.getPluginService(4);
			Runnable runnable = new Runnable() {
				public void run() {
				}
			};
			mTaskExecutor.addTask(runnable, "main_page_phone_check_medal");
		} else if (v == phoneOptimizationView) {
			animateTitleAlpha(false);
			phoneCheckCard.doExitOptimizationAnimation();
			mainCardScrollView.doExitOptimizationAnimation();
		}
	}

	/**
	 * Returns the window-coordinate centre of the logged-out avatar, or null before it has been
	 * laid out. Example: top-left (20, 40) and size 60 x 50 give (50, 65).
	 */
	public int[] getIconLocCenterInWindow() {
		if (personalCenterUnlogin != null && personalCenterUnlogin.getWidth() > 0 && personalCenterUnlogin.getHeight() > 0) {
			int[] local = new int[2];
			personalCenterUnlogin.getLocationInWindow(local);
			local[0] += personalCenterUnlogin.getWidth()/2;
			local[1] += personalCenterUnlogin.getHeight()/2;
			return local;
		}
		return null;
	}

	@Override
	public boolean isInAnimation() {
		return isAnimating;
	}

	@Override
	public void scheduleMainPageCheck() {
		// Message 2 after 200 ms runs runMainPageCheck(true); handleMessage ignores the attached
		// value.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, 2, Integer.valueOf(1)), 200);
	}

	public void setIsNeedShowTipsPoint(boolean isNeedShowTipsPoint) {
		if (isNeedShowTipsPoint) {
			// Type 0 uses the yellow image and 1 the green one; any other type keeps whatever
			// image the point already has.
			switch (tipsType) {
			case 0:
				tipsPoint
						.setImageDrawable(viewHelper
								.getDrawable(R.drawable.tips_yellow_no_text));
				break;
			case 1:
				tipsPoint
						.setImageDrawable(viewHelper
								.getDrawable(R.drawable.tips_green_no_text));
				break;
			}
			tipsPoint.setVisibility(View.VISIBLE);
		} else {
			tipsPoint.setVisibility(View.GONE);
			// When hiding, the point's tag, if set, picks which stored flag is cleared or which
			// time is saved.
			Object tipsPointTag = tipsPoint.getTag();
			if (tipsPointTag != null) {
				if (tipsPointTag
						.equals("point_call_show_new")) {
					settings.setCallShowNewPointSeen(true);
				} else if (tipsPointTag
						.equals("point_call_show_first")) {
					settings.setCallShowFirstPoint(false);
				} else if (tipsPointTag
						.equals("point_back_up")) {
					settings.setBackupPoint(false);
				} else if (tipsPointTag
						.equals("msg")) {
					settings.setMsgPointTime(System.currentTimeMillis());
				}
			}
		}
	}

	/**
	 * Created on first use and cached; on failure it returns null and the next call tries again.
	 */
	public static Typeface getRobotoTypeface() {
		try {
			if (robotoTypeface == null) {
				robotoTypeface = Typeface.createFromAsset(PiMain
						.getInstance().getContextWrapper().getAssets(),
						"fonts/Roboto-Regular.otf");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return robotoTypeface;
	}

	/**
	 * Same lazy pattern as getRobotoTypeface; a stat is sent on the first successful load and on
	 * each failure.
	 */
	public static Typeface getIconTypeface() {
		try {
			if (iconTypeface == null) {
				iconTypeface = Typeface.createFromAsset(PiMain
						.getInstance().getContextWrapper().getAssets(),
						"fonts/pimain_iconfont.ttf");
				StatReporter.sendWithType(
						PiMain.getInstance().getContext(), 260977, 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			StatReporter.sendWithType(
					PiMain.getInstance().getContext(), 260978, 4);
		}
		return iconTypeface;
	}

	@Override
	public void onMenuOpened() {
		removeNewGuide();
		removePersonCenterGuide();
		isPaused = true;
		if (needShowTips) {
			needShowTips = false;
			mHandler
					.sendMessage(mHandler
							.obtainMessage(
									9,
									Boolean
											.valueOf(needShowTips)));
			settings
					.setTipsPointType(pendingTipsType);
		}
	}

	@Override
	public void onMenuClosed() {
		isPaused = false;
		// The down-arrow guide is re-armed 2 seconds after the menu closes if it has not yet been
		// shown.
		if (!guideShown) {
			mHandler.sendEmptyMessageDelayed(11, 2000);
		}
	}

	/**
	 * Starts at -1 so the first health callback always applies a colour.
	 */
	private int lastColorState = -1;

	@Override
	public void onHealthStateChanged(int score, int colorState) {
		// Acts only when the colour state changes and no custom background is active. States 0, 1
		// and 2 map to blue, yellow and red across title, card and status bar; any other value is
		// recorded but changes no colour.
		if (lastColorState != colorState && !hasCustomBg) {
			lastColorState = colorState;
			switch (colorState) {
			case 0:
				applyHeaderBackground(titleBgView, viewHelper.getColor(R.color.color_check_blue));
				applyHeaderBackground(phoneCheckCard, viewHelper.getColor(R.color.color_check_blue));
				if (statusBarView != null) {
					applyHeaderBackground(statusBarView, viewHelper.getColor(R.color.color_check_blue));
				}
				break;
			case 1:
				applyHeaderBackground(titleBgView, viewHelper.getColor(R.color.color_check_yellow));
				applyHeaderBackground(phoneCheckCard, viewHelper.getColor(R.color.color_check_yellow));
				if (statusBarView != null) {
					applyHeaderBackground(statusBarView, viewHelper.getColor(R.color.color_check_yellow));
				}
				break;
			case 2:
				applyHeaderBackground(titleBgView, viewHelper.getColor(R.color.color_check_red));
				applyHeaderBackground(phoneCheckCard, viewHelper.getColor(R.color.color_check_red));
				if (statusBarView != null) {
					applyHeaderBackground(statusBarView, viewHelper.getColor(R.color.color_check_red));
				}
				break;
			}
			if (phoneOptimizationView != null) {
				phoneOptimizationView.resetHeaderColor(score);
			}
		}
	}

	/**
	 * Builds a new transition from the previous end layer to endColor over 500 ms, so successive
	 * changes blend into each other. A view without a background gets a transition with both
	 * layers in the new colour; any other drawable type is left untouched.
	 */
	private void applyHeaderBackground(View target, int endColor) {
		TransitionDrawable bgDrawable = null;
		Drawable oldBgDrawable = target.getBackground();
		if (oldBgDrawable == null) {
			bgDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(endColor), new ColorDrawable(endColor)});
		} else if (oldBgDrawable instanceof TransitionDrawable) {
			Drawable startDrawable = ((TransitionDrawable) oldBgDrawable).getDrawable(1);
			bgDrawable = new TransitionDrawable(new Drawable[]{startDrawable, new ColorDrawable(endColor)});
		}
		if (bgDrawable != null) {
			target.setBackgroundDrawable(bgDrawable);
			bgDrawable.startTransition(500);
		}
	}

	/**
	 * Needs every ad field and the cached icon. It shows the ad title as a tappable text that
	 * opens showAdDialog.
	 */
	private void showKqIcon() {
		if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(adTitle) || TextUtils.isEmpty(adSubtitle) || TextUtils.isEmpty(adButtonText)
				|| adDrawable == null) {
			return;
		}
		View contentLayout = ((QSlidiingMenuView) mRootView).getContent();
		kqIconText = (QTextView) AppResources.findView(contentLayout, R.id.kq_icon);
		kqIconText.setText(adTitle);
		kqIconText.setVisibility(View.VISIBLE);
		kqIconText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAdDialog();
				StatReporter.sendWithType(pluginManager, 262029, 4);
			}
		});
		StatReporter.sendWithType(pluginManager, 262028, 4);
	}

	/**
	 * Does nothing unless loadAd found an ad. It first reports the ad to the plugin host, then
	 * builds the dialog. Width is 262 dp, or 80% of the screen when 262 dp is wider; example: at
	 * density 3, 786 px on a 720 px screen becomes 576 px. Height is 330 dp.
	 */
	public boolean showAdDialog() {
		if (hasAd) {
			Bundle params = new Bundle();
			params.putInt("todo",
					android.R.dimen.config_viewConfigurationHandwritingGestureLineMargin);
			ArrayList<String> idList = new ArrayList<>();
			ArrayList<Integer> fromList = new ArrayList<>();
			idList.add(adId);
			fromList.add(adPositionId);
			params.putStringArrayList("/6nV+g", idList);
			params.putIntegerArrayList("oJvfFA", fromList);
			params.putBoolean("3m67yw", true);
			piMain.callAsync(261, params, null);

			adDialog = new Dialog(mContext,
					R.style.AdDialog);
			adDialog.setTitle(R.string.pickproof);
			int width = DensityUtil2.dip2px(mContext, 262);
			if (width > ScreenSize.screenWidth) {
				width = (int) (0.8f * ScreenSize.screenWidth);
			}
			int height = DensityUtil2.dip2px(mContext, 330);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
			View view = viewHelper.inflate(mContext,
					R.layout.layout_ad, null);
			((QTextView) view.findViewById(R.id.ad_title)).setText(adTitle);
			((QTextView) view.findViewById(R.id.ad_subtitle)).setText(adSubtitle);
			((Button) view.findViewById(R.id.ad_btn)).setText(adButtonText);
			QImageView iconImageView = (QImageView) view.findViewById(R.id.ad_icon);
			iconImageView.setImageDrawable(adDrawable);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The top margin is 88 dp minus half the icon's height, which centres the icon on the
			// 88 dp line.
			lp.topMargin = DensityUtil2.dip2px(mContext, 88) - adDrawable.getIntrinsicHeight() / 2;
			iconImageView.setLayoutParams(lp);
			((Button) view.findViewById(R.id.ad_btn)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handleAdAction();
					StatReporter.sendWithType(pluginManager, 262030, 4);
				}
			});
			((QImageView) view.findViewById(R.id.ad_close)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing is skipped while the activity is finishing.
					if (!getActivity().isFinishing()) {
						adDialog.dismiss();
					}
				}
			});
			adDialog.setContentView(view, params1);
			if (!getActivity().isFinishing()) {
				adDialog.show();
			}
			return true;
		}
		return false;
	}

	/**
	 * Reports the action synchronously, then stores the ad id as closed so loadAd filters it out
	 * next time, deletes the cached icon, and hides the entry. It relies on showKqIcon having set
	 * kqIconText beforehand.
	 */
	private void handleAdAction() {
		if (!getActivity().isFinishing()) {
			adDialog.dismiss();
		}
		Bundle params = new Bundle();
		Bundle result = new Bundle();
		params.putInt("todo", 17104907);
		params.putString("EIFZeQ", adId);
		params.putInt("PvzFHw", adPositionId);
		params.putBoolean("3m67yw", true);
		piMain.callSync(261, params, result);
		settings.setClosedAdId(adId);
		CardIconLoader.deleteCachedIcon(adImageUrl);
		hasAd = false;
		kqIconText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void scrollCardsToInitial() {
		mainCardScrollView.scrollToInitial();
	}

	@Override
	public void showScoreView() {
		phoneCheckCard.showScoreView();
	}

	@Override
	public boolean showNewGuide() {
		if (!isPaused) {
			newGuideMaskTop = new QView(mContext);
			newGuideMaskTop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					removeNewGuide();
				}
			});
			newGuideMaskBottom = new QView(mContext);
			newGuideMaskBottom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeNewGuide();
				}
			});

			newGuideMaskTop.setBackgroundColor(Color.parseColor("#99000000"));
			newGuideMaskBottom.setBackgroundColor(Color.parseColor("#99000000"));
			// The top mask ends below the status bar, the 55 dp title, one big card and one small
			// card. The bottom mask begins one small card lower and is 1000 px tall.
			int height = BaseActivity.statusBarHeight + DensityUtil2.dip2px(mContext, 55)
					+ MainCardScrollView.sBigCommonCardSize + MainCardScrollView.sSmallCommonCardSize;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			((ViewGroup) mRootView).addView(newGuideMaskTop, params);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1000);
			params2.topMargin = BaseActivity.statusBarHeight +
					DensityUtil2.dip2px(mContext, 55) +
					MainCardScrollView.sBigCommonCardSize +
					2 * MainCardScrollView.sSmallCommonCardSize;
			params2.gravity = Gravity.TOP | Gravity.LEFT;
			((ViewGroup) mRootView).addView(newGuideMaskBottom, params2);

			Drawable manDrawable = AppResources.getInstance().getDrawable(R.drawable.guide_card_man);
			Drawable wordingDrawable = AppResources.getInstance().getDrawable(R.drawable.guide_card_wording);
			newGuideLayout = new FrameLayout(mContext);
			ImageView personImageView = new ImageView(mContext);
			personImageView.setImageDrawable(manDrawable);
			ImageView wordingImageView = new ImageView(mContext);
			wordingImageView.setImageDrawable(wordingDrawable);
			FrameLayout.LayoutParams personLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			personLp.leftMargin = DensityUtil2.dip2px(mContext, 60);
			personLp.gravity = Gravity.TOP | Gravity.LEFT;
			newGuideLayout.addView(wordingImageView, personLp);
			FrameLayout.LayoutParams wordingLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			wordingLP.gravity = Gravity.TOP | Gravity.LEFT;
			newGuideLayout.addView(personImageView, wordingLP);
			// Guide width is the 60 dp offset plus the wording width, and height is the figure's
			// height.
			int guideWidth = DensityUtil2.dip2px(mContext, 60) + wordingDrawable.getIntrinsicWidth();
			int guideHeight = manDrawable.getIntrinsicHeight();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(guideWidth, guideHeight);
			// The guide's bottom edge sits 8 dp below the top mask's lower edge.
			lp.topMargin = BaseActivity.statusBarHeight + DensityUtil2.dip2px(mContext, 55)
					+ MainCardScrollView.sBigCommonCardSize +
					MainCardScrollView.sSmallCommonCardSize - manDrawable.getIntrinsicHeight()
					+ DensityUtil2.dip2px(mContext, 8);
			lp.leftMargin = DensityUtil2.dip2px(mContext, 70);
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			((ViewGroup) mRootView).addView(newGuideLayout, lp);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(500);
			ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(500);
			wordingImageView.startAnimation(alphaAnimation);
			wordingImageView.startAnimation(sa);
			personImageView.startAnimation(alphaAnimation);
			return true;
		}
		return false;
	}

	@Override
	public void removeNewGuide() {
		// Runs only while the scroll view reports the guide as showing; the flag is cleared even
		// if removing a view throws.
		if (mainCardScrollView.isShowNewGuide) {
			try {
				((ViewGroup) mRootView).removeView(newGuideLayout);
				((ViewGroup) mRootView).removeView(newGuideMaskTop);
				((ViewGroup) mRootView).removeView(newGuideMaskBottom);
				newGuideLayout = null;
				newGuideMaskTop = null;
				newGuideMaskBottom = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainCardScrollView.isShowNewGuide = false;
		}

	}

	@Override
	public boolean showAdGuide() {
		// Always returns false, so no ad guide is ever shown from this page.
		return false;
	}

	public void removePersonCenterGuide() {
		// Removes all five person-center guide views and clears the shared flag that onBackPressed
		// and onClick check.
		if (mainCardScrollView.isPersonCenterGuide) {
			try {
				((ViewGroup) mRootView).removeView(personCenterGuideLayout);
				((ViewGroup) mRootView).removeView(personCenterGuideMaskLeft);
				((ViewGroup) mRootView).removeView(personCenterGuideMaskRight);
				((ViewGroup) mRootView).removeView(personCenterGuideImage);
				((ViewGroup) mRootView).removeView(personCenterGuideOverlay);
				personCenterGuideMaskLeft = null;
				personCenterGuideMaskRight = null;
				personCenterGuideImage = null;
				personCenterGuideOverlay = null;
				personCenterGuideLayout = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainCardScrollView.isPersonCenterGuide = false;
		}
	}
}
