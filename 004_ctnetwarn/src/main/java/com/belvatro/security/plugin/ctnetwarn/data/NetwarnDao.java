package com.belvatro.security.plugin.ctnetwarn.data;

import com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats;
import com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats;

import java.util.List;

import meri.pluginsdk.PluginContext2;

/**
 * Access to the stored warnings (netwarn rows as NetStats) and their interception details
 * (netwarn_detail rows as SummaryStats). NetwarnRepository holds it over NetwarnDatabase.
 */
public interface NetwarnDao {

    /** Stores the placeholder row when no warning is stored. */
    void fillDefaultIfEmpty(PluginContext2 pluginContext);

    /** Every stored warning, newest first; the placeholder when none. */
    List<NetStats> getNetwarns();

    List<SummaryStats> getDetails(long netwarnId);

    long getMaxId();

    boolean existsServerId(long serverId);

    void saveNetwarn(NetStats item);

    void saveNetwarns(List<NetStats> list);

    void updateNetwarn(NetStats item);

    void saveDetails(List<SummaryStats> list);

    /** Drops the placeholder row before real warnings are stored. */
    void clearExpired(PluginContext2 pluginContext);
}
