/*
 * Binds the payment folder apps to grid cells built in code rather than inflated. Each cell is a
 * vertical LinearLayout with the icon at child 0 and the name at child 1. getView relies on that
 * order when it rebinds a recycled cell.
 */
package tcs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import java.util.List;

/**
 * Grid of the payment folder: icon and name of each app. The icon view (R.id.app_icon) carries
 * the item as its tag, and a tap goes to the click listener with the cell.
 */
public class DeskTopGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<SoftwareItemModel> items;
    private final View.OnClickListener onClick;

    public DeskTopGridAdapter(Context context, List<SoftwareItemModel> items, View.OnClickListener onClick) {
        this.context = context;
        this.items = items;
        this.onClick = onClick;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell arrives as convertView and is only rebound; a new one is built once,
        // with its click listener.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setId(R.id.app_icon);
            // columnWidth is 0 until LayoutConfig.init has run, and then the icon falls back to
            // its own size.
            int size = LayoutConfig.gridConfig.columnWidth > 0 ? LayoutConfig.gridConfig.columnWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            cell.addView(name);
            cell.setOnClickListener(onClick);
        }
        SoftwareItemModel item = items.get(position);
        ImageView icon = (ImageView) cell.getChildAt(0);
        icon.setImageDrawable(item.icon);
        // The tag is reset on every bind, so a recycled cell never points at the item it showed
        // before.
        icon.setTag(item);
        // Dangerous apps stay in the grid but are drawn faded at 40% opacity.
        icon.setAlpha(item.isDangerous ? 0.4f : 1f);
        ((TextView) cell.getChildAt(1)).setText(item.appName);
        return cell;
    }
}
