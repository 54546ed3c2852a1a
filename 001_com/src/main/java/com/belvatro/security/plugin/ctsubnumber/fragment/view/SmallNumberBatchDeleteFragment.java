/*
 * Shows every phone number stored through ContactManager2 as a checkable row, and deletes the
 * selected ones after the user confirms. loadModelData asks the inner CheckableContactListModel
 * for one ContactCheckItem per number, and onModelDataLoaded puts those rows in the shared adapter
 * or shows an empty-state view. Row taps and the template's check-all box both go through
 * updateCheckState and setAllChecked. These keep the delete button enabled only while some row is
 * checked and keep the box in step with the rows, using ignoreCheckChange to tell code-driven box
 * changes from user taps. Confirming deletes either everything or the checked numbers, sets result
 * 10 and finishes the activity.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.ContactManager2;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;

import java.util.ArrayList;
import java.util.List;

import app.resources.ButtonItem;
import app.resources.CheckableItem;
import app.resources.ListDataSource;
import app.resources.ListItem;
import app.resources.StatReporter;

import uilib.components.BackgroundView;
import uilib.components.CommonDialog;
import uilib.components.QBatchOperationBar;
import uilib.components.item.ItemStyle;
import uilib.components.list.ModelListAdapter;
import uilib.components.list.QListView;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.BatchOperationTemplate;
import uilib.templates.ContentTemplate;

/**
 * The fragment's mTemplate is the BatchOperationTemplate built in createTemplate, so the casts to
 * BatchOperationTemplate and ContentTemplate below rely on that method's return type.
 */
public class SmallNumberBatchDeleteFragment extends BasePage {
    private QListView listView;
    /**
     * A checkable row that also carries the owning contact's id, so that deleteContacts can pass
     * the id together with the row's number to removeNumber.
     */
    class ContactCheckItem extends CheckableItem {
        public int id;
        public ContactCheckItem(Drawable icon, CharSequence title,
                CharSequence summary, CharSequence rightSummary,
                boolean checked) {
            super(icon, title, summary, rightSummary, checked);
        }
    }

    /**
     * Button 0 is the delete button, the only ButtonItem that createTemplate adds to the bar.
     */
    private void setButtonEnabled(boolean enabled) {
        ((BatchOperationTemplate) mTemplate).getButtonBar().getButton(0).setEnabled(enabled);
    }

    /**
     * Recomputes the button and check-all state from the rows after each tap. For example, with 3
     * rows of which 2 are checked, hasChecked is true and checkedAll is false, so the button stays
     * enabled and a checked box gets unchecked.
     */
    private void updateCheckState() {
        boolean hasChecked = false;
        boolean checkedAll = true;
        List<ListItem> items = adapter.getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            final ContactCheckItem item = (ContactCheckItem) items.get(i);
            if(!item.isChecked()) {
                checkedAll = false;
            } else {
                hasChecked = true;
            }
        }
        setButtonEnabled(hasChecked);
        // The XOR is true only when the box differs from checkedAll, so setChecked always changes
        // the state and fires the listener, which clears the flag. If the state did not change,
        // the flag would linger and swallow the user's next real tap.
        if(((BatchOperationTemplate) mTemplate).getCheckBox().isChecked() ^ checkedAll) {
            // keeps the listener from treating this sync as a user "check all"
            this.ignoreCheckChange = true;
            ((BatchOperationTemplate) mTemplate).getCheckBox().setChecked(checkedAll);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Message 2 only redraws the rows. Every message, including the -1 sent from onCreate,
            // still goes on to the base page's handler.
            case 2:
                adapter.notifyDataSetChanged();
                break;
        }
        super.handleMessage(msg);
    }

    public SmallNumberBatchDeleteFragment(Context activity) {
        super(activity, R.layout.l);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts on the empty items list; onModelDataLoaded later swaps in the loaded
        // rows.
        listView = (QListView) PluginResUtil.findViewById(this, R.id.be);
        adapter = new ModelListAdapter(mContext, items, null);
        listView.setAdapter(adapter);
        // The model must exist before loadModelData runs, because that method delegates to it.
        listModel = new CheckableContactListModel(mContext);
        getHandler().sendEmptyMessage(-1);
    }

    public BaseTemplate createTemplate() {
        ButtonItem deleteBtn = new ButtonItem(PiInstance.getResUtil(503).getString(R.string.df), 19, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UHAnalytics.changeDataCount("dxxh_69");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383107, 4);
                showDeleteConfirm();
            }
        });
        List<ButtonItem> buttonItems = new ArrayList<ButtonItem>();
        buttonItems.add(deleteBtn);
        // The button starts disabled because no row is checked yet; updateCheckState and
        // setAllChecked enable it later.
        deleteBtn.setEnabled(false);
        BatchOperationTemplate template = new BatchOperationTemplate(getActivity(),
                PiInstance.getResUtil(503).getString(R.string.dc), buttonItems,
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Consumes the one-shot flag set by updateCheckState, so syncing the box
                        // to the rows does not check or uncheck every row again.
                        if(ignoreCheckChange) {
                            ignoreCheckChange = false;
                            return;
                        }
                        if(isChecked) {
                            UHAnalytics.changeDataCount("dxxh_68");
                            StatReporter.sendWithType(PiInstance.getPluginContext(503), 383106, 4);
                        }
                        // A user tap on the box applies its new state to every row, and the button
                        // then follows that state.
                        setAllChecked(((BatchOperationTemplate) mTemplate).getCheckBox().isChecked());
                    }
                });
        return template;
    }

    /**
     * checkAll comes from the check-all box. When it is set, the whole store is cleared in one
     * call instead of removing row by row.
     */
    private void deleteContacts(boolean checkAll) {
        if(checkAll) {
            ContactManager2.getInstance().deleteAll();
            return;
        }
        List<ListItem> items = adapter.getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            final ContactCheckItem item = (ContactCheckItem) items.get(i);
            if(item.isChecked()) {
                // The summary holds the bare number as it was built in createModelListData, and it
                // is paired with the contact id to say which number to remove.
                ContactManager2.getInstance().removeNumber(item.id, item.getSummary().toString());
            }
        }
    }

    public void showDeleteConfirm() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(PiInstance.getResUtil(503).loadString(R.string.h));
        dialog.setMessage(PiInstance.getResUtil(503).loadString(R.string.g2));
        // The negative-slot button performs the deletion; the positive-slot button below only
        // closes the dialog.
        dialog.setNegativeButton(R.string.f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	UHAnalytics.changeDataCount("dxxh_70");
            	StatReporter.sendWithType(PiInstance.getPluginContext(503), 383108, 4);
                // The box state is read at confirm time, so checking all rows one by one also
                // selects the deleteAll path, because updateCheckState checks the box in that
                // case.
                deleteContacts(((BatchOperationTemplate) mTemplate).getCheckBox().isChecked());
                dialog.dismiss();
                // Result 10 tells the calling activity that a deletion happened before this screen
                // closes.
                getActivity().setResult(10);
                getActivity().finish();
            }

        });

        dialog.setPositiveButton(R.string.g, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets every row to the same state without going through updateCheckState. On an empty list,
     * only the button state changes.
     */
    private void setAllChecked(boolean checked) {
        List<ListItem> items = adapter.getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            final ContactCheckItem item = (ContactCheckItem) items.get(i);
            item.setChecked(checked);
        }
        setButtonEnabled(checked);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the rows for this screen. Its loaded and multiSelectEnabled fields are never set to
     * anything else in this class.
     */
    public class CheckableContactListModel extends ListDataSource {
        private boolean loaded = false;
        boolean multiSelectEnabled = true;
        public CheckableContactListModel(Context c) {
            super(c);
        }

        @Override
        public boolean isScrollEnabled() {
            return multiSelectEnabled;
        }

        /**
         * Flattens the contacts into one row per number. Contacts with a null or empty number list
         * add no rows. Tags count up from 0 across all rows, so a contact with 2 numbers followed
         * by one with 1 number gives tags 0, 1 and 2.
         */
        public List<ListItem> createModelListData() {
            List<ListItem> data = new ArrayList<ListItem>();
            List<SNContact> contacts = ContactManager2.getInstance()
                    .getAll();
            int tag = 0;
            if (contacts != null && contacts.size() > 0) {
                for (final SNContact contact : contacts) {
                    if (contact.numbers != null && contact.numbers.size() > 0) {
                        int n = contact.numbers.size();
                        for (int i = 0; i < n; i++) {
                            String name = contact.getFullName();
                            String number = contact.numbers.get(i);
                            final int id = contact.getId();
                            ContactCheckItem item = new ContactCheckItem(
                                    (Drawable) null, name, number, null,
                                    false);
                            item.id = id;
                            item.setEnabled(true);
                            item.setClickListener(new ItemStyle() {
                                @Override
                                public void onItemClick(ListItem item, int msg) {
                                    // Click code 0 toggles the tapped row. Every click then
                                    // re-syncs the button and the check-all box.
                                    if(msg == 0) {
                                        ((ContactCheckItem)item).setChecked(!((ContactCheckItem) item).isChecked());
                                        SmallNumberBatchDeleteFragment.this.adapter.notifyDataSetChanged();
                                    }
                                    updateCheckState();
                                }
                            });
                            item.setTag(tag);
                            data.add(item);
                            tag++;
                        }
                    }
                }
            }
            return data;
        }

    }

    private CheckableContactListModel listModel;
    private ModelListAdapter adapter;
    private List<ListItem> items = new ArrayList<ListItem>();
    /**
     * Set only by updateCheckState just before it changes the box, and cleared by the box's
     * listener.
     */
    boolean ignoreCheckChange;

    /**
     * Builds the row list through listModel; this needs onCreate to have run first.
     */
    public Object loadModelData() {
        return this.listModel.createModelListData();
    }

    /**
     * A null result leaves the screen as it is. An empty list shows the no-contact background and
     * hides both the delete button and the check-all box container, so nothing can be selected.
     */
    public void onModelDataLoaded(Object data) {
        if (data != null) {
            items = (List<ListItem>) data;
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Message 1 goes on to the base page's handler, because this class's handleMessage
            // reacts only to message 2.
            if (items.size() > 0) {
                ((ContentTemplate) mTemplate).showContent();
                listView.setVisibility(View.VISIBLE);
                getHandler().sendEmptyMessage(1);
            } else {
                listView.setVisibility(View.GONE);
                BackgroundView noContactView = new BackgroundView(mContext);
                noContactView.setViewUseType(1);
                noContactView.setIntroduce1(PiInstance.getResUtil(503)
                        .getString(R.string.bd));
                ((ContentTemplate) mTemplate).showBackgroundView(noContactView);
                ((BatchOperationTemplate) mTemplate).getButtonBar().getButton(
                        0).setVisibility(View.GONE);
                ((QBatchOperationBar) ((BatchOperationTemplate) mTemplate)
                        .getButtonBar()).getCheckBoxContainer()
                        .setVisibility(View.GONE);
            }
        }
    }
}
