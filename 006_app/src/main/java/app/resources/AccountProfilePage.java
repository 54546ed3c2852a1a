/*
 * Shows the main account's profile (age, gender, occupation and a chosen avatar) and switches
 * between a read-only view and an edit mode, both driven by one button. The constructor loads the
 * main account info and starts authentication when there is none. onCreate binds the views, fills
 * them through refreshProfile and registers for event 10001, which onDestroy unregisters.
 * refreshProfile reads the stored values and requests up to three avatars. Each onAvatarLoaded
 * callback counts toward the number requested, and applyDefaultFace picks the face to show once
 * all requested avatars have reported. saveProfile writes back every non-negative value and
 * finishes the activity.
 */
package app.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;
import com.tencent.qqpimsecure.plugin.account.widget.FaceImageView;

import uilib.components.ToastUtil;
import uilib.components.item.ItemStyle;

public class AccountProfilePage extends uilib.frame.BasePage implements android.view.View.OnClickListener, AccountEventListener, QqAccountAuthService.ResultCallback, QqAccountAuthService.AvatarCallback {
	/**
	 * ae is the lone default face shown when no avatar slot is selected; af, ag and ah hold avatar
	 * slots 1 to 3 inside the group an.
	 */
	private FaceImageView ae;
	private FaceImageView af;
	private FaceImageView ag;
	private FaceImageView ah;
	private uilib.components.QComplexEditextTable ai;
	private uilib.components.QComplexEditextTable aj;
	private uilib.components.QComplexEditextTable ak;
	private uilib.components.QButton al;
	private uilib.components.QTextView am;
	private uilib.components.QLinearLayout an;
	private uilib.templates.TitleTemplate ao;
	private android.app.Activity mActivity;
	private AccountResources strings;

	private MainAccountInfo ap;
	private AuthSessionHolder profileConfig;
	private AccountEventBus eventBus;
	private QqAccountAuthService accountManager;
	/**
	 * Codes as stored under profileConfig keys 1 and 2; saveProfile persists them only when they
	 * are 0 or greater, so -1 means "not set".
	 */
	private int gender, occupation;
	private int age;
	/**
	 * Selected avatar slot: 0 selects the default face, and 1 to 3 select af, ag or ah.
	 * showFaceType rewrites this field on every call.
	 */
	private int faceType;
	private boolean editing;

	/**
	 * Reset in refreshProfile: loadedFaceCount counts avatar callbacks received, pendingFaceCount
	 * counts requests sent, and applyDefaultFace acts only once the first reaches the second.
	 */
	private int loadedFaceCount;
	private int pendingFaceCount;

	public AccountProfilePage(android.app.Activity activity) {
		super(activity, R.layout.layout_account_profile);
		mActivity = activity;
		strings = AccountResources.getInstance();
		profileConfig = AuthSessionHolder.getInstance();
		eventBus = (AccountEventBus) PiAccount.getInstance().getContext().getService(20);
		accountManager = QqAccountAuthService.getInstance();

		ap = accountManager.getMainAccountInfo();
		// A userId of 0 is treated like a missing account; the auth result comes back through
		// onStateChanged, which either refreshes the page or finishes it.
		if (ap == null || ap.userId == 0) {
			accountManager.startAuth(this, 1, 0, null, false, null, null, "editprofile", false, false, false, 0);
		}
	}

	@Override
	public uilib.frame.BaseTemplate createTemplate() {
		String localString = strings.getString(R.string.account_info_profile);
		uilib.templates.TitleTemplate titleBar = new uilib.templates.TitleTemplate(mContext, localString);
		titleBar.setBackVisible(false);
		// Kept so refreshProfile can replace the title with the intent's "title" extra.
		ao = titleBar;
		return titleBar;
	}

	@Override
	public void onCreate(android.os.Bundle bundle) {
		super.onCreate(bundle);
		mActivity.getWindow().setSoftInputMode(0x20);
		// Views must be bound before refreshProfile touches them, and registration comes last so
		// no event arrives before the page is filled.
		bindViews();
		refreshProfile();

		eventBus.register(10001, this);
	}

	@Override
	public void onDestroy() {
		eventBus.unregister(10001, this);

		super.onDestroy();
	}

	/**
	 * The callback may arrive off the UI thread, so the refresh is posted to the button's view
	 * queue, which runs it on the UI thread.
	 */
	public void onFaceListLoaded(int result, java.util.ArrayList<String> faces) {
		al.post(new Runnable() {
			@Override
			public void run() {
				refreshProfile();
			}
		});
	}

	@Override
	public void onStateUpdated(int id, String str, int n) {
	}

	@Override
	public void onFlagChanged(int id, boolean n) {
	}

	/**
	 * Must run before any other method that touches the views. ae starts with the default drawable
	 * and the avatar group stays hidden until showFaceType picks a slot.
	 */
	private void bindViews() {
		ae = (FaceImageView) AccountResources.findView(this, R.id.face0);
		ae.setVisibility(android.view.View.VISIBLE);
		ae.setImageResource(R.drawable.default_face);

		an = (uilib.components.QLinearLayout) AccountResources.findView(this, R.id.face_group);
		an.setVisibility(android.view.View.GONE);
		af = (FaceImageView) AccountResources.findView(this, R.id.face1);
		af.setOnClickListener(this);
		ag = (FaceImageView) AccountResources.findView(this, R.id.face2);
		ag.setOnClickListener(this);
		ah = (FaceImageView) AccountResources.findView(this, R.id.face3);
		ah.setOnClickListener(this);

		am = (uilib.components.QTextView) AccountResources.findView(this, R.id.face_tip);

		ai = (uilib.components.QComplexEditextTable) AccountResources.findView(this, R.id.profile_age);
		ai.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		ai.getEditText().setOnClickListener(this);
		ai.getEditText().setOnKeyPreImeListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int key, KeyEvent event) {
				// Back pressed while the keyboard is up only clears focus; returning false leaves
				// the key event to the input method, which closes itself.
				if (key == KeyEvent.KEYCODE_BACK)
					focusAgeField(false, false);
				return false;
			}
		});
		ai.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView tv, int id, KeyEvent event) {
				// Done clears focus and hides the keyboard, and the action is consumed.
				if (id == EditorInfo.IME_ACTION_DONE) {
					focusAgeField(false, true);
					return true;
				}
				return false;
			}
		});
		ai.getEditText().setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				try {
					int value = Integer.parseInt(dest.toString() + source);
					if (value <= 0 || value > 100) {
						ToastUtil.show(mContext, R.string.bad_age_tip);
						return "";
					}
				} catch (Exception e) {
					ToastUtil.show(mContext, R.string.bad_age_tip);
					return "";
				}
				return null;
			}
		} });

		aj = (uilib.components.QComplexEditextTable) AccountResources.findView(this, R.id.profile_gender);
		aj.getEditText().setOnClickListener(this);

		ak = (uilib.components.QComplexEditextTable) AccountResources.findView(this, R.id.profile_occupation);
		ak.getEditText().setOnClickListener(this);

		al = (uilib.components.QButton) AccountResources.findView(this, R.id.btn_done);
		al.setOnClickListener(this);
	}

	private void refreshProfile() {
		if (ap == null)
			return;

		// An optional "title" extra overrides the title bar text.
		String titleStr = mActivity.getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(titleStr))
			ao.setTitle(titleStr);

		faceType = AccountSettings.getInstance().getFaceType();

		age = profileConfig.getInt(3);
		gender = profileConfig.getInt(1);
		occupation = profileConfig.getInt(2);
		// The non-short-circuit | makes all three setters run and fill their fields. Edit mode
		// starts only when every setter returned false. For example, age -1, gender -1 and
		// occupation -1 open straight into editing, while age 30 alone shows the read-only view.
		setEditing((!(setAgeValue(age) | setGenderValue(gender) | setOccupationValue(occupation))));

		// Counters are reset before the new requests, so callbacks from this round are compared
		// against this round's total.
		loadedFaceCount = 0;
		pendingFaceCount = 0;
		if (ap.faceOne != null && ap.faceOne.url != null) {
			accountManager.requestAvatar(ap.faceOne.url, 1, false, this);
			pendingFaceCount++;
		}
		if (ap.faceTwo != null && ap.faceTwo.url != null) {
			accountManager.requestAvatar(ap.faceTwo.url, 2, false, this);
			pendingFaceCount++;
		}
		// Unlike the first two slots, faceThree itself is passed as the request argument rather
		// than a url field.
		if (ap.faceThree != null) {
			accountManager.requestAvatar(ap.faceThree, 3, false, this);
			pendingFaceCount++;
		}
	}

	/**
	 * Read-only mode disables the three fields and gives gender and occupation TYPE_NULL so they
	 * take no typed input. The button label shows save or edit, and passing the mode to
	 * showFaceType shows alternative avatars only while editing.
	 */
	private void setEditing(boolean value) {
		if (value) {
			ai.getEditText().setEnabled(true);
			aj.getEditText().setEnabled(true);
			aj.setInputType(InputType.TYPE_CLASS_TEXT);
			ak.getEditText().setEnabled(true);
			ak.setInputType(InputType.TYPE_CLASS_TEXT);
			al.setText(R.string.profile_save);
		} else {
			ai.getEditText().setEnabled(false);
			aj.getEditText().setEnabled(false);
			aj.setInputType(InputType.TYPE_NULL);
			ak.getEditText().setEnabled(false);
			ak.setInputType(InputType.TYPE_NULL);
			al.setText(R.string.profile_edit);
		}

		showFaceType(faceType, value);
		editing = value;
	}

	private void applyDefaultFace() {
		// If no avatar was requested, no callback comes, so the display set by setEditing stays as
		// it is.
		if (loadedFaceCount >= pendingFaceCount) {
			int face = faceType;
			// A stored slot whose bitmap did not load falls back to 0, and 0 then prefers slot 2,
			// then 1, then 3. For example, faceType 1 with only ag and ah loaded resolves to 2;
			// with nothing loaded it stays 0 and ae is shown.
			if (face == 1 && !af.hasBitmap()) {
				face = 0;
			} else if (face == 2 && !ag.hasBitmap()) {
				face = 0;
			} else if (face == 3 && !ah.hasBitmap()) {
				face = 0;
			}

			if (face == 0) {
				if (ag.hasBitmap())
					face = 2;
				else if (af.hasBitmap())
					face = 1;
				else if (ah.hasBitmap())
					face = 3;
			}

			showFaceType(face, editing);
		}
	}

	@Override
	public void onAvatarLoaded(final int status, final String uin, final int index, final byte[] data) {
		// Counted before any check, so failed or empty downloads still complete the pending total.
		++loadedFaceCount;

		if (data == null || data.length == 0) {
			applyDefaultFace();
			return;
		}

		// Decoded, sampled down to a 50dp square and then cropped to a circle; a null result from
		// either step falls back to the selection logic without setting an image.
		Bitmap bitmap = CircleBitmapUtil.decodeSampledBitmap(data, 0, data.length, DensityUtil2.dpToPx(mActivity, 50.0F), DensityUtil2.dpToPx(mActivity, 50.0F));
		if (bitmap == null) {
			applyDefaultFace();
		} else {
			bitmap = CircleBitmapUtil.cropCircle(bitmap, DensityUtil2.dpToPx(mActivity, 50.0F), DensityUtil2.dpToPx(mActivity, 50.0F), 0, Color.WHITE);
			if (bitmap == null) {
				applyDefaultFace();
			} else {
				// The index is the slot number passed to requestAvatar in refreshProfile; any
				// other index sets nothing but was still counted.
				if (index == 1)
					af.setImageBitmap(bitmap);
				else if (index == 2)
					ag.setImageBitmap(bitmap);
				else if (index == 3)
					ah.setImageBitmap(bitmap);

				applyDefaultFace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The done button saves and finishes while editing, and otherwise enters edit mode; each
		// branch reports its own stat id.
		if (v == al) {
			if (editing) {
				saveProfile();
				StatReporter.sendWithType(strings.getContext(), 261207, 4);
			} else {
				setEditing(true);
				StatReporter.sendWithType(strings.getContext(), 261208, 4);
			}
		} else if (editing) {
			if (v == ai.getEditText()) {
				focusAgeField(true, false);
			} else if (v == aj.getEditText()) {
				focusAgeField(false, true);
				showGenderPicker();
			} else if (v == ak.getEditText()) {
				focusAgeField(false, true);
				showOccupationPicker();
			} else if (v == af) {
				focusAgeField(false, true);
				showFaceType(1, true);
			} else if (v == ag) {
				focusAgeField(false, true);
				showFaceType(2, true);
			} else if (v == ah) {
				focusAgeField(false, true);
				showFaceType(3, true);
			}
		}
	}

	private void finish() {
		mActivity.finish();
	}

	@Override
	public void onStateChanged(int status, String uin, int result) {
		// The account is read again after the auth round; if there is still none, the page closes.
		ap = accountManager.getMainAccountInfo();
		if (ap == null || ap.userId == 0) {
			finish();
		} else {
			refreshProfile();
		}
	}

	/**
	 * With focus set, the age field takes focus and shows the keyboard; otherwise focus is
	 * cleared, and the keyboard is hidden only when focusOther is true.
	 */
	private void focusAgeField(boolean focus, boolean focusOther) {
		if (focus) {
			ai.getEditText().requestFocus();
			showKeyboard(ai.getEditText());
		} else {
			ai.getEditText().clearFocus();
			if (focusOther)
				hideKeyboard(ai.getEditText());
		}
	}

	private void showKeyboard(View view) {
		// Keyboard failures are printed and swallowed so a click never crashes the page.
		try {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideKeyboard(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The age is parsed from the field text; empty or non-numeric text becomes -1 and is not
	 * stored. Every value of 0 or more is written; for example, age "", gender 1, occupation -1
	 * and faceType 2 write key 1 and the face type, then show the toast. The page finishes whether
	 * or not anything was written.
	 */
	private void saveProfile() {
		boolean modified = false;

		focusAgeField(false, true);

		try {
			age = Integer.parseInt(ai.getEditTextValue().toString());
		} catch (Exception ignored) {
			age = -1;
		}

		if (age >= 0) {
			profileConfig.putInt(3, age);
			modified = true;
		}
		if (gender >= 0) {
			profileConfig.putInt(1, gender);
			modified = true;
		}
		if (occupation >= 0) {
			profileConfig.putInt(2, occupation);
			modified = true;
		}
		if (faceType >= 0) {
			AccountSettings.getInstance().setFaceType(faceType);
			modified = true;
		}

		if (modified) {
			ToastUtil.show(mActivity, R.string.profile_commit_tip);
		}
		finish();
	}

	/**
	 * The chosen slot is visible, undimmed and checked as given. The other two are dimmed,
	 * unchecked and shown only when checked is true and they hold a bitmap, so the read-only view
	 * shows just the chosen avatar. Any value outside 1 to 3 shows ae and hides the group. The
	 * value is stored in the field that saveProfile persists.
	 */
	private boolean showFaceType(int faceType, boolean checked) {
		if (faceType == 1) {
			ae.setVisibility(View.GONE);
			an.setVisibility(View.VISIBLE);

			af.setChecked(checked);
			af.setDimmed(false);
			af.setVisibility(View.VISIBLE);

			ag.setChecked(false);
			ag.setDimmed(true);
			if (!checked || !ag.hasBitmap())
				ag.setVisibility(View.GONE);
			else
				ag.setVisibility(View.VISIBLE);

			ah.setChecked(false);
			ah.setDimmed(true);
			if (!checked || !ah.hasBitmap())
				ah.setVisibility(View.GONE);
			else
				ah.setVisibility(View.VISIBLE);
		} else if (faceType == 2) {
			ae.setVisibility(View.GONE);
			an.setVisibility(View.VISIBLE);

			ag.setChecked(checked);
			ag.setDimmed(false);
			ag.setVisibility(View.VISIBLE);

			af.setChecked(false);
			af.setDimmed(true);
			if (!checked || !af.hasBitmap())
				af.setVisibility(View.GONE);
			else
				af.setVisibility(View.VISIBLE);

			ah.setChecked(false);
			ah.setDimmed(true);
			if (!checked || !ah.hasBitmap())
				ah.setVisibility(View.GONE);
			else
				ah.setVisibility(View.VISIBLE);
		} else if (faceType == 3) {
			ae.setVisibility(View.GONE);
			an.setVisibility(View.VISIBLE);

			ah.setChecked(checked);
			ah.setDimmed(false);
			ah.setVisibility(View.VISIBLE);

			af.setChecked(false);
			af.setDimmed(true);
			if (!checked || !af.hasBitmap())
				af.setVisibility(View.GONE);
			else
				af.setVisibility(View.VISIBLE);

			ag.setChecked(false);
			ag.setDimmed(true);
			if (!checked || !ag.hasBitmap())
				ag.setVisibility(View.GONE);
			else
				ag.setVisibility(View.VISIBLE);
		} else {
			ae.setVisibility(View.VISIBLE);
			an.setVisibility(View.GONE);

			ae.setChecked(checked);
			ae.setDimmed(false);
		}

		// show hide tip-line if n(faces) > 1
		int number = 0;
		if (af.hasBitmap())
			++number;
		if (ag.hasBitmap())
			++number;
		if (ah.hasBitmap())
			++number;
		// The tip also requires checked, so in read-only mode it is blanked even with several
		// avatars.
		if (number > 1 && checked)
			am.setText(R.string.profile_face_tip);
		else
			am.setText(" ");

		// The parameter shadows the field, so this assignment is what makes the choice visible to
		// saveProfile and applyDefaultFace.
		this.faceType = faceType;
		return true;
	}

	/**
	 * A negative age means "unset": the field text is left alone and false is returned.
	 */
	private boolean setAgeValue(int age) {
		if (age < 0)
			return false;

		ai.setEditTextValue(Integer.toString(age));
		return true;
	}

	/**
	 * Only 0 and 1 get a label. Any other code is still stored in the field but leaves the text
	 * unchanged and returns false; a picker result of -1 therefore clears the saved gender.
	 */
	private boolean setGenderValue(int gender) {
		switch (gender) {
		case 0:
			aj.setEditTextValue(R.string.gender_male);
			break;
		case 1:
			aj.setEditTextValue(R.string.gender_female);
			break;
		default:
			this.gender = gender;
			return false;
		}

		this.gender = gender;
		return true;
	}

	/**
	 * Codes 0 to 10 and 0xff (shown as "other") get labels; any other code is stored without
	 * changing the text, and false is returned.
	 */
	private boolean setOccupationValue(int occupation) {
		switch (occupation) {
		case 0:
			ak.setEditTextValue(R.string.occupation_student);
			break;
		case 1:
			ak.setEditTextValue(R.string.occupation_it);
			break;
		case 2:
			ak.setEditTextValue(R.string.occupation_manufacture);
			break;
		case 3:
			ak.setEditTextValue(R.string.occupation_medical);
			break;
		case 4:
			ak.setEditTextValue(R.string.occupation_money);
			break;
		case 5:
			ak.setEditTextValue(R.string.occupation_business);
			break;
		case 6:
			ak.setEditTextValue(R.string.occupation_culture);
			break;
		case 7:
			ak.setEditTextValue(R.string.occupation_art);
			break;
		case 8:
			ak.setEditTextValue(R.string.occupation_law);
			break;
		case 9:
			ak.setEditTextValue(R.string.occupation_education);
			break;
		case 10:
			ak.setEditTextValue(R.string.occupation_officer);
			break;
		case 0xff:
			ak.setEditTextValue(R.string.occupation_other);
			break;
		default:
			this.occupation = occupation;
			return false;
		}

		this.occupation = occupation;
		return true;
	}

	/**
	 * Receives the list position of the tapped item, not the stored code.
	 */
	private static interface ValuePicker {
		void onValuePicked(int index);
	}

	/**
	 * Positions 0 and 1 map to the same codes, and anything else maps to -1; this must follow the
	 * item order in showGenderPicker.
	 */
	private int genderIndexToValue(int index) {
		int value;

		switch (index) {
		case 0:
			value = 0;
			break;
		case 1:
			value = 1;
			break;
		default:
			value = -1;
			break;
		}

		return value;
	}

	private void showGenderPicker() {
		java.util.List<String> items = new java.util.ArrayList<String>();
		items.add(strings.getString(R.string.gender_male));
		items.add(strings.getString(R.string.gender_female));

		// A curChoice of -1 leaves no item pre-checked.
		showPicker(R.string.profile_gender, items, -1, new ValuePicker() {
			@Override
			public void onValuePicked(int index) {
				int value = genderIndexToValue(index);
				setGenderValue(value);
			}
		});
	}

	/**
	 * Positions 0 to 10 keep their number and position 11, the last ("other") item, maps to 0xff;
	 * anything else maps to -1. The order must match showOccupationPicker's list.
	 */
	private int occupationIndexToValue(int index) {
		int value;

		switch (index) {
		case 0:
			value = 0;
			break;
		case 1:
			value = 1;
			break;
		case 2:
			value = 2;
			break;
		case 3:
			value = 3;
			break;
		case 4:
			value = 4;
			break;
		case 5:
			value = 5;
			break;
		case 6:
			value = 6;
			break;
		case 7:
			value = 7;
			break;
		case 8:
			value = 8;
			break;
		case 9:
			value = 9;
			break;
		case 10:
			value = 10;
			break;
		case 11:
			value = 0xff;
			break;
		default:
			value = -1;
			break;
		}

		return value;
	}

	private void showOccupationPicker() {
		java.util.List<String> items = new java.util.ArrayList<String>();
		items.add(strings.getString(R.string.occupation_student));
		items.add(strings.getString(R.string.occupation_it));
		items.add(strings.getString(R.string.occupation_manufacture));
		items.add(strings.getString(R.string.occupation_medical));
		items.add(strings.getString(R.string.occupation_money));
		items.add(strings.getString(R.string.occupation_business));
		items.add(strings.getString(R.string.occupation_culture));
		items.add(strings.getString(R.string.occupation_art));
		items.add(strings.getString(R.string.occupation_law));
		items.add(strings.getString(R.string.occupation_education));
		items.add(strings.getString(R.string.occupation_officer));
		items.add(strings.getString(R.string.occupation_other));

		showPicker(R.string.profile_occupation, items, -1, new ValuePicker() {
			@Override
			public void onValuePicked(int index) {
				int value = occupationIndexToValue(index);
				setOccupationValue(value);
			}
		});
	}

	/**
	 * Builds a single-choice list dialog with each item tagged by its position. A tap dismisses
	 * the dialog and then passes the tag to picker; an item whose index equals curChoice starts
	 * checked. Cancel only dismisses, so the current value stays unchanged.
	 */
	private uilib.components.ListDialog showPicker(int title, java.util.List<String> items, int curChoice, final ValuePicker picker) {
		final uilib.components.ListDialog dialog = new uilib.components.ListDialog(mContext);
		dialog.setMultiChoice(false);
		dialog.setTitle(title);

		java.util.List<PickerItem> items2 = new java.util.ArrayList<PickerItem>();
		ItemStyle listener = new ItemStyle() {
			@Override
			public void onItemClick(ListItem item, int pos) {
				dialog.dismiss();
				picker.onValuePicked(((Integer) item.getTag()).intValue());
			}
		};
		for (int i = 0; i < items.size(); ++i) {
			PickerItem pi = new PickerItem((android.graphics.drawable.Drawable) null, items.get(i));
			pi.setTag(i);
			if (i == curChoice)
				pi.setChecked(true);

			pi.setTag(i);
			pi.setClickListener(listener);
			items2.add(pi);
		}
		dialog.setItems(items2);
		dialog.setItemGravity(Gravity.CENTER);
		dialog.setNegativeButton(R.string.no_cancel, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}
}
