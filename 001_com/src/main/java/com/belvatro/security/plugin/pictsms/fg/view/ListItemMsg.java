/*
 * Message row that shows one ComposeMessage: its body, a status icon and, when the time divider is
 * visible, a formatted date. Child views are looked up once inflation finishes, except the
 * checkbox, which getCheckBox fetches lazily; bind depends on the inflated views and tags the
 * checkbox with the message id. Status icons apply only to messages whose type is not 1: status -1
 * shows a fixed drawable, status 1 runs a looping three-frame animation, and any other status
 * hides the icon.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.util.SmsDateFormatter;
import com.belvatro.security.plugin.pictsms.compose.model.ComposeMessage;

import app.resources.DensityUtil;

import uilib.components.QCheckBox;

public class ListItemMsg extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "ListItemMsg";


    private ImageView statusIcon; // 短信状态图标

    public TextView mTvTime;

    private View wrapperView;
    public TextView mBody; // 短信内容

    private View bodyView;

    private Context mContext;

    //复选按钮
    private QCheckBox checkBox;
    private View timeDividerView;

    /**
     * Looked up on first call and cached, so it works from bind without relying on
     * onFinishInflate; a null result is simply looked up again on the next call.
     */
    public QCheckBox getCheckBox() {
        if(checkBox == null) {
            checkBox = (QCheckBox) PluginResUtil.findView(this, R.id.ak);
        }
        return checkBox;
    }

    public ListItemMsg(Context context) {
        super(context);
        mContext = context;
    }

    public ListItemMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wrapperView = PluginResUtil.findView(this, R.id.aw);
        bodyView = PluginResUtil.findView(this, R.id.ay);
        mTvTime = (TextView) PluginResUtil.findView(this, R.id.av);
        statusIcon = (ImageView) PluginResUtil.findView(this, R.id.ax);
        mBody = (TextView) PluginResUtil.findView(this, R.id.az);
        timeDividerView = PluginResUtil.findView(this, R.id.au);
    }

    /**
     * 绑定短信数据
     *
     * @param msg
     * @return 始终为 false
     */
    public boolean bind(ComposeMessage msg) {
        // 设置短信内容
        mBody.setPadding(DensityUtil.dip2px(mContext, 14), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 12), DensityUtil.dip2px(mContext, 10));
        // Padding of 14, 10, 12 and 10 dp (left, top, right, bottom) is reapplied on every bind;
        // TextUtils.isEmpty treats null and empty alike, so either one hides the body view.
        if (!TextUtils.isEmpty(msg.getBody())) {
            mBody.setVisibility(VISIBLE);
            mBody.setText(msg.getBody());
        } else {
            mBody.setVisibility(GONE);
        }

        // 设置短信状态
        if (1 == msg.getType()) {
            // Type 1 messages never show a status icon, whatever their status.
            statusIcon.setVisibility(GONE);
        } else {
            switch (msg.getStatus()) {

                case -1:

                    statusIcon.setVisibility(VISIBLE);
                    statusIcon.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.ab));
                    break;
                case 1:
                    //发送中的处理
                    Drawable statusDrawable = statusIcon.getDrawable();
                    AnimationDrawable anim;
                    if (statusDrawable == null ||
                            (!(statusDrawable instanceof AnimationDrawable))) {
                        anim = new AnimationDrawable();
                        anim.addFrame(PiInstance.getResUtil(503).getDrawable(R.drawable.a8), 500);
                        anim.addFrame(PiInstance.getResUtil(503).getDrawable(R.drawable.a9), 500);
                        anim.addFrame(PiInstance.getResUtil(503).getDrawable(R.drawable.a_), 500);
                        statusIcon.setImageDrawable(anim);
                    } else {
                        anim = (AnimationDrawable) statusDrawable;
                    }
                    // Looping is forced and start is called on every bind, including for a reused
                    // animation.
                    anim.setOneShot(false);
                    anim.start();
                    statusIcon.setVisibility(VISIBLE);
                    break;
                default:
                    // Only visibility changes, so the drawable stays set and a later status 1 bind
                    // can reuse an animation left from before.
                    statusIcon.setVisibility(GONE);
                    break;
            }
        }
        // The time background is reset on every bind, whether or not the divider is visible.
        mTvTime.setBackgroundDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.e));

        // 设置时间显示
        String dateText = SmsDateFormatter.formatTimestamp(msg.getDate());
        // The date is formatted every time but written only when the divider is visible; the
        // caller sets that visibility, and a hidden divider leaves the earlier text in mTvTime.
        if (timeDividerView.getVisibility() == VISIBLE) {
            mTvTime.setText(dateText);
        }

        getCheckBox().setTag(msg.getId());
        return false;
    }

    public View getmTimeDividerView() {
        return timeDividerView;
    }

    public void addURLSpan(TextView message) {
        // Setting null removes any movement method the given TextView had.
        message.setMovementMethod(null);

    }

    public void setWrapperParam(RelativeLayout.LayoutParams param) {
        wrapperView.setLayoutParams(param);
    }

    public View getBodyView() {
        return bodyView;
    }

    public ImageView getStatusView() {
        return statusIcon;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
