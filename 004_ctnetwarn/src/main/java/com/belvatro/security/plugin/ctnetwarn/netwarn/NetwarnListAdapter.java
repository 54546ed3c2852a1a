package com.belvatro.security.plugin.ctnetwarn.netwarn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tcs.BaseItemData;

import uilib.components.list.ItemListAdapter;
import uilib.components.list.ItemViewFactory;

public class NetwarnListAdapter extends ItemListAdapter {

    public NetwarnListAdapter(Context context, List<BaseItemData> dataList, ItemViewFactory factory) {
        super(context, dataList, factory);
    }

    /**
     * Rebinds a recycled row through its tagged NetwarnListItemView; only a null convertView goes
     * through the factory, and a recycled view without a tag is returned unchanged.
     */
    @Override
    public View getView(int position, View view,ViewGroup parent) {
        //listview复用convertview，减少createview
        if(view != null){
            NetwarnListItemView view2 = (NetwarnListItemView) view.getTag();
            if(view2 != null){
                view2.bindData((NetwarnListItemData) dataList.get(position));
            }
        }else{
            view = super.getView(position,view,parent);
        }
        return view;
    }
}
