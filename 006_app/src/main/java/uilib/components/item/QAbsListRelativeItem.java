/*
 * Lays out a list row as a RelativeLayout with three parts: an optional left view, a horizontal
 * strip on the right, and a vertical middle column of up to two lines stretched between them.
 * Subclasses supply views and layout params through the createLocation hooks, which initUILayout
 * calls once from every constructor. They fill those views in doUpdateUI, which initByModel and
 * updateView both reach after storing the model in mModel. The row is its own click listener and
 * reports clicks to the click listener of its ListItem model.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.resources.ListItem;

/**
 * Base of list rows built from up to nine location views that subclasses create:
 * location 1 is the icon on the left, locations 2, 3, 5 the first text line (3 takes the free
 * width), 4 and 6 the second line (4 takes the free width), and 8, 9, 7 sit on the right, 7 at
 * the edge. A location without a view is left out. A click on the row tells the model's click
 * listener with action code 0, a click on a location view with code 1.
 */
public abstract class QAbsListRelativeItem<T> extends RelativeLayout implements ItemViewBinder<T>, View.OnClickListener {

    /**
     * Null until a model arrives through the model constructor, initByModel or updateView; onClick
     * does nothing while it is not a ListItem.
     */
    protected T mModel;
    private View location1;

    public QAbsListRelativeItem(Context context) {
        super(context);
        // initUILayout runs inside the constructor, so the subclass hooks execute before the
        // subclass's own field initializers and constructor body. Fields the hooks assign must
        // have no initializer, or that assignment would overwrite them.
        initUILayout(context);
    }

    public QAbsListRelativeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUILayout(context);
    }

    /** The model is known while the location views are created, then shown. */
    public QAbsListRelativeItem(Context context, T model) {
        super(context);
        // Stored before the layout is built, so the create hooks can already read the model.
        mModel = model;
        initUILayout(context);
        initByModel(model);
    }

    protected void initUILayout(Context context) {
        ItemLayoutHelper metrics = ItemLayoutHelper.getInstance();
        // At a density of 2 this gives 56 * 2 + 0.5, truncated to 112 px, of minimum height, and
        // 32 px of side padding.
        setMinimumHeight(metrics.getItemMinHeight());
        setPadding(metrics.getItemPadding(), 0, metrics.getItemPadding(), 0);
        setOnClickListener(this);

        location1 = createLocation1View();
        int leftId = 0;
        if (location1 != null) {
            leftId = View.generateViewId();
            // An id the subclass already set is kept; only a view without one gets the generated
            // id. leftId then takes whatever id the view ends up with, so the RIGHT_OF rule below
            // points at it.
            location1.setId(location1.getId() == View.NO_ID ? leftId : location1.getId());
            leftId = location1.getId();
            RelativeLayout.LayoutParams lp = withRules(createLocation1LayoutParams());
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(CENTER_VERTICAL);
            // A right margin of 0 is replaced by half the item padding, for example 16 px at
            // density 2, so the left view keeps a gap from the text.
            if (lp.rightMargin == 0) {
                lp.rightMargin = metrics.getItemPadding() / 2;
            }
            addView(location1, lp);
        }

        // The strip needs an id because the middle column is placed LEFT_OF it. An empty strip
        // wraps to zero width, so the middle column then reaches the right padding.
        LinearLayout right = new LinearLayout(context);
        right.setId(View.generateViewId());
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // The order of adding sets the order in the strip: 8, then 9, then 7 at the outer edge.
        addLocation(right, createLocation8View(), createLocation8LayoutParams(), 0f);
        addLocation(right, createLocation9View(), createLocation9LayoutParams(), 0f);
        addLocation(right, createLocation7View(), createLocation7LayoutParams(), 0f);
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(-2, -2);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(right, rightLp);

        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        LinearLayout line1 = new LinearLayout(context);
        line1.setGravity(Gravity.CENTER_VERTICAL);
        addLocation(line1, createLocation2View(), createLocation2LayoutParams(), 0f);
        addLocation(line1, createLocation3View(), createLocation3LayoutParams(), 1f);
        addLocation(line1, createLocation5View(), createLocation5LayoutParams(), 0f);
        LinearLayout line2 = new LinearLayout(context);
        line2.setGravity(Gravity.CENTER_VERTICAL);
        addLocation(line2, createLocation4View(), createLocation4LayoutParams(), 1f);
        addLocation(line2, createLocation6View(), createLocation6LayoutParams(), 0f);
        // An empty line is not added, so a row with only location 3 keeps one centred line instead
        // of an empty second one.
        if (line1.getChildCount() > 0) {
            middle.addView(line1, new LinearLayout.LayoutParams(-1, -2));
        }
        if (line2.getChildCount() > 0) {
            middle.addView(line2, new LinearLayout.LayoutParams(-1, -2));
        }
        // Width MATCH_PARENT combined with the left rule and LEFT_OF makes the column fill exactly
        // the space between the left view and the right strip.
        RelativeLayout.LayoutParams midLp = new RelativeLayout.LayoutParams(-1, -2);
        if (leftId != 0) {
            midLp.addRule(RIGHT_OF, leftId);
        } else {
            midLp.addRule(ALIGN_PARENT_LEFT);
        }
        midLp.addRule(LEFT_OF, right.getId());
        midLp.addRule(CENTER_VERTICAL);
        addView(middle, midLp);
    }

    /**
     * Falls back to wrap-content params when the hook returned none.
     */
    private static RelativeLayout.LayoutParams withRules(RelativeLayout.LayoutParams lp) {
        return lp != null ? lp : new RelativeLayout.LayoutParams(-2, -2);
    }

    /**
     * Only the width, height and margins of the given params are copied; any RelativeLayout rules
     * in them have no effect inside a line.
     */
    private void addLocation(LinearLayout line, View view, ViewGroup.MarginLayoutParams given, float weight) {
        if (view == null) {
            return;
        }
        // A weighted view gets width 0 so that the weight shares out the leftover width; for
        // example, with 2 and 5 wrapped, location 3 takes all the rest. An unweighted view uses
        // the given width, or wrap content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                weight > 0 ? 0 : (given != null ? given.width : -2), given != null ? given.height : -2, weight);
        if (given != null) {
            lp.setMargins(given.leftMargin, given.topMargin, given.rightMargin, given.bottomMargin);
        }
        // A MATCH_PARENT height becomes wrap content, so each view takes its own height and is
        // centred in the line by the gravity below.
        if (lp.height == -1) {
            lp.height = -2;
        }
        lp.gravity = Gravity.CENTER_VERTICAL;
        line.addView(view, lp);
    }

    /**
     * Each hook returns null by default, which leaves that location out; subclasses override only
     * the ones they use.
     */
    protected View createLocation1View() { return null; }
    protected View createLocation2View() { return null; }
    protected View createLocation3View() { return null; }
    protected View createLocation4View() { return null; }
    protected View createLocation5View() { return null; }
    protected View createLocation6View() { return null; }
    protected View createLocation7View() { return null; }
    protected View createLocation8View() { return null; }
    protected View createLocation9View() { return null; }

    /**
     * Null params fall back to wrap content with no margins.
     */
    protected RelativeLayout.LayoutParams createLocation1LayoutParams() { return null; }
    protected RelativeLayout.LayoutParams createLocation2LayoutParams() { return null; }
    protected RelativeLayout.LayoutParams createLocation3LayoutParams() { return null; }
    protected RelativeLayout.LayoutParams createLocation4LayoutParams() { return null; }
    protected RelativeLayout.LayoutParams createLocation5LayoutParams() { return null; }
    protected RelativeLayout.LayoutParams createLocation6LayoutParams() { return null; }
    protected RelativeLayout.LayoutParams createLocation7LayoutParams() { return null; }
    protected RelativeLayout.LayoutParams createLocation8LayoutParams() { return null; }
    protected RelativeLayout.LayoutParams createLocation9LayoutParams() { return null; }

    /** First binding of a model: keeps it and shows it. */
    protected void initByModel(T model) {
        // Does the same as updateView, and is called once from the model constructor after the
        // layout exists.
        mModel = model;
        doUpdateUI(model);
    }

    /** Shows the model in the location views. */
    protected void doUpdateUI(T model) {
    }

    @Override
    public void updateView(T model) {
        // Stores the model first, so onClick reports the item now shown.
        mModel = model;
        doUpdateUI(model);
    }

    /** The icon view is location 1 when it is an image view. */
    @Override
    public ImageView getIconView() {
        // Null when there is no location 1 or when it is not an ImageView.
        return location1 instanceof ImageView ? (ImageView) location1 : null;
    }

    @Override
    public void onClick(View v) {
        // A click on the row itself (v == this) is passed on only for an enabled item, with action
        // code 0. A click from another view using this listener is passed on even for a disabled
        // item, with code 1. ItemListAdapter calls this method directly with the row as v.
        if (mModel instanceof ListItem) {
            ListItem item = (ListItem) mModel;
            ItemStyle listener = item.getClickListener();
            if (listener != null && (item.isEnabled() || v != this)) {
                listener.onItemClick(item, v == this ? 0 : 1);
            }
        }
    }
}
