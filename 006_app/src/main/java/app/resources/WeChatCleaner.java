/*
 * Scans one fixed directory tree on external storage, using rule data loaded into a RuleCache. It
 * acts as its own CleanDataProvider: init loads the rules, findCategory looks results up in them,
 * and buildRequest serialises a result's items into a request string, while the other lookup
 * methods return null.
 */
package app.resources;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

import pelmelix.common.tcc.DeepCleanEngine;
import pelmelix.common.tcc.SdcardScannerFactory;

public class WeChatCleaner extends ScannerBase implements CleanDataProvider {
    public WeChatCleaner(ScanCallback callback) {
        super(callback);
    }

    /**
     * Filled by init and read by findCategory, so init must run before any lookup.
     */
    RuleCache manager = new RuleCache();

    @Override
    public DeepCleanEngine createEngine(DeepCleanEngine.Callback callback) {
        return SdcardScannerFactory.getDeepCleanEngine(callback, 4);
    }

    @Override
    public String getRootPath() {
        return "/tencent/micromsg";
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public CleanDataProvider createProvider() {
        return this;
    }

    /**
     * Whether the item's description is one of the two deletion notes.
     */
    private boolean isDeleteWarning(CleanItem item) {
        boolean isDeleteWarning = false;
        if ("删除后可联网重新下载".equals(item.description) || "删除后无法恢复".equals(item.description)) {
            isDeleteWarning = true;
        }
        return isDeleteWarning;
    }

    /**
     * The output starts with "0;" and is followed by each item as CleanItem.appendTo writes it.
     * The boolean passed to appendTo depends on the item's action for the given isClean mode. With
     * null items the result is just "0;".
     */
    @Override
    public String buildRequest(CleanResult result, boolean isClean) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("0;");
        List<CleanItem> items = result.items;
        if (items != null) {
            Iterator<CleanItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                CleanItem cleanItem = iterator.next();
                switch (cleanItem.getAction(isClean)) {
                // Action 0 always passes true, and action 2 always passes false.
                case 0:
                    CleanItem.appendTo(stringBuilder, cleanItem, true);
                    break;
                case 2:
                    CleanItem.appendTo(stringBuilder, cleanItem, false);
                    break;
                default:
                    // For any other action, items carrying one of the two deletion notes pass true
                    // and the rest pass false.
                    if (isDeleteWarning(cleanItem)) {
                        // An item with nonzero status and empty sizeInfo gets a placeholder size
                        // before it is written. This changes the item inside the caller's result.
                        if (cleanItem.status != 0 && LocaleUtil.isEmpty(cleanItem.sizeInfo)) {
                            cleanItem.sizeInfo = "1,-";  
                        }
                        CleanItem.appendTo(stringBuilder, cleanItem, true);
                    } else {
                        CleanItem.appendTo(stringBuilder, cleanItem, false);
                    }
                    break;
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Load rule data.
     */
    @Override
    public boolean init(Context context) {
        manager.load(context);
        return true;
    }

    /**
     * Get searchable root paths.
     */
    @Override
    public String[] getScanPaths() {
        return new String[] { "/tencent/micromsg" };
    }

    @Override
    public List<CleanDirectory> getItems() {
        return null;
    }

    @Override
    public List<CleanDirectory> getOptionalItems() {
        return null;
    }

    @Override
    public CleanResult findCategory(String name) {
        return manager.findEntry(name);
    }

    @Override
    public CleanDirectory findItem(String name) {
        return null;
    }

    @Override
    public CleanDirectory getDefaultItem() {
        return null;
    }

    @Override
    public List<CleanDirectory> getExtraItems() {
        return null;
    }

    @Override
    public CleanRule findPackage(String packageName) {
        return null;
    }
}
