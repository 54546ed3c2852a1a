/*
 * Edits an SMS recipient list as a custom ViewGroup. Its children are recipient chips
 * (RecipientItemView) followed by a T9EditText and an add-button ImageView. Typed text becomes
 * recipients through addCurrentInuputRecipientIfNeed, which splits the text and passes each part
 * to addRecipientView for validation; this happens when a separator character is typed, on
 * space/Enter, on the IME Done action, on focus loss and on fold. recipientNumbers holds addresses
 * in chip order, and selectedIndex marks the chip that the next delete key removes. onMeasure and
 * onLayout flow the children in wrapped rows, pin the add button to the right edge and cap the
 * height to one row when folded or while typing.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.util.AresNumberUtil;
import com.belvatro.security.plugin.pictsms.util.ScreenUtil;
import com.belvatro.security.plugin.pictsms.util.TextUtil;
import com.belvatro.security.plugin.pictsms.compose.model.Recipient;

import java.util.ArrayList;
import java.util.List;

import uilib.components.ToastUtil;

/**
 * 收件人编辑当个view.
 * 
 */
public class RecipientEditorViewGroup extends ViewGroup {

	/**
	 * Events sent to OnRecipientChangeListener: RECIPIENT_CHANGE after the recipient list changes,
	 * UNFOLD_EDITOR from unFold, CLICK_ADD_RECIPIENT from the add button, SHOWKEYBORD when the
	 * editor is touched, and INPUTING after each text edit.
	 */
	public static enum EditorEvent {
		RECIPIENT_CHANGE, UNFOLD_EDITOR, CLICK_ADD_RECIPIENT, SHOWKEYBORD, INPUTING
	}

	public T9EditText mEditText;
	private ImageView addButton;

	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;
	private int editorMinWidth;
	private int editorPadding;

	private int groupPaddingTop;
	private int groupPaddingLeft;
	private int groupPaddingRight;
	private int groupPaddingBottom;

	private int rowHeight;
	private int addButtonWidth;
	private int addButtonHeight;
	/**
	 * True while the chips are shown. fold clears it, which makes measureHeight cap the height to
	 * one editor row and makes updateHint show a summary hint.
	 */
	private boolean unfolded;

	private OnRecipientChangeListener changeListener;
	/**
	 * Addresses kept in the same order as the chip views at the front of the child list, so one
	 * index is valid for both; removeRecipient relies on this.
	 */
	private final ArrayList<String> recipientNumbers = new ArrayList<String>();

	/**
	 * When the editor loses focus while visible, commits whatever was typed as recipients; a GONE
	 * editor is skipped.
	 */
	private class FocusChangeHandler implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getVisibility() == View.GONE || hasFocus)
				return;

			addCurrentInuputRecipientIfNeed();
		}
	}

	private class RecipientTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (changeListener != null)
				changeListener.onEvent(EditorEvent.INPUTING);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Exceptions are caught and ignored so they do not propagate into text-change
			// dispatch.
			try {
				// A first character scrolls the group so the editor row sits at the top and sets
				// editorScrolled, which makes measureHeight cap the height to that one row;
				// emptying the text scrolls back and lifts the cap.
				if (s.length() == 1) {
					editorScrolled = true;
					scrollTo(0, mEditText.getTop() - marginTop - getPaddingTop());
					requestLayout();
				} else if(s.length() == 0) {
					scrollTo(0,0);
					requestLayout();
					editorScrolled = false;
				}
		
				// Any edit drops the chip selection, so a later delete on an empty editor selects
				// again instead of removing.
				if (selectedIndex > -1) {
					selectedIndex = -1;
					selectRecipient(selectedIndex);
				}

				// Typing a single separator (space, comma, semicolon or their full-width forms)
				// commits the text typed so far.
				if (count == 1 && (s.charAt(start) == ' ' || s.charAt(start) == ',' || s.charAt(start) == ';' || s.charAt(start) == '，' || s.charAt(start) == '；'))
					addCurrentInuputRecipientIfNeed();
			} catch (Exception e) {

			}
		}
	}

	private class KeyHandler implements OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Delete on an empty editor takes two presses: the first selects the last chip, the
			// second removes the selected chip. Returning true consumes the key so the editor does
			// not also handle it.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && mEditText.getText().length() == 0) {
				if (selectedIndex >= 0) {
					removeRecipient(selectedIndex);
				} else {
					selectLastRecipient();
				}
				return true;
			} else if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER)
					&& mEditText.getText().length() != 0) {
				// If the editor was focused, clearing focus already commits through
				// FocusChangeHandler, and the explicit call below then finds empty text.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
					mEditText.clearFocus();
				addCurrentInuputRecipientIfNeed();
				return true;
			} else
				return false;
		}
	}

	/**
	 * Clearing editor focus first commits any typed text. Then an unselected chip is selected and
	 * an already selected one is removed, so two clicks delete a recipient.
	 */
	private class ItemClickHandler implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!(v instanceof RecipientItemView))
				return;

			mEditText.clearFocus();

			RecipientItemView itemView = (RecipientItemView) v;
			if (itemView.IsSelectItem())
				removeRecipient(itemView.getChildIndex());
			else
				selectRecipient(itemView.getChildIndex());

		}
	}

	public void setInputPadMode(int mode) {
	}

	public RecipientEditorViewGroup(Context context) {
		super(context);
		init();
	}

	public RecipientEditorViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Order matters. Dimensions must be loaded before the editor and button use them, and the
	 * editor is added before the button so the two end up as the last children.
	 */
	private void init() {
		unfolded = true;
		loadDimensions();
		initEditor();
		initAddButton();
		itemClickListener = new ItemClickHandler();
	}

	public T9EditText getEditText() {
		return mEditText;
	}

	private void initEditor() {

		mEditText = new T9EditText(getContext());
		mEditText.setBackgroundResource(R.drawable.ao);

		// Every child needs LinearLayout.LayoutParams because onLayout and measureHeight cast
		// child params to that type. The editor height is fixed at rowHeight.
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
		editParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

		this.setPadding(groupPaddingLeft, groupPaddingTop, groupPaddingRight, groupPaddingBottom);

		mEditText.setPadding(editorPadding, editorPadding, editorPadding, editorPadding);
		mEditText.setMinWidth(editorMinWidth);
		mEditText.setSingleLine();
		mEditText.setGravity(Gravity.CENTER_VERTICAL);

		addView(mEditText, editParams);

		mEditText.setOnKeyListener(new KeyHandler());
		mEditText.setOnFocusChangeListener(new FocusChangeHandler());
		mEditText.addTextChangedListener(new RecipientTextWatcher());
		mEditText.setTextColor(getContext().getResources().getColor(R.color.an));
		// Touching the editor unfolds the group and asks the listener to show the keyboard;
		// returning false lets the EditText still handle the touch.
		mEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				unFold();
				if (changeListener != null)
					changeListener.onEvent(EditorEvent.SHOWKEYBORD);
				return false;
			}
		});

		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					RecipientEditorViewGroup.this.addCurrentInuputRecipientIfNeed();
					return true;
				} else
					return false;
			}
		});

		mEditText.clearFocus();
	}

	private void initAddButton() {
		addButton = new ImageView(getContext());
		addButton.setImageResource(R.drawable.q);
		addButton.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(addButtonWidth, addButtonHeight);
		param.gravity = Gravity.CENTER;
		addButton.setLayoutParams(param);
		// Added last, so onLayout pins it to the right edge and the editor's row-fit checks
		// reserve its width.
		addView(addButton, param);

		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (changeListener != null)
					changeListener.onEvent(EditorEvent.CLICK_ADD_RECIPIENT);
			}
		});
	}

	private void loadDimensions() {
		final Context context = getContext();

		editorPadding = ScreenUtil.dpToPx(context, 4.0f);
		groupPaddingTop = ScreenUtil.dpToPx(context, 5.0f);
		groupPaddingLeft = ScreenUtil.dpToPx(context, 18.0f);
		groupPaddingRight = ScreenUtil.dpToPx(context, 5.0f);
		groupPaddingBottom = ScreenUtil.dpToPx(context, 10.0f);
		marginLeft = ScreenUtil.dpToPx(context, 2.0f);
		marginTop = ScreenUtil.dpToPx(context, 2.0f);
		marginRight = ScreenUtil.dpToPx(context, 2.0f);
		marginBottom = ScreenUtil.dpToPx(context, 2.0f);

		editorMinWidth = ScreenUtil.dpToPx(context, 100.0f);
		rowHeight = ScreenUtil.dpToPx(context, 40.0f);
		addButtonHeight = ScreenUtil.dpToPx(context, 44.0f);
		addButtonWidth = ScreenUtil.dpToPx(context, 44.0f);
	}

	/**
	 * Places visible children left to right and wraps to a new row at childBottom when a child
	 * would pass maxRight. The last child, if it is the ImageView, is placed flush against the
	 * right padding instead of after the previous child. childBottom tracks the lowest bottom plus
	 * bottom margin, so each new row starts below every child placed so far.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The hint depends on child count and fold state, so it is refreshed on each layout.
		updateHint();

		int posX = getPaddingLeft();
		int posY = getPaddingTop();
		int childCount = getChildCount();
		int viewRight = 0;
		int childBottom = 0;
		int w = 0;

		int maxRight = r - l - getPaddingLeft() - getPaddingRight();
		int rightMargin = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;

			viewRight = child.getMeasuredWidth();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
			rightMargin = 0;
			// The editor must share its row with the add button that follows it, so the button's
			// width is counted in the fit test.
			if (child instanceof EditText) {
				View view = getChildAt(i + 1);
				rightMargin = view.getMeasuredWidth();
			}

			if ((posX + viewRight + lp.rightMargin + lp.leftMargin + rightMargin) > maxRight) {
				posX = getPaddingLeft();
				posY = childBottom;
			}
			if (i == childCount - 1 && child instanceof ImageView) {
				w = getMeasuredWidth() - getPaddingRight() - addButtonWidth; // 向右贴边
			} else {
				w = posX + lp.leftMargin;
			}
			posX = w + viewRight + lp.rightMargin;
			child.layout(w, posY + lp.topMargin, posX, posY + child.getMeasuredHeight() + lp.bottomMargin);
			if (childBottom < child.getBottom())
				childBottom = child.getBottom() + lp.bottomMargin;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first because measureHeight reads their measured sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private boolean editorScrolled;

	/**
	 * Returns an EXACTLY spec unchanged; for AT_MOST and UNSPECIFIED it simulates the row flow. h
	 * is the x position in the row, posy the running height, and child 0 always opens a row. On
	 * reaching the editor the loop stretches it to the rest of its row and stops, so later
	 * children are not counted. Example with no chips: the editor opens the only row, giving 5 + 2
	 * + 40 + 2 + 10 = 59dp, which equals preh.
	 */
	private int measureHeight(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int mode = MeasureSpec.getMode(measureSpec);
		switch (mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
			int h = getPaddingLeft();
			int posy = getPaddingTop();
			int childCount = getChildCount();
			int maxRight = getWidth() - getPaddingLeft() - getPaddingRight();
			boolean isNewRow = false;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == View.GONE)
					continue;

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();

				int h1 = child.getMeasuredWidth();
				int h2 = 0;
				isNewRow = false;
				if (child instanceof EditText) {
					View next = getChildAt(i + 1);
					// The editor is fit-tested at its minimum width plus the add button's width,
					// not at its current width.
					h1 = editorMinWidth;
					h2 = next.getMeasuredWidth();
					isNewRow = true;
				}
				if ((h + h1 + params.leftMargin + params.rightMargin + h2 > maxRight) || i == 0) {
					h = getPaddingLeft();
					posy += (params.topMargin + params.bottomMargin + child.getMeasuredHeight());
				}

				if (isNewRow) {
					// remain is the row space left after the button, margins and right padding;
					// measuring with it exactly makes the editor fill the rest of its row at
					// rowHeight.
					int remain = maxRight - h - h2 - params.leftMargin - params.rightMargin - getPaddingRight();
					params.width = remain;
					params.height = rowHeight; // 强制编辑框的高度
					child.setLayoutParams(params);
					child.measure(MeasureSpec.makeMeasureSpec(remain, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
					int tempHeight = child.getMeasuredWidth();
					break;
				}

				h += h1 + params.leftMargin;
				h += params.rightMargin;
			}
			specSize = posy + getPaddingBottom();

			// Unfolded and not typing keeps the full height. Folded always uses one editor row
			// (preh). Typing while unfolded allows at most one row, matching the scroll done in
			// onTextChanged.
			if (unfolded && !editorScrolled) {
				break;
			} else {
				int preh = getPaddingTop() + marginTop + mEditText.getMeasuredHeight() + marginBottom + getPaddingBottom();
				if (!unfolded || specSize > preh) {
					specSize = preh;
				}
			}
			break;
		default:
			break;
		}

		return specSize;
	}

	/**
	 * Returns the spec size in every mode, so the group takes whatever width it is offered.
	 */
	private int measureWidth(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int mode = MeasureSpec.getMode(measureSpec);

		switch (mode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		return specSize;
	}

	private void updateHint() {
		final int childCount = getChildCount();
		// Exactly two children means only the editor and add button remain, so the placeholder
		// hint is shown. With chips, a folded group shows a summary of them as the hint.
		if (childCount == 2) { // 说明没有任何收件人
			mEditText.setHint(R.string.cx);
			mEditText.setHintTextColor(getContext().getResources().getColor(R.color.ac));
		} else if (childCount > 2) {
			if (unfolded)
				mEditText.setHint(null);
			else
				mEditText.setHint(buildHintText());
			mEditText.setHintTextColor(getContext().getResources().getColor(R.color.an));
		}
	}

	/**
	 * Joins chip texts with commas. Once the text passes 15 characters, it is cut to 10 and the cy
	 * string formatted with the chip count is appended. Example: texts of 5, 3 and 7 characters
	 * give 5, 9, then 17 characters. The result is the first two texts plus two commas (10
	 * characters), followed by the count string with 3.
	 */
	private String buildHintText() {
		final int childCount = getChildCount();

		boolean tooLong = false;
		final StringBuilder sb = new StringBuilder();

		for (int i = 0; i < childCount - 2; i++) {
			final RecipientItemView item = (RecipientItemView) getChildAt(i);
			final String name = item.getText().toString();
			if (i != 0)
				sb.append(",");
			sb.append(name);

			if (sb.length() > 15) {
				sb.delete(10, sb.length());
				tooLong = true;
				break;
			}
		}

		if (tooLong) {
			String more = getContext().getString(R.string.cy, childCount - 2);
			sb.append(more);
		}
		return sb.toString();
	}

	private ItemClickHandler itemClickListener;
	/**
	 * -1 means no chip is selected.
	 */
	private int selectedIndex = -1;
	/**
	 * The editor and add button at the end of the child list; every chip loop stops before them.
	 */
	private final int reservedChildCount = 2;

	public void setOnRecipientChangeListener(OnRecipientChangeListener listener) {
		this.changeListener = listener;
	}

	public interface OnRecipientChangeListener {
		public void onEvent(EditorEvent event);
	}

	/**
	 * Validates and de-duplicates by address, then shows the name, or the address if the name is
	 * blank. If a recipient already exists, chip 0 is reused and recipientNumbers cleared, so the
	 * new recipient replaces it and at most one is kept. The editor is then hidden.
	 * RECIPIENT_CHANGE is sent only when fileContact is true, which lets addRecipientViews send
	 * one event for a batch.
	 */
	public void addRecipientView(Recipient recipient, boolean fileContact) {
		if (!validateRecipient(recipient))
			return;

		if (containsRecipient(recipient))
			return;

		RecipientItemView v = null;
		if (recipientNumbers.size() == 0)
			v = new RecipientItemView(getContext());
		else
			v = (RecipientItemView) getChildAt(0);

		String text = recipient.name;
		if (TextUtil.isBlank(text))
			text = recipient.address;

		v.setText(text);
		if (recipientNumbers.size() == 0) {
			addView(v, 0);
			v.setChildIndex(0);
		} else
			recipientNumbers.clear();

		this.recipientNumbers.add(recipient.address);

		v.setOnClickListener(itemClickListener);
		if (fileContact && changeListener != null)
			changeListener.onEvent(EditorEvent.RECIPIENT_CHANGE);

		mEditText.setVisibility(View.GONE);
	}

	/**
	 * Compares addresses after validateRecipient has stripped separators, so differently formatted
	 * copies of one number match.
	 */
	private boolean containsRecipient(Recipient recipient) {
		return this.recipientNumbers.contains(recipient.address);
	}

	/**
	 * Rewrites recipient.address in place to its stripped form. Null, blank or non-global-number
	 * input shows a toast and fails.
	 */
	private boolean validateRecipient(Recipient recipient) {
		boolean valid = true;

		if (recipient != null)
			recipient.address = PhoneNumberUtils.stripSeparators(recipient.address);

		if (recipient == null || TextUtil.isBlank(recipient.address) || !PhoneNumberUtils.isGlobalPhoneNumber(recipient.address)) {
			ToastUtil.show(getContext(), "请输入合法收件人号码");
			valid = false;
		}

		return valid;
	}

	/**
	 * Unfolds first so a chip hidden by fold is shown again. Each recipient is added without its
	 * own event, and one RECIPIENT_CHANGE follows.
	 */
	public void addRecipientViews(List<Recipient> recipients) {
		if (recipients == null)
			return;

		if (!unfolded)
			unFold();

		for (Recipient recipient : recipients)
			addRecipientView(recipient, false);
		if (changeListener != null)
			changeListener.onEvent(EditorEvent.RECIPIENT_CHANGE);
	}

	/**
	 * Removes the view and the address at the same index together. The remaining chips are
	 * renumbered so their childIndex matches their position, and the editor is shown again once no
	 * recipient is left.
	 */
	public void removeRecipient(int index) {
		removeViewAt(index);
		recipientNumbers.remove(index);
		selectedIndex = -1;
		updateChildIndexes();
		if (recipientNumbers.size() == 0) {
			mEditText.setVisibility(View.VISIBLE);
		}
		if (changeListener != null)
			changeListener.onEvent(EditorEvent.RECIPIENT_CHANGE);
	}

	private void updateChildIndexes() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount - reservedChildCount; i++) {
			final RecipientItemView itemView = (RecipientItemView) getChildAt(i);
			itemView.setChildIndex(i);

		}
	}

	/**
	 * count - reservedChildCount - 1 is the index of the chip just before the editor.
	 */
	public void removeLastRecipient() {
		int count = getChildCount();
		if (count > 1)
			removeRecipient(count - reservedChildCount - 1);
	}

	/**
	 * With no chips the index is -1, which only clears the selection.
	 */
	private void selectLastRecipient() {
		int count = getChildCount();
		if (count > 1)
			selectRecipient(count - reservedChildCount - 1);
	}

	/**
	 * Marks only the chip at index as selected and redraws the others unselected; -1 clears all.
	 */
	private void selectRecipient(int index) {
		selectedIndex = index;
		int childCount = getChildCount();
		for (int i = 0; i < childCount - reservedChildCount; i++) {
			final RecipientItemView itemView = (RecipientItemView) getChildAt(i);
			boolean selected = (i == index);
			itemView.setItemSelected(selected);
		}
	}

	/**
	 * Removes every chip but keeps the editor and add button.
	 */
	public void removeAllRecipients() {
		selectedIndex = -1;
		removeViews(0, getChildCount() - reservedChildCount);
		recipientNumbers.clear();

		if (changeListener != null)
			changeListener.onEvent(EditorEvent.RECIPIENT_CHANGE);
	}

	public void addTextWatcherToEditor(TextWatcher tw) {
		mEditText.addTextChangedListener(tw);
	}

	public Editable getNowInputText() {
		return mEditText.getText();
	}

	/**
	 * Shows all chips, relayouts, notifies UNFOLD_EDITOR and gives the editor focus.
	 */
	public void unFold() {
		unfolded = true;
		int childCount = getChildCount();
		for (int i = 0; i < childCount - 2; i++) {
			View v = getChildAt(i);
			v.setVisibility(View.VISIBLE);
		}

		requestLayout();

		if (this.changeListener != null)
			changeListener.onEvent(EditorEvent.UNFOLD_EDITOR);
		mEditText.requestFocus();
	}

	public boolean isUnfold() {
		return unfolded;
	}

	/**
	 * Commits typed text before hiding, so pending input becomes a chip. The selection is cleared
	 * and any scroll from typing is reset.
	 */
	public void fold() {
		unfolded = false;
		addCurrentInuputRecipientIfNeed();

		int childCount = getChildCount();

		selectRecipient(-1);

		for (int i = 0; i < childCount - 2; i++) {
			View v = getChildAt(i);
			v.setVisibility(View.GONE);
		}

		scrollTo(0,0);
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// A touch on the group itself drops editor focus, which commits typed text through
		// FocusChangeHandler.
		mEditText.clearFocus();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean isFocused() {
		return mEditText.isFocused();
	}

	/**
	 * Splits on ASCII or full-width commas and semicolons, skips blank parts, looks up a display
	 * name for each number and adds it with an event. The editor is cleared in both branches.
	 */
	public void addCurrentInuputRecipientIfNeed() {
		String str = mEditText.getText().toString();
		if (!TextUtil.isBlank(str)) {
			String[] temp = str.split(",|;|，|；");
			if (temp != null && temp.length > 0) {
				for (String item : temp) {
					if (TextUtil.isBlank(item))
						continue;
					Recipient recipient = new Recipient();
					recipient.address = item;
					recipient.name = AresNumberUtil.getDisplayName(AresNumberUtil.lookupNumber(item));
					this.addRecipientView(recipient, true);
				}
			}
			mEditText.getEditableText().clear();
		} else {
			mEditText.getEditableText().clear();
		}
	}

	/**
	 * Returns the internal list itself, so it reflects later changes made by this view.
	 */
	public List<String> getRecipientsNumberList() {
		return recipientNumbers;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
}
