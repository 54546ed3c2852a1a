/*
 * Builds a tip bubble for an AssistantItem from a left or right layout. The constructor fills in
 * the item's message and icon, and two item types replace the message with formatted strings.
 * click dispatches by type and content. One type opens the expanded window. An item with no url
 * and no action type is shown as a card. Any other item may have its status updated, then sends
 * its command or pushes its url, schedules showOrUnshow(false) 5 seconds later on the main looper,
 * and sends a statistic chosen by item type.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.mini;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import meri.pluginsdk.PluginContext2;
import meri.service.ConchService;

import app.resources.DensityUtil2;
import app.resources.DeskAssistantController;
import app.resources.HotWordStats;
import app.resources.LooperHandler;
import app.resources.PluginContextHolder;
import app.resources.PluginSingleton;
import app.resources.StatReporter;

import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import uilib.components.QTextView;
import uilib.frame.ScreenInfo;

public class TipsView extends LinearLayout {
    private ImageView iconView;
    private QTextView messageText;
    private PluginSingleton pluginResources = PluginSingleton.getInstance();
    private Context mContext;
    private View contentView;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whichever thread calls
     * click. Only MSG_DEPRESS is handled.
     */
    private Handler mHandler = new LooperHandler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_DEPRESS:
                    MiniWindowController.getInstance().showOrUnshow(false);
                    break;
            }
        }
    };
    private static final int MSG_DEPRESS = 0x4;
    private AssistantItem tipsModel;

    public TipsView(Context context, AssistantItem model, boolean isRight) {
        super(context);
        mContext = context;
        tipsModel = model;
        if (isRight) {
            contentView = pluginResources.inflate(context, R.layout.layout_tips_right, null);
        } else {
            contentView = pluginResources.inflate(context, R.layout.layout_tips_left, null);
        }
        // Adds a 2dp by 1dp spacer view into the distance frame of whichever layout was inflated.
        if (contentView != null) {
            FrameLayout distanceLayout = (FrameLayout) contentView.findViewById(R.id.tips_right_distance);
            View view = new View(mContext);
            distanceLayout.addView(view, new FrameLayout.LayoutParams(DensityUtil2.dipToPx(mContext, 2), DensityUtil2.dipToPx(mContext, 1)));
        }
        messageText = (QTextView) PluginSingleton.findView(contentView, R.id.tips_text);
        // The unsigned shift halves the screen width, so 1080 gives a maximum of 540 px.
        messageText.setMaxWidth(ScreenInfo.screenWidth >>> 1);
        iconView = (ImageView) PluginSingleton.findView(contentView, R.id.tips_icon);
        if (model != null) {
            // The item's own message is set first, and the two type checks below then overwrite
            // it. For type 1073741821, the title and message are concatenated into the deep clean
            // string.
            if (!TextUtils.isEmpty(tipsModel.getMessage())) {
                messageText.setText(tipsModel.getMessage());
            }
            if (model.getType() == 1073741821) {
                messageText.setText(String.format(pluginResources.getString(R.string.da_deep_clean_tips), model.getTitle()
                        + model.getMessage()));
            } else if (model.getType() == 1073741822) {
                messageText.setText(pluginResources.getString(R.string.da_traffic_tips));
            }
            // Without an icon, the layout's default image stays.
            if (model.getIcon() != null) {
                iconView.setImageDrawable(model.getIcon());
            }
        }
        addView(contentView);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void click() {
        if (tipsModel != null) {
            // This type only opens the expanded window. It causes no status update, delayed hide
            // or statistic.
            if (tipsModel.getType() == 1073740823) {
                MiniWindowController.getInstance().showExpand(tipsModel);
            } else {
                int actionType = tipsModel.getActionType();
                String url = tipsModel.getUrl();
                // An empty url and a non-positive action type mean there is nothing to run, so the
                // item is shown as a card and sExpandShowing is set.
                if (TextUtils.isEmpty(url) && actionType <= 0) {
                    MiniWindowController.sExpandShowing = true;
                    DeskAssistantController.getInstance().showCard(tipsModel);
                } else {
                    // The status is updated to 0 unless extra flag bit 0x100 is set.
                    if ((tipsModel.getExtraFlags() & 0x100) == 0) {
                        DeskAssistantController.getInstance().updateStatus(tipsModel.getItemId(), 0, 0);
                    }
                    // When both are present, the action type takes precedence over the url.
                    if (actionType > 0) {
                        DeskAssistantController.getInstance().sendCommand(actionType, tipsModel.getActionParam(), tipsModel.getData(),
                                true);
                    } else if (!TextUtils.isEmpty(url)) {
                        DeskAssistantController.getInstance().pushText(tipsModel.getUrl());
                    }
                    // Any pending hide is removed before posting, so repeated clicks restart the
                    // 5-second countdown instead of queuing several.
                    mHandler.removeMessages(MSG_DEPRESS);
                    mHandler.sendEmptyMessageDelayed(MSG_DEPRESS, 5000);
                    reportTypeStat();
                }
            }
        }
    }

    /**
     * Each listed type sends its own statistic id with value 4, and other types send nothing. For
     * type 1073741820 with HotWordStats data, the conch result is also reported through service
     * 17.
     */
    private void reportTypeStat() {
        PluginContext2 context = PluginContextHolder.getInstance().getLogger();
        switch (tipsModel.getType()) {
            case 1073741816:
                StatReporter.sendWithType(context, 260143, 4);
                break;
            case 1073741818:
                StatReporter.sendWithType(context, 29601, 4);
                break;
            case 1073741819:
                StatReporter.sendWithType(context, 29599, 4);
                break;
            case 1073741820:
                StatReporter.sendWithType(context, 28341, 4);
                Object data = tipsModel.getData();
                if (data != null && data instanceof HotWordStats) {
                    HotWordStats stats = (HotWordStats) data;
                    ((ConchService) context.getService(17)).reportConchResult(stats.startTime, stats.endTime, stats.status, stats.shownCount, 2, 1);
                }
                break;
            case 1073741821:
                StatReporter.sendWithType(context, 28340, 4);
                break;
            case 1073741822:
                StatReporter.sendWithType(context, 28339, 4);
                break;
            case 1073741823:
                StatReporter.sendWithType(context, 28338, 4);
                break;
            default:
                break;
        }
    }
}
