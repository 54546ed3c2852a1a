/*
 * Declares the version 1 schema for the UserProfile database group: onCreate makes two tables, and
 * upgrade and downgrade do nothing.
 */
package app.resources;

import meri.pluginsdk.DbSchema;

public class UserProfileDbSchema
  implements DbSchema
{
  @Override
  public void onCreate(DbSchema.Database database)
  {
    createUserProfileTable(database);
    createProfileSyncTable(database);
  }

  @Override
  public void onUpgrade(DbSchema.Database database, int paramInt1, int paramInt2)
  {
  }

  @Override
  public void onDowngrade(DbSchema.Database database, int paramInt1, int paramInt2)
  {
  }

  @Override
  public String getGroupName()
  {
    return "UserProfile";
  }

  private void createUserProfileTable(DbSchema.Database database)
  {
    // The (account_id, key) primary key allows one row per key for each account.
    database.execSQL("CREATE TABLE IF NOT EXISTS user_profile (account_id INTEGER, key INTEGER, value TEXT, data1 TEXT, data2 TEXT, data3 TEXT, state INTEGER, primary key (account_id, key))");
  }

  private void createProfileSyncTable(DbSchema.Database database)
  {
    // One sync row per account, since account_id alone is the key.
    database.execSQL("CREATE TABLE IF NOT EXISTS profile_sync (account_id INTEGER PRIMARY KEY, data1 TEXT, data2 TEXT, data3 TEXT, sync_id INTEGER)");
  }

  @Override
  public int getVersion()
  {
    return 1;
  }

  @Override
  public DbSchema.Type getDatabaseType()
  {
    return DbSchema.Type.QQSECURE;
  }
}
