/*
 * Edit screen that either creates a new contact or updates one passed in through the launching
 * intent. createTemplate reads the intent extras into pageType and mContact, and initContent fills
 * the name view, the main number view and up to five extra number rows. Each edit rebuilds a
 * contact from the fields and enables or disables the single title-bar save button. Saving writes
 * through ContactManager2, returns the contact id with result 10 (update) or 11 (new) and finishes
 * the activity. Back, add-row and delete-row actions are handed to SNContactNumPresenter.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.ContactManager2;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.presenter.SNContactNumPresenter;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.view.SNContactNumView.NumViewListener;

import java.util.ArrayList;
import java.util.List;

import app.resources.ButtonItem;
import app.resources.StatReporter;

import uilib.components.ConfirmDialog;
import uilib.components.ToastUtil;
import uilib.frame.BaseTemplate;
import uilib.frame.FrameContext;
import uilib.templates.TitleTemplate;

public class SNContactEditPage extends MvpBasePage<SNContactMvpView, SNContactNumPresenter> implements OnClickListener, SNContactMvpView {

	/**
	 * From the intent extra "type", default 0; 0 and 1 select the alternate title, and 3 adds
	 * extra analytics on save and on discard.
	 */
	private int pageType;
	/**
	 * Contact from the "contact" extra; null means a new contact, and that choice decides add
	 * versus update in saveContact.
	 */
	private SNContact mContact;

	LinearLayout numberContainer;
	Button addButton;

	SNContactNumView nameView;
	SNContactNumView numberView;
	/**
	 * Extra number rows in display order; addNumberView hides the add button once this holds five.
	 */
	List<SNContactNumView> numberViews = new ArrayList<SNContactNumView>(5);

	@Override
	protected IMvpPresenter createPresenter() {
		return newPresenter();
	}

	public SNContactEditPage(Context context) {
		super(context, R.layout.o);
	}

	protected SNContactNumPresenter newPresenter() {
		return new SNContactNumPresenter();
	}

	@Override
	public BaseTemplate createTemplate() {
		// initContent and saveContact read pageType and mContact, so they depend on this method
		// having run first.
		pageType = getActivity().getIntent().getIntExtra("type", 0);
		mContact = getActivity().getIntent().getParcelableExtra("contact");

		String title = PiInstance.getResUtil(503).loadString(R.string.ft);
		if (pageType == 0 || pageType == 1) {
			title = PiInstance.getResUtil(503).loadString(R.string.fu);
		}
		ButtonItem saveItem = new ButtonItem( PiInstance.getResUtil(503).loadString(R.string.fx), 19, new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveContact();
			}
		});
		// The save item is the only button in the list, which is why enableSave and disableSave
		// use button index 0.
		List<ButtonItem> items = new ArrayList<ButtonItem>(1);
		items.add(saveItem);
		final TitleTemplate template = new TitleTemplate(FrameContext.getContext(), title, items);
		template.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPresenter.onBackPressed();
			}
		});
		return template;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getActivity().getWindow().setBackgroundDrawableResource(R.color.l);
		mPresenter.onCreate();
	}

	private void saveContact() {
		UHAnalytics.changeDataCount("dxxh_66");
		StatReporter.sendWithType(PiInstance.getPluginContext(503), 383104, 4);

		if(pageType == 3)
		{
			UHAnalytics.changeDataCount("dxxh_75");
			StatReporter.sendWithType(PiInstance.getPluginContext(503), 383113, 4);
		}
		
		// Same assembly as updateSaveButton: name and main number come from the two fixed views,
		// plus each non-empty extra number; blank rows are dropped.
		SNContact contact = new SNContact(nameView.getText(), numberView.getText());
		for(int i=0;i<numberViews.size();i++)
		{
			String num = numberViews.get(i).getNum();
			if(!TextUtils.isEmpty(num))
				contact.addNumber(num);
		}

		String text = PiInstance.getResUtil(503).loadString(R.string.g3);
		// result code: 10 for an updated contact, 11 for a new one
		int result;
		int id;
		// An existing contact keeps its id so update overwrites that record; a new one takes the
		// id returned by add, and both ids go back to the caller.
		if (mContact != null) {
			contact.id = mContact.id;
			ContactManager2.getInstance().update(contact);
			result = 10;
			id = contact.id;
		} else {
			text = PiInstance.getResUtil(503).loadString(R.string.g4);
			id = ContactManager2.getInstance().add(contact);
			result = 11;
		}
		ToastUtil.showToast(getActivity(), text);
		Intent intent = new Intent();
		// The caller reads the contact id from the "id" extra and tells update from add by the
		// result code.
		intent.putExtra("id", id);
		getActivity().setResult(result, intent);
		getActivity().finish();
	}

	@Override
	public void bindViews() {
		numberContainer = (LinearLayout) findViewById(R.id.bm);
		addButton = (Button) findViewById(R.id.bp);
		addButton.setOnClickListener(this);

		nameView = (SNContactNumView) findViewById(R.id.bo);
		numberView = (SNContactNumView) findViewById(R.id.bn);
	}

	@Override
	public void initContent() {
		// Optional number to prefill: for a new contact it becomes the first row even when empty,
		// for an existing one it is appended only if non-empty.
		String number = getActivity().getIntent().getStringExtra("num");
		if (mContact == null) {
			// A new contact starts with save disabled until an edit makes the fields valid.
			disableSave();
			addNumberView(number, true, false);
		} else {
			enableSave();

			if (mContact != null && mContact.numbers != null) {
				int count = mContact.numbers.size();
				for(int i=0;i<count;i++)
					addNumberView(mContact.numbers.get(i), false, false);

				String name = mContact.name;
				String main = mContact.lastName;
				if (!TextUtils.isEmpty(name)) {
					nameView.setText(name, false);
				}
				if (!TextUtils.isEmpty(main)) {
					numberView.setText(main, false);
					// Puts the cursor after the prefilled main number.
					numberView.setSelection(main.length());
				}
			}
			if(!TextUtils.isEmpty(number))
				addNumberView(number, true, false);
		}

		// Both fixed views share numberListener with the extra rows, so an edit anywhere re-checks
		// the save button.
		numberView.setListener();
		numberView.setEvenListener(numberListener);
		nameView.setListener();
		nameView.setEvenListener(numberListener);
	}

	public int getNumberCount() {
		return numberViews.size();
	}

	public void addNumberView(String num, boolean update, boolean focus) {
		String label = PiInstance.getResUtil(503).loadString(R.string.fy);
		String hint = PiInstance.getResUtil(503).loadString(R.string.fz);
		SNContactNumView v = new SNContactNumView(getActivity());
		v.setInputType(InputType.TYPE_CLASS_TEXT);
		v.setLeftText(label);
		v.setHint(hint);
		v.setEvenListener(numberListener);
		v.setText(num, update);
		if(focus)
			v.requestFocus();
		numberContainer.addView(v);
		numberViews.add(v);
		// Checked after adding, so the fifth row hides the button: with 4 rows, adding one gives 5
		// and the add button goes.
		if(getNumberCount() >= 5)
			hideAddButton();
	}

	/**
	 * Only removes the row; showing the add button again is left to showAddButton.
	 */
	public void removeNumberView(SNContactNumView s) {
		numberContainer.removeView(s);
		numberViews.remove(s);
	}

	public void hideAddButton() {
		addButton.setVisibility(View.GONE);
	}
	
	public void showAddButton() {
		addButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bp :
				// The add button does not add a row itself; that is left to the presenter.
				mPresenter.onRefresh(true);
				break;
		}
	}

	/**
	 * Edits re-evaluate the save button; delete requests from a row go to the presenter with that
	 * row.
	 */
	NumViewListener numberListener = new NumViewListener() {
		@Override
		public void onTextEdited() {
			updateSaveButton();
		}
		@Override
		public void onDeleteRequested(SNContactNumView s) {
			mPresenter.onContactSelected(s);
		}
	};

	/**
	 * Rebuilds a contact from the current input and toggles save by SNContact.isValid.
	 */
	public void updateSaveButton() {
		SNContact contact = new SNContact(nameView.getText(), numberView.getText());
		for(int i=0;i<numberViews.size();i++)
		{
			String num = numberViews.get(i).getNum();
			if(!TextUtils.isEmpty(num))
				contact.addNumber(num);
		}
		if (contact.isValid()) {
			enableSave();
		} else {
			disableSave();
		}
	}

	public void enableSave() {
		((TitleTemplate) mTemplate).getButton(0).setEnabled(true);
	}

	public void disableSave() {
		((TitleTemplate) mTemplate).getButton(0).setEnabled(false);
	}

	/**
	 * The negative button records analytics and finishes without saving; the positive button only
	 * closes the dialog and keeps editing.
	 */
	public void showExitDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(getActivity());
		dialog.setTitle(PiInstance.getResUtil(503).loadString(R.string.h));
		dialog.setMessage(PiInstance.getResUtil(503).loadString(R.string.g0));
		dialog.setNegativeButton(R.string.f, new OnClickListener() {

			@Override
			public void onClick(View v) {
				UHAnalytics.changeDataCount("dxxh_67");
				StatReporter.sendWithType(PiInstance.getPluginContext(503), 383105, 4);

				if(pageType == 3)
				{
					UHAnalytics.changeDataCount("dxxh_76");
					StatReporter.sendWithType(PiInstance.getPluginContext(503), 383114, 4);
				}
				
				dialog.dismiss();
				getActivity().finish();
			}
		});
		dialog.setPositiveButton(R.string.g, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onBackPressed() {
		mPresenter.onBackPressed();
		return true;
	}
}
