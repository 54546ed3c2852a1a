/*
 * Builds the list row for message types 0 to 2. It sets a badge label by type and a badge colour
 * by read state, shows the title and formatted time, optionally shows a logo from the message's
 * image URL, and hides the content line when it is empty. The ImageLoader is supplied by the
 * caller. Each load task is stored on the MessageItem, so a later bind can see whether the logo is
 * already loaded.
 */
package com.tencent.qqpimsecure.plugin.main.msgcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterManager.MessageData;
import com.tencent.qqpimsecure.plugin.main.page.IconFontHelper;

import tcs.DisplayUtil;
import tcs.ImageLoader;
import tcs.PluginHelper;
import tcs.TimeUtil;

import uilib.components.QIconFontView;
import uilib.components.QImageView;
import uilib.components.QLinearLayout;
import uilib.components.QTextView;
import uilib.components.item.ModelView;

public class MessageItemNormalView extends QLinearLayout implements ModelView<MessageItem> {

    private QIconFontView typeIconView;
    private QTextView titleView;
    private QTextView contentView;
    private QImageView logoView;
    private QTextView timeView;

    private ImageLoader imageLoader;

    private PluginHelper pluginHelper;

    public MessageItemNormalView(Context context, ImageLoader loader) {
        super(context);
        this.imageLoader = loader;
        pluginHelper = PluginHelper.getInstance();
        pluginHelper.inflate(mContext, R.layout.layout_msg_center_normal_item, this, true);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        // Top and bottom padding is 7 dp converted to pixels plus one pixel, the same as in the ad
        // row.
        int padding = DisplayUtil.dipToPx(mContext, 7) + 1;
        setPadding(0, padding, 0, padding);

        typeIconView = (QIconFontView) PluginHelper.findView(this, R.id.message_type_icon);
        typeIconView.setTypeface(IconFontHelper.getTypeface());
        typeIconView.setSize(DisplayUtil.dipToPx(mContext, 12));
        typeIconView.setTextColor(pluginHelper.getColor(R.color.personal_center_text_white));
        titleView = (QTextView) PluginHelper.findView(this, R.id.title);
        logoView = (QImageView) PluginHelper.findView(this, R.id.logo);
        timeView = (QTextView) PluginHelper.findView(this, R.id.time);
        contentView = (QTextView) PluginHelper.findView(this, R.id.content);

    }

    @Override
    public void updateView(MessageItem item) {
        MessageData data = item.messageData;
        // A type outside 0 to 2 leaves the badge text from this view's previous binding.
        switch (data.type) {
            case 0:
                typeIconView.setText(pluginHelper.getString(R.string.msg_protect));
                break;
            case 1:
                typeIconView.setText(pluginHelper.getString(R.string.msg_system));
                break;
            case 2:
                typeIconView.setText(pluginHelper.getString(R.string.msg_personal));
                break;
            default:
                break;
        }
        // A read message gets a gray badge and an unread one a green badge.
        if (data.read) {
            typeIconView.setBackgroundResource(R.drawable.gray_round_shape);
        } else {
            typeIconView.setBackgroundResource(R.drawable.green_round_shape);
        }
        titleView.setText(data.title);
        timeView.setText(TimeUtil.formatTime(data.time));
        // The pending logo request is cancelled before deciding whether to show the logo, so a
        // hidden logo cannot be filled later by a previous item's image.
        imageLoader.cancelRequest(logoView);
        // The logo shows only when there is a URL and the type is not 1. For example, a type-1
        // message with a URL still hides the logo.
        if (!TextUtils.isEmpty(data.imageUrl) && data.type != 1) {
            logoView.setVisibility(VISIBLE);
            loadLogo(logoView, item, pluginHelper.getDrawable(R.drawable.msg_item_ic_default_app));
        } else {
            logoView.setVisibility(GONE);
        }
        // Empty content clears the text and removes the view from layout.
        if (TextUtils.isEmpty(data.content)) {
            contentView.setText("");
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(data.content);
            contentView.setVisibility(VISIBLE);
        }
    }

    private void loadLogo(ImageView imageView, MessageItem item, Drawable defaultDrawable) {
        if (item != null && item.messageData != null) {
            // When the loader does not report the item's task as already loaded, a centre-cropped
            // load starts with the default app icon as placeholder, and the task is stored on the
            // item for the next bind.
            if (!imageLoader.isLoaded(imageView, defaultDrawable, item.imageTask)) {
                item.imageTask = imageLoader.load(Uri.parse(item.messageData.imageUrl))
                        .centerCrop()
                        .placeholder(defaultDrawable)
                        .into(imageView);
            }
        }
    }

}
