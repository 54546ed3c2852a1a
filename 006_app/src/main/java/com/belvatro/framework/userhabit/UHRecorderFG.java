/*
 * Forwards every change call to the background through mAfp.d with code 501. Each call is packed
 * as a UHItem in a Bundle under "uh_item", with "uh_request" set to 1. The item's type code tells
 * the kind of update: 0 for changeDataCount, 1 for open/close with value "1" or "0", 2 for set, 3
 * for number and 4 for content. The acc flag marks the accumulate variants. getTime sends request
 * 4 and reads "uh_time" from the reply Bundle. clear, save, load, getUHString and setTime throw
 * UnsupportedOperationException.
 */
package com.belvatro.framework.userhabit;

import android.os.Bundle;

import com.belvatro.framework.base.AFPBase;

public class UHRecorderFG implements IUHRecorder {
	AFPBase mAfp;
	
	public UHRecorderFG(AFPBase afpBase) {
		mAfp = afpBase;
	}
	
	@Override
	public boolean changeUHOpen(String field) {
		sendToBg(new UHItem(1, field, "1", false));
		return true;
	}

	@Override
	public boolean changeUHClose(String field) {
		sendToBg(new UHItem(1, field, "0", false));
		return true;
	}

	@Override
	public boolean changeDataCount(String field) {
		sendToBg(new UHItem(0, field, "1", false));
		return true;
	}

	@Override
	public boolean changeSetDataCount(String field, String value) {
		sendToBg(new UHItem(2, field, value, false));
		return true;
	}

	@Override
	public boolean changeContentDataCount(String field, String value) {
		sendToBg(new UHItem(4, field, value, false));
		return true;
	}

	@Override
	public boolean changeAccumulateContentDataCount(String field, String value) {
		sendToBg(new UHItem(4, field, value, true));
		return true;
	}
	@Override
	public boolean changeNumDataCount(String field, long value) {
		// Numbers travel as decimal strings because UHItem.value is a String, so 42 becomes "42".
		sendToBg(new UHItem(3, field, "" + value, false));
		return true;
	}

	@Override
	public boolean changeAccumulateNumDataCount(String field, long value) {
		sendToBg(new UHItem(3, field, "" + value, true));
		return true;
	}

	@Override
	public boolean clear(long currentTimeMillion) {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public boolean save() {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public boolean load() {
		throw new UnsupportedOperationException("not implemented");
	}
	
	@Override
	public String getUHString(int field) {
		throw new UnsupportedOperationException("not implemented");
	}
	
	public void setTime(long time) {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public long getTime() {
		Bundle bundle = uhBundle(4);
		Bundle bundleBack = new Bundle();
		// If the reply Bundle gets no "uh_time", getLong returns 0.
		mAfp.d(501, bundle, bundleBack);
		return bundleBack.getLong("uh_time");
	}
	
	private void sendToBg(UHItem item) {
		Bundle bundle = uhBundle(1);
		bundle.putParcelable("uh_item", item);
		mAfp.d(501, bundle, null);
	}
	
	private Bundle uhBundle(int op) {
		Bundle bundle = new Bundle();
		bundle.putInt("uh_request", op);
		return bundle;
	}

	@Override
	public boolean isEmpty() {
		// Returns false without asking the background.
		return false;
	}

}
