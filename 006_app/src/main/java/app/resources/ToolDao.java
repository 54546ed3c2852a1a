/*
 * Stores and reads tool records in two tables, CTPNormalToolV6 and CTPUpgradeToolV6, in a database
 * looked up once when the class initializes. Writes build ContentValues through the fill methods,
 * and reads copy cursor columns back into ToolInfo objects through the read methods, so the column
 * names in each fill/read pair must stay the same. The insert, delete and clear paths take an
 * optional operations list. With null, they build and apply their own batch at once; with a list,
 * they only append to it and leave the commit to the caller through applyOperations, so several
 * changes can go in one applyBatch call. Every query method catches exceptions and closes its
 * cursor in a finally block.
 */
package app.resources;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;

import java.util.ArrayList;
import java.util.List;

import meri.util.DBUtils;

public class ToolDao {


    /**
     * Looked up once during class initialization and shared by every method, so the plugin context
     * and its service must be reachable the first time ToolDao is used.
     */
    private static DatabaseAccess database = ((ProviderRegistry) PiCommonTools.getInstance().getPluginContext()
            .getService(9)).getDatabase("QQSecureProvider");

    /**
     * Runs the whole list as one batch. It returns true when applyBatch gives a non-null result
     * and false when it returns null. Callers that passed their own list to an insert, delete or
     * clear method call this afterwards to commit those operations.
     */
    public static boolean applyOperations(ArrayList<ContentProviderOperation> operations) {
        return database.applyBatch(operations) != null;
    }

    /**
     * Writes the base ToolInfo columns, and does nothing if either argument is null, which leaves
     * values empty. The later fields use underscore column names such as filter_id and
     * card_status. readTool reads them back under the same names, so a rename must be made in both
     * places.
     */
    private static void fillToolValues(ToolInfo tool, ContentValues values) {
        if (tool == null || values == null) {
            return;
        }
        values.put("id", tool.id);
        values.put("pkg", tool.pkg);
        values.put("name", tool.name);
        values.put("fullName", tool.fullName);
        values.put("versionCode", tool.versionCode);
        values.put("versionName", tool.versionName);
        values.put("packageType", tool.packageType);
        values.put("pluginLevel", tool.pluginLevel);
        values.put("dependence", tool.dependence);
        values.put("packageMd5", tool.packageMd5);
        values.put("packageSize", tool.packageSize);
        values.put("downloadUrl", tool.downloadUrl);
        values.put("downloadNum", tool.downloadNum);
        values.put("iconUrl", tool.iconUrl);
        values.put("detailStyle", tool.detailStyle);
        values.put("detail1Feature", tool.detail1Feature);
        values.put("detail1Summary", tool.detail1Summary);
        values.put("detail1ImageUrls", tool.detail1ImageUrls);
        values.put("detail1BigImageUrls", tool.detail1BigImageUrls);
        values.put("detail2ImageUrls", tool.detail2ImageUrls);
        values.put("detail2Summary", tool.detail2Summary);
        values.put("isNeedRoot", tool.isNeedRoot);
        values.put("isWrapWithHost", tool.isWrapWithHost);
        values.put("isVisible", tool.isVisible);
        values.put("creationTime", tool.creationTime);
        values.put("tipsType", tool.tipsType);
        values.put("filter_id", tool.filterId);
        values.put("card_status", tool.cardStatus);
        values.put("tag_type", tool.tagType);
        values.put("card_add_type", tool.cardAddType);
        values.put("jump_function_id", tool.jumpFunctionId);
    }

    /**
     * Copies one cursor row into tool, looking each column up by name. The whole block sits in one
     * try, so an exception at any column is swallowed and leaves that field and every later one at
     * its previous value. The caller gets a partly filled object rather than an error.
     */
    private static void readTool(Cursor cursor, ToolInfo tool) {
        if (cursor == null || tool == null) {
            return;
        }
        try {
            tool.id = cursor.getInt(cursor.getColumnIndex("id"));
            tool.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
            tool.name = cursor.getString(cursor.getColumnIndex("name"));
            tool.fullName = cursor.getString(cursor
                    .getColumnIndex("fullName"));
            tool.versionCode = cursor.getInt(cursor
                    .getColumnIndex("versionCode"));
            tool.versionName = cursor.getString(cursor
                    .getColumnIndex("versionName"));
            tool.packageType = cursor.getInt(cursor
                    .getColumnIndex("packageType"));
            tool.pluginLevel = cursor.getInt(cursor
                    .getColumnIndex("pluginLevel"));
            tool.dependence = cursor.getString(cursor
                    .getColumnIndex("dependence"));
            tool.packageMd5 = cursor.getString(cursor
                    .getColumnIndex("packageMd5"));
            tool.packageSize = cursor.getLong(cursor
                    .getColumnIndex("packageSize"));
            tool.downloadUrl = cursor.getString(cursor
                    .getColumnIndex("downloadUrl"));
            tool.downloadNum = cursor.getLong(cursor
                    .getColumnIndex("downloadNum"));
            tool.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
            tool.detailStyle = cursor.getInt(cursor
                    .getColumnIndex("detailStyle"));
            tool.detail1Feature = cursor.getString(cursor
                    .getColumnIndex("detail1Feature"));
            tool.detail1Summary = cursor.getString(cursor
                    .getColumnIndex("detail1Summary"));
            tool.detail1ImageUrls = cursor.getString(cursor
                    .getColumnIndex("detail1ImageUrls"));
            tool.detail1BigImageUrls = cursor.getString(cursor
                    .getColumnIndex("detail1BigImageUrls"));
            tool.detail2ImageUrls = cursor.getString(cursor
                    .getColumnIndex("detail2ImageUrls"));
            tool.detail2Summary = cursor.getString(cursor
                    .getColumnIndex("detail2Summary"));
            tool.isNeedRoot = cursor.getInt(cursor
                    .getColumnIndex("isNeedRoot"));
            tool.isWrapWithHost = cursor.getInt(cursor
                    .getColumnIndex("isWrapWithHost"));
            tool.isVisible = cursor.getInt(cursor
                    .getColumnIndex("isVisible"));
            tool.creationTime = cursor.getString(cursor
                    .getColumnIndex("creationTime"));
            tool.tipsType = cursor.getInt(cursor.getColumnIndex("tipsType"));
            tool.filterId = cursor.getLong(cursor
                    .getColumnIndex("filter_id"));
            tool.cardStatus = cursor.getInt(cursor
                    .getColumnIndex("card_status"));
            tool.tagType = cursor.getInt(cursor.getColumnIndex("tag_type"));
            tool.cardAddType = cursor.getInt(cursor
                    .getColumnIndex("card_add_type"));
            tool.jumpFunctionId = cursor.getString(cursor
                    .getColumnIndex("jump_function_id"));
        } catch (Exception e) {
        }
    }

    /**
     * Writes the base columns, then the seven columns that only normal tools have. Both arguments
     * must be non-null, or nothing is written.
     */
    private static void fillNormalToolValues(NormalToolInfo tool,
            ContentValues values) {
        if (tool == null || values == null) {
            return;
        }
        fillToolValues(tool, values);
        values.put("compatibleType", tool.compatibleType);
        values.put("isInstalled", tool.isInstalled);
        values.put("isSilentDownload", tool.isSilentDownload);
        values.put("netWorkType", tool.netWorkType);
        values.put("addType", tool.addType);
        values.put("localVersionCode", tool.localVersionCode);
        values.put("localVersionName", tool.localVersionName);
    }

    /**
     * Reads the base fields first, then the normal-tool columns in a separate try. A failure
     * inside readTool therefore does not stop these columns from being read.
     */
    private static void readNormalTool(Cursor cursor, NormalToolInfo tool) {
        if (cursor == null || tool == null) {
            return;
        }
        readTool(cursor, tool);
        try {
            tool.isInstalled = cursor.getInt(cursor
                    .getColumnIndex("isInstalled"));
            tool.compatibleType = cursor.getInt(cursor
                    .getColumnIndex("compatibleType"));
            tool.isSilentDownload = cursor.getInt(cursor
                    .getColumnIndex("isSilentDownload"));
            tool.netWorkType = cursor.getInt(cursor
                    .getColumnIndex("netWorkType"));
            tool.addType = cursor.getInt(cursor.getColumnIndex("addType"));
            tool.localVersionCode = cursor.getInt(cursor
                    .getColumnIndex("localVersionCode"));
            tool.localVersionName = cursor.getString(cursor
                    .getColumnIndex("localVersionName"));
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same two-stage read as readNormalTool: base fields, then the three upgrade-tool
     * columns in their own try.
     */
    private static void readUpgradeTool(Cursor cursor, UpgradeToolInfo tool) {
        if (cursor == null || tool == null) {
            return;
        }
        readTool(cursor, tool);
        try {
            tool.isSilentDownload = cursor.getInt(cursor
                    .getColumnIndex("isSilentDownload"));
            tool.netWorkType = cursor.getInt(cursor
                    .getColumnIndex("netWorkType"));
            tool.upgradeType = cursor.getInt(cursor
                    .getColumnIndex("upgradeType"));
        } catch (Exception e) {
        }
    }

    /**
     * Takes values first and tool second, the reverse of fillNormalToolValues. It writes the base
     * columns plus isSilentDownload, netWorkType and upgradeType.
     */
    private static void fillUpgradeToolValues(ContentValues values,
            UpgradeToolInfo tool) {
        if (tool == null || values == null) {
            return;
        }
        fillToolValues(tool, values);
        values.put("isSilentDownload", tool.isSilentDownload);
        values.put("netWorkType", tool.netWorkType);
        values.put("upgradeType", tool.upgradeType);
    }

    /**
     * Passes no operations list, so the rows are inserted and applied at once. A null or empty
     * list returns false without touching the database.
     */
    public static boolean saveNormalTools(List<NormalToolInfo> tools) {
        if (CollectionUtils.isEmpty(tools)) {
            return false;
        }
        return insertNormalTools(tools, null);
    }

    /**
     * With operations null, a new list is built and applied in one applyBatch, and the result
     * reflects that call. With a caller list, one insert per tool is appended and true is returned
     * without touching the database; for example, three tools add three operations that run only
     * when the caller applies the list. Empty input returns false before anything is appended.
     */
    public static boolean insertNormalTools(List<NormalToolInfo> tools,
            ArrayList<ContentProviderOperation> operations) {
        boolean applyImmediately = operations != null;
        if (CollectionUtils.isEmpty(tools)) {
            return false;
        }
        if (!applyImmediately) {
            operations = new ArrayList<ContentProviderOperation>();
        }
        for (NormalToolInfo tool : tools) {
            ContentValues values = new ContentValues();
            fillNormalToolValues(tool, values);
            ContentProviderOperation operation = ContentProviderOperation
                    .newInsert(database.buildTableUri("CTPNormalToolV6"))
                    .withValues(values).build();
            operations.add(operation);
        }
        // A caller-supplied list returns true right away; only a locally built list is applied
        // here.
        return applyImmediately ? true : applyOperations(operations);
    }

    /**
     * Follows the same batch rules as insertNormalTools, but targets CTPUpgradeToolV6 with the
     * upgrade-tool columns.
     */
    public static boolean insertUpgradeTools(List<UpgradeToolInfo> tools,
            ArrayList<ContentProviderOperation> operations) {
        boolean applyImmediately = operations != null;
        if (CollectionUtils.isEmpty(tools)) {
            return false;
        }
        if (!applyImmediately) {
            operations = new ArrayList<ContentProviderOperation>();
        }
        for (UpgradeToolInfo upgradeToolInfo : tools) {
            ContentValues values = new ContentValues();
            fillUpgradeToolValues(values, upgradeToolInfo);
            ContentProviderOperation operation = ContentProviderOperation
                    .newInsert(database.buildTableUri("CTPUpgradeToolV6"))
                    .withValues(values).build();
            operations.add(operation);
        }
        return applyImmediately ? true : applyOperations(operations);
    }

    /**
     * Reads every row of CTPNormalToolV6 in cursor order. It returns null if the cursor is null or
     * the query throws, an empty list for an empty table, and a partly built list if an exception
     * occurs mid-loop.
     */
    public static List<NormalToolInfo> queryNormalTools() {
        Cursor cursor = null;
        List<NormalToolInfo> tools = null;

        try {
            cursor = database.queryRows("CTPNormalToolV6", null, null,
                    null, null);
            if (cursor != null) {
                tools = new ArrayList<NormalToolInfo>();
                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // is skipped and an empty list is returned.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                        .moveToNext()) {
                    NormalToolInfo tool = new NormalToolInfo();
                    readNormalTool(cursor, tool);
                    tools.add(tool);
                }
            }
        } catch (Exception localException) {

        } finally {
            // Closed in finally so the cursor is released both on success and after a caught
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return tools;
    }

    /**
     * The selection is built by formatting, so id 7 gives "id=7", and only the first matching row
     * is read. Returns null when no row matches, when the cursor is null, or when the query
     * throws.
     */
    public static UpgradeToolInfo queryUpgradeTool(int id) {
        Cursor cursor = null;
        UpgradeToolInfo tool = null;

        try {
            String selection = String.format("%s=%d", "id", id);
            cursor = database.queryRows("CTPUpgradeToolV6", null,
                    selection, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                tool = new UpgradeToolInfo();
                readUpgradeTool(cursor, tool);
            }

        } catch (Exception localException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tool;
    }

    /**
     * Works like queryNormalTools, but reads CTPUpgradeToolV6 rows through readUpgradeTool, with
     * the same null, empty and partial-list outcomes.
     */
    public static List<UpgradeToolInfo> queryUpgradeTools() {
        Cursor cursor = null;
        List<UpgradeToolInfo> tools = null;
        try {
            cursor = database.queryRows("CTPUpgradeToolV6", null,
                    null, null, null);
            if (cursor != null) {
                tools = new ArrayList<UpgradeToolInfo>();
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                        .moveToNext()) {
                    UpgradeToolInfo tool = new UpgradeToolInfo();
                    readUpgradeTool(cursor, tool);
                    tools.add(tool);
                }
            }
        } catch (Exception localException) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tools;
    }

    /**
     * Rewrites every normal-tool column, including id, on rows whose id equals tool.id. Returns
     * true when at least one row changed, and false for a null tool without any database call.
     */
    public static boolean updateNormalTool(NormalToolInfo tool) {
        boolean result = false;
        if (tool == null) {
            return result;
        }
        ContentValues values = new ContentValues();
        fillNormalToolValues(tool, values);
        result = database.update("CTPNormalToolV6", values, "id=?",
                new String[] { String.valueOf(tool.id) }) != 0;
        return result;
    }

    /**
     * Changes only the isInstalled column of the row with this id and leaves every other column as
     * it is. Returns true when at least one row matched.
     */
    public static boolean markNormalToolUninstalled(int id) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("isInstalled", false);
        result = database.update("CTPNormalToolV6", values, "id=?",
                new String[] { String.valueOf(id) }) != 0;
        return result;
    }

    /**
     * Passes null, so clearTable builds and applies its own single-operation batch.
     */
    public static boolean clearNormalTools() {
        return clearNormalToolsBatch(null);
    }

    /**
     * Forwards the caller's list, so a non-null list only receives the delete and the call returns
     * true.
     */
    public static boolean clearNormalToolsBatch(
            ArrayList<ContentProviderOperation> operations) {
        return clearTable("CTPNormalToolV6", operations);
    }

    /**
     * Passes null, so the delete is applied at once and the result comes from applyOperations.
     */
    public static boolean deleteNormalTool(int id) {
        return deleteNormalToolBatch(id, null);
    }

    /**
     * Adds a delete for the row with this id; the selection text for id 7 is "id = 7". It uses the
     * item URI, while the inserts use the table URI. With a caller list it only appends and
     * returns true.
     */
    public static boolean deleteNormalToolBatch(int id,
            ArrayList<ContentProviderOperation> operations) {
        boolean applyImmediately = operations != null;
        if (!applyImmediately) {
            operations = new ArrayList<ContentProviderOperation>();
        }
        ContentProviderOperation operation = ContentProviderOperation
                .newDelete(database.buildItemUri("CTPNormalToolV6"))
                .withSelection(String.format("%s = %d", "id", id), null)
                .build();
        operations.add(operation);
        return applyImmediately ? true : applyOperations(operations);
    }

    /**
     * Drops the table only when DBUtils.tableExists reports it, so true means a drop statement
     * ran. A null or empty name, or a missing table, gives false. The name is joined into the SQL
     * text exactly as given.
     */
    public static boolean dropTable(String table) {
        boolean result = false;
        if (TextUtils.isEmpty(table)) {
            return result;
        }

        if (DBUtils.tableExists(database, table)) {
            String sqlCmd = "drop table " + table;
            database.execSQL(sqlCmd);
            result = true;
        }
        return result;
    }

    /**
     * Tries each name in order and ignores each table's result. Any non-empty list returns true
     * even if no table existed, while a null or empty list returns false.
     */
    public static boolean dropTables(List<String> tables) {
        boolean result = false;
        if (CollectionUtils.isEmpty(tables)) {
            return result;
        }

        for (String table : tables) {
            dropTable(table);
        }
        return true;
    }

    /**
     * Passes null, so the upgrade-tool delete is applied at once.
     */
    public static boolean deleteUpgradeTool(int id) {
        return deleteUpgradeToolBatch(id, null);
    }

    /**
     * Follows the same rules as deleteNormalToolBatch, for CTPUpgradeToolV6.
     */
    public static boolean deleteUpgradeToolBatch(int id,
            ArrayList<ContentProviderOperation> operations) {
        boolean applyImmediately = operations != null;
        if (!applyImmediately) {
            operations = new ArrayList<ContentProviderOperation>();
        }
        ContentProviderOperation operation = ContentProviderOperation
                .newDelete(database.buildItemUri("CTPUpgradeToolV6"))
                .withSelection(String.format("%s = %d", "id", id), null)
                .build();
        operations.add(operation);
        return applyImmediately ? true : applyOperations(operations);
    }

    /**
     * Calls clearTable directly with null, so the clear is applied at once.
     */
    public static boolean clearUpgradeTools() {
        return clearTable("CTPUpgradeToolV6", null);
    }

    public static boolean clearUpgradeToolsBatch(
            ArrayList<ContentProviderOperation> operations) {
        return clearTable("CTPUpgradeToolV6", operations);
    }

    /**
     * Builds one delete on the table's item URI with no selection. With null operations it is
     * applied here; otherwise it is appended to the caller's list and true is returned.
     */
    private static boolean clearTable(String tableName,
            ArrayList<ContentProviderOperation> operations) {
        boolean applyImmediately = operations != null;
        if (!applyImmediately) {
            operations = new ArrayList<ContentProviderOperation>();
        }
        ContentProviderOperation operation = ContentProviderOperation
                .newDelete(database.buildItemUri(tableName)).build();
        operations.add(operation);
        return applyImmediately ? true : applyOperations(operations);
    }

}
