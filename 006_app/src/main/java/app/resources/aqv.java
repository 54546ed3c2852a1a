/*
 * Builds a page whose content is a row of equal-width tab buttons above a container that holds one
 * tab's view at a time. createContentView fills the tab and button lists from ZD(). onCreate then
 * forwards creation to every tab and selects the first. select() swaps the container's child and
 * updates the button states. Resume, pause and destroy go to every tab, not only the shown one,
 * while back and key presses go to the current tab first and reach the page itself only when that
 * tab declines.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import uilib.frame.BasePage;

/**
 * A page of tabs: a row of tab buttons over the selected tab's page. The tabs come from ZD();
 * mN(position) is told each time a tab is selected (the first one on create). The tab pages get
 * the page's lifecycle calls.
 */
public abstract class aqv extends BasePage {

    private final List<aqw> tabs = new ArrayList<>();
    private final List<Button> buttons = new ArrayList<>();
    private FrameLayout container;
    /**
     * -1 means no tab is shown yet. The back and key handlers check it before indexing tabs.
     */
    private int current = -1;

    public aqv(Context context) {
        super(context);
    }

    /** The tabs, in order. */
    public abstract List<aqw> ZD();

    /** Told when the tab at position is selected. */
    protected void mN(int position) {
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(mContext);
        // Height 0 with weight 1 lets the container take all space left under the bar.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Clearing first keeps a repeated createContentView from doubling the tabs and buttons.
        tabs.clear();
        buttons.clear();
        List<aqw> made = ZD();
        if (made != null) {
            tabs.addAll(made);
        }
        for (int i = 0; i < tabs.size(); i++) {
            // The loop index is copied into a final local so each listener selects its own tab.
            final int position = i;
            Button button = new Button(mContext);
            button.setText(tabs.get(i).title);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            buttons.add(button);
            // Width 0 with weight 1 splits the bar equally, e.g. three tabs each get a third.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tabs is filled only in createContentView, so the content view must exist before the loop
        // below, or no tab would be created or selected.
        getContentView();
        for (aqw tab : tabs) {
            tab.page.onCreate();
        }
        if (!tabs.isEmpty()) {
            select(0);
        }
    }

    /** Shows the tab at position. */
    public void select(int position) {
        // Out-of-range positions and the already shown tab are ignored, so mN is not told twice
        // for the same tab.
        if (position < 0 || position >= tabs.size() || position == current) {
            return;
        }
        current = position;
        container.removeAllViews();
        View view = tabs.get(position).page.getView();
        if (view != null) {
            // A view still attached elsewhere must be detached first, since addView rejects a
            // child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == position);
        }
        mN(position);
    }

    public int getCurrentTab() {
        return current;
    }

    @Override
    public void onResume() {
        super.onResume();
        for (aqw tab : tabs) {
            tab.page.onResume();
        }
    }

    @Override
    public void onPause() {
        // Tabs are paused and destroyed before the page itself, the reverse of onResume, where the
        // page goes first.
        for (aqw tab : tabs) {
            tab.page.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        for (aqw tab : tabs) {
            tab.page.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The shown tab may consume BACK; only if it returns false does the page's own handling
        // run.
        if (current >= 0 && tabs.get(current).page.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (current >= 0 && tabs.get(current).page.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
