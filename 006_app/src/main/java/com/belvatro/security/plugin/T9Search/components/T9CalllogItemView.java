/*
 * Builds one call-log row: a type icon on the left, a name or number title, the number's area as
 * subtitle, the formatted call time and an info icon. The base class calls the createLocation
 * hooks to build the views, then doUpdateUI fills them from a T9CallLogModel. The call type
 * decides the icon and text colours. Both the row and the icon carry the model as their tag, and
 * icon taps are reported to the model's listener.
 */
package com.belvatro.security.plugin.T9Search.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PluginFramework;
import com.belvatro.framework.utils.PhoneAreaUtil;
import com.belvatro.security.R;
import com.belvatro.security.plugin.T9Search.model.T9CallLogModel;
import com.belvatro.security.plugin.T9Search.util.TimeFormatUtil;

import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

public class T9CalllogItemView extends QAbsListRelativeItem<T9CallLogModel> {

    private QTextView subtitleView;
    private QTextView titleView;
    private QTextView secondaryView;
    private QImageView actionIcon;
    private QImageView typeIcon;
    
    public T9CalllogItemView(Context context){
    	this(context,null);
    }
    
    public T9CalllogItemView(Context context, AttributeSet attrs) {
       super(context, attrs);
    }

    @Override
    protected View createLocation1View() {
    	     // The icon is left empty here, because doUpdateUI picks its drawable for each call
    	     // type.
    	     typeIcon = new QImageView(FrameContext.getContext());
    	     return typeIcon;
    }

    @Override
    protected View createLocation3View() {
        titleView = new QTextView(FrameContext.getContext(), "F_List_Title");
        titleView.setSingleLine();
        titleView.setSingleLine();
        return titleView;
    }

    @Override
    protected View createLocation4View() {
        subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
        subtitleView.setSingleLine();
        subtitleView.setSingleLine();
        return subtitleView;
    };

    @Override
    protected View createLocation6View() {
        secondaryView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal");
        secondaryView.setSingleLine();
        secondaryView.setSingleLine();
        return secondaryView;
    }

    @Override
    protected View createLocation7View() {
        actionIcon = new QImageView(FrameContext.getContext());
        actionIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        actionIcon.setImageDrawable(PluginFramework.getResourceManager(503).getDrawable(R.drawable.btn_calllog_info));
        return actionIcon;
    }
    
    @Override
    protected LinearLayout createLocation7Layout() {
        // Calling createLocation7View here is what assigns actionIcon, which doUpdateUI later
        // fills with a tag and a click listener.
        LinearLayout linearLayout = new LinearLayout(getContext());
        View iconView = createLocation7View();
        linearLayout.addView(iconView);
        return linearLayout;
    }

    @Override
    protected void doUpdateUI(final T9CallLogModel model) {
        // 名字没有的话直接显示号码
        if(TextUtils.isEmpty(model.name)) {
            titleView.setText(model.num);
        }else{
            titleView.setText(model.name);
        }
        // TextUtils.isEmpty counts both null and "" as no area, so either result from
        // PhoneAreaUtil falls back to this label.
        String unknowArea = PluginFramework.getResourceManager(503).getString(R.string.t9_call_area_unknown);
        String numberArea = PhoneAreaUtil.getArea(model.num);
        // 归属地找不到的显示未知
        subtitleView.setText(!TextUtils.isEmpty(numberArea) ? numberArea : unknowArea);
        // The model's date value is turned into display text by TimeFormatUtil.
        secondaryView.setText(TimeFormatUtil.formatCallTime(model.date));
        // 不同的通话记录类型不同的显示
        int red = PluginFramework.getResourceManager(503).getColor(R.color.t9_tx_red);
        int colorA = PluginFramework.getResourceManager(503).getColor(R.color.t9_tx_a);
        int colorB = PluginFramework.getResourceManager(503).getColor(R.color.t9_tx_b);
        // type is compared with CallLog.Calls constants. Any value other than outgoing or missed,
        // incoming included, falls to the default branch and gets the incoming icon.
        switch (model.type) {
            case android.provider.CallLog.Calls.OUTGOING_TYPE: // 拨出电话
                typeIcon.setImageDrawable(PluginFramework.getResourceManager(503).getDrawable(R.drawable.icon_outgoing)); // 图标
                titleView.setTextColor(colorA);
                subtitleView.setTextColor(colorB);
                break;
            case android.provider.CallLog.Calls.MISSED_TYPE: //未接来电
                typeIcon.setImageDrawable(PluginFramework.getResourceManager(503).getDrawable(R.drawable.icon_missed)); // 图标
                titleView.setTextColor(red);
                subtitleView.setTextColor(red);
                break;
            default:
                typeIcon.setImageDrawable(PluginFramework.getResourceManager(503).getDrawable(R.drawable.icon_incoming)); // 图标
                titleView.setTextColor(colorA);
                subtitleView.setTextColor(colorB);
                break;
        }
        // Putting the model on both the icon and the row lets any handler that holds only the View
        // get back the record.
        actionIcon.setTag(model);
        setTag(model);
        actionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the row's model to its own listener with the value 1.
                model.getEventListener().onEvent(model, 1);
            }
        });
    }

}
