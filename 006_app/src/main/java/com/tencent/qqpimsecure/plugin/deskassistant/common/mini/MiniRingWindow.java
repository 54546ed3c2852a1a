/*
 * Provides a lazily created singleton that holds a small floating view. The view shows either a
 * status icon for the current assistant card or a ring with a usage percentage. refreshState
 * fetches the card from DeskAssistantController. A card with flag bit 2 shows its icon. Otherwise
 * the ring is drawn in normal or danger style, and refreshFromBundle may load a new rate and
 * danger flag from AccountAuthController. setManualRate pins a value until resetManualOverride
 * clears it. show, dismiss and onDragEnd report user actions against the current card's item id.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.mini;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.security.R;

import app.resources.AccountAuthController;
import app.resources.DeskAssistantController;
import app.resources.ErrorReporter;
import app.resources.PluginSingleton;

import com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded.TypefaceCache;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import uilib.components.AnimateRingView;

public class MiniRingWindow {
    /**
     * Built with the context of the first getInstance call. Later callers' contexts are ignored.
     */
    private static MiniRingWindow instance;
    private View rootView;
    private ImageView bgIcon;
    private ImageView statusIcon;
    private FrameLayout ringFrame;
    private AnimateRingView ringView;
    private TextView ramRateText;
    private TextView ramPercentText;
    private AssistantItem tipsModel;
    private Drawable normalDrawable;
    private Drawable dangerDrawable;
    private boolean dangerState = false;
    private boolean manualOverride = false;

    /**
     * The synchronized method keeps concurrent first calls from creating two windows.
     */
    public static synchronized MiniRingWindow getInstance(Context context) {
        if (instance == null) {
            instance = new MiniRingWindow(context);
        }
        return instance;
    }

    private MiniRingWindow(Context context) {
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflation is tried once more if it returns null. A successful retry is reported as an
        // exception so that the recovery is recorded.
        rootView = PluginSingleton.getInstance().inflate(context, R.layout.layout_ring_view, null);
        if (rootView == null) {
            rootView = PluginSingleton.getInstance().inflate(context, R.layout.layout_ring_view, null);
            if (rootView != null) {
                ErrorReporter.reportException(new Thread(), new Throwable("inflate retry success"), "inflate retry success", null);
            }
        }
        bgIcon = (ImageView) PluginSingleton.findView(rootView, R.id.image_veiw_bg);
        statusIcon = (ImageView) PluginSingleton.findView(rootView, R.id.image_veiw_status);
        ringFrame = (FrameLayout) PluginSingleton.findView(rootView, R.id.ring_veiw_frame_layout);
        // The normal drawable is loaded here. The danger drawable is loaded only when it is first
        // needed.
        normalDrawable = PluginSingleton.getInstance().getDrawable(R.drawable.floating_mini_icon_usage_default);
        ringView = (AnimateRingView) PluginSingleton.findView(ringFrame, R.id.ring_veiw);
        ringView.setResource(null, null, normalDrawable);
        // The ring starts at 50 of 100 until real data arrives.
        ringView.setRingValue(50, 100, true);
        ramRateText = (TextView) PluginSingleton.findView(ringFrame, R.id.ram_rate_text);
        ramRateText.getPaint().setFakeBoldText(true);
        ramPercentText = (TextView) PluginSingleton.findView(ringFrame, R.id.ram_rate_text_percent);
        // A typeface failure is only printed, and the texts keep their default font.
        try {
            ramRateText.setTypeface(TypefaceCache.getSansThin(context));
            ramPercentText.setTypeface(TypefaceCache.getSansThin(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected View getRootView() {
        return rootView;
    }

    protected int getBgWidth() {
        return bgIcon.getDrawable().getIntrinsicWidth();
    }

    public void refreshState(boolean forceRefresh) {
        // Only INVISIBLE stops the refresh. GONE, which hide and dismiss set, still refreshes.
        if (rootView.getVisibility() == View.INVISIBLE) {
            return;
        }
        tipsModel = DeskAssistantController.getInstance().getCard();
        // Flag bit 2 switches to icon mode: the card icon replaces the ring, and action 2 is
        // reported for that card.
        if (tipsModel != null && (tipsModel.getFlags() & 2) != 0) {
            statusIcon.setImageDrawable(tipsModel.getIcon());
            statusIcon.setVisibility(View.VISIBLE);
            ringFrame.setVisibility(View.INVISIBLE);
            reportAction(2);
        } else {
            statusIcon.setVisibility(View.INVISIBLE);
            ringFrame.setVisibility(View.VISIBLE);
            // Applies the drawable for the stored danger state first. refreshFromBundle may change
            // it again through updateRate.
            if (dangerState) {
                if (dangerDrawable == null) {
                    dangerDrawable = PluginSingleton.getInstance().getDrawable(R.drawable.floating_mini_icon_usage_danger);
                }
                ringView.setResource(null, null, dangerDrawable);
            } else {
                ringView.setResource(null, null, normalDrawable);
            }
            refreshFromBundle(forceRefresh);
        }
    }

    protected void refreshFromBundle(boolean forceRefresh) {
        // Fetches only when no card is current, forceRefresh is false and no manual rate is
        // pinned. If queryAccountInfo returns false, the display is left unchanged.
        if (tipsModel != null || forceRefresh || manualOverride) {
            return;
        }
        Bundle data = new Bundle();
        if (AccountAuthController.getInstance().queryAccountInfo(data)) {
            // shown rate is kept within 0..99
            int usedRate = data.getInt("VP46ww", 50);
            // For example, -5 becomes 0, and 100 or 120 becomes 99. A missing key yields 50.
            if (usedRate < 0) {
                usedRate = 0;
            } else if (usedRate >= 100) {
                usedRate = 99;
            }
            boolean danger = data.getBoolean("oavLWw", false);
            updateRate(usedRate, danger);
        }
    }

    /**
     * The text, the ring value and the text colours are set on every call. The ring drawable is
     * swapped only when danger differs from the stored dangerState.
     */
    private void updateRate(int usedRate, boolean danger) {
        ramRateText.setText("" + usedRate);
        ringView.setRingValue(usedRate, 100, false);
        if (danger) {
            int red = PluginSingleton.getInstance().getColor(R.color.red_da);
            ramRateText.setTextColor(red);
            ramPercentText.setTextColor(red);
        } else {
            int white = PluginSingleton.getInstance().getColor(R.color.white);
            ramRateText.setTextColor(white);
            ramPercentText.setTextColor(white);
        }
        if (dangerState != danger) {
            dangerState = danger;
            if (dangerState) {
                if (dangerDrawable == null) {
                    dangerDrawable = PluginSingleton.getInstance().getDrawable(R.drawable.floating_mini_icon_usage_danger);
                }
                ringView.setResource(null, null, dangerDrawable);
            } else {
                ringView.setResource(null, null, normalDrawable);
            }
        }
    }

    protected void resetManualOverride() {
        manualOverride = false;
    }

    /**
     * Values of 0 or below are ignored and do not set the override. Manual rates are always drawn
     * as non-danger and are not clamped, so 150 is shown as 150.
     */
    public void setManualRate(int usedRate) {
        if (usedRate > 0) {
            manualOverride = true;
            updateRate(usedRate, false);
        }
    }

    protected void hide() {
        rootView.clearAnimation();
        rootView.setVisibility(View.GONE);
    }

    /**
     * Refreshes with forceRefresh false, so a fresh rate can be loaded on each show.
     */
    protected void show() {
        rootView.setVisibility(View.VISIBLE);
        refreshState(false);
    }

    /**
     * With RELATIVE_TO_SELF, the view starts dragSpeed times its own width along x and returns to
     * rest in 200 ms. For example, 0.5 starts half a width to the right. fillAfter keeps the end
     * position.
     */
    protected void slideAway(float dragSpeed) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, dragSpeed,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        anim.setDuration(200);
        anim.setFillAfter(true);
        rootView.clearAnimation();
        rootView.startAnimation(anim);
    }

    public void refreshView() {
        rootView.clearAnimation();
        rootView.invalidate();
    }

    /**
     * The coordinates are unused. Action 4 is reported only if the view was visible, and the view
     * always ends up GONE.
     */
    public void onDragEnd(float startX, float startY, int endX, int endY) {
        if (rootView.getVisibility() == View.VISIBLE) {
            reportAction(4);
        }
        rootView.clearAnimation();
        rootView.setVisibility(View.GONE);
    }

    /**
     * Touches are never consumed here, and the window reports itself as neither draggable nor
     * snapping.
     */
    public boolean onTouchAction(float x, float y, int eventType, int metaState) {
        return false;
    }

    public boolean isDraggable() {
        return false;
    }

    /**
     * Reports action 1 only when the view was visible. Unlike hide, it leaves any running
     * animation in place.
     */
    public void dismiss() {
        if (rootView.getVisibility() == View.VISIBLE) {
            reportAction(1);
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * Reports action 1 without a visibility check and passes the current card, which may be null,
     * to the expanded window.
     */
    public void onTipsClicked() {
        reportAction(1);
        MiniWindowController.getInstance().showExpand(tipsModel);
    }

    /**
     * Does nothing when no card is current. Otherwise it marks the card's item with status 2 and
     * the given action id.
     */
    private void reportAction(int actionId) {
        if (tipsModel != null) {
            DeskAssistantController.getInstance().updateStatus(tipsModel.getItemId(), 2, actionId);
        }
    }

    public boolean isSnapping() {
        return false;
    }
}
