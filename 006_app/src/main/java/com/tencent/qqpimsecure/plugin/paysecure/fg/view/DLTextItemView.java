/*
 * A list row that shows a title above a summary from a TextItemModel. It is built on the base
 * item's numbered slots: the base class asks this class for the views and layout parameters of
 * slots 3 and 4. The two TextViews made there are kept so doUpdateUI can fill them from the model.
 * The background comes from either a drawable id or a color id passed to the constructor.
 */
package com.tencent.qqpimsecure.plugin.paysecure.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.DensityUtil2;
import tcs.ResourceUtil;
import tcs.TextItemModel;

import uilib.components.QTextView;
import uilib.components.item.ItemLayoutHelper;
import uilib.components.item.QAbsListRelativeItem;

public class DLTextItemView extends QAbsListRelativeItem<TextItemModel> { 
    protected TextView mTitleView;
    protected TextView mSummaryView;
    
    /**
     * A normalBgId other than -1 wins, and the color id is used only when the drawable id is -1.
     * With both at -1, the base background is left unchanged.
     */
    public DLTextItemView(Context context, int normalBgId, int normalBgColor) {
        super(context);
        if(normalBgId != -1){
            setBackgroundDrawable(ResourceUtil.getInstance().getDrawable(normalBgId));
        }else if(normalBgColor != -1){
            setBackgroundColor(ResourceUtil.getInstance().getColor(normalBgColor));
        }
    }
    
    /**
     * Makes the same background choice as the other constructor, but also passes attributes to the
     * base view.
     */
    public DLTextItemView(Context context, int normalBgId, int normalBgColor, AttributeSet attrs) {
        super(context, attrs);
        if(normalBgId != -1){
            setBackgroundDrawable(ResourceUtil.getInstance().getDrawable(normalBgId));
        }else if(normalBgColor != -1){
            setBackgroundColor(ResourceUtil.getInstance().getColor(normalBgColor));
        }
    }

    @Override
    protected void initByModel(TextItemModel model) {
        super.initByModel(model);
        
        // The height -2 equals ViewGroup.LayoutParams.WRAP_CONTENT.
        ItemLayoutHelper.getInstance().setItemHeight(DLTextItemView.this, -2);
    }
    
    @Override
    protected void initUILayout(Context context){
        super.initUILayout(context);
    }

    @Override
    protected void doUpdateUI(TextItemModel model) {
        // Relies on createLocation3View and createLocation4View having run first, since they are
        // the only places that set these two fields.
        mTitleView.setText(model.getTitle());
        mSummaryView.setText(model.getSummary());
    }
    
    @Override
    protected View createLocation3View() {
        mTitleView = new QTextView(getContext(), "F_Text_Title");
        return mTitleView;
    }
    
    @Override
    protected View createLocation4View() {
        mSummaryView = new QTextView(getContext(), "F_Text");
        return mSummaryView;
    }
    
    
    @Override
    protected RelativeLayout.LayoutParams createLocation3LayoutParams() {
        // The title wraps its text and sits 15dp below the row's top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil2.dip2px(getContext(), 15f);
        return layoutParams;
    }
    
    @Override
    protected RelativeLayout.LayoutParams createLocation4LayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The summary spans the row but stops a quarter of the screen width short of the right
        // edge, e.g. 270px on a 1080px-wide screen, and keeps 15dp below it.
        layoutParams.rightMargin = ItemLayoutHelper.getInstance().getScreenWidth()/4;
        layoutParams.bottomMargin = DensityUtil2.dip2px(getContext(), 15f);
        return layoutParams;
    }

}
