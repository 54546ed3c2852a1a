/*
 * Adapts conversations to list rows with optional multi-select. Rows are ScrollLinearLayout views
 * built through the base class: createItemView inflates one and attaches the shared checkbox
 * listener, and bindItemView sets the padding and checkbox state and binds the conversation.
 * Selection is kept as a set of conversation ids plus an inverted flag, so select-all costs
 * nothing. When the flag is set, the set holds the ids left out; otherwise it holds the ids
 * picked. The adapter also listens to scrolling and redraws rows when the list comes to rest.
 */
package com.belvatro.security.plugin.pictsms.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.display.FontScale;
import com.belvatro.security.plugin.pictsms.compose.model.Conversation;
import com.belvatro.security.plugin.pictsms.fg.view.ListItemConversation;
import com.belvatro.security.plugin.pictsms.fg.view.ScrollLinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.resources.DensityUtil;
import app.resources.SmsManagerApi;

public class ConversationListAdapter extends BaseItemAdapter implements
		AbsListView.OnScrollListener, AbsListView.RecyclerListener {
	private CompoundButton.OnCheckedChangeListener checkListener;
	private int highlightColor = 0;
	private int lineLimit = 22;
	private String ellipsis = "...";
	private boolean expanded = false;
	private Set<Integer> selectedIds = new HashSet<Integer>();
	private boolean inverted;
	/**
	 * Held only when the plugin context returns a SmsManagerApi for this service; otherwise it is
	 * null.
	 */
	private SmsManagerApi pluginService = PiInstance.getPluginContext(503).getService(16) instanceof SmsManagerApi
			? (SmsManagerApi) PiInstance.getPluginContext(503).getService(16) : null;
	private FontScale textScaler;
	int width;
	public ConversationListAdapter(Context context,
			ArrayList<Conversation> items,
			CompoundButton.OnCheckedChangeListener checkListener) {
		super(context, items);
		highlightColor = PiInstance.getResUtil(
	 503).getColor(R.color.ag);
		// The screen width in pixels, read once at construction.
		width = context.getResources().getDisplayMetrics().widthPixels;
		this.checkListener = checkListener;
		textScaler = FontScale.getInstance();
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	protected View createItemView(int position, ViewGroup parent) {
		ScrollLinearLayout view = (ScrollLinearLayout) PiInstance
				.getResUtil(503).inflate(mContext,
						R.layout.i, null);
		view.mConView.getCheckBox().setOnCheckedChangeListener(checkListener);
		return view;
	}

	@Override
	protected void bindItemView(View view, int position) {
		ScrollLinearLayout scrollLinear = ((ScrollLinearLayout) view);
		ListItemConversation conSummary = scrollLinear.mConView;
		conSummary.setVisibility(View.VISIBLE);
		// Only the left padding changes, to 15dp converted to pixels; the other three sides keep
		// their current values.
		conSummary.getmMsgContentlayout().setPadding(
				DensityUtil.dpToPx(mContext, 15.0F),
				conSummary.getmMsgContentlayout().getPaddingTop(),
				conSummary.getmMsgContentlayout().getPaddingRight(),
				conSummary.getmMsgContentlayout().getPaddingBottom());
		if (isCheckMode()) {
			conSummary.getCheckBox().setVisibility(View.VISIBLE);
			// The listener is detached while the checked state is set, so rebinding a recycled row
			// does not fire checkListener as if the user had tapped it.
			conSummary.getCheckBox().setOnCheckedChangeListener(null);
			conSummary.getCheckBox().setChecked(
					isSelected(items.get(position).getId()));
			conSummary.getCheckBox().setOnCheckedChangeListener(checkListener);
		} else {
			conSummary.getCheckBox().setVisibility(View.GONE);
		}
		conSummary.getUnreadCountView().setBackgroundResource(
				R.drawable.af);
		conSummary.bind(items.get(position),position,FontScale.getInstance());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	private int scrollState;

	/**
	 * Records the state and refreshes all rows once scrolling becomes idle.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MyLog.logInfo("ConversationListAdapter", "===onScroll=" + scrollState);
		this.scrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			notifyDataSetChanged();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		MyLog.logInfo("ConversationListAdapter", "===onScroll");
	}

	public void onMovedToScrapHeap(View view) {

	}

	/**
	 * In inverted mode the count is the total minus the ids left out: with 10 rows, selectAll and
	 * then one id deselected, the set holds that id and this returns 9.
	 */
	public int getSelectedCount() {
		if (inverted) {
			return getCount() - selectedIds.size();
		}
		return selectedIds.size();
	}

	public boolean isSelected(int id) {
		if (inverted) {
			if (!selectedIds.contains(id)) {
				return true;
			} else {
				return false;
			}
		}
		if (selectedIds.contains(id)) {
			return true;
		}
		return false;
	}

	/**
	 * Picking an id removes it from the set when inverted and adds it otherwise. Dropping an id
	 * does the reverse, matching how isSelected reads the set.
	 */
	public void setSelected(int id, boolean selected) {
		// Inverted: hide selected IDs; otherwise, show the IDs.
		if (selected == true) {
			if (inverted) {
				selectedIds.remove(id);
			} else {
				selectedIds.add(id);
			}
		} else {
			if (inverted) {
				selectedIds.add(id);
			} else {
				selectedIds.remove(id);
			}
		}
	}

	public boolean isInverted() {
		return inverted;
	}

	/**
	 * Returns the live set, whose meaning depends on isInverted, so callers must read both.
	 */
	public Set<Integer> getSelectedIds() {
		return selectedIds;
	}

	public void selectAll() {
		inverted = true; // Invert so that we add all IDs
		selectedIds.clear(); // Clear so there is nothing to "hide"
	}

	public void deselectAll() {
		inverted = false;
		selectedIds.clear();
	}

	/**
	 * In non-inverted mode everything counts as selected once the set is at least as large as
	 * getCount.
	 */
	public boolean isAllSelected() {
		if (inverted) {
			return selectedIds.size() == 0;
		} else {
			return selectedIds.size() >= getCount();
		}
	}
}
