/*
 * Routes integer message ids to handlers through one map. setHandler, registerIdRangeHandler and
 * unregisterHandler edit the map, and dispatch reads it, returning -4 for an unmapped id.
 * startActionService starts a service in the app's own package.
 */
package com.tencent.server.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class IpcDispatcher {

	private HashMap<Integer, IpcHandler> listeners = new HashMap<Integer, IpcDispatcher.IpcHandler>();

	public void setHandler(int what, IpcHandler handler) {
		listeners.put(what, handler);
	}

	/**
	 * Each id replaces any handler already mapped to it. A null handler, or a null or empty id
	 * list, adds nothing.
	 */
	public void registerIdRangeHandler(final IdRangeHandler handler) {
		if (handler != null) {
			ArrayList<Integer> ids = handler.getIds();
			if (ids != null && ids.size() > 0) {
				for (int what : ids) {
					listeners.put(what, handler);
				}
			}
		}

	}

	public void unregisterHandler(IpcHandler handler) {
		// Removes every id mapped to the handler, so a range handler on ids [10, 11] loses both
		// entries.
		listeners.values().removeAll(Collections.singleton(handler));
	}

	public int dispatch(int what, final Bundle param, final Bundle rt) {
		IpcHandler listener = listeners.get(what);

		if (listener == null) {
			return -4;
		}

		return listener.handle(what, param, rt);
	}

	public interface IpcHandler {
		public int handle(int what, Bundle param, Bundle rt);
	}

	public interface IdRangeHandler extends IpcHandler {
		public ArrayList<Integer> getIds();
	}

	public static void startActionService(String action, int msgId, Bundle data) {
		Context context = BaseHelper.getContext();
		Intent in = new Intent(action);
		in.setPackage(context.getPackageName());
		in.putExtra("msg_id_615", msgId);
		if (data != null) {
			// Added after msg_id_615, so a same-named key in data overrides msgId.
			in.putExtras(data);
		}
		ComponentName cn = null;
		int count = 0;
		// try up to three times until the service starts
		do {
			cn = null;
			try {
				cn = context.startService(in);
			} catch (Exception e) {
			}
			count++;
		} while (cn == null && count < 3);
	}
}
