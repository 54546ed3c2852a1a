/*
 * Defines the schema for the pideskAssistant group. Version 1 creates the hotwords and stars
 * tables with CREATE TABLE IF NOT EXISTS, so running onCreate again leaves existing tables alone.
 * onUpgrade and onDowngrade leave the tables as they are.
 */
package app.resources;

import meri.pluginsdk.TableCreator;

public class HotWordDbTable implements TableCreator {
	@Override
	public void onCreate(Database db) {
		createTables(db);
	}
	
	private void createTables(Database db) {
		this.createHotwordsTable(db);
		this.createStarsTable(db);
	}
	
	private void createHotwordsTable(Database db) {
		String dbCreateString = "CREATE TABLE IF NOT EXISTS hotwords ";
		// Column order matters here: HotWordDao reads rows by index, with hotwords at 1 and
		// conch_seqno at 9.
		dbCreateString = dbCreateString +
				"(_id INTEGER PRIMARY KEY," + 
				"hotwords TEXT," + 
				"jumptype INTEGER ," + 
				"ishot INTEGER ," + 
				"jumptarget TEXT," + 
				"expiredtime LONG," + 
				"task_id LONG," + 
				"task_seqno LONG," + 
				"cmd_id INTEGER," + 
				"conch_seqno INTEGER)";
		
		db.execSQL(dbCreateString);
	}
	
	private void createStarsTable(Database db) {
		String dbCreateString = "CREATE TABLE IF NOT EXISTS stars ";
		// This table carries the same task_id, task_seqno, cmd_id and conch_seqno fields as
		// hotwords.
		dbCreateString = dbCreateString +
				"(_id LONG PRIMARY KEY," + 
				"type INTEGER," + 
				"priority INTEGER ," + 
				"name TEXT ," + 
				"iconUrl TEXT," + 				//String类型：icon的url
				"dialogUrl TEXT," + 			//String类型：提示框的url
				"adId TEXT," + 					//String类型：广告id
				"adTitle TEXT," + 
				"adSubTitle TEXT ," + 
				"adEntWord TEXT ," + 
				"jumpType INTEGER," + 
				"viewId INTEGER," + 
				"linkUrl TEXT," + 
				"pkgName TEXT," + 
				"pkgSign TEXT," + 
				"endTime LONG," + 
				"task_id LONG," + 
				"task_seqno LONG," + 
				"cmd_id INTEGER," + 
				"conch_seqno INTEGER)";
		
		db.execSQL(dbCreateString);
	}

	@Override
	public String getGroupName() {
		return "pideskAssistant";
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public DbType getDbType() {
		return DbType.QQSECURE;
	}

	@Override
	public void onUpgrade(Database db, int from, int to) {
		
	}

	@Override
	public void onDowngrade(Database db, int from, int to) {
		
	}

}
