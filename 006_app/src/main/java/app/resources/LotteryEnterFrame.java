package app.resources;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvatro.security.R;
import com.belvatro.security.plugin.ctsecurity.fg.PiCtSecurity;

import meri.pluginsdk.PluginIntent;

import uilib.frame.BasePage;

/**
 * Page 32833541 of plugin 501: the lottery prompt as a page; its text opens the claim page
 * 32833633. P is the presenter type of the page the prompt leads to.
 */
public class LotteryEnterFrame<P> extends BasePage {

    public LotteryEnterFrame(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        TextView text = new TextView(mContext);
        text.setText(R.string.lottery_enter_text);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PiCtSecurity plugin = PiCtSecurity.getPlugin();
                if (plugin != null) {
                    plugin.startIntent(new PluginIntent(32833633), false);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return text;
    }
}
