package com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.model.net800.Net800LotteryDrawResultModel;
import com.google.gson.Gson;

import uilib.frame.BasePage;

/**
 * Page 32833634: the claim succeeded. Shows the server's message from the "netdata" extra
 * (the JSON of the claim answer) under the result title.
 */
public class Net800ResultView extends BasePage {

    public Net800ResultView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        TextView text = new TextView(mContext);
        String title = mContext.getString(R.string.net800_result_title);
        String msg = null;
        if (getActivity() != null && getActivity().getIntent() != null) {
            msg = messageOf(getActivity().getIntent().getStringExtra("netdata"));
        }
        text.setText(msg == null ? title : title + "\n" + msg);
        return text;
    }

    /** The n8Msg of the claim answer, or null when netData is missing or unreadable. */
    static String messageOf(String netData) {
        if (netData == null) {
            return null;
        }
        try {
            Net800LotteryDrawResultModel res = new Gson().fromJson(netData, Net800LotteryDrawResultModel.class);
            return res == null ? null : res.n8Msg;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
