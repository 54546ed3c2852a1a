/*
 * Builds both catalogue tables from one shared column list, each after its own _id key. The
 * normal-tool table adds compatibility, install, silent-download, network, add-type and
 * local-version columns; the upgrade table adds silent-download, network and upgrade-type columns.
 * Create, upgrade and downgrade all run the same statements for schema version 6.
 */
package com.tencent.qqpimsecure.plugin.commontools;

import meri.pluginsdk.DatabaseSchema;

/**
 * Tables of the tools catalogue in the "QQSecureProvider" database (group "commontools"): the
 * catalogue's tools (CTPNormalToolV6) and the tools with an update (CTPUpgradeToolV6), with the
 * columns ToolDao reads and writes.
 */
public class ToolDbSchema implements DatabaseSchema {
    /**
     * A column added here goes into both tables, but only into tables made afresh, since every
     * path below uses CREATE TABLE IF NOT EXISTS.
     */
    private static final String TOOL_COLUMNS = "id INTEGER,pkg TEXT,name TEXT,fullName TEXT,versionCode INTEGER,"
            + "versionName TEXT,packageType INTEGER,pluginLevel INTEGER,dependence TEXT,packageMd5 TEXT,"
            + "packageSize LONG,downloadUrl TEXT,downloadNum LONG,iconUrl TEXT,detailStyle INTEGER,"
            + "detail1Feature TEXT,detail1Summary TEXT,detail1ImageUrls TEXT,detail1BigImageUrls TEXT,"
            + "detail2ImageUrls TEXT,detail2Summary TEXT,isNeedRoot INTEGER,isWrapWithHost INTEGER,"
            + "isVisible INTEGER,creationTime LONG,tipsType INTEGER,filter_id LONG,card_status INTEGER,"
            + "tag_type INTEGER,card_add_type INTEGER,jump_function_id TEXT";

    @Override
    public void onCreate(Database db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CTPNormalToolV6 (_id INTEGER PRIMARY KEY," + TOOL_COLUMNS
                + ",compatibleType INTEGER,isInstalled INTEGER,isSilentDownload INTEGER,netWorkType INTEGER,"
                + "addType INTEGER,localVersionCode INTEGER,localVersionName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS CTPUpgradeToolV6 (_id INTEGER PRIMARY KEY," + TOOL_COLUMNS
                + ",isSilentDownload INTEGER,netWorkType INTEGER,upgradeType INTEGER)");
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Because of IF NOT EXISTS, a table that is already there keeps its old columns; only a
        // missing table gets created.
        onCreate(db);
    }

    @Override
    public void onDowngrade(Database db, int oldVersion, int newVersion) {
        // A downgrade takes the same path, so no table is dropped or altered.
        onCreate(db);
    }

    @Override
    public String getGroupName() {
        return "commontools";
    }

    @Override
    public int getVersion() {
        return 6;
    }

    @Override
    public ProviderType getProviderType() {
        return ProviderType.QQSECURE;
    }
}
