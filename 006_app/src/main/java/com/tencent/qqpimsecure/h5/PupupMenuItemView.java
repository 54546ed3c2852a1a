/*
 * Builds one popup menu row by inflating its row layout into itself, and exposes the row's views
 * as public fields for PopupMenu to fill.
 */
package com.tencent.qqpimsecure.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.R;

public class PupupMenuItemView extends LinearLayout {
    public View layout;
    public TextView text;
    public View divider;
    public View mNew;
    public ImageView tip;
    private Context mContext;

    public PupupMenuItemView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PupupMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating with a null parent drops the layout root's own params, so the params below
        // give the row full width and wrapped height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_menu_item_wv, null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);

        // Each field is null if the layout lacks that id; PopupMenu reads text, tip, layout and
        // mNew.
        text = (TextView) view.findViewById(R.id.textview);
        divider = view.findViewById(R.id.divider);
        mNew = view.findViewById(R.id.newimg);
        layout = view.findViewById(R.id.layout);
        tip = (ImageView) view.findViewById(R.id.iv_tip);
    }
}
