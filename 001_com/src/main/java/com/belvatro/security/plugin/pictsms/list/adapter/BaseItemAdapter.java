/*
 * Abstract list adapter over a list of conversations that splits row building into two steps.
 * Subclasses create a row view through createItemView only when no recycled view is offered, and
 * refill it for every position through bindItemView. This class supplies the count, item and id
 * lookups and keeps a check-mode flag for subclasses to read.
 */
package com.belvatro.security.plugin.pictsms.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvatro.security.plugin.pictsms.compose.model.Conversation;

import java.util.ArrayList;

/**
 * @文件名:BaseItemAdapter.java 
 */
public abstract class BaseItemAdapter  extends BaseAdapter {
	protected Context mContext;
	private boolean checkMode;
	/**
	 * Only stores the list; itemCount stays 0, so getCount reports no rows until setItems is
	 * called.
	 */
	public BaseItemAdapter(Context context,ArrayList<Conversation> msg) {
		mContext = context;
		items = msg;
	}
	protected ArrayList<Conversation> items = null;
	protected int itemCount = 0;

	/**
	 * The size is cached at call time, so later changes to the list are not counted until setItems
	 * runs again.
	 */
	public void setItems(ArrayList<Conversation> List) {
		items = List;
		if (items != null) {
			itemCount = items.size();
		} else {
			itemCount = 0;
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return itemCount;
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createItemView(position, parent);
		}
		bindItemView(convertView, position);
		return convertView;
	}
	public boolean isCheckMode() {
		return checkMode;
	}
	/**
	 * Only the flag changes; rows show the new mode when they are next bound.
	 */
	public void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
	}

	protected abstract View createItemView(int position, ViewGroup parent);

	protected abstract void bindItemView(View view, int position);
}
