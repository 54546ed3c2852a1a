/*
 * Holds clean rules per package, keyed by lower-cased package name. The constructor reads two
 * ConfigManager flags that pick the source in load: remote rules win over local ones, and with
 * neither flag set RuleLoader.load is given this cache. In remote or local mode, findEntry fills
 * missing packages on demand by decrypting and parsing stored bytes; otherwise it is a plain map
 * lookup. load must run before lookups, since a null map makes findEntry and getKeys return null.
 */
package app.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tencent.qqpimsecure.plugin.deepclean.fg.dao.DeepCleanDao;
import pelmelix.common.tcc.TccCryptor;

public class RuleCache {
    public Set<String> packageNames;
    public Map<String, CleanResult> entries;
    private boolean useLocalRules;
    private boolean useRemoteRules;

    public RuleCache() {
        ConfigManager preferences = ConfigManager.getInstance();
        this.useLocalRules = preferences.isLocalRulesEnabled();
        this.useRemoteRules = preferences.isRemoteRulesEnabled();
    }

    public void load(Context context) {
        if (this.useRemoteRules) {
            this.entries = DeepCleanDao.getInstance().getRemoteRules();
        } else if (this.useLocalRules) {
            this.entries = DeepCleanDao.getInstance().getLocalRules();
        } else {
            RuleLoader.load(context, this);
        }
    }

    public String[] getKeys() {
        String[] keys = null;
        if (this.entries != null) {
            keys = entries.keySet().toArray(new String[0]);
        }
        return keys;
    }

    public CleanResult findEntry(String packageName) {
        if (packageName == null || this.entries == null) {
            return null;
        }

        // Lower-casing makes lookups case-insensitive, while a new entry keeps the caller's
        // spelling in packageName.
        String key = packageName.toLowerCase();
        if (!this.useRemoteRules && !this.useLocalRules) {
            return this.entries.get(key);
        } else {
            // 云端规则 & 本地规则：按需加载并缓存
            CleanResult entry = this.entries.get(key);
            if (entry == null) {
                entry = new CleanResult();
                entry.packageName = packageName;
                long startTime = System.currentTimeMillis();
                if (this.useRemoteRules) {
                    entry.items = this.loadRemoteRules(key);
                } else if (this.useLocalRules) {
                    entry.items = this.loadLocalRules(key);
                }
                entry.rules = DeepCleanDao.getInstance().getRulesFor(key);
                // Incomplete entries are not cached, so a package without rules is loaded again on
                // every call.
                if (entry.items == null || entry.rules == null || entry.rules.size() == 0) {
                    entry = null;
                } else {
                    ScanStats stats = ScanStats.getInstance();
                    // Only successful loads add to ScanStats.ruleLoadTime.
                    stats.ruleLoadTime += (System.currentTimeMillis() - startTime);
                    this.entries.put(key, entry);
                }
            }
            return entry;
        }
    }

    private List<CleanItem> loadRemoteRules(String packageName) {
        List<CleanItem> items = null;
        if (packageName == null) {
            items = null;
        } else {
            try {
                // 获取密文数据
                byte[] ciphertext = DeepCleanDao.getInstance().getRemoteRuleBytes(packageName);
                if (ciphertext == null) {
                    return null;
                }
                // 解析外层数据包
                RuleEnvelope envelope = PayloadParser.parse(ciphertext, new RuleEnvelope(), false);
                byte[] cryticData = envelope.data;
                // 解密规则数据
                if (cryticData == null) {
                    return null;
                }
                RuleList list = new RuleList();
                byte[] ruleBuffer = TccCryptor.decrypt(cryticData, null);
                list = PayloadParser.parse(ruleBuffer, list, false);

                // 转换规则项
                items = new ArrayList<>();
                RuleParser.fillItems(packageName, list, items);
            } catch (Exception ex) {
                // Any fetch, parse or decrypt failure is reported and yields null, which findEntry
                // treats as no rule.
                ErrorReporter.report(new Thread(), ex, null, null);
                items = null;
            }
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private List<CleanItem> loadLocalRules(String packageName) {
        List<CleanItem> items;
        if (packageName == null) {
            items = null;
        } else {
            try {
                // 获取密文数据
                byte[] ciphertext = DeepCleanDao.getInstance().getLocalRuleBytes(packageName);
                if (ciphertext == null) {
                    return null;
                }

                // 解密规则数据
                byte[] cryticData = TccCryptor.decrypt(ciphertext, null);
                ProtoReader reader = new ProtoReader(cryticData);
                reader.setCharset("UTF-8");
                // The one-element list is passed as the template for the entry list read by the
                // reader.
                ArrayList<RuleEntry> template = new ArrayList<>();
                template.add(new RuleEntry());
                List<RuleEntry> entries = (List<RuleEntry>) reader.read(template, 0, true);

                // 转换规则项
                items = new ArrayList<>();
                for (RuleEntry entry : entries) {
                    CleanItem item = new CleanItem();
                    item.packageName = packageName;
                    item.importance = entry.importance;
                    item.packages = new ArrayList<>();
                    // Paths are copied into a new list rather than sharing the parsed one.
                    for (String path : entry.packages) {
                        item.packages.add(path);
                    }
                    item.label = entry.label;
                    items.add(item);

                    // add vary days item
                    if (entry.days > 0) {
                        item.label += "(近" + entry.days + "天)";
                        item.timeRange = "0," + entry.days;

                        CleanItem item1 = new CleanItem();
                        item1.packageName = item.packageName;
                        item1.importance = 1;
                        item1.packages = new ArrayList<>();
                        item1.packages.addAll(item.packages);
                        item1.label = entry.label + "(" + entry.days + "天前)";
                        items.add(item1);
                    }
                }
            } catch (Exception ex) {
                ErrorReporter.report(new Thread(), ex, null, null);
                items = null;
            }
        }
        return items;
    }
}
