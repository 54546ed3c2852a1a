/*
 * Shows contact search results in a list, reading rows from a ContactIndexAdapter source and
 * marking the matched part of each row in a highlight color. getView looks up the contact and its
 * match candidate for the position. A selected-state candidate highlights the name, and a
 * done-state candidate highlights the number line, which is the number followed by a location from
 * LocationFacade when one is known. setDataSource must be called before rows appear, since it sets
 * the count.
 */
package com.belvatro.security.plugin.pictsms.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.util.TextUtil;

import app.resources.CandidateSource;
import app.resources.ContactIndexAdapter;
import app.resources.LocationFacade;
import app.resources.ManagerRegistry;

import pelmelix.common.module.aresengine.f;

public class ContactSearchAdapter extends BaseAdapter {
	private ContactIndexAdapter dataSource;
	private int count;
	private final LocationFacade numberLocator = (LocationFacade) ManagerRegistry
			.getManager(LocationFacade.class);
	private final LayoutInflater inflater;
	private final int highlightColor;

	/**
	 * The count is copied once here, while getContact and getItemId check the source's live count
	 * instead.
	 */
	public void setDataSource(ContactIndexAdapter ds) {
		dataSource = ds;
		if (dataSource != null) {
			count = dataSource.getCount();
		}
		notifyDataSetChanged();
	}

	public ContactSearchAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		highlightColor = context.getResources().getColor(R.color.ag);
	}

	public int getCount() {
		return this.count;
	}
	
	public f getContact(int position){
		if(dataSource != null && position < dataSource.getCount()){
			return dataSource.getItem(position);
		}
		return null;
	}

	public Object getItem(int position) {
		return getContact(position);
	}

	/**
	 * For in-range positions the id comes from the source's mapPosition; otherwise the position
	 * itself is the id.
	 */
	public long getItemId(int position) {
		if (dataSource != null && position < dataSource.getCount()) {
			return dataSource.mapPosition(position);
		}
		return position;
	}

	private class ViewHolder {
		TextView numberView = null;
		TextView nameView = null;
		TextView blankView = null;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated once and its three text views are kept in a ViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.c, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.n);
			holder.blankView = (TextView) convertView.findViewById(R.id.o);
			holder.numberView = (TextView) convertView.findViewById(R.id.p);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		f contact = getContact(position);
		if (contact != null) {

			CandidateSource.Candidate c = dataSource.getNode(position);
			CharSequence text = null;
			holder.blankView.setText("");

			boolean nameHighlighted = false;
			if (c != null && c.isSelectedState()) {
				// A match is used only when the start offset is 0 or more and the end offset is
				// above 0; for example, start 0 and end 2 highlight the first two characters of
				// the name.
				if (c.getStartOffset() >= 0 && c.getEndOffset() > 0) {
					if (text == null) {
						text = TextUtil.highlightText(contact.name, c.getStartOffset(),
								c.getEndOffset(), highlightColor);
					}
					nameHighlighted = true;
				}
			}

			if (!TextUtils.isEmpty(contact.name)) {
				if (!nameHighlighted) {
					holder.nameView.setText(contact.name);
				} else {
					holder.nameView.setText(text);
				}
			} else {
				// A null or empty name shows the platform's unknown-name string.
				holder.nameView.setText(android.R.string.unknownName);
			}
			holder.blankView.setText("");

			boolean numberHighlighted = false;
			String txt = getContact(position).Zg;
			if (c != null && c.isDoneState()) {
				if (c.getStartOffset() >= 0 && c.getEndOffset() > 0) {
					numberHighlighted = true;
				}
			}

			if (txt != null) {
				String subtitle = buildSubtitle(txt);
				// The offsets index into the subtitle, which begins with the number, so they mark
				// characters of the number itself.
				if (numberHighlighted) {
					holder.numberView.setText(TextUtil.highlightText(subtitle, c.getStartOffset(),
							c.getEndOffset(), highlightColor));
				}else{
					holder.numberView.setText(subtitle);
				}
			}
		}
		return convertView;
	}

	/**
	 * Joins the number and its location with two spaces, so 12345 with location X gives "12345
	 * X"; with no location the number alone is returned.
	 */
	private String buildSubtitle(String address) {
		if (address == null) {
			return "";
		}

		StringBuilder text = new StringBuilder();
		String loc = numberLocator.getLocation(address);
		text.append(address);
		if (!TextUtils.isEmpty(loc)) {
			text.append("  ");
			text.append(loc);
		}
		return text.toString();
	}
}
