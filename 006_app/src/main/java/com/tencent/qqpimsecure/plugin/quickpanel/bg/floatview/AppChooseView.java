/*
 * Collects package names first, then their labels, and shows the labels in a list whose positions
 * match the packages list one to one. A click builds a fresh ShortcutArgs and passes the slot and
 * the chosen package back through ChooseListener. The view does not add itself to a window:
 * closeView removes it from the WindowManager, and Back only notifies the listener.
 */
package com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.resources.AppShortcutItem;

/**
 * Overlay that lists the apps a quick-panel slot can launch (the slot's candidates, or every
 * launchable app when there are none or on a long click) and reports the one picked. Back or
 * closeView removes it.
 */
public class AppChooseView extends LinearLayout {

    public interface ChooseListener {
        void onAppChosen(AppShortcutItem.ShortcutArgs selection);

        void onClose();
    }

    private final ChooseListener listener;
    /**
     * Parallel to the adapter's labels: index i in both lists refers to the same app, which the
     * click handler relies on.
     */
    private final List<String> packages = new ArrayList<String>();

    public AppChooseView(Context context, final AppShortcutItem.ShortcutArgs args, boolean isLongClick,
            ChooseListener chooseListener) {
        super(context);
        this.listener = chooseListener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        PackageManager pm = context.getPackageManager();
        // Candidates are used only on a normal click with a non-empty list. A long click always
        // shows every launcher app.
        if (!isLongClick && args.candidatePackages != null && !args.candidatePackages.isEmpty()) {
            for (String p : args.candidatePackages) {
                // Duplicates are dropped while first order is kept. For example, [a, b, a] becomes
                // [a, b].
                if (!packages.contains(p)) {
                    packages.add(p);
                }
            }
        } else {
            // Queries activities with MAIN and LAUNCHER. A package with several launcher entries
            // still appears once because of the contains check.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
                String p = ri.activityInfo.packageName;
                if (!packages.contains(p)) {
                    packages.add(p);
                }
            }
        }
        List<String> labels = new ArrayList<String>();
        for (String p : packages) {
            try {
                labels.add(pm.getApplicationLabel(pm.getApplicationInfo(p, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                labels.add(p);
            }
        }
        TextView title = new TextView(context);
        title.setText(args.appName);
        title.setTextColor(Color.BLACK);
        addView(title);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                AppShortcutItem.ShortcutArgs chosen = new AppShortcutItem.ShortcutArgs();
                // Name and slot are copied from the incoming args, but candidatePackages is not
                // carried over.
                chosen.appName = args.appName;
                chosen.slot = args.slot;
                chosen.selectedPackage = packages.get(position);
                listener.onAppChosen(chosen);
            }
        });
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of Back is consumed; the key-down and all other keys go to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            listener.onClose();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Removes the overlay from the window manager (if it was added). */
    public void closeView() {
        // removeView throws when the view is not attached, and the exception is caught, so calling
        // this twice is harmless.
        try {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
        } catch (RuntimeException e) {
            // not attached
        }
    }
}
