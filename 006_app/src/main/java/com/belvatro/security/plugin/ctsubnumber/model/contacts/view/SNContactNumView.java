/*
 * Edits one phone number and has a button that clears or removes it. setNum fills the field and
 * then attaches a text watcher, which turns edited text blue and reports each change to the
 * listener. The button clears non-empty text first, and only a click on an empty field asks the
 * listener to remove this row. The listener lives in a single field, so a later
 * setRemoveClickListener replaces the earlier one.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PluginHost;
import com.belvatro.security.R;

import uilib.components.QEditText;
import uilib.components.QImageView;

public class SNContactNumView extends LinearLayout{

	
	QEditText 		editText;
	QImageView 		removeView;
	
	ContactNumListener listener;
	
	
	public void setRemoveClickListener(ContactNumListener listener) {
		this.listener = listener;
	}
	
	public SNContactNumView(Context context) {
		this(context, null);
	}
	
	public SNContactNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}
	
	//初始化
	public void setNum(String num, boolean isNewDb){
		// An empty or null number leaves the field as inflated, but the watcher is still attached
		// below.
		if(!TextUtils.isEmpty(num)){
			// This runs before setListener attaches the watcher, so filling the initial number on
			// the first call does not fire onNumChanged. Blue is applied here only for the isNewDb
			// case.
			editText.setText(num);
			if(isNewDb)
				editText.setTextColor(PluginHost.getPluginContext(503).getColor(R.color.Blue));
		}
		
		setListener();
	}
	
	private void setListener(){
		editText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				editText.setTextColor(PluginHost.getPluginContext(503).getColor(R.color.Blue));
				if(listener != null){
					listener.onNumChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
			
		});
	}
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_num_modify, this);
        
        editText = (QEditText)findViewById(R.id.et_num);
        editText.setBackgroundDrawable(PluginHost.getPluginContext(503).getDrawable(R.drawable.bg_et_rect));
        
        removeView = (QImageView)findViewById(R.id.iv_rm);
        removeView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Removal takes two steps: a filled field is cleared, and only a click on an
				// already empty field triggers onRemove.
				if(!TextUtils.isEmpty(editText.getText())){
					editText.setText("");
				}else{
					if(listener != null){
						listener.onRemove(SNContactNumView.this);
					}
				}
				
			}
			
		});
	}
	
	public String getNum(){
		
		// Returns null when the edit text has no Editable; otherwise it returns the current text,
		// which may be empty.
		return editText.getText() == null ? null : editText.getText().toString();
	}
	
	
	interface ContactNumListener {
		public void onNumChanged();

		public void onRemove(SNContactNumView view);
	}
}
