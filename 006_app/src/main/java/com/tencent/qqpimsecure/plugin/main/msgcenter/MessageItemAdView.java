/*
 * Builds the list row for message types 3 and 4: a round badge coloured by read state, a title, a
 * masked banner image, optional content, and, depending on the type, an action label, a time or a
 * "more" button. updateView sets text and visibility per type, then binds the item to the
 * QBannerView so that view can cache its composed bitmap on the item. It starts a banner load only
 * when the message has an image URL. The "more" button opens another plugin page and sends a
 * report.
 */
package com.tencent.qqpimsecure.plugin.main.msgcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterManager.MessageData;
import com.tencent.qqpimsecure.plugin.main.page.IconFontHelper;

import meri.pluginsdk.PluginIntent;

import tcs.DeviceInfo;
import tcs.DisplayUtil;
import tcs.ImageLoader;
import tcs.PluginHelper;
import tcs.StatisticsUtil;
import tcs.TimeUtil;

import uilib.components.QIconFontView;
import uilib.components.QLinearLayout;
import uilib.components.QTextView;
import uilib.components.item.ModelView;

/**
 * The view is its own click listener, and only the "more" button is handled.
 */
public class MessageItemAdView extends QLinearLayout implements View.OnClickListener, ModelView<MessageItem> {

    private QIconFontView typeIconView;
    private QTextView titleView;
    private QTextView contentView;
    private QBannerView bannerView;
    private QTextView actionView;
    private QTextView timeView;
    private View moreButton;
    private View readAllButton;
    private ImageLoader imageLoader;
    private Drawable defaultIcon;

    private PluginHelper pluginHelper;

    public MessageItemAdView(Context context, ImageLoader loader, Drawable defaultIcon) {
        super(context);
        this.imageLoader = loader;
        this.defaultIcon = defaultIcon;
        pluginHelper = PluginHelper.getInstance();
        pluginHelper.inflate(mContext, R.layout.layout_msg_center_ad_item, this, true);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        // Top and bottom padding is 7 dp converted to pixels plus one pixel.
        int padding = DisplayUtil.dipToPx(mContext, 7) + 1;
        setPadding(0, padding, 0, padding);

        typeIconView = (QIconFontView) PluginHelper.findView(this, R.id.message_type_icon);
        typeIconView.setTypeface(IconFontHelper.getTypeface());
        typeIconView.setSize(DisplayUtil.dipToPx(mContext, 12));
        typeIconView.setTextColor(pluginHelper.getColor(R.color.personal_center_text_white));
        titleView = (QTextView) PluginHelper.findView(this, R.id.title);
        // The title width is capped at the screen width minus 230 dp. For example, a 1080 px
        // screen at density 3 gives 1080 - 690 = 390 px.
        titleView.setMaxWidth(DeviceInfo.screenWidth - DisplayUtil.dipToPx(mContext, 230));
        bannerView = (QBannerView) PluginHelper.findView(this, R.id.banner);
        timeView = (QTextView) PluginHelper.findView(this, R.id.time);
        contentView = (QTextView) PluginHelper.findView(this, R.id.content);
        actionView = (QTextView) PluginHelper.findView(this, R.id.action);
        moreButton = PluginHelper.findView(this, R.id.more_btn);
        readAllButton = PluginHelper.findView(this, R.id.read_all_btn);
    }

    @Override
    public void updateView(MessageItem item) {
        MessageData data = item.messageData;
        // A read message gets a gray badge and an unread one a green badge.
        if (data.read) {
            typeIconView.setBackgroundResource(R.drawable.gray_round_shape);
        } else {
            typeIconView.setBackgroundResource(R.drawable.green_round_shape);
        }
        // Only types 3 and 4 set texts and visibilities. Any other type keeps whatever this view
        // showed for the item it was last bound to.
        switch (data.type) {
            case 3:
                typeIconView.setText(pluginHelper.getString(R.string.msg_system));
                titleView.setText(pluginHelper.getString(R.string.message_center_safety_post));
                actionView.setVisibility(GONE);
                // -1 means the count has not been fetched yet. The result is stored on the item,
                // so the manager is asked at most once per item.
                if (item.cachedCount == -1) {
                    // 获取缓存条数
                    item.cachedCount = MessageCenterManager.getInstance().getCount(3);
                }
                // With two or more cached type-3 messages, the "more" button replaces the time.
                // With one or none, the formatted time is shown instead.
                if (item.cachedCount > 1) {
                    moreButton.setVisibility(VISIBLE);
                    moreButton.setOnClickListener(this);
                    timeView.setVisibility(GONE);
                } else {
                    moreButton.setVisibility(GONE);
                    timeView.setVisibility(VISIBLE);
                    timeView.setText(TimeUtil.formatTime(data.time));
                }
                readAllButton.setVisibility(VISIBLE);
                break;
            case 4:
                typeIconView.setText(pluginHelper.getString(R.string.msg_personal));
                titleView.setText(data.title);
                // Falls back to the default action text when the message has none.
                if (!TextUtils.isEmpty(data.actionText)) {
                    actionView.setText(data.actionText);
                } else {
                    actionView.setText(pluginHelper.getString(R.string.msg_center_item_action));
                }
                actionView.setVisibility(VISIBLE);
                moreButton.setVisibility(GONE);
                timeView.setText(TimeUtil.formatTime(data.time));
                timeView.setVisibility(VISIBLE);
                readAllButton.setVisibility(GONE);
                break;
            default:
                break;
        }
        // The item is handed to the banner before any load, so the banner's layout pass caches its
        // composed bitmap on this item and reuses it on later binds.
        bannerView.setModel(item);
        // A pending request is cancelled even when the new message has no image URL. In that case
        // no load starts, and the banner draws the item's cached bitmap or its default.
        imageLoader.cancelRequest(bannerView);
        if (!TextUtils.isEmpty(data.imageUrl)) {
            loadImage(bannerView, item);
        }
        // Empty content clears the text and removes the view from layout, so it takes no space.
        if (TextUtils.isEmpty(data.content)) {
            contentView.setText("");
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(data.content);
            contentView.setVisibility(VISIBLE);
        }
    }

    /**
     * Relies on the caller having checked for a non-empty URL, since the URL is parsed here
     * without a check.
     */
    private void loadImage(ImageView imageView, MessageItem item) {
        if (item != null && item.messageData != null) {
            // The load is skipped when the loader reports that the item's stored task has already
            // filled this view. Otherwise a centre-cropped load with the default icon as
            // placeholder starts, and its task is stored on the item.
            if (!imageLoader.isLoaded(imageView, defaultIcon, item.imageTask)) {
                item.imageTask = imageLoader.load(Uri.parse(item.messageData.imageUrl))
                        .resize(-1, -1)
                        .centerCrop()
                        .placeholder(defaultIcon)
                        .into(imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == moreButton) {
            // Opens the plugin page identified by this id through the main plugin instance, then
            // sends a click report.
            PluginIntent intent = new PluginIntent(7803156);
            PiMain.getInstance().launchPage(intent, false);
            StatisticsUtil.report(pluginHelper.getPluginContext(), 262732, 4);
        }
    }
}
