/*
 * Lists the cards from CardManager's sorted list by title. The shown PluginCardRow objects sit in
 * rows at the same positions as the adapter's strings, so a tap at position n opens rows[n]. show
 * rebuilds both lists together and is the filter that subclasses call. openTool turns a card id
 * into the view id of that tool's first page.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.card.CardManager;

import java.util.ArrayList;
import java.util.List;

import app.resources.PluginCardRow;
import meri.pluginsdk.PluginIntent;
import uilib.frame.BaseTemplate;
import uilib.frame.BasePage;
import uilib.templates.TitleTemplate;

/** Page 7803141: the tools of the main page's cards as a list; a row opens that tool's page. */
public class ToolPage extends BasePage {
    protected final List<PluginCardRow> rows = new ArrayList<PluginCardRow>();
    protected ArrayAdapter<String> adapter;

    public ToolPage(Context context) {
        super(context);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, mContext.getString(R.string.main_tool_page_title));
    }

    @Override
    protected View createContentView() {
        ListView list = new ListView(mContext);
        adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rows directly, which relies on show adding to both lists in the
                // same order.
                openTool(rows.get(position));
            }
        });
        // Runs after the adapter is created, because show uses it. show must not be called before
        // createContentView.
        show("");
        return list;
    }

    /** Shows the cards whose title contains the text ("" shows all). */
    protected void show(String filter) {
        rows.clear();
        adapter.clear();
        for (PluginCardRow row : CardManager.getInstance().getSortedCards()) {
            // A card without a title is listed and matched by its id as text.
            String title = row.title != null ? row.title : String.valueOf(row.id);
            if (filter.length() == 0 || title.contains(filter)) {
                rows.add(row);
                adapter.add(title);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** A tool's first page has the view id (plugin id << 16) | 1. */
    static void openTool(PluginCardRow row) {
        // For example, with id 5: 5 << 16 is 327680, and | 1 gives 327681.
        PiMain.getInstance().startIntent(new PluginIntent((row.id << 16) | 1), false);
    }
}
