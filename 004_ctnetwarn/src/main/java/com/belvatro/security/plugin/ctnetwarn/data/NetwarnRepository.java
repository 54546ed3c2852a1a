/*
 * Serves netwarn data to callers such as NetwarnPresenter by forwarding each NetwarnDao call to
 * the NetwarnDatabase singleton, so that class needs its plugin context set before first use.
 * Beyond forwarding, it keeps a placeholder: when the table is empty, one row of type 2 with a
 * default summary from resources is inserted, and clearExpired removes type 2 rows again.
 */
package com.belvatro.security.plugin.ctnetwarn.data;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginContext2;

public class NetwarnRepository implements NetwarnDao {

	@Override
	public void fillDefaultIfEmpty(PluginContext2 pluginContext) {
		List<NetStats> list = NetwarnDatabase.getInstance().loadNetwarns();
		if (list == null || list.size() == 0) {
			list = new ArrayList<NetStats>();
			NetStats item = new NetStats();
			item.appName = "";
			item.packageName = PiInstance.getResUtil(pluginContext)
					.getString(com.belvatro.security.plugin.ctnetwarn.R.string.netwarn_default);
			item.elapsedTime = 1;
			item.category = 2;
			item.uid = 0;
			list.add(item);
			NetwarnDatabase.getInstance().insertNetwarn(item);
		}
	}

	@Override
	public List<NetStats> getNetwarns() {
		List<NetStats> list = NetwarnDatabase.getInstance().loadNetwarns();
		if (list == null || list.size() == 0) {
			list = new ArrayList<NetStats>();
			NetStats item = new NetStats();
			item.appName = "";
			// Unlike fillDefaultIfEmpty, this looks up the string by plugin id 502, then re-reads
			// the table after the insert so the returned row carries the _id the database
			// assigned.
			item.packageName = PiInstance
					.getResUtil(502)
					.getString(com.belvatro.security.plugin.ctnetwarn.R.string.netwarn_default);
			item.elapsedTime = 1;
			item.category = 2;
			item.uid = 0;
			list.add(item);
			NetwarnDatabase.getInstance().insertNetwarn(item);
			list = NetwarnDatabase.getInstance().loadNetwarns();
		}
		return list;
	}

	@Override
	public List<SummaryStats> getDetails(long netwarnId) {
		List<SummaryStats> list = new ArrayList<SummaryStats>();
		return NetwarnDatabase.getInstance().loadDetails(netwarnId);
	}

	@Override
	public long getMaxId() {
		return NetwarnDatabase.getInstance().getMaxId();
	}

	@Override
	public boolean existsServerId(long serverId) {
		return NetwarnDatabase.getInstance().existsServerId(serverId);
	}

	@Override
	public void saveNetwarn(NetStats item) {
		NetwarnDatabase.getInstance().insertNetwarn(item);
	}

	@Override
	public void saveNetwarns(List<NetStats> list) {
		NetwarnDatabase.getInstance().insertNetwarns(list);
	}

	@Override
	public void updateNetwarn(NetStats item) {
		NetwarnDatabase.getInstance().updateNetwarn(item);
	}

	@Override
	public void saveDetails(List<SummaryStats> list) {
		NetwarnDatabase.getInstance().insertDetails(list);
	}

	/**
	 * The placeholder row (type 2) stands only while nothing real is stored.
	 */
	@Override
	public void clearExpired(PluginContext2 pluginContext) {
		// Deletes every type 2 row, not only the placeholder; the next getNetwarns call on an
		// empty table inserts a fresh one.
		NetwarnDatabase.getInstance().deleteByType(2);
	}
}
