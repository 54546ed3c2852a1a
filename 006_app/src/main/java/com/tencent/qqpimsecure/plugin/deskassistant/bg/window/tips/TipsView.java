/*
 * shows a tip with text and an icon in its own window at the left or right screen edge, slides it
 * in, nudges and fades it, and removes it when closed. A main-thread handler drives each step by
 * message number: 1 slides in and schedules 3, 3 nudges toward the edge and fades, 2 slides out
 * and removes, 4 marks the mini window's tip as hidden, 5 removes the view if still attached.
 * Clicks, the back key and outside touches report the close to TipsController and schedule message
 * 5 after 700 ms, with the attached flag keeping removal from running twice.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.bg.window.tips;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.bg.PiDeskAssistantUD;
import com.tencent.qqpimsecure.plugin.deskassistant.bg.window.mini.MiniWindowController;
import com.tencent.qqpimsecure.plugin.deskassistant.model.EventModel;

import meri.service.ConchService;

import app.resources.DensityUtil2;
import tcs.EventStore;
import tcs.SafeHandler;
import app.resources.StatReporter;
import tcs.TipsData;
import uilib.frame.ResUtil;

import uilib.components.QTextView;
import uilib.frame.ScreenInfo;

public class TipsView extends LinearLayout
        implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener
{
    /**
     * true until removeView succeeds; if removeView throws it stays true, so a later message 5 or
     * slide-out tries again.
     */
    private boolean attached = true;
    private View contentView;
    private EventModel eventModel;
    private EventStore eventStore;
    private ResUtil inflater;
    private Handler mHandler = new SafeHandler(Looper.getMainLooper()) {
        public void handleMessage(Message paramMessage) {
            float direction = -1.0F;

            switch (paramMessage.what) {
                case 1: {
                    // slide the tip in from the screen edge
                    float from = TipsView.this.onRight ? 1.0F : direction;
                    // type 1 is RELATIVE_TO_SELF: the tip starts one full width beyond its place,
                    // to the right for a right-side tip and to the left otherwise, and arrives in
                    // 200 ms.
                    TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(1, from, 1, 0.0F, 1, 0.0F, 1, 0.0F);
                    localTranslateAnimation1.setDuration(200L);
                    Animation.AnimationListener listener = new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation paramAnimation) {
                            // removing before sending leaves a single pending nudge even if the
                            // slide-in runs again.
                            TipsView.this.mHandler.removeMessages(3);
                            TipsView.this.mHandler.sendEmptyMessageDelayed(3, 500L);
                        }

                        public void onAnimationRepeat(Animation paramAnimation) {
                        }

                        public void onAnimationStart(Animation paramAnimation) {
                        }
                    };
                    localTranslateAnimation1.setAnimationListener(listener);
                    TipsView.this.contentView.clearAnimation();
                    TipsView.this.contentView.startAnimation(localTranslateAnimation1);
                    break;
                }
                case 2: {
                    // slide the tip out; arg1 == 1 also notifies the mini window
                    float to = TipsView.this.onRight ? 1.0F : -1.0F;
                    final boolean notifyMini = paramMessage.arg1 == 1;
                    TranslateAnimation localTranslateAnimation2 = new TranslateAnimation(1, 0.0F, 1, to, 1, 0.0F, 1, 0.0F);
                    localTranslateAnimation2.setDuration(500L);
                    localTranslateAnimation2.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation paramAnimation) {
                            // the view leaves the window only after the 500 ms slide finishes, and
                            // only if it was not already removed.
                            if (TipsView.this.attached)
                                TipsView.this.remove();
                            if (notifyMini) {
                                TipsView.this.mHandler.removeMessages(4);
                                TipsView.this.mHandler.sendEmptyMessage(4);
                            }
                        }

                        public void onAnimationRepeat(Animation paramAnimation) {
                        }

                        public void onAnimationStart(Animation paramAnimation) {
                        }
                    });
                    TipsView.this.contentView.clearAnimation();
                    TipsView.this.contentView.startAnimation(localTranslateAnimation2);
                    break;
                }
                case 3: {
                    int width = TipsView.this.contentView.getWidth();
                    int padding = DensityUtil2.dip2px(TipsView.this.mContext, 10.0F);
                    // the 10 dp nudge becomes a fraction of the tip's width, e.g. 30 px on a 300
                    // px wide view gives 0.1, moving outward toward its own edge.
                    float translateX = TipsView.this.onRight ? 1.0F * padding / width : -1.0F * padding / width;
                    TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, translateX, 1, 0.0F, 1, 0.0F);
                    localTranslateAnimation.setDuration(500L);
                    AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
                    // the fade to half opacity starts 3.5 s after the nudge and lasts 1 s;
                    // fillAfter on the set keeps the tip shifted and half faded.
                    localAlphaAnimation.setStartOffset(3500L);
                    localAlphaAnimation.setDuration(1000L);
                    // false lets each child keep its own interpolator.
                    AnimationSet localAnimationSet = new AnimationSet(false);
                    localAnimationSet.addAnimation(localAlphaAnimation);
                    localAnimationSet.addAnimation(localTranslateAnimation);
                    localAnimationSet.setFillAfter(true);
                    TipsView.this.contentView.startAnimation(localAnimationSet);
                    break;
                }
                case 4:
                    // tells the mini window controller the tip is no longer shown.
                    MiniWindowController.getInstance().setTipsVisible(false);
                    break;
                case 5:
                    if (TipsView.this.attached)
                        TipsView.this.remove();
                    break;
                default:
                    break;
            }
        }
    };

    private Context mContext;
    private boolean onRight;
    private QTextView tipsText;
    private WindowManager windowManager;
    private ImageView tipsIcon;

    public TipsView(Context paramContext, WindowManager paramWindowManager, EventModel paramEventModel, boolean paramBoolean) {
        super(paramContext);
        this.inflater = ResUtil.getInstance();
        this.eventStore = EventStore.getInstance();
        this.mContext = paramContext;
        this.windowManager = paramWindowManager;
        this.eventModel = paramEventModel;
        this.onRight = paramBoolean;
        // the side picks the layout, and the same flag later sets the direction of every slide.
        if (paramBoolean)
            this.contentView = this.inflater.inflate(paramContext, R.layout.layout_tips_right, null);
        else
            this.contentView = this.inflater.inflate(paramContext, R.layout.layout_tips_left, null);
        addView(this.contentView);
        this.tipsText = ((QTextView)ResUtil.findView(this.contentView, R.id.tips_text));
        // text width is capped at half the screen width via an unsigned shift by one.
        this.tipsText.setMaxWidth(ScreenInfo.screenWidth >>> 1);
        this.tipsIcon = ((ImageView)ResUtil.findView(this.contentView, R.id.tips_icon));
        // with no event no text is set and a default icon shows; a click on such a tip only closes
        // it.
        if (paramEventModel != null) {
            this.tipsText.setText(paramEventModel.getMessage());
            this.tipsIcon.setImageDrawable(paramEventModel.getIcon());
        } else {
            this.tipsIcon.setImageDrawable(this.inflater.getDrawable(R.drawable.floating_mini_icon_3_default));
        }

        // focus in touch mode lets this window receive the back key through onKey.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    private void remove() {
        try {
            // removes this view from the window manager passed in; a failure is printed and
            // swallowed.
            this.windowManager.removeView(this);
            this.attached = false;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void onClick(View paramView) {
        // a tip acts only if it has an event with a non-empty action URI or a positive auth data
        // type; otherwise the click just closes it.
        if ((this.eventModel != null) && (
                ((this.eventModel.getActionUri() != null) && (this.eventModel.getActionUri().length() != 0)) || (this.eventModel.getAuthDataType() > 0))) {
            // onTipsClosed gets false on this path and true on every other close path in this
            // class.
            TipsController.getInstance().onTipsClosed(false);
            int authDataType = this.eventModel.getAuthDataType();
            // a positive auth data type takes precedence, so the URI is not opened even when it is
            // set.
            if (authDataType > 0) {
                PiDeskAssistantUD.startAuthAction(authDataType, this.eventModel.getExtra(), this.eventModel.getData(), true);
            } else {
                PiDeskAssistantUD.openUri(this.eventModel.getActionUri());
            }
            // show modes 0 and 1 drop the event from the store once it is acted on; other modes
            // leave it stored.
            if ((this.eventModel.getShowMode() == 0) || (this.eventModel.getShowMode() == 1)) {
                EventStore localEventStore = this.eventStore;
                EventModel localEventModel = this.eventModel;
                localEventStore.removeEvent(localEventModel);
            }
            this.mHandler.removeMessages(4);
            // marks the mini window's tip hidden 5 s later; removing first keeps only one such
            // message pending.
            this.mHandler.sendEmptyMessageDelayed(4, 5000L);
            // each listed event type reports its own statistic id; any other type reports nothing.
            switch (this.eventModel.getType()) {
                case 1073741816:
                    StatReporter.report(260143);
                    break;
                case 1073741818:
                    StatReporter.report(29601);
                    break;
                case 1073741819:
                    StatReporter.report(29599);
                    break;
                case 1073741820: {
                    StatReporter.report(28341);
                    Object data = this.eventModel.getData();
                    // only this type may carry TipsData, whose task and sequence fields go to the
                    // service fetched by id 17.
                    if ((data != null) && ((data instanceof TipsData))) {
                        TipsData localTipsData = (TipsData) data;
                        ConchService conchService = (ConchService) PiDeskAssistantUD.getInstance().getPluginContext().getService(17);
                        conchService.reportConchResult(localTipsData.taskId, localTipsData.taskSeqno, localTipsData.cmdId, localTipsData.conchSeqno, 2, 1);
                    }
                    break;
                }
                case 1073741821:
                    StatReporter.report(28340);
                    break;
                case 1073741822:
                    StatReporter.report(28339);
                    break;
                case 1073741823:
                    StatReporter.report(28338);
                    break;
                default:
                    break;
            }
        } else {
            TipsController.getInstance().onTipsClosed(true);
        }

        // every click ends with removal 700 ms later via message 5, whether or not an action ran.
        this.mHandler.sendEmptyMessageDelayed(5, 700L);
    }

    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        // home (3) is consumed with no action; back (4) closes on key up (action 1) and is
        // consumed; back key down and all other keys return false.
        boolean result = true;
        switch (paramInt) {
            case 3:
                break;
            case 4:
                if (paramKeyEvent.getAction() == 1) {
                    TipsController.getInstance().onTipsClosed(true);
                    this.mHandler.sendEmptyMessageDelayed(5, 700L);
                } else {
                    result = false;
                }
                break;
            default:
                result = false;
        }
        return result;
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // action 4 is ACTION_OUTSIDE, a touch outside this window; returning false leaves the
        // event to normal handling.
        if (paramMotionEvent.getAction() == 4) {
            TipsController.getInstance().onTipsClosed(true);
            this.mHandler.sendEmptyMessageDelayed(5, 700L);
        }
        return false;
    }

    public void startInOutAnim(boolean paramBoolean1, boolean paramBoolean2) {
        // only a false first flag acts: the view is removed at once, message 4 goes out now if
        // asked, and message 5 still follows after 700 ms but does nothing once attached is false.
        if (!paramBoolean1) {
            remove();
            if (paramBoolean2) {
                this.mHandler.removeMessages(4);
                this.mHandler.sendEmptyMessage(4);
            }
            this.mHandler.sendEmptyMessageDelayed(5, 700L);
        }
    }
}
