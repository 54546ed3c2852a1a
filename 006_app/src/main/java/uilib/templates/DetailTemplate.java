package uilib.templates;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.List;

import app.resources.ButtonItem;

/**
 * Button template for the detail of one item: a header view under the title bar, above the
 * content; the background of both bars tells the item's state.
 */
public class DetailTemplate extends ButtonTemplate {

    /** Background colours of the states 0 normal, 1 good, 2 warning, 3 danger. */
    private static final int[] STATE_COLORS = {0xff1a8cff, 0xff2fb35f, 0xffff8a00, 0xffe5483d};

    private final FrameLayout headerContainer;

    public DetailTemplate(Context context, String title, List<? extends ButtonItem> items) {
        super(context, title, items);
        headerContainer = new FrameLayout(context);
        headerContainer.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, titleBar.getId());
        rootView.addView(headerContainer, params);
        setState(0);
    }

    @Override
    protected void placeContent(RelativeLayout.LayoutParams params) {
        super.placeContent(params);
        params.addRule(RelativeLayout.BELOW, headerContainer.getId());
    }

    public void setHeaderView(View header) {
        headerContainer.removeAllViews();
        if (header != null) {
            headerContainer.addView(header, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** 0 normal, 1 good, 2 warning, 3 danger; other values leave the colour as it is. */
    public void setState(int state) {
        if (state >= 0 && state < STATE_COLORS.length) {
            titleBar.setBackgroundColor(STATE_COLORS[state]);
            headerContainer.setBackgroundColor(STATE_COLORS[state]);
        }
    }
}
