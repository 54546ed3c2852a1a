/*
 * Lists the stored contacts' numbers and lets the user pick a contact. The chosen contact,
 * together with the number this screen was started with, is passed to another plugin page, and
 * that page's result is relayed back to the caller. ContactNumberListModel builds one SummaryItem
 * per number; onModelDataLoaded shows them and sends message 1, whose background task adds each
 * number's phone location and then sends message 2 to redraw. The fragment is also the Indexer for
 * LetterScrollListener, mapping side-bar letters to list positions by the pinyin of each row
 * title. initViews must run before loading, because it creates the adapter and list model that the
 * load methods use.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.T9Search.util.PinyinMatcher;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.LetterScrollListener;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.SNLetterSelectListView;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.ContactManager2;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.BackgroundWorker;
import app.resources.ListDataSource;
import app.resources.ListItem;
import app.resources.SummaryItem;

import uilib.components.BackgroundView;
import uilib.components.QLinearLayout;
import uilib.components.ToastUtil;
import uilib.components.item.ItemStyle;
import uilib.components.list.ModelListAdapter;
import uilib.components.list.QListView;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.ContentTemplate;

public class SmallNumberContactFragment extends BasePage implements
        android.view.View.OnTouchListener, LetterScrollListener.Indexer {
    public class ContactNumberListModel extends ListDataSource {
        private boolean loaded = false;
        boolean multiSelectEnabled = true;
        public ContactNumberListModel(Context c) {
            super(c);
        }

        @Override
        public boolean isScrollEnabled() {
            return multiSelectEnabled;
        }

        /**
         * Produces one row per number, with tags counting up from 0 in insertion order, so each
         * row's tag equals its list position. For example, contacts with 2 and 1 numbers give tags
         * 0, 1 and 2. Tapping any row of a contact selects that contact by id, not by the number
         * tapped.
         */
        public List<ListItem> createModelListData() {
            List<ListItem> data = new ArrayList<ListItem>();
            ArrayList<SNContact> contacts = ContactManager2.getInstance().getAll();
            int tag = 0;
            if (contacts != null && contacts.size() > 0) {
                for (final SNContact contact : contacts) {
                    int n = contact.numbers.size();
                    if (n > 1) {
                        for (int i = 0; i < n; i++) {
                            String name = contact.getFullName();
                            String number = contact.numbers.get(i);
                            final int id = contact.getId();
                            SummaryItem item = new SummaryItem((Drawable) null, name, number, null);
                            item.setClickListener(new ItemStyle() {
                                @Override
                                public void onItemClick(ListItem item, int msg) {
                                    selectContact(id);
                                }
                            });
                            item.setTag(tag);
                            data.add(item);
                            tag++;
                        }
                    } else {
                        // A contact with a single number takes this branch and uses the first
                        // entry.
                        String name = contact.getFullName();
                        String number = contact.numbers.get(0);
                        final int id = contact.getId();
                        SummaryItem item = new SummaryItem((Drawable) null, name,
                                number, null);
                        item.setClickListener(new ItemStyle() {
                            @Override
                            public void onItemClick(ListItem item, int msg) {
                                selectContact(id);
                            }
                        });
                        item.setTag(tag);
                        data.add(item);
                        tag++;
                    }
                }
            }
            return data;
        }
    }

    /**
     * Maps a bare number to the location text found for it. It is read and written by the
     * background task for message 1.
     */
    private HashMap<String, String> summaryCache = new HashMap<String, String>();
    private void selectContact(int id) {
            PluginIntent intent = new PluginIntent(32964626);
            SNContact contact = ContactManager2.getInstance().getById(id);
            // Contacts that already have 5 or more numbers only get a toast and are not passed on.
            if(contact.numbers != null && contact.numbers.size() >= 5) {
            	ToastUtil.showToast(getActivity(), R.string.g6);
            } else {
            	// phoneNumber is the "num" extra read in onCreate. It is sent along with the
            	// chosen contact, and request code 11 marks the launch.
            	intent.putExtra("type", 2);
            	intent.putExtra("num", phoneNumber);
				intent.putExtra("contact", contact);
				PiInstance.getAFPInstance(503).startIntent(intent, 11, false);
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 10 and 11 are both passed up as 11 with the returned data. Every other code
        // gives no result, but the activity still finishes below.
        switch (resultCode) {
            case 10:
            case 11:
                getActivity().setResult(11, data);
                break;
        }
        getActivity().finish();
    }

    private ContactNumberListModel listModel;
    private QListView listView;
    private QLinearLayout letterBar;
    private SNLetterSelectListView letterSelectList;
    private TextView letterOverlay;
    private LetterScrollListener letterController;

    private ModelListAdapter adapter;
    private List<ListItem> items = new ArrayList<ListItem>();
    private String phoneNumber;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:// handle summary

                // The location lookup runs on the plugin's background worker, and the redraw is
                // sent back as message 2 for the handler to run.
                BackgroundWorker worker = (BackgroundWorker)PiInstance.getPluginContext(503).getService(4);
                worker.addTask(new Runnable() {
                    @Override
                    public void run() {
                        if (items != null) {
                            for (ListItem li : items) {
                                if (li instanceof SummaryItem) {
                                    // The tag is used as an index into items. This is valid
                                    // because createModelListData makes each tag equal to the
                                    // row's position; tags outside the list are skipped.
                                    int index = ((Integer) li.getTag()).intValue();
                                    int count = items.size();
                                    if (index >= 0 && index < count) {
                                        SummaryItem summaryItem = (SummaryItem) items.get(index);
                                        if (summaryItem != null) {
                                            SpannableStringBuilder strBuilder = new SpannableStringBuilder();
                                            String summary = summaryItem.getSummary().toString();
                                            if (!TextUtils.isEmpty(summary)) {
                                                String place = summaryCache.get(summary);
                                                // Only a number that is not yet in the cache gets
                                                // looked up and has its summary rewritten to "number
                                                // location". For example, "123" with place P becomes
                                                // "123 P".
                                                if (place == null) {
                                                    place = SystemUtil.getPhoneLocation(summary);
                                                    summaryCache.put(summary, place);
                                                    strBuilder.append(summary);
                                                    strBuilder.append(" ");
                                                    strBuilder.append(place);
                                                    ((SummaryItem) li)
                                                            .setSummary(strBuilder);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        getHandler()
                                .sendEmptyMessage(2);
                    }
                }, "MSG_UPDATE_LOCATION");

                break;
            // Redraws the rows after the background task has changed their summaries.
            case 2:
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }


    public SmallNumberContactFragment(Context context) {
        super(context, R.layout.w);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        initViews();
        Intent intent = getActivity().getIntent();
        // The launching intent's "num" extra is kept for selectContact to forward.
        phoneNumber = intent.getStringExtra("num");
        getHandler().sendEmptyMessage(-1);
    }

    private void initViews() {
        listView = (QListView) PluginResUtil.findViewById(this, R.id.be);
        letterBar = (QLinearLayout) PluginResUtil.findViewById(this, R.id.bq);
        letterSelectList = (SNLetterSelectListView) PluginResUtil.findViewById(this, R.id.br);
        letterOverlay = (TextView) PluginResUtil.findViewById(this,  R.id.bs);
        // The letter bar stays hidden until onModelDataLoaded finds at least one row.
        letterBar.setVisibility(View.GONE);
        adapter = new ModelListAdapter(mContext, items, null);
        listView.setAdapter(adapter);
        listModel = new ContactNumberListModel(mContext);
        // The controller gets both the list model and this fragment as its indexer, so it resolves
        // side-bar letters through getPositionForLetter and getLetterForPosition.
        letterController = new LetterScrollListener(mContext, listModel, listView, letterSelectList, letterOverlay);
        letterController.setAdapterWrapper(listModel);
        letterController.setIndexer(this);
        letterSelectList.setOnTouchingLetterChangedListener(letterController);
        listView.setOnTouchListener(null);
    }



    public BaseTemplate createTemplate() {
        return new ContentTemplate(getActivity(),  "小号联系人");
    }


    /**
     * Depends on initViews having created listModel.
     */
    public Object loadModelData() {
        return listModel.createModelListData();
    }

    /**
     * A non-empty list shows the rows and the letter bar, then starts the location pass with
     * message 1. An empty list hides both and shows the no-contact background.
     */
    public void onModelDataLoaded(Object data) {
        if (data != null) {
            items = (List<ListItem>) data;
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (items.size() > 0) {
                ((ContentTemplate) mTemplate).showContent();
                listView.setVisibility(View.VISIBLE);
                letterBar.setVisibility(View.VISIBLE);
                getHandler().sendEmptyMessage(1);
            } else {
                listView.setVisibility(View.GONE);
                letterBar.setVisibility(View.GONE);
                BackgroundView noContactView = new BackgroundView(mContext);
                noContactView.setViewUseType(1);
                noContactView.setIntroduce1(PiInstance.getResUtil(503)
                        .getString(R.string.bd));
                ((ContentTemplate) mTemplate).showBackgroundView(noContactView);
            }
        }
    }

    /**
     * Returns the first row whose upper-cased pinyin initial is at or after the letter. For
     * example, with initials A, B and D, the letter 'C' gives position 2. If no row matches, it
     * returns -1.
     */
    @Override
    public int getPositionForLetter(char letter) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            SummaryItem item = (SummaryItem) items.get(i);
            String name = item.getTitle().toString();
            String py = "";
            try {
                py = PinyinMatcher.matchPinyin(name);
            }catch (Exception e){

            }
            // Rows whose title gives no pinyin, including those where matchPinyin throws, are
            // passed over.
            if (!TextUtils.isEmpty(py) && py.toUpperCase().charAt(0) >= letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only positions from 1 to count - 1 are looked up. Other positions, and titles with no
     * pinyin, give '#'.
     */
    @Override
    public char getLetterForPosition(int pos) {
        char letter = '#';
        int count = items.size();
        if(pos > 0 && pos < count) {
            SummaryItem item = (SummaryItem) items.get(pos);
            String name = item.getTitle().toString();
            String py = "";
            try {
                py = PinyinMatcher.matchPinyin(name);
            }catch (Exception e){

            }
            if (!TextUtils.isEmpty(py)) {
                letter = py.toUpperCase().charAt(0);
            }
        }
        return letter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
