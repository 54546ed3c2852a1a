package com.belvatro.security.plugin.ctsecurity.fg.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUVersionInfo;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.ClientUpgradeUtil;

import app.resources.UpgradeViewFactory;

import uilib.frame.BasePage;

/**
 * Page 32833537 of plugin 501: the pending client update (saved from pulse 2000) with an
 * "Update now" button; with nothing pending it only says so.
 */
public class MainDesktopView extends BasePage {

    public MainDesktopView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(mContext);
        root.addView(text);
        final CUVersionInfo info = ClientUpgradeUtil.toVersionInfo(ClientUpgradeUtil.getAppsInfo(mContext));
        if (info == null) {
            return root;
        }
        text.setText(mContext.getString(R.string.update_client_noti_alert_title,
                info.agjCUVname != null ? info.agjCUVname : ""));
        Button update = new Button(mContext);
        update.setText(R.string.update_client_dialog_update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.setClassLoader(CUVersionInfo.class.getClassLoader());
                bundle.putParcelable("data_update_noti_download", info);
                if (getActivity() != null) {
                    UpgradeViewFactory.getInstance().createUpdateView(getActivity(), info, bundle);
                }
            }
        });
        root.addView(update);
        return root;
    }
}
