/*
 * Declares the wx_user_info_table schema for the "Accounts" group at version 2 in the QQSECURE
 * database type. onCreate and onUpgrade run the same CREATE TABLE IF NOT EXISTS, so an upgrade
 * adds the table only when it is missing and never changes an existing one; onDowngrade does
 * nothing.
 */
package app.resources;

public class WxUserTableCreator implements meri.pluginsdk.TableCreator {
    @Override
    public void onCreate(meri.pluginsdk.TableCreator.Database database) {
        createWxUserTable(database);
    }

    private void createWxUserTable(meri.pluginsdk.TableCreator.Database database) {
        // openid is the primary key, so each openid has at most one row; because of IF NOT EXISTS,
        // column changes here never reach a table that already exists.
        String sql = "CREATE TABLE IF NOT EXISTS wx_user_info_table (" +
                "openid TEXT PRIMARY KEY," +
                "unionid TEXT," +
                "refresh_token TEXT," +
                "access_token TEXT," +
                "expires_in INTEGER," +
                "nickname TEXT," +
                "headimgurl TEXT," +
                "data1 TEXT," +
                "data2 TEXT," +
                "data3 TEXT," +
                "data4 TEXT," +
                "data5 TEXT," +
                "data6 TEXT)";
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(meri.pluginsdk.TableCreator.Database database, int oldVersion, int newVersion) {
        createWxUserTable(database);
    }

    @Override
    public void onDowngrade(meri.pluginsdk.TableCreator.Database database, int oldVersion, int newVersion) {
    }

    @Override
    public String getGroupName() {
        return "Accounts";
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public meri.pluginsdk.TableCreator.DbType getDbType() {
        return meri.pluginsdk.TableCreator.DbType.QQSECURE;
    }
}
