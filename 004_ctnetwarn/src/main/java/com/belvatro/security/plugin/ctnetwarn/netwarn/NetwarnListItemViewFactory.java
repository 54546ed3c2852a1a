package com.belvatro.security.plugin.ctnetwarn.netwarn;

import android.content.Context;
import android.view.View;

import app.resources.ListItem;

import uilib.components.list.ItemViewFactory;

/**
 * Builds a new list row per item and stores its NetwarnListItemView in the tag, which the adapter
 * reads to rebind.
 */
public class NetwarnListItemViewFactory implements ItemViewFactory {

    private Context mContext;

    public NetwarnListItemViewFactory(Context context){
        mContext = context;
    }

    @Override
    public View createView(ListItem milk) {
        NetwarnListItemView itemView = new NetwarnListItemView(mContext);
        NetwarnListItemData itemData = (NetwarnListItemData)milk;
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
