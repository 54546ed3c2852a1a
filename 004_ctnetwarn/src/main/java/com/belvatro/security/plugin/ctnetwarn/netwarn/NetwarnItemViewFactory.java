package com.belvatro.security.plugin.ctnetwarn.netwarn;

import android.content.Context;
import android.view.View;

import app.resources.ListItem;

import uilib.components.list.ItemViewFactory;

/**
 * Builds a fresh detail row per item and tags the view with its ItemView so it can be rebound
 * later.
 */
public class NetwarnItemViewFactory implements ItemViewFactory {

    private Context mContext;

    public NetwarnItemViewFactory(Context context){
        mContext = context;
    }

    @Override
    public View createView(ListItem milk) {
        NetwarnItemView itemView = new NetwarnItemView(mContext);
        NetwarnItemData itemData = (NetwarnItemData)milk;
        View view = itemView.createView();
        itemView.bindData(itemData);
        view.setTag(itemView);
        return view;
    }

    //使用几个视图
    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
