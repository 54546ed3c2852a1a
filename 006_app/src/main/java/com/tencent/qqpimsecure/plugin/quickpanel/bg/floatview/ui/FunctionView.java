package com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvatro.security.R;

/** The panel's function area (tiles, brightness row, session row) from layout quick_panel_function. */
public class FunctionView extends FrameLayout {

    public FunctionView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.quick_panel_function, this, true);
    }

    public View getViewById(int id) {
        return findViewById(id);
    }
}
