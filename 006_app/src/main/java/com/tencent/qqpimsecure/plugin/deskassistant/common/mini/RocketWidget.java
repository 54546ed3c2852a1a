/*
 * Drives a draggable rocket icon and the launch-pad ("lampstand") window it is dropped onto, as
 * one shared instance. Drag callbacks arrive in the order onDragStart, onDragMove and then
 * onDragEnd: they attach the lampstand, switch rocket skins, run collision tests against the
 * lampstand rectangle and start vibration. A release on the pad calls startSetUp, which hands
 * MiniView a runnable that registers messageHandler; result messages then play a color egg. The
 * lazily created RocketSkinLoader and its picture count choose the skin and lampstand type
 * throughout, while lampstandAdded and dataReady guard window attachment and drawable recycling.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.mini;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg.ColorEggDisplayer;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.lampstand.BaseLampstandView;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.lampstand.FireCrackerLampstandView;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.lampstand.RocketLampstandView;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.lampstand.SecureLampstandView;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.StarrySkyManager;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;

import app.resources.TouchFlags;
import app.resources.ProviderRegistry;
import app.resources.CircleBitmaps;
import app.resources.PluginSingleton;
import app.resources.PluginContextHolder;
import app.resources.AccountAuthController;
import app.resources.VibratorController;
import app.resources.RocketSkinLoader;
import app.resources.DeskAssistantSettings;
import app.resources.DeviceInfo4;
import app.resources.StatReporter;

/** 火箭图标控件
 *   */
public final class RocketWidget {
	/**
	 * Reference width that FACE_SIZE and the FACE_OFFSET values are measured against.
	 * composeFaceIcon scales them by rocketWidth / 125, so a 250-px-wide rocket bitmap gets a
	 * 114-px face drawn at (68, 26).
	 */
	private final static float REF_WIDTH = 125;

	/**
	 * Created once by getInstance; later calls ignore the context and MiniView they pass and
	 * return this object.
	 */
	private static RocketWidget instance;

	private static float FACE_SIZE = 57;
	private static float FACE_OFFSET_X = 34;
	private static float FACE_OFFSET_Y = 13;

	private Context mContext;
	private RocketSkinLoader mRocketDataCenter;
	private FrameLayout rocketView;
	private ImageView rocketImage;
	private ImageView haloImage;
	private BaseLampstandView lampstandView;
	private Drawable faceDrawable;
	private ColorEggDisplayer colorEggManager;
	private MiniView miniView;
	public Drawable lightDrawable;
	/**
	 * Set by onDragMove once the rocket enters the lampstand rect and kept true for the rest of
	 * the drag. onDragEnd reads it for picture count 3 and always clears it.
	 */
	private boolean rocketHit = false;

	private WindowManager windowManager;
	/**
	 * Tracks whether lampstandView is attached to the window manager; every addView/removeView
	 * checks it so the view is never added twice or removed while detached.
	 */
	private boolean lampstandAdded = false;
	private VibratorController pulseController;
	private DeskAssistantSettings settings;
	/**
	 * Reloaded from the vibrate setting at each drag start; gates pulseController start/stop
	 * during moves.
	 */
	private boolean haloEnabled = true;
	private PluginContext2 pluginContext;

	/**
	 * canRecycleDrawable returns false while this is false, so drawables are not released
	 * mid-animation.
	 */
	private boolean dataReady = true;// 彩蛋展示期间为false
	/**
	 * Set true by the setup runnable in startSetUp and cleared when messageHandler receives a
	 * result.
	 */
	private boolean optimizing = false;// 是否正在清理中
	/**
	 * Starting at -1 makes the first loadFaceIcon call always issue a request.
	 */
	private int faceType = -1;// 头像更换标志，当返回的face_type有变时再重新获取头像
	private MiniTipView tipView;
	/**
	 * Value from the previous drag event; onDragMove compares it with the new value so
	 * onReady/onHangUp fire only on transitions.
	 */
	private boolean rocketInBottom = false;
	private StarrySkyManager skyController;

	/**
	 * initViews runs before miniView is stored; it does not touch miniView.
	 */
	private RocketWidget(Context context, MiniView view) {
		initViews(context);
		miniView = view;
		skyController = new StarrySkyManager(context);
	}

	/**
	 * Synchronized so that concurrent first calls still build a single instance.
	 */
	public static synchronized RocketWidget getInstance(Context context, MiniView miniView) {
		if (instance == null)
			instance = new RocketWidget(context, miniView);
		return instance;
	}

	public static RocketWidget getExistingInstance() {
		return instance;
	}

	private void initViews(Context context) {
		mContext = context;
		// This plugin context is used later for service lookup in loadFaceIcon and for stat
		// reporting in startSetUp.
		pluginContext = PluginContextHolder.getInstance().getLogger();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		settings = DeskAssistantSettings.getInstance();
		rocketView = (FrameLayout) PluginSingleton.getInstance().inflate(context, R.layout.layout_roket, null);
		rocketImage = (ImageView) PluginSingleton.findView(rocketView, R.id.rocket);
		haloImage = (ImageView) PluginSingleton.findView(rocketView, R.id.head_halo);
		colorEggManager = ColorEggDisplayer.getInstance();
		pulseController = VibratorController.getInstance();
	}

	public View getRocketView() {
		return rocketView;
	}

	public static synchronized RocketWidget getCurrentInstance() {
		return instance;
	}

	/** 移除火箭架并结束发射
	 *   */
	public void finishSetUp() {
		// Removes the pad only if attached; clearing the flag lets showLampstand attach it again
		// on the next drag.
		if (lampstandView != null && lampstandAdded) {
			windowManager.removeView(lampstandView);
			lampstandAdded = false;
		}
		miniView.setUpFinish();
	}

	private void showLampstand() {
		if (lampstandView == null) {
			// Dismissal detaches the pad; an exception from removeView is printed, and the flag is
			// cleared either way so a later showLampstand can re-add it.
			BaseLampstandView.LampstandListener lampStandListener = new BaseLampstandView.LampstandListener() {
				@Override
				public void onDismiss() {
					if (lampstandView != null && lampstandAdded) {
						try {
							windowManager.removeView(lampstandView);
						} catch (Exception e) {
							e.printStackTrace();
						}
						lampstandAdded = false;
					}
				}
			};
			if (mRocketDataCenter == null)
				mRocketDataCenter = new RocketSkinLoader();
			// The lampstand class and starting skin follow the picture count: 2 gives
			// SecureLampstandView with skin 1, 3 gives FireCrackerLampstandView with skin 11, and
			// 1 or any other value gives RocketLampstandView with skin 1.
			switch (mRocketDataCenter.getPictureCount()) {
			case 1:
				mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
				lampstandView = new RocketLampstandView(mContext, lampStandListener, mRocketDataCenter);
				break;
			case 2:
				mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
				lampstandView = new SecureLampstandView(mContext, lampStandListener, mRocketDataCenter);
				break;
			case 3:
				mRocketDataCenter.setBackgroundSkin(rocketImage, 11);
				lampstandView = new FireCrackerLampstandView(mContext, lampStandListener, mRocketDataCenter);
				break;
			default:
				mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
				lampstandView = new RocketLampstandView(mContext, lampStandListener, mRocketDataCenter);
				break;
			}
		}
		if (!lampstandAdded && lampstandView != null) {
			try {
				// If addView throws, lampstandAdded stays false, so the next call retries the
				// attach.
				windowManager.addView(lampstandView, lampstandView.getParams());
				lampstandAdded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The composed face icon is only used by the picture-count-2 skin, so only that skin
		// refreshes it here.
		if (mRocketDataCenter.getPictureCount() == 2)
			loadFaceIcon();
	}

	private void loadFaceIcon() {
		// Reads the account face type from the "account_misc" store of service 9 and compares it
		// with the cached value.
		int faceTypeNew = ((ProviderRegistry) pluginContext.getService(9)).getProviderB("account_misc").getInt(
				"account_face_type");
		if (faceType != faceTypeNew) {
			// The cache is updated before the request is made, so the request is repeated only
			// when the face type changes again.
			faceType = faceTypeNew;
			Bundle bundle = new Bundle();
			PluginCallback callback = new PluginCallback() {
				@Override
				public boolean handleMessage(Message msg) {
					// Message 65537 is ignored; any other message is treated as a face result.
					switch (msg.what) {
					case 65537:
						break;
					default:
						Bundle resultData = msg.getData();
						byte[] faceData = resultData.getByteArray("face");
						Bitmap bitmap = null;
						if (faceData != null)
							bitmap = BitmapFactory.decodeByteArray(faceData, 0, faceData.length);
						// Missing or undecodable face bytes fall back to the bundled default_face
						// image.
						if (bitmap == null)
							bitmap = BitmapFactory.decodeResource(PluginSingleton.getInstance().getResources(), R.drawable.default_face);
						if (bitmap != null) {
							// The face is cropped to a circle and then composed onto the rocket
							// skin; the composition also fills lightDrawable.
							bitmap = CircleBitmaps.toCircle(bitmap);
							bitmap = composeFaceIcon(bitmap);
							faceDrawable = new BitmapDrawable(PluginSingleton.getInstance().getResources(), bitmap);
						}
						break;
					}
					return true;
				}
			};
			AccountAuthController.getInstance().loginWithKey(callback);
		}
	}

	private Bitmap composeFaceIcon(Bitmap faceIcon) {
		Drawable secureSkinSrc = PluginSingleton.getInstance().getDrawable(R.drawable.secure_desktop_rocket_drag);
		Drawable secureMask = PluginSingleton.getInstance().getDrawable(R.drawable.secure_account_icon_mask);
		Bitmap rocketBitmap = ((BitmapDrawable) secureSkinSrc).getBitmap();
		Bitmap maskBitmap = ((BitmapDrawable) secureMask).getBitmap();
		Bitmap mNewRocketBitmap;
		int rocketWidth = rocketBitmap.getWidth();
		int rocketHeight = rocketBitmap.getHeight();
		int faceIconWidth = faceIcon.getWidth();
		int faceIconHeight = faceIcon.getHeight();
		// Scale factor that fits the face to FACE_SIZE at the rocket's width: with a 250-px rocket
		// and a 100-px face, 250*57/125 = 114 and 114/100 = 1.14. The same factor on both axes
		// keeps the aspect ratio.
		float scaleW = (rocketBitmap.getWidth() * FACE_SIZE / REF_WIDTH) / faceIconWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleW);
		Bitmap bitmap2 = Bitmap.createBitmap(faceIcon, 0, 0, faceIconWidth, faceIconHeight, matrix, true);
		// Output matches the rocket's size and config so the composite can stand in for the plain
		// rocket skin.
		mNewRocketBitmap = Bitmap.createBitmap(rocketWidth, rocketHeight, rocketBitmap.getConfig());
		Canvas canvas = new Canvas(mNewRocketBitmap);
		canvas.drawBitmap(rocketBitmap, 0, 0, null);
		canvas.drawBitmap(bitmap2, (int) (FACE_OFFSET_X * rocketBitmap.getWidth() / REF_WIDTH), (int) (FACE_OFFSET_Y * rocketBitmap.getWidth() / REF_WIDTH), null);
		// The mask goes on after the face at the same offset so it overlays the face's edge.
		canvas.drawBitmap(maskBitmap, (int) (FACE_OFFSET_X * rocketBitmap.getWidth() / REF_WIDTH), (int) (FACE_OFFSET_Y * rocketBitmap.getWidth() / REF_WIDTH), null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Builds the lit variant the same way on the light skin, reusing the scaled face and mask;
		// it is sized from the normal rocket bitmap.
		Bitmap mLightBitmap = Bitmap.createBitmap(rocketBitmap.getWidth(), rocketBitmap.getHeight(), rocketBitmap.getConfig());
		Bitmap bitmap3 = ((BitmapDrawable) PluginSingleton.getInstance().getDrawable(R.drawable.secure_desktop_rocket_light)).getBitmap();
		Canvas c = new Canvas(mLightBitmap);
		c.drawBitmap(bitmap3, 0, 0, null);
		c.drawBitmap(bitmap2, (int) (FACE_OFFSET_X * rocketBitmap.getWidth() / REF_WIDTH), (int) (FACE_OFFSET_Y * rocketBitmap.getWidth() / REF_WIDTH), null);
		c.drawBitmap(maskBitmap, (int) (FACE_OFFSET_X * rocketBitmap.getWidth() / REF_WIDTH), (int) (FACE_OFFSET_Y * rocketBitmap.getWidth() / REF_WIDTH), null);
		// Side effect: onDragMove and getDragDrawable use this lit drawable when the rocket is
		// over the pad.
		lightDrawable = new BitmapDrawable(PluginSingleton.getInstance().getResources(), mLightBitmap);
		return mNewRocketBitmap;
	}

	/** 刷新火箭图标的背景
	 *   */
	private void refreshBackground() {
		if (mRocketDataCenter == null) {
			mRocketDataCenter = new RocketSkinLoader();
		}
		// For picture count 2 the composed face is used if it has loaded, else skin 1; count 3
		// uses skin 11; all other counts use skin 1.
		switch (mRocketDataCenter.getPictureCount()) {
		case 1:
			mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
			break;
		case 2:
			if (faceDrawable != null) {
				rocketImage.setBackgroundDrawable(faceDrawable);
			} else
				mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
			break;
		case 3:
			mRocketDataCenter.setBackgroundSkin(rocketImage, 11);
			break;
		default:
			mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
			break;
		}
	}

	protected void show() {
		rocketView.setVisibility(View.VISIBLE);
	}

	protected void hide() {
		rocketView.setVisibility(View.GONE);
	}

	private void showTip() {
		// The tip shows only while rocket speed-up is unused and the secure skin is off.
		if (!settings.isRocketSpeedUpUsed() && !settings.isSecureSkinOpen()) {
			if (tipView == null)
				tipView = new MiniTipView(mContext);
			int width = DeviceInfo4.getScreenWidth(mContext);
			int height = DeviceInfo4.getScreenHeight(mContext);
			int top;
			Rect rect = getLampstandRect();
			if (rect != null)
				top = rect.top;
			else
				top = (int) (0.8 * height);
			int center = width / 2;
			if (mRocketDataCenter == null)
				mRocketDataCenter = new RocketSkinLoader();
			tipView.show(mRocketDataCenter, windowManager, center, top);
		}
	}

	private void hideTip() {
		if (tipView != null) {
			tipView.hide(windowManager);
			// Dropped after hiding so the next showTip builds a fresh view.
			tipView = null;
		}
	}

	private Rect getLampstandRect() {
		// Callers treat null as no collision.
		return lampstandView == null ? null : lampstandView.getCollideRect();
	}

	/** 隐藏提示并停止火箭架动画
	 *   */
	private void resetLampstand() {
		hideTip();
		if (lampstandView != null)
			lampstandView.stopAnimation();
	}

	private void registerMessageHandler() {
		// Runs from the startSetUp runnable: it requests a token and then registers messageHandler
		// for results.
		AccountAuthController.getInstance().requestAuthToken();
		AccountAuthController.getInstance().loginByKeyPolicy(messageHandler);
	}

	private void clearPendingState() {
		// Called once a color egg finishes.
		AccountAuthController.getInstance().requestPluginLogin();
	}

	private PluginCallback messageHandler = new PluginCallback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 9633793 carries the cleaned package count and releasable RAM (both default
			// 0); 9633795 shows the egg with zeros and redisplays the mini view at once. In both
			// cases dataReady stays false until the egg's finish callback, while optimizing is
			// cleared immediately.
			switch (msg.what) {
			case 65537:
				break;
			case 9633793:
				Bundle bundle = msg.getData();
				int clearedAppCount = bundle.getInt("key_clean_pkg_count", 0);
				long clearedMemorySize = bundle.getLong("key_can_release_ram_size", 0);
				if (mRocketDataCenter == null) {
					mRocketDataCenter = new RocketSkinLoader();
				}
				dataReady = false;
				colorEggManager.showColorEgg(clearedAppCount, clearedMemorySize, mRocketDataCenter, new ColorEggDisplayer.FinishCallback() {
					@Override
					public void onFinish() {
						miniView.showIfReady();
						clearPendingState();
						dataReady = true;
						// Clears the flag that startSetUp set, once the egg is done.
						MiniWindowController.sExpandClosed = false;
					}
				});
				optimizing = false;
				break;
			case 9633795:
				if (mRocketDataCenter == null) {
					mRocketDataCenter = new RocketSkinLoader();
				}
				dataReady = false;
				colorEggManager.showColorEgg(0, 0L, mRocketDataCenter, new ColorEggDisplayer.FinishCallback() {
					@Override
					public void onFinish() {
						miniView.showIfReady();
						clearPendingState();
						dataReady = true;
						MiniWindowController.sExpandClosed = false;
					}
				});
				optimizing = false;
				miniView.showIfReady();
				break;
			}
			return true;
		}
	};

	/** 火箭是否可回收
	 *   */
	public boolean canRecycleDrawable() {
		// Recyclable only when the rocket is not visible, the lampstand and tip (when present)
		// both allow it, and no color egg is showing.
		return rocketView.getVisibility() != View.VISIBLE && (lampstandView == null ? true : lampstandView.canRecycleDrawable()) && (tipView == null || tipView.canRecycleDrawable()) && dataReady;
	}

	/** 释放控件背景
	 *   */
	public void releaseDrawable() {
		// Clears the rocket skin and hides it, then releaseResources destroys the loader and
		// detaches the pad; the next use recreates both lazily.
		rocketImage.setBackgroundDrawable(null);
		rocketView.setVisibility(View.GONE);
		if (lampstandView != null)
			lampstandView.releaseDrawable();
		if (tipView != null)
			tipView.releaseDrawable();
		releaseResources();
	}

	/** 释放资源
	 *   */
	public void releaseResources() {
		if (mRocketDataCenter != null) {
			mRocketDataCenter.destroy();
			mRocketDataCenter = null;
		}
		if (lampstandAdded) {
			windowManager.removeView(lampstandView);
			lampstandAdded = false;
		}
		// Nulled so showLampstand rebuilds the pad with a fresh skin loader.
		lampstandView = null;
	}

	public void startSetUp(boolean ultimate) {
		// Flags the expanded view closed until a color egg finishes, stops vibration and blocks
		// input on the mini view during setup.
		MiniWindowController.sExpandClosed = true;
		pulseController.stop();
		hideTip();
		miniView.setEnabled(false);
		miniView.setUp(new Runnable() {
			@Override
			public void run() {
				registerMessageHandler();
				optimizing = true;
			}
		}, ultimate);
		miniView.startSetUpCheck();
		if (mRocketDataCenter == null)
			mRocketDataCenter = new RocketSkinLoader();
		// Stat id follows the skin: skin type 2 sends 261052; otherwise picture count 2 sends
		// 261050 and any other count sends 261053.
		if (mRocketDataCenter.getSkinType() == 2) {
			StatReporter.sendWithType(pluginContext, 261052, 4);
		} else {
			if (mRocketDataCenter.getPictureCount() == 2)
				StatReporter.sendWithType(pluginContext, 261050, 4);
			else
				StatReporter.sendWithType(pluginContext, 261053, 4);
		}
	}

	public int getRocketWidth() {
		// Returns 0 until a background skin has been set.
		return rocketImage.getBackground() != null ? rocketImage.getBackground().getIntrinsicWidth() : 0;
	}

	public int getRocketHeight() {
		return rocketImage.getBackground() != null ? rocketImage.getBackground().getIntrinsicHeight() : 0;
	}

	public void resetSkyState() {
		if (skyController != null) {
			StarrySkyManager sky = skyController;
		}
	}

	/** 拖动火箭过程中更新火箭架和火箭图标状态
	 *   */
	public void onDragMove(float centerX, float centerY, int width, int height) {
		// Moves are ignored while the mini view is not displayed.
		if (!miniView.isShowing() || !miniView.isShown())
			return;
		if (skyController != null)
			skyController.onDrag(centerX, centerY, width, height);

		// Bottom zone is the lower third, using integer division: height 1000 gives 1000/3 = 333
		// and 2*333 = 666, so centerY must exceed 666.
		boolean rocketInBottomNew = centerY > 2 * (height / 3);
		if (!rocketInBottom && rocketInBottomNew) {
			if (lampstandView != null)
				lampstandView.onReady();
		} else if (rocketInBottom && !rocketInBottomNew) {
			if (lampstandView != null)
				lampstandView.onHangUp();
		}
		rocketInBottom = rocketInBottomNew;
		boolean toBeExecutedNew = false;
		// Collision is tested only inside the bottom zone.
		if (rocketInBottom) {
			Rect rect = getLampstandRect();
			if (rect != null) {
				toBeExecutedNew = miniView.isInRect(rect);
			}
		}
		if (toBeExecutedNew) {
			rocketHit = true;
			if (lampstandView != null)
				lampstandView.onRocketMove(true, rocketHit);
			showTip();
			if (rocketInBottom) {
				// Uses the loader without a null check, relying on onDragStart's showLampstand
				// having created it. On a hit the lit face (or skin 3) is shown for count 2, and
				// skin 1 for count 1.
				if (mRocketDataCenter.getPictureCount() == 2) {
					if (lightDrawable != null) {
						rocketImage.setBackgroundDrawable(lightDrawable);
					} else
						mRocketDataCenter.setBackgroundSkin(rocketImage, 3);
				} else if (mRocketDataCenter.getPictureCount() == 1) {
					mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
				}
			}
			if (haloEnabled) {
				pulseController.start();
			}
		} else {
			// On a miss, vibration stops, the tip hides, the pad is re-ensured and the normal skin
			// returns.
			if (haloEnabled) {
				pulseController.stop();
			}
			hideTip();
			showLampstand();
			if (rocketInBottom) {
				if (mRocketDataCenter.getPictureCount() == 2) {
					if (faceDrawable != null) {
						rocketImage.setBackgroundDrawable(faceDrawable);
					} else
						mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
				} else if (mRocketDataCenter.getPictureCount() == 1) {
					mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
				}
			}
			if (lampstandView != null)
				lampstandView.onRocketMove(false, rocketHit);
		}
	}

	public boolean isOptimizing() {
		return this.optimizing;
	}

	public void onDragStart(float centerX, float centerY, int width, int height) {
		// Start uses a half-height threshold (centerY > 960 for height 1920), unlike the
		// two-thirds used in onDragMove; it is set before the visibility check, so it updates even
		// on early return.
		rocketInBottom = centerY > height >> 1;
		if (!miniView.isShowing() || !miniView.isShown())
			return;
		if (skyController != null) {
			StarrySkyManager sky = skyController;
		}
		// The pad must be attached and the skin refreshed before the pad is told its ready or
		// hung-up state.
		showLampstand();
		refreshBackground();
		if (lampstandView != null) {
			if (rocketInBottom)
				lampstandView.onReady();
			else if (!rocketInBottom)
				lampstandView.onHangUp();
		}
		// Marks a drag as active; onDragEnd clears it when the release misses.
		TouchFlags.setActive(true);
		haloEnabled = settings.isRocketVibrateOpen();
	}

	public boolean onDragEnd(float centerX, float centerY, int width, int height) {
		// Returns whether the release hit the pad; false whenever no lampstand exists. Picture
		// counts other than 1–3 take no action but still return the hit result.
		if (skyController != null)
			skyController.onRelease(centerX, centerY, width, height);
		if (lampstandView != null) {
			// Recomputed with the same half-height threshold as onDragStart.
			rocketInBottom = centerY > height >> 1;
			boolean hit = false;
			if (rocketInBottom) {
				Rect rect = getLampstandRect();
				if (rect != null) {
					hit = miniView.isInRect(rect);
				}
			}
			switch (mRocketDataCenter.getPictureCount()) {
			case 1:
				if (hit) {
					if (lampstandView != null) {
						mRocketDataCenter.setBackgroundSkin(rocketImage, 2);
						startSetUp(false);
						lampstandView.onRocketUp();
					}
				} else {
					if (lampstandView != null) {
						lampstandView.stopAnimation();
					}
					TouchFlags.setActive(false);
				}
				break;
			case 2:
				// Count 2 plays the center animation and disables the mini view but does not call
				// startSetUp here.
				if (hit) {
					if (lampstandView != null) {
						mRocketDataCenter.setBackgroundSkin(rocketImage, 2);
						Rect mCollideRect = new Rect();
						rocketImage.getGlobalVisibleRect(mCollideRect);
						showCenterAnimation();
						miniView.setEnabled(false);
						((SecureLampstandView) lampstandView).onRocketUp();
					}
				} else {
					if (lampstandView != null) {
						lampstandView.stopAnimation();
					}
					TouchFlags.setActive(false);
				}
				break;
			case 3:
				// Count 3 decides on rocketHit, meaning any hit during the move, rather than on
				// the release position.
				if (rocketHit) {
					if (lampstandView != null) {
						mRocketDataCenter.setBackgroundSkin(rocketImage, 12);
						miniView.setVisibility(View.INVISIBLE);
						startSetUp(false);
						lampstandView.onRocketUp();
						// Cleared here because the early return skips the reset below.
						rocketHit = false;
						return true;
					}
				} else {
					if (lampstandView != null) {
						lampstandView.stopAnimation();
					}
					TouchFlags.setActive(false);
				}
				break;
			}
			rocketHit = false;
			return hit;
		}
		return false;
	}

	private void showCenterAnimation() {
		miniView.doCenterAnimation();
		// INVISIBLE rather than GONE keeps the rocket's layout space during the animation.
		rocketView.setVisibility(View.INVISIBLE);
	}

	public void onSkyReady() {
		refreshBackground();
		if (skyController != null) {
			StarrySkyManager sky = skyController;
		}
	}

	/** 中断拖动，重置火箭架并停止振动
	 *   */
	public void onInterrupt() {
		// Hides the tip, stops the pad animation and stops vibration.
		resetLampstand();
		pulseController.stop();
	}

	/** 显示火箭光圈
	 *   */
	public void showRocketHalo() {
		Bitmap haloSrcBitmap = BitmapFactory.decodeResource(PluginSingleton.getInstance().getResources(), R.drawable.rocket_head_halo);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rocketImage.getLayoutParams();
		// Pushes the rocket down by half the halo height so the centered halo shows above it.
		params.topMargin = haloSrcBitmap.getHeight() / 2;
		params.gravity = Gravity.CENTER_HORIZONTAL;
		rocketImage.setLayoutParams(params);
		// Fades between 1.0 and 0.2 over 1000 ms, reversing forever, so a full pulse takes 2
		// seconds.
		AlphaAnimation aa = new AlphaAnimation(1f, 0.2f);
		aa.setDuration(1000);
		aa.setRepeatCount(Animation.INFINITE);
		aa.setRepeatMode(Animation.REVERSE);
		haloImage.setImageBitmap(haloSrcBitmap);
		haloImage.setVisibility(View.VISIBLE);
		haloImage.startAnimation(aa);
	}

	/** 隐藏火箭光圈
	 *   */
	public void hideRocketHalo() {
		haloImage.clearAnimation();
		// Drops the bitmap so the halo image can be freed.
		haloImage.setImageBitmap(null);
		haloImage.setVisibility(View.INVISIBLE);
	}

	/** 获取火箭拖图
	 * @param flag 是否需要全亮
	 *   */
	@SuppressWarnings("deprecation")
	public Drawable getDragDrawable(boolean flag) {
		Drawable drawable;
		// As a side effect this sets rocketImage's background. Count 1 uses skin 9 when flag is
		// set, else skin 1; count 2 uses lightDrawable/faceDrawable or skins 3/1; other counts
		// return the current background unchanged.
		drawable = rocketImage.getBackground();
		if (mRocketDataCenter == null)
			mRocketDataCenter = new RocketSkinLoader();
		switch (mRocketDataCenter.getPictureCount()) {
		case 1:
			if (flag) {
				mRocketDataCenter.setBackgroundSkin(rocketImage, 9);
				drawable = rocketImage.getBackground();
			} else {
				mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
				drawable = rocketImage.getBackground();
			}
			break;
		case 2:
			if (flag) {
				if (lightDrawable != null) {
					drawable = lightDrawable;
					rocketImage.setBackgroundDrawable(drawable);
				} else {
					mRocketDataCenter.setBackgroundSkin(rocketImage, 3);
					drawable = rocketImage.getBackground();
				}
			} else if (faceDrawable != null) {
				drawable = faceDrawable;
				rocketImage.setBackgroundDrawable(drawable);
			} else {
				mRocketDataCenter.setBackgroundSkin(rocketImage, 1);
				drawable = rocketImage.getBackground();
			}
			break;
		}
		return drawable;
	}

	public boolean canDragOut() {
		return false;
	}

	public boolean canDragIn() {
		return false;
	}
}
