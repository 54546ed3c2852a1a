/*
 * Shows the sub-number contact list, grouped and indexed by the first letter of each name's
 * pinyin, with each number's location added to its line. Loading runs as a chain of handler
 * messages: onResume queues MSG_FUTURE, which builds the list on a background task. MSG_FINISH
 * then sorts and shows it, and MSG_UPDATE_LOCATION fills in locations on a worker, then triggers
 * UPDATE_UI to refresh the adapter. The letter side bar talks to this class through the Indexer
 * methods, which map letters to list positions and back. Clicking a contact opens another plugin
 * page with its number, name and id.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.T9Search.util.PinyinMatcher;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.LetterScrollListener;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.SNLetterSelectListView;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.BackgroundWorker;
import app.resources.LooperHandler;
import app.resources.ListItem;
import app.resources.ListDataSource;
import app.resources.SummaryItem;

import uilib.components.QLinearLayout;
import uilib.components.item.ItemPage;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.QListView;
import uilib.frame.TaskExecutor;

/**
 * The items list is replaced wholesale on each load, and the location pass and the indexer both
 * read that current list.
 */
public class SubNumberContactsPage implements View.OnTouchListener, LetterScrollListener.Indexer, ItemPage {
    private Context mContext;
    private RelativeLayout rootView;
    private List<ListItem> items;
    private SNLetterSelectListView letterSelectView;
    private TextView tipText;
    private LetterScrollListener letterController;
    private com.belvatro.security.plugin.ctsubnumber.fragment.view.SubNumberContactsPage.ContactListModel contactModel;
    private ItemListAdapter adapter;
    private QLinearLayout emptyLayout;
    private QLinearLayout resultLayout;
    private QListView listView = null;

    public SubNumberContactsPage(Context context) {
        mContext = context;
        items = new ArrayList<ListItem>();
    }

    public void onCreate() {
        initViews();
    }

    /**
     * Each resume reloads the contacts from scratch, so summaries start again as bare numbers
     * before locations are added.
     */
    public void onResume() {
        mHandler.sendEmptyMessage(MSG_FUTURE);
    }

    public void onPause() {
    }

    public void onDestroy() {

    }

    public View getView() {
        return rootView;
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return false;
    }

    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return false;
    }

    public void onDetach() {

    }

    /**
     * The result and empty layouts start hidden and are only shown once showContacts knows whether
     * any items exist. contactModel serves the letter controller both as data source and as
     * adapter wrapper, while this page supplies the letter/position indexing.
     */
    private void initViews() {
        rootView = (RelativeLayout) PiInstance.getResUtil(503).inflate(mContext,
                R.layout.p, null);
        listView = (QListView) PluginResUtil.findView(rootView,
                R.id.be);
        resultLayout = (QLinearLayout) PluginResUtil.findView(rootView,
                R.id.bq);
        letterSelectView = (SNLetterSelectListView)PluginResUtil
                .findView(rootView, R.id.br);
        tipText = (TextView)PluginResUtil
                .findView(rootView, R.id.bs);
        resultLayout.setVisibility(View.GONE);
        emptyLayout = (QLinearLayout)PluginResUtil.findView(
                rootView, R.id.bt);
        emptyLayout.setVisibility(View.GONE);
        adapter = new ItemListAdapter(mContext, items, null);
        listView.setAdapter(adapter);
        contactModel = new ContactListModel(mContext);
        letterController = new LetterScrollListener(mContext, contactModel,
                listView, letterSelectView, tipText);
        letterController.setAdapterWrapper(contactModel);
        letterController.setIndexer(this);
        letterSelectView.setOnTouchingLetterChangedListener(letterController);
        listView.setOnTouchListener(null);
    }

    public Object loadContacts() {
        return contactModel.createModelListData();
    }

    /**
     * A null data object leaves the current list and views unchanged.
     */
    public void showContacts(Object data) {
        if (data != null) {
            items = (List<ListItem>) data;
            char defaultLetter = '#';
            if (items.size() > 0) {
                // Sorting puts every '#' group first, then orders the rest by String.compareTo on
                // the single-letter key, so keys "B", "#", "A" end up as "#", "A", "B".
                Collections.sort(items, new Comparator(){
                    @Override
                    public int compare(Object object, Object object2) {
                        return compareItems((ListItem) object, (ListItem) object2);
                    }

                    // Entries under '#' sort before all letters.
                    public int compareItems(ListItem e1, ListItem e2) {
                        ContactItem item1 = (ContactItem) e1;
                        ContactItem item2 = (ContactItem) e2;
                        String key1 = item1.sortKey;
                        String key2 = item2.sortKey;
                        if (key1.equals("#") && key2.equals("#"))
                            return 0;
                        else if (key1.equals("#"))
                            return -1;
                        else if (key2.equals("#"))
                            return 1;
                        return key1.compareTo(key2);
                    }
                });
                // Each tag is reset to the item's index after sorting; the location pass uses a
                // tag as an index into items, so tags must match positions.
                for (int i = 0; i < items.size(); i++) {
                    ContactItem contactItem = (ContactItem) items.get(i);
                    if (i == 0) {
                        if (!TextUtils.isEmpty(contactItem.sortKey))
                            defaultLetter = contactItem.sortKey.charAt(0);
                    }

                    int tag = i;
                    contactItem.setTag(tag);
                }
            }

            adapter.updateItems(items);

            adapter.notifyDataSetChanged();
            if (items.size() > 0) {
                int pos = 0;
                // Finds the first item's letter in the index alphabet, where '#' is 0 and 'A' is
                // 1. A list whose first key is "B" selects position 2; a letter outside the
                // alphabet leaves position 0.
                for (int i = 0; i < "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); i++) {
                    if ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i) == defaultLetter) {
                        pos = i;
                        break;
                    }
                }
                letterController.updateSelectedLetter(pos);
                letterSelectView.updateSelectLetter(defaultLetter);
                listView.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Location lookup is only started when there is at least one item to annotate.
                mHandler.sendEmptyMessage(MSG_UPDATE_LOCATION);
            } else {
                listView.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a phone number to its looked-up location. It lives for the life of the page, so reloads
     * after a resume reuse earlier lookups; it is read and written from the background worker.
     */
    private HashMap<String, String> summaryCache = new HashMap<String, String>();

    /**
     * Builds the contact items from ContactManager2 and is also the data source the letter
     * scroller queries.
     */
    public class ContactListModel extends ListDataSource {

        private boolean selectedFlag = false;

        public ContactListModel(Context context) {
            super(context);
        }

        boolean showIndex = true;

        @Override
        public boolean isScrollEnabled() {
            return showIndex;
        }

        /**
         * Reduces a pinyin key to its index group: an initial letter becomes its upper-case form
         * ("zhang" gives "Z"), and a digit, other character or empty key gives "#".
         */
        public String getSectionLetter(String sort_key) {
            String letter = "#";
            if (!TextUtils.isEmpty(sort_key)) {
                char firstChar = sort_key.charAt(0);
                if (Character.isDigit(firstChar)) {
                    letter = "#";
                } else if (Character.isLetter(firstChar)) {
                    letter = "" + Character.toUpperCase(firstChar);
                } else {
                    letter = "#";
                }
            }
            return letter;
        }

        /**
         * Contacts with several numbers become one item per number and open a different plugin
         * page on click than single-number contacts. Tags run in order across all items created. A
         * pinyin lookup that throws leaves the key empty, which files the item under "#".
         */
        public List<ListItem> createModelListData() {
            List<ListItem> datas = new ArrayList<ListItem>();
            ArrayList<SNContact> listModel = com.belvatro.security.plugin.ctsubnumber.model.contacts.db.ContactManager2
                    .getInstance().getAll();
            if (listModel != null && listModel.size() > 0) {
                int tag = 0;
                for (final SNContact contact : listModel) {
                    int size = contact.numbers.size();
                    if (size > 1) {
                        for (int i = 0; i < size; i++) {
                            final String name = contact.getFullName();
                            final String number = contact.numbers.get(i);
                            // The values used in the click handler are copied into finals here so
                            // each item's listener keeps its own number, name and id.
                            final int id = contact.id;
                            final String desc = contact.getFullName();
                            String sort_key = "";
                            try {
                                sort_key = PinyinMatcher.matchPinyin(name);
                            } catch (Exception e) {
                            }
                            sort_key = getSectionLetter(sort_key);

                            ContactItem item = new ContactItem(null, name,
                                    number, null);
                            item.sortKey = sort_key;
                            item.setClickListener(new uilib.components.item.ItemStyle() {
                                @Override
                                public void onItemClick(ListItem view, int index) {
                                    PluginIntent intent = new PluginIntent(
                                            32964624);
                                    intent.putExtra("isSubNumber", true);
                                    intent.putExtra("num", number);
                                    intent.putExtra("name", desc);
                                    intent.putExtra("id", id);
                                    PiInstance.getAFPInstance(503).startIntent(intent,
                                            false);
                                }
                            });
                            item.setTag(tag);
                            datas.add(item);
                            ++tag;
                        }
                        continue;
                    }

                    final String name = contact.getFullName();
                    final String number = contact.numbers.get(0);
                    final int id = contact.id;
                    final String desc = contact.getFullName();
                    String sort_key = "";
                    try {
                        sort_key = PinyinMatcher.matchPinyin(name);
                    } catch (Exception e) {
                    }
                    sort_key = getSectionLetter(sort_key);

                    ContactItem item = new ContactItem(null, name, number, null);
                    item.sortKey = sort_key;
                    item.setClickListener(new uilib.components.item.ItemStyle() {
                        @Override
                        public void onItemClick(ListItem view, int index) {
                            PluginIntent intent = new PluginIntent(32964617);
                            intent.putExtra("isSubNumber", true);
                            intent.putExtra("num", number);
                            intent.putExtra("name", desc);
                            intent.putExtra("id", id);
                            PiInstance.getAFPInstance(503).startIntent(intent, false);
                        }
                    });
                    item.setTag(tag);
                    datas.add(item);
                    ++tag;
                }
            }
            return datas;
        }
    }


    /**
     * A summary row that also carries its one-letter section key; the summary starts as the phone
     * number.
     */
    public class ContactItem extends SummaryItem {

        public String sortKey;

        public ContactItem(Drawable icon, CharSequence title,
                           CharSequence number, CharSequence time) {
            super(icon, title, number, time);
        }
    }


    /**
     * Message codes for the load chain; MSG_FUTURE, MSG_FINISH, MSG_UPDATE_LOCATION and UPDATE_UI
     * are handled in that order for one load.
     */
    private static final int MSG_FUTURE = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_UPDATE_LOCATION = 3;
    private static final int UPDATE_UI = 4;
    private Handler mHandler = new LooperHandler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FUTURE:
                    // Contact loading runs off the handler thread, and the result comes back as
                    // MSG_FINISH, so showContacts always runs on the handler's thread.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Object data = loadContacts();
                            Message msg = Message.obtain();
                            msg.what = MSG_FINISH;
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                        }
                    }, "asyncTask");
                    break;
                case UPDATE_UI:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATE_LOCATION:
                    // Appends the location of each number to its summary, caching lookups.
                    BackgroundWorker backgroundWorker = (BackgroundWorker) (PiInstance
                            .getPluginContext(503)
                            .getService(4));
                    backgroundWorker.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (SubNumberContactsPage.this.items != null) {
                                for (ListItem item : items) {
                                    if (item instanceof ContactItem) {
                                        int tag = (Integer) item.getTag();
                                        int size = items.size();
                                        // Because tags equal positions after sorting, the item
                                        // fetched by tag is the same item being updated. A summary
                                        // of "13800000000" becomes that number, a space, and its
                                        // location.
                                        if (tag >= 0 && tag < size) {
                                            ContactItem contact = (ContactItem) items
                                                    .get(tag);
                                            if (contact != null) {
                                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                                String number = contact
                                                        .getSummary().toString();
                                                if (!TextUtils.isEmpty(number)) {
                                                    String location = summaryCache
                                                            .get(number);
                                                    if (location == null) {
                                                        location = SystemUtil
                                                                .getPhoneLocation(number);
                                                        summaryCache.put(number,
                                                                location);
                                                        builder.append(number);
                                                        builder.append(" ");
                                                        builder.append(location);
                                                        ((ContactItem) item)
                                                                .setSummary(builder);
                                                    } else {
                                                        builder.append(number);
                                                        builder.append(" ");
                                                        builder.append(location);
                                                        ((ContactItem) item)
                                                                .setSummary(builder);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The adapter refresh is posted back to the handler rather than done
                            // on the worker thread.
                            mHandler.sendEmptyMessage(UPDATE_UI);
                        }
                    }, "MSG_UPDATE_LOCATION");
                    break;
                case MSG_FINISH:
                    showContacts(msg.obj);
                    break;
            }
        }
    };

    @Override
    public int getPositionForLetter(char letter) {
        int size = items.size();
        for (int i_pos = 0; i_pos < size; i_pos++) {
            String name = ((SummaryItem) items.get(i_pos)).getTitle().toString();
            String sort_key = "";
            try {
                sort_key = PinyinMatcher.matchPinyin(name);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(sort_key)) {
                continue;
            }
            sort_key = sort_key.toUpperCase();
            char sortChar = sort_key.charAt(0);

            boolean hold = false;
            for (int j = 0; j < "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); j++) {
                if ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(j) == letter) {
                    hold = true;
                    break;
                }
            }

            if (hold && sortChar >= letter) {
                return i_pos;
            }
        }
        return -1;
    }

    @Override
    public char getLetterForPosition(int position) {
        char letter = '#';
        int size = items.size();
        if (position > 0 && position < size) {
            ContactItem item = (ContactItem) items.get(position);
            String name = item.getTitle().toString();
            String sort_key = "";
            try {
                sort_key = PinyinMatcher.matchPinyin(name);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(sort_key)) {
                return letter;
            }
            sort_key = sort_key.toUpperCase();
            letter = sort_key.charAt(0);
            boolean hold = false;
            for (int j = 0; j < "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); j++) {
                if ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(j) == letter) {
                    hold = true;
                    break;
                }
            }
            if (!hold) {
                letter = '#';
            }
        }
        return letter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

}
