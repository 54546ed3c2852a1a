/*
 * Conversation list row that finds its child views after inflation and exposes them through
 * getters; bind fills the row from a Conversation, using text sizes from FontScale. The status
 * value picks the row's look: 0 shows the unread layout, 1 prefixes the snippet with a string
 * resource, and 2 shows the head icon. The conversation id is stored as the checkbox tag.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.util.SmsDateFormatter;
import com.belvatro.security.plugin.pictsms.util.TextUtil;
import com.belvatro.security.plugin.pictsms.display.FontScale;
import com.belvatro.security.plugin.pictsms.compose.model.Conversation;

import app.resources.LooperHandler;

import uilib.components.QCheckBox;

public class ListItemConversation extends BaseListItemConversation {

    private Handler   mHandler = new LooperHandler();

    private ImageView headIcon;

    private View photoView;
    private View unreadLayout;
    private ImageView unreadTipImage;

    private View msgContentLayout;

    private TextView unreadCountView;
    private TextView tvDate;
    private QCheckBox checkBox;
        
    private LinearLayout attachmentLayout;
    

    public ListItemConversation(Context context) {
        super(context);
    }

    public ListItemConversation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemConversation(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // super runs first, so mTvName and mTvSnippet are set before these lookups; all of them go
        // through PluginResUtil.findView except headIcon, which uses findViewById.
        super.onFinishInflate();
        headIcon = (ImageView) this.findViewById(R.id.as);
        unreadCountView = (TextView) PluginResUtil.findView(this, R.id.ag);
        tvDate = (TextView) PluginResUtil.findView(this, R.id.an);
        checkBox = (QCheckBox) PluginResUtil.findView(this, R.id.ak);
        attachmentLayout = (LinearLayout) PluginResUtil.findView(this, R.id.ar);
        msgContentLayout = PluginResUtil.findView(this, R.id.al);
        unreadTipImage = (ImageView) PluginResUtil.findView(this, R.id.ai);
        unreadLayout = PluginResUtil.findView(this, R.id.ah);
        //联系人图像
        photoView = PluginResUtil.findView(this, R.id.af);


    }
    
    public View getmPhotoView() {
        return photoView;
    }

    public View getmUnreadLayout() {
        return unreadLayout;
    }

    public ImageView getmUnreadTip() {
        return unreadTipImage;
    }
    public View getmMsgContentlayout() {
        return msgContentLayout;
    }

    public TextView getUnreadCountView() {
        return unreadCountView;
    }
    public TextView getTvData() {
        return tvDate;
    }

    public QCheckBox getCheckBox() {
        return checkBox;
    }

    public LinearLayout getAttachment() {
        return attachmentLayout;
    }

    /**
     * 绑定会话数据
     * @param msg
     */
    public void bind(final Conversation msg, final int pos, FontScale mFontScale) {

        // Only status 0 shows the unread layout and every other status hides it, so rebinding a
        // row always resets the marker from its previous data.
        if (msg.getStatus() == 0) {
            unreadLayout.setVisibility(VISIBLE);
        } else {
            unreadLayout.setVisibility(GONE);
        }

        if (mTvName != null) {
            // A name that TextUtil.isBlank rejects falls back to a string resource; the text size
            // is the scaled bodySize, e.g. 15 at a factor of 1.0 or 18 at 1.2.
            mTvName.setText(TextUtil.isBlank(msg.getName()) ? PiInstance
            .getResUtil(503).getString(R.string.bp)
            : msg.getName());
            mTvName.setTextSize(mFontScale.scaleFont(mFontScale.bodySize));
        }
        if (mTvSnippet != null) {
            // Status 1 prepends a resource string to the snippet; other statuses show the snippet
            // unchanged.
            mTvSnippet.setText(msg.getStatus() == 1 ? PiInstance.getResUtil(503).getString(R.string.bq) + msg.getSnippet() : msg.getSnippet());
            mTvSnippet.setTextSize(mFontScale.scaleFont(mFontScale.bodySmallSize));
        }
        // Date text and size are set without a null check, unlike name and snippet, so the layout
        // must provide this view.
        tvDate.setText(SmsDateFormatter.formatTimestamp(msg.getDate()));
        tvDate.setTextSize(mFontScale.scaleFont(mFontScale.dateSize));

        // The head icon is shown for status 2 only and hidden for every other status, 0 and 1
        // included.
        if (msg.getStatus() == 2) {
            headIcon.setVisibility(VISIBLE);
        } else {
            headIcon.setVisibility(GONE);
        }

        // The boxed conversation id replaces any tag left from an earlier bind.
        checkBox.setTag(msg.getId());

    }


    /**
     * Sets only the text; neither the blank-name fallback nor the scaled size from bind is
     * applied.
     */
    public void setTvName(String name) {
        if (mTvName != null) {
            mTvName.setText(name);
        }
    }
    

    public TextView getTvName() {
        return mTvName;
    }
}
