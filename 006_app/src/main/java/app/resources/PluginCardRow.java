package app.resources;

import android.graphics.drawable.Drawable;

/**
 * One card on the main page (table plugin_card): the stored columns, plus what CardManager works
 * out for showing it (running texts, icon, tip badge, colour, position in the order).
 */
public class PluginCardRow implements Comparable<PluginCardRow> {
    /** card_id: the id of the plugin or tool the card opens. */
    public int id;
    /** card_index. */
    public int index;
    /** Tip badge: 1 yellow, 2 red, 3 a drawable of the card's plugin (tipsResId). */
    public int tipsType;
    public int tipsResId = -1;
    /** card_icon_res: "res", "res:N" or "url:..." */
    public String iconSource;
    /** card_name */
    public String title;
    /** card_exp_wording */
    public String summary;
    /** card_tip_wording */
    public String actionText;
    /** card_type: 1 for an APK tool (pkgName, apkMd5 and funcId then name it). */
    public int cardType;
    public String pkgName;
    public String apkMd5;
    public String funcId;

    public String runningTitle;
    public String runningSummary;
    public String runningActionText;
    public Drawable icon;
    public String iconText;
    public Drawable tipsDrawable;
    public int color = -1;
    /** Index in the card order; -1 when not in it. */
    public int position = -1;
    public boolean isCloudCard;
    public boolean isAdded;
    /** Told when the row changed after it was shown (a late icon, new texts). */
    public Runnable changeListener;

    public PluginCardRow() {
    }

    public PluginCardRow(int id, int index, int tipsResId, String iconSource, String title, String summary,
                         String actionText, int tipsType, int position, int cardType, String pkgName,
                         String apkMd5, String funcId) {
        this.id = id;
        this.index = index;
        this.tipsResId = tipsResId;
        this.iconSource = iconSource;
        this.title = title;
        this.summary = summary;
        this.actionText = actionText;
        this.tipsType = tipsType;
        this.position = position;
        this.cardType = cardType;
        this.pkgName = pkgName;
        this.apkMd5 = apkMd5;
        this.funcId = funcId;
    }

    public void notifyChanged() {
        Runnable l = changeListener;
        if (l != null) {
            l.run();
        }
    }

    /** Rows not in the order (position -1) go after the ordered ones. */
    @Override
    public int compareTo(PluginCardRow o) {
        int a = position < 0 ? Integer.MAX_VALUE : position;
        int b = o.position < 0 ? Integer.MAX_VALUE : o.position;
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
