/*
 * Shows one editable phone number row: a label, an input field and a delete button inflated from a
 * layout, configured from XML attributes or setters. Edits recolour the text and are reported
 * through NumViewListener. The delete button first clears the field and, once it is empty, asks
 * the listener to remove the whole row. setText fills the field before attaching the change
 * watcher, so filling in a saved number does not count as an edit.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.ResourceIds;

import app.resources.DensityUtil2;

import uilib.components.QEditText;
import uilib.components.QImageView;

public class SNContactNumView extends RelativeLayout {

    private QEditText editText;
    private QImageView delButton;
    private TextView leftLabel;
    /**
     * Receives edits and delete requests; while null, both events are dropped.
     */
    NumViewListener listener;

    /**
     * Values of the XML input type attribute, mapped to Android input types in setInputType.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_NUM = 1;
    public static final int TYPE_PSD = 2;

    public void setEvenListener(NumViewListener listener) {
        this.listener = listener;
    }


    /**
     * Package-private, so only classes in this package can implement these callbacks.
     */
    interface NumViewListener {
        void onDeleteRequested(SNContactNumView view);

        void onTextEdited();
    }

    public SNContactNumView(Context context) {
        this(context, null);
    }

    public SNContactNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);

    }

    /**
     * A null or empty number leaves the field as it is. The watcher is attached either way, so
     * each extra call adds another watcher and repeats every onTextEdited.
     */
    public void setText(String num, boolean isSaved) {
        if (!TextUtils.isEmpty(num)) {
            editText.setText(num);
            if (isSaved) {
                // Saved numbers get colour a7 at once; unsaved ones keep the layout's colour until
                // the first edit.
                editText.setTextColor(PiInstance.getResUtil(503).getColor(R.color.a7));
            }
        }

        setListener();
    }

    public void setListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int after) {
                // Every change, including the clear done by the delete button, sets colour a7 and
                // reports an edit.
                editText.setTextColor(PiInstance.getResUtil(503).getColor(R.color.a7));
                if (listener != null)
                    listener.onTextEdited();
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.a2, this);
        leftLabel = (TextView) findViewById(R.id.d4);
        // Padding is given in dp and converted to pixels for the current screen density.
        leftLabel.setPadding(DensityUtil2.dipToPx(getContext(), 4), 0, DensityUtil2.dipToPx(getContext(), 4), DensityUtil2.dipToPx(getContext(), 7));
        leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        editText = (QEditText) findViewById(R.id.d3);
        editText.setPadding(DensityUtil2.dipToPx(getContext(), 71), 0, DensityUtil2.dipToPx(getContext(), 4), DensityUtil2.dipToPx(getContext(), 7));
        editText.setGravity(Gravity.CENTER_VERTICAL);

        delButton = (QImageView) findViewById(R.id.d6);
        delButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting takes two steps: a click on a non-empty field only clears it, and only
                // a click on an already empty field asks the listener to remove this row.
                if (!TextUtils.isEmpty(editText.getText()))
                    editText.setText("");
                else {
                    if (listener != null)
                        listener.onDeleteRequested(SNContactNumView.this);
                }
            }
        });

        // Views created from code without attributes keep the layout's defaults for label, hint,
        // delete button and input type.
        if (attrs == null)
            return;

        // Attribute indices follow the delEt styleable: 0 is the label, 1 the hint, 2 whether the
        // delete button shows (default false) and 3 the input type (default TYPE_NORMAL). All
        // values are read before recycle frees the array.
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.DelEtAttrs.delEt);
        String left = a
                .getString(0);
        String hint = a.getString(1);
        boolean delShown = a.getBoolean(2,
                false);
        int inputType = a.getInt(3,
                TYPE_NORMAL);
        a.recycle();
        setInputType(inputType);

        setLeftText(left);
        setHint(hint);
        setDelBtnShown(delShown);
        setInputType(inputType);
    }


    /**
     * 为输入框设置输入类型
     */
    public void setInputType(int type) {
        // An unknown type matches no case and leaves the current input type unchanged.
        switch (type) {
            case TYPE_NORMAL:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case TYPE_NUM:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case TYPE_PSD:
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    public void setLeftText(String left) {
        leftLabel.setText(left);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }


    public void setDelBtnShown(boolean shown) {
        // Disabling the button stops clicks while it is hidden, and INVISIBLE keeps its space in
        // the layout.
        delButton.setEnabled(shown);
        delButton.setVisibility(shown ? VISIBLE : INVISIBLE);
    }

    public String getNum() {
        // Returns null only when the field has no Editable; an empty field gives "".
        return editText.getText() == null ? null : editText.getText()
                .toString();
    }

    public QEditText getEditText() {
        return editText;
    }

    public String getText() {
        // Unlike getNum, never returns null: null or empty text gives "".
        return TextUtils.isEmpty(editText.getText()) ? "" : editText.getText()
                .toString();
    }

    public void setSelection(int pos) {
        editText.setSelection(pos);
    }

}
