package com.belvatro.security.plugin.ctnetwarn.netwarn;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctnetwarn.R;
import com.belvatro.security.plugin.ctnetwarn.fg.bean.NetwarnItem;

import tcs.BaseItemData;

import uilib.components.QTextView;
import uilib.components.item.ItemView;
import uilib.frame.ResUtil;

/**
 * Row view for one detail entry, showing a title and a content line.
 */
public class NetwarnItemView implements ItemView<NetwarnItemData> {

    private Context mContext;

    QTextView titleView;
    QTextView summaryView;

    public NetwarnItemView(Context context){
        mContext = context;
    }

    @Override
    public void updateView(BaseItemData dt) {
        // Callers must pass a NetwarnItemData; any other type fails the cast.
        bindData((NetwarnItemData)dt);
    }

    @Override
    public View createView() {
        View view = ResUtil.inflate(mContext, R.layout.d,null);

        titleView = (QTextView) PluginResUtil.findView(view,R.id.l);
        summaryView = (QTextView) PluginResUtil.findView(view,R.id.m);
        return view;
    }

    @Override
    public void bindData(NetwarnItemData dt) {
        final NetwarnItem item = (NetwarnItem)dt.item;
        // Empty title or content keeps whatever text the view already shows.
        if(!TextUtils.isEmpty(item.title)){
            titleView.setText(item.title);
        }
        if(!TextUtils.isEmpty(item.content)){
            summaryView.setText(item.content);
        }
    }
}
