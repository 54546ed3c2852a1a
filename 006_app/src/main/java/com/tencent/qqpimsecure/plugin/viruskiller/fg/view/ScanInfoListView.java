package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources.ScanItemType;

import pelmelix.fg.module.qscanner.n;

/**
 * Body of the "scan ability" dialog of the settings page: what a scan looks at (the scan
 * categories) and the version of the virus base it judges by.
 */
class ScanInfoListView extends ScrollView {

    ScanInfoListView(Context context) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int type = 0; type <= 3; type++) {
            TextView row = new TextView(context);
            row.setPadding(pad, pad, pad, pad);
            row.setText(new ScanItemType(type).getLabel(false));
            list.addView(row);
        }
        TextView version = new TextView(context);
        version.setPadding(pad, pad, pad, pad);
        version.setText(n.aa(context));
        list.addView(version);
        addView(list);
    }
}
