/*
 * Adapts compose messages to chat-style list rows with optional multi-select. getView inflates a
 * ListItemMsg row when none is recycled, and bindItemView fills it. Rows whose message type is 1
 * align left and all others align right, each with its own bubble background and margin, plus
 * checkbox state and a time divider. Selection uses a set of message ids with an inverted flag:
 * while the flag is set, the set holds the ids left out, so selectAll only sets the flag and
 * clears the set. Margins are pixel values converted from dp sizes when the adapter is built.
 */
package com.belvatro.security.plugin.pictsms.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.display.FontScale;
import com.belvatro.security.plugin.pictsms.compose.model.ComposeMessage;
import com.belvatro.security.plugin.pictsms.fg.view.ListItemMsg;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.resources.DensityUtil;

/**
 * @文件名:MessageListAdapter.java 
 */
public class MessageListAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {
	private ArrayList<ComposeMessage> items = null;
	private Context mContext;
	private boolean pinned = false;
	private ConcurrentHashMap<Long, Integer> positionMap = null;
	private int highlightColor = Color.RED;
	private long lastItemId = Long.MIN_VALUE;
	private final int leftType = 0;
	private final int rightType = 2;

	private CompoundButton.OnCheckedChangeListener checkListener;
	private View.OnClickListener statusClickListener;
	private boolean checkMode;
	private RelativeLayout.LayoutParams leftParams = null;
	private RelativeLayout.LayoutParams rightParams = null;

	private static HashSet<Long> shownIds = new HashSet<Long>();

	private Set<Integer> selectedIds = new HashSet<Integer>();
	private boolean inverted = false;
	private long lastDate;

	private FontScale textScaler;
	
	private int hiddenStatusLeftMargin = 75;
	private int rightMargin = 75;
	private int statusLeftMargin = 30;
	public MessageListAdapter(ArrayList<ComposeMessage> messageItems,
			CompoundButton.OnCheckedChangeListener checkListener,
			View.OnClickListener statusClickListener) {
		// Uses the application context taken from the plugin context rather than one passed in by
		// the caller.
		mContext =  PiInstance.getPluginContext(503).appContext;
		this.statusClickListener = statusClickListener;
		items = messageItems;
		leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.checkListener = checkListener;
		textScaler = FontScale.getInstance();
		
		// The field defaults of 75, 75 and 30 are replaced here with 30dp, 30dp and 20dp converted
		// to pixels for this display.
		hiddenStatusLeftMargin = DensityUtil.dpToPx(mContext,30.0F);
		rightMargin = DensityUtil.dpToPx(mContext,30.0F);
		statusLeftMargin = DensityUtil.dpToPx(mContext,20.0F);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null || position < 0 || position >= items.size() ? null
				: items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position itself as the id, or -1 when there is no list, the position is
		// negative or it is greater than the size.
		return items == null || position < 0 || position > items.size() ? -1
				: position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private View createItemView(int position, ViewGroup parent, int type) {
		View v = PiInstance.getResUtil(503).inflate(
				mContext, R.layout.j, null);
		return v;
	}

	private void bindItemView(View view, int position, int type) {
		ComposeMessage msg = (ComposeMessage) getItem(position);
		if (msg != null) {
			ListItemMsg listMsg = (ListItemMsg) view;
			listMsg.mTvTime.setTextSize(textScaler.scaleMessageFont(13));
			// The row is tagged with the message id and the status view with its position, so
			// statusClickListener can tell which row was clicked.
			listMsg.setTag(msg.getId());
			listMsg.getBodyView().clearAnimation();
			listMsg.getStatusView().setOnClickListener(statusClickListener);
			listMsg.getStatusView().setTag(position);
			if (msg.getType() == 1) {
				// leftParams and rightParams are single objects reused by every row, so each bind
				// resets the margin that side depends on.
				leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				leftParams.rightMargin = rightMargin;
				listMsg.setWrapperParam(leftParams);
				listMsg.getBodyView().setBackgroundDrawable(PiInstance
						.getResUtil(503).getDrawable(R.drawable.b));
			} else {
				rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				ImageView mStatusImg = listMsg.getStatusView();
				// The status view's visibility is read before listMsg.bind runs: a gone icon gives
				// the 30dp left margin, and any other state gives 20dp.
				if(null!=mStatusImg&&mStatusImg.getVisibility()==View.GONE){
					rightParams.leftMargin = hiddenStatusLeftMargin;
				}else{
					rightParams.leftMargin = statusLeftMargin;
				}
				listMsg.getBodyView().setBackgroundDrawable(PiInstance
						.getResUtil(503).getDrawable(R.drawable.f));
				listMsg.setWrapperParam(rightParams);
			}

			if (checkMode) {
				listMsg.getCheckBox().setVisibility(View.VISIBLE);
				// Detaching the listener before setChecked keeps a rebind from firing
				// checkListener for a change the user did not make.
				listMsg.getCheckBox().setOnCheckedChangeListener(null);
				if (isSelected(msg.getId())) {
					listMsg.getCheckBox().setChecked(true);
				} else {
					listMsg.getCheckBox().setChecked(false);
				}
				listMsg.setBackgroundDrawable(PiInstance.getResUtil(
						503).getDrawable(R.drawable.ao));
				listMsg.getCheckBox().setOnCheckedChangeListener(checkListener);
			} else {
				// Outside check mode the checkbox is hidden and its listener removed, while the
				// row background stays the same drawable used in check mode.
				listMsg.getCheckBox().setVisibility(View.GONE);
				listMsg.getCheckBox().setOnCheckedChangeListener(null);
				listMsg.setBackgroundDrawable(PiInstance.getResUtil(
						503).getDrawable(R.drawable.ao));
			}

			// Whether a time divider shows comes from the message's own flag, not from comparing
			// dates here.
			if (msg.isTimeDividerVisible()) {
				listMsg.getmTimeDividerView().setVisibility(View.VISIBLE);
			} else {
				listMsg.getmTimeDividerView().setVisibility(View.GONE);

			}
			// lastDate holds the date of the most recently bound message, which follows the order
			// rows are drawn, not list order.
			lastDate = msg.getDate();
			listMsg.bind(msg);

		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			convertView = this.createItemView(position, parent, type);
		}
		bindItemView(convertView, position, type);
		return convertView;
	}

	@Override
	public void onMovedToScrapHeap(View view) {

	}

	/**
	 * Only the flag changes; rows show the new mode when they are next bound.
	 */
	public void setCheckMode(boolean b) {
		checkMode = b;
	}

	public boolean isCheckMode() {
		return checkMode;
	}

	/**
	 * Same inverted scheme: when inverted, picking removes the id from the set of left-out ids and
	 * dropping adds it.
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

	public void selectAll() {
		inverted = true; // Invert so that we add all IDs
		if (selectedIds != null)
			selectedIds.clear(); // Clear so there is nothing to "hide"
	}

	public boolean isInverted() {
		return inverted;
	}

	/**
	 * In inverted mode all rows are selected when nothing is left out; otherwise the set must
	 * reach getCount, for example 5 ids with 5 rows.
	 */
	public boolean isAllSelected() {
		if (inverted) {
			return selectedIds.size() == 0;
		} else {
			return selectedIds.size() >= getCount();
		}

	}

	/**
	 * Example: 8 rows, selectAll, then two ids dropped gives a set of two and a count of 6.
	 */
	public int getSelectedCount() {
		if (inverted) {
			return getCount() - selectedIds.size();
		}
		return selectedIds.size();
	}

	public void deselectAll() {
		inverted = false;
		selectedIds.clear();
	}

	/**
	 * Returns the live set; read isInverted to know whether it lists picked or left-out ids.
	 */
	public Set<Integer> getSelectedIds() {
		return selectedIds;
	}

	private boolean isSelected(int id) {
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
}
