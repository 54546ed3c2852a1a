/*
 * Renders one PreferenceItem as a row inflated from layout_result_item, with an icon, title,
 * summary, operate button and check marker image. initView inflates the row, wires its clicks and
 * adds it as this layout's child. updateView later fills the widgets from an item and rebinds both
 * click listeners to that item. A row click reports code 1 to the item's click listener only when
 * the item is enabled; a button click reports code 2 whatever the enabled state.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvatro.security.R;

import app.resources.IconModel;
import app.resources.PreferenceItem;

import uilib.components.QButton;
import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.ItemViewBinder;

public class VResultItemView extends LinearLayout implements ItemViewBinder<PreferenceItem>{
    private RelativeLayout itemLayout;
    private QTextView titleView;
    private QTextView summaryView;
    private QImageView iconView;
    private QButton operateButton;
    private QImageView rightImageView;
    
    private PreferenceItem item;
    
    public VResultItemView(Context context){
        super(context);
        initView(context);
    }
    
    public VResultItemView(Context context, PreferenceItem item){
        super(context);
        this.item = item;
        initView(context);
    }
    
    public VResultItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }
    
    public void initView(Context context){
        // With a null parent the root's XML layout parameters are not kept; addView at the end
        // attaches the row with this layout's defaults.
        itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_result_item, null);
        itemLayout.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // The item field is set only by the two-argument constructor; with the other
                // constructors these listeners do nothing until updateView replaces them.
                if (item != null){
                    if (item.isEnabled()){
                        item.getClickListener().onItemClick(item, 1);
                    }
                }
            }
            
        });
        iconView = (QImageView) itemLayout.findViewById(R.id.app_icon);
        titleView = (QTextView) itemLayout.findViewById(R.id.app_name);
        summaryView = (QTextView) itemLayout.findViewById(R.id.app_desc);
        operateButton = (QButton) itemLayout.findViewById(R.id.app_operate);
        rightImageView = (QImageView) itemLayout.findViewById(R.id.app_right_img);
        // The check marker follows item.isChecked(), and it starts hidden when there is no item
        // yet.
        if (item != null && item.isChecked()){
            rightImageView.setVisibility(View.VISIBLE);
        }else{
            rightImageView.setVisibility(View.GONE);
        }
        operateButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if (item != null){
                    item.getClickListener().onItemClick(item, 2);
                }
            }
            
        });
        addView(itemLayout);
    }
    
    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public void updateView(final PreferenceItem item) {
        // A bitmap from the item's group wins over a drawable; with neither, the previous image
        // stays in the icon view.
        IconModel finalicon = item.getGroup();
        if(finalicon.getIconBitmap() != null) {
            iconView.setImageBitmap(finalicon.getIconBitmap());
        } else {
            if(finalicon.getIconDrawable() != null) {
                iconView.setImageDrawable(finalicon.getIconDrawable());
            }
        }
        titleView.setText(item.getTitle());
        summaryView.setText(item.getSummary());
        operateButton.setModel(item.getWidgetInfo());
        if (item.isChecked()){
            rightImageView.setVisibility(View.VISIBLE);
        }else{
            rightImageView.setVisibility(View.GONE);
        }
        // These listeners capture the parameter item, not the field, so clicks report the item
        // last bound here while the field keeps its constructor value.
        itemLayout.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if (item != null){
                    if (item.isEnabled()){
                        item.getClickListener().onItemClick(item, 1);
                    }
                }
            }
            
        });
        operateButton.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if (item != null){
                    item.getClickListener().onItemClick(item, 2);
                }
            }
            
        }); 
    }

}
