/*
 * Builds the main page's scrolling body in code: a vertical body holding the health header and a
 * white container of card rows. refreshCards asks CardManager for its sorted cards. For each card
 * it reuses the view cached in CardViewCache by card id and rebinds it, or creates and caches a
 * new row, so row views survive rebuilds. The view registers as CardManager's listener on
 * construction and in onResume, and clears it in onStop and onDestroy. Each of the three listener
 * callbacks posts a full rebuild to the UI thread, and the optimization animations report their
 * end to the registered MainPageObserver.
 */
package com.tencent.qqpimsecure.plugin.main.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.card.CardListener;
import com.tencent.qqpimsecure.plugin.main.card.CardManager;
import com.tencent.qqpimsecure.plugin.main.card.CardViewCache;

import app.resources.MainPageObserver;
import app.resources.PluginCardRow;
import meri.pluginsdk.PluginIntent;

/**
 * The main page's scrolling body: the health header on top, then one row per card of
 * CardManager, in the card order. Rows follow the cards as other plugins add or remove them.
 */
public class MainCardScrollView extends ScrollView implements CardListener {
    /** Heights of a large and a small card row (px); the page places its guides with them. */
    public static int sBigCommonCardSize;
    public static int sSmallCommonCardSize;

    public boolean isPersonCenterGuide;
    public boolean isShowNewGuide;

    private final LinearLayout body;
    private final LinearLayout cards;
    private final PhoneCheckCardView phoneCheckCardView;
    private MainPageObserver observer;

    public MainCardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both sizes are fixed in dp and scaled by density: at density 2.0 the large row is 192 px
        // and the small one 144 px. They are static, so the last constructed view sets them for
        // every reader.
        float d = getResources().getDisplayMetrics().density;
        sBigCommonCardSize = (int) (96 * d);
        sSmallCommonCardSize = (int) (72 * d);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        phoneCheckCardView = new PhoneCheckCardView(context);
        cards = new LinearLayout(context);
        cards.setOrientation(LinearLayout.VERTICAL);
        cards.setBackgroundColor(Color.WHITE);
        body.addView(phoneCheckCardView, new LinearLayout.LayoutParams(-1, -2));
        body.addView(cards, new LinearLayout.LayoutParams(-1, -2));
        addView(body, new LayoutParams(-1, -2));
        // The view registers as listener before the first build, so the page is filled at once
        // without waiting for a callback.
        CardManager.getInstance().setListener(this);
        refreshCards();
    }

    public PhoneCheckCardView getPhoneCheckCardView() {
        return phoneCheckCardView;
    }

    public void registMainPageObserver(MainPageObserver observer) {
        this.observer = observer;
    }

    public void unRegistMainPageObserver() {
        observer = null;
    }

    /** Rebuilds the rows from CardManager's sorted cards. */
    public void refreshCards() {
        // Removing all rows first lets the loop re-add them in the current sort order. A card no
        // longer listed is simply not re-added, though its view stays in CardViewCache.
        cards.removeAllViews();
        for (PluginCardRow row : CardManager.getInstance().getSortedCards()) {
            // Reusing the cached view keeps each card's view across rebuilds; a cached view only
            // needs its texts, icon and click target bound again.
            View v = CardViewCache.get(row.id);
            if (v == null) {
                v = createRow(row);
                CardViewCache.put(row.id, v);
            } else {
                bindRow(v, row);
            }
            // A cached view may still hang in a container from an earlier build, and addView
            // throws for a view that already has a parent, so it is detached first. The cast
            // expects that parent to be a LinearLayout.
            if (v.getParent() != null) {
                ((LinearLayout) v.getParent()).removeView(v);
            }
            // Every row gets the small row height whatever the card; rows here never use
            // sBigCommonCardSize.
            cards.addView(v, new LinearLayout.LayoutParams(-1, sSmallCommonCardSize));
        }
    }

    /**
     * A row is a horizontal LinearLayout whose children are, in order, the icon, the title and
     * summary column, the tips badge and the action text. bindRow reads them back by index 0 to 3,
     * so this order must not change.
     */
    private View createRow(final PluginCardRow row) {
        Context ctx = getContext();
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Side padding is 16 dp, for example 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, 0, pad, 0);
        TextView icon = new TextView(ctx);
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.WHITE);
        ImageView tips = new ImageView(ctx);
        LinearLayout texts = new LinearLayout(ctx);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        TextView title = new TextView(ctx);
        title.setTextColor(0xFF212121);
        title.setTextSize(16);
        TextView summary = new TextView(ctx);
        summary.setTextColor(0xFF757575);
        texts.addView(title);
        texts.addView(summary);
        TextView action = new TextView(ctx);
        action.setTextColor(0xFF1E88E5);
        // The icon is a 40 dp square and the badge a third of it: at density 2.0 that is 80 px
        // and, by integer division, 26 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        // Zero width with weight 1 lets the text column take all the space the icon, badge and
        // action leave.
        layout.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));
        layout.addView(tips, new LinearLayout.LayoutParams(size / 3, size / 3));
        layout.addView(action);
        bindRow(layout, row);
        return layout;
    }

    /**
     * Fills a row from the card data by casting children by position, so it only works on views
     * made by createRow.
     */
    private void bindRow(final View v, final PluginCardRow row) {
        LinearLayout layout = (LinearLayout) v;
        TextView icon = (TextView) layout.getChildAt(0);
        LinearLayout texts = (LinearLayout) layout.getChildAt(1);
        ImageView tips = (ImageView) layout.getChildAt(2);
        TextView action = (TextView) layout.getChildAt(3);
        // A card with its own drawable shows it with no text; otherwise the icon is a filled
        // circle with a letter on it.
        if (row.icon != null) {
            icon.setBackgroundDrawable(row.icon);
            icon.setText("");
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // A color of -1 means none was given, and the fixed fallback color is used.
            circle.setColor(row.color != -1 ? row.color : 0xFF607D8B);
            icon.setBackgroundDrawable(circle);
            // The label is iconText if set, else the first character of the title, so title
            // "Cleanup" gives "C"; a null or empty title gives an empty label.
            icon.setText(row.iconText != null ? row.iconText : (row.title != null && row.title.length() > 0 ? row.title.substring(0, 1) : ""));
        }
        ((TextView) texts.getChildAt(0)).setText(row.runningTitle != null ? row.runningTitle : row.title);
        ((TextView) texts.getChildAt(1)).setText(row.runningSummary != null ? row.runningSummary : row.summary);
        // For title, summary and action alike, the running text wins whenever it is non-null.
        action.setText(row.runningActionText != null ? row.runningActionText : row.actionText);
        Drawable badge = row.tipsDrawable;
        tips.setImageDrawable(badge);
        // GONE rather than INVISIBLE, so a card without a badge gives its space to the text
        // column.
        tips.setVisibility(badge != null ? VISIBLE : GONE);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plugin view id puts the card id in the upper 16 bits and 1 in the low bits:
                // card id 5 gives 0x50001, that is 327681.
                PiMain.getInstance().startIntent(new PluginIntent((row.id << 16) | 1), false);
            }
        });
        // The change listener is replaced on each bind, so only the latest view bound for this
        // card is updated. Posting makes the rebind run on the UI thread whichever thread runs the
        // listener, and the rebind re-reads every field of the row.
        row.changeListener = new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        bindRow(v, row);
                    }
                });
            }
        };
    }

    @Override
    public void onCardAdded(boolean isCloudCard) {
        postRefresh();
    }

    @Override
    public void onCardDeleted() {
        postRefresh();
    }

    @Override
    public void onCardPlusNew(Bundle pluginInfo, Drawable pluginIcon) {
        postRefresh();
    }

    /**
     * Rebuilds are posted, not run inline, so the rebuild happens on the UI thread after the
     * CardManager callback has returned.
     */
    private void postRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshCards();
            }
        });
    }

    /** This version has no WeChat security guide to show; the cards stay as they are. */
    public void showWXSecureGuide() {
    }

    /** Listens again and shows what changed while the page was away. */
    public void onResume() {
        // The listener must be set again because onStop cleared it; the rebuild then shows cards
        // added or removed meanwhile.
        CardManager.getInstance().setListener(this);
        refreshCards();
    }

    /** The rows keep their state while the page is paused. */
    public void onPause() {
    }

    /** A stopped page is not redrawn; onResume catches up. */
    public void onStop() {
        CardManager.getInstance().clearListener();
    }

    public void onDestroy() {
        // Clearing the listener and the observer keeps CardManager and late animation ends from
        // reaching this view after the page is gone.
        CardManager.getInstance().clearListener();
        observer = null;
    }

    public void scrollToInitial() {
        smoothScrollTo(0, 0);
    }

    public void doEnterOptimizationAnimation() {
        // Fades the cards out and moves them down by one small row height over 300 ms. The end
        // listener is removed because animate() hands back the same animator each time, and the
        // listener would otherwise fire for later animations too.
        cards.animate().alpha(0f).translationY(sSmallCommonCardSize).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cards.animate().setListener(null);
                if (observer != null) {
                    observer.onOptimizationEnterAnimEnd(MainCardScrollView.this);
                }
            }
        });
    }

    public void doExitOptimizationAnimation() {
        // Reverses the enter animation back to full alpha and zero offset. The observer is checked
        // at the end because onDestroy may have cleared it during the 300 ms.
        cards.animate().alpha(1f).translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cards.animate().setListener(null);
                if (observer != null) {
                    observer.onOptimizationExitAnimEnd(MainCardScrollView.this);
                }
            }
        });
    }
}
