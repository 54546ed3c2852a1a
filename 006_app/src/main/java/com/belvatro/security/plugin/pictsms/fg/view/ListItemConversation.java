/*
 * Conversation list row that adds unread, date, error, checkbox, attachment and photo views to the
 * base name and snippet views, all looked up in onFinishInflate. bind maps a ConversationInfo onto
 * them. The status code decides the unread marker, the draft prefix and the error icon. Text sizes
 * go through the given FontScaler, and the conversation id is stored as the checkbox tag. The
 * getters hand the looked-up views to callers for further setup.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PluginHost;
import com.belvatro.security.R;

import tcs.ConversationInfo;
import tcs.FontScaler;
import tcs.MainThreadHandler;
import tcs.MsgDateFormatter;
import tcs.PluginDataManager;
import tcs.StringUtil;

import uilib.components.QCheckBox;

/**
 * 会话列表中联系人消息项
 * 
 */
public class ListItemConversation extends BaseListItemConversation {

    private ImageView 			errorView;

    private TextView 			unreadCountView;
    private TextView 			dateView;

    private QCheckBox 			checkBox;
    private LinearLayout 		attachmentLayout;
    private View                msgContentLayout;
    private ImageView unreadTip;
	private View unreadLayout;
	private View photoView;
	
    private Handler mHandler = new MainThreadHandler();


	 public ListItemConversation(Context context) {
			super(context);
		}

	public ListItemConversation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListItemConversation(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
      
        errorView = (ImageView) findViewById(R.id.iv_error);

        unreadCountView = (TextView) PluginDataManager.findViewById(this, R.id.tv_unread_count);
        dateView = (TextView) PluginDataManager.findViewById(this, R.id.tv_date);

        
        checkBox = (QCheckBox) PluginDataManager.findViewById(this, R.id.checkbox);
        attachmentLayout = (LinearLayout) PluginDataManager.findViewById(this, R.id.attachment_layout);
        msgContentLayout = (View)PluginDataManager.findViewById(this, R.id.tv_msg_content_layout);
        unreadTip = (ImageView) PluginDataManager.findViewById(this, R.id.iv_unread_tip);
        unreadLayout = (View)PluginDataManager.findViewById(this, R.id.unread_tip_view);
        photoView = PluginDataManager.findViewById(this, R.id.PhotoView);
    }
    

	public View getmPhotoView(){
		return photoView;
	}
	
    public View getmUnreadLayout() {
		return unreadLayout;
	}

    public ImageView getmUnreadTip()
    {
    	return unreadTip;
    }
    
	public View getmMsgContentlayout(){
		return msgContentLayout;
	}
	
    public TextView getUnreadCountView() {
        return unreadCountView;
    }
    
    public TextView getTvData(){
    	return dateView;
    }
    /**
     * 得到checkbox控件，编辑模式有用。
     */
    public QCheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * 附件控件
     */
    public LinearLayout getAttachment() {
        return attachmentLayout;
    }

    /**
     * 绑定会话数据
     * 
     * @param msgCacheInfo
     *          非空
     */
    public void bind(ConversationInfo msgCacheInfo, int folderId, FontScaler fontScaler) {
    	
		// Status 0 shows the unread marker and any other status hides it, so a reused row keeps no
		// stale marker.
		unreadLayout
				.setVisibility(msgCacheInfo.getStatus() == 0 ? View.VISIBLE
						: View.GONE);
       
        // Skipped when the layout has no name view; otherwise an empty name falls back to the
        // unknown2 string resource.
        if (mTvName != null) {
            // 名字
            mTvName.setText(StringUtil.isEmpty(msgCacheInfo.getName()) ? PluginHost.getPluginContext(503).getString(R.string.unknown2) : msgCacheInfo.getName());
            // Base sizes of 15 for the name and 14 for the snippet and date all pass through the
            // same FontScaler, so the three texts scale together.
            mTvName.setTextSize(fontScaler.getScaledTextSize(15.0F));
        }
        // Status 1 marks a draft, and the draft label string is prepended to the snippet: the
        // label followed by "see you" shows as one line.
        if (mTvSnippet != null) {
            // 消息片段，草稿加前缀
            mTvSnippet.setText(msgCacheInfo.getStatus() == 1 ? (PluginHost.getPluginContext(503).getString(R.string.pict_sn_draft_text) + msgCacheInfo
                    .getSnippet()) : msgCacheInfo.getSnippet());
            mTvSnippet.setTextSize(fontScaler.getScaledTextSize(14.0F));
        }

        dateView.setText(MsgDateFormatter.formatDate(msgCacheInfo.getDate()));
		dateView.setTextSize(fontScaler.getScaledTextSize(14.0F));

        // Only status 2 shows the error icon; every other value hides it.
        if (msgCacheInfo.getStatus() == 2)
        {
            errorView.setVisibility(View.VISIBLE);
        }
        else
        {
            errorView.setVisibility(View.GONE);
        }
       
        // The tag ties the checkbox to the conversation id, so code reading the tag in edit mode
        // knows which conversation a box stands for.
        checkBox.setTag(msgCacheInfo.getId());
    }

    public void setTvName(String mtvName)
    {
    	// The name view may be null if the layout lacks it, in which case the call does nothing.
    	if(mTvName != null)
    		mTvName.setText(mtvName);
    }

	public TextView getTvName() {
		return mTvName;
	}
    
    
}
