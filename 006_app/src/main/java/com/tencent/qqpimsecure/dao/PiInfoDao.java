/*
 * Stores and loads plugin descriptions (IPiInfo) in the ConfigProvider database, using four
 * objects: a description table with columns xb to xm, a local-state table with la to lh, a compat
 * table, and a joined view that one update writes through. A read goes from loadPiInfos to
 * queryXmlPiInfos and queryLocPiInfos, then to the cursor readers, and the local fields are copied
 * by id onto the matching description objects. A write turns each IPiInfo into ContentValues under
 * a mode bit mask and sends them as one batch of provider update operations. savePiInfos empties
 * both tables and inserts bare rows so that updatePiInfos has rows to fill. The one instance comes
 * from getInstance, whose first call creates the schema.
 */
package com.tencent.qqpimsecure.dao;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.PerfLog;
import com.tencent.server.base.PiDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import meri.pluginsdk.IPiInfo;

import app.resources.DatabaseAccess;
import app.resources.Logger3;
import app.resources.ProviderRegistry;

/**
 * Plugin info is kept in an xml table and a local table keyed by the xa column, and the shared
 * database handle is closed after each read and each successful batch. Reads wait for a save or an
 * update under way, so no thread sees a table half rewritten.
 */
public class PiInfoDao {
  /**
   * Built lazily by getInstance under the class lock; every public method works through this one
   * object.
   */
  private static PiInfoDao instance = null;
  /**
   * Shared handle for every table and the view; reads and successful batches close it through
   * close().
   */
  private DatabaseAccess database = null;
  
  private PiInfoDao()
  {
    this.database = ((ProviderRegistry)ServiceCache.getBaseService(9)).getProviderA("ConfigProvider");
    // The tables this dao reads and writes; both_pi_info_table is a view whose update writes the
    // xml and the local columns of the rows that exist.
    this.database.execSQL("CREATE TABLE IF NOT EXISTS xml_pi_info_table(xa INTEGER PRIMARY KEY, xb INTEGER, xc INTEGER, xd INTEGER, xe INTEGER, xf INTEGER, xg INTEGER, xh INTEGER, xi TEXT, xj TEXT, xk TEXT, xl TEXT, xm TEXT)");
    this.database.execSQL("CREATE TABLE IF NOT EXISTS loc_pi_info_table(xa INTEGER PRIMARY KEY, la INTEGER, lb INTEGER, lc INTEGER, ld TEXT, le TEXT, lf INTEGER, lg INTEGER, lh INTEGER)");
    // Holds one pa integer per plugin id, read by getPiCompatValue and written by updatePiCompats.
    this.database.execSQL("CREATE TABLE IF NOT EXISTS pi_compat_table(xa INTEGER PRIMARY KEY, pa INTEGER)");
    // Because of the LEFT JOIN, the view has a row only for ids in the xml table, and an id with
    // no local row shows NULL in la to lh.
    this.database.execSQL("CREATE VIEW IF NOT EXISTS both_pi_info_table AS SELECT x.*, l.la, l.lb, l.lc, l.ld, l.le, l.lf, l.lg, l.lh FROM xml_pi_info_table x LEFT JOIN loc_pi_info_table l ON x.xa = l.xa");
    // The trigger copies every column from NEW. Columns absent from an update keep their old
    // values in NEW, so a ContentValues that leaves out a -1 or null field does not clear that
    // column.
    this.database.execSQL("CREATE TRIGGER IF NOT EXISTS both_pi_info_update INSTEAD OF UPDATE ON both_pi_info_table BEGIN "
        + "UPDATE xml_pi_info_table SET xb=NEW.xb, xc=NEW.xc, xd=NEW.xd, xe=NEW.xe, xf=NEW.xf, xg=NEW.xg, xh=NEW.xh, xi=NEW.xi, xj=NEW.xj, xk=NEW.xk, xl=NEW.xl, xm=NEW.xm WHERE xa=OLD.xa; "
        + "UPDATE loc_pi_info_table SET la=NEW.la, lb=NEW.lb, lc=NEW.lc, ld=NEW.ld, le=NEW.le, lf=NEW.lf, lg=NEW.lg, lh=NEW.lh WHERE xa=OLD.xa; END");
  }
  
  // mode bit 1 selects the xml table columns, bit 2 the local table columns
  private ContentValues toContentValues(IPiInfo info, int mode)
  {
    // xa is always put, so the key column is written too, with the same id the selection matches.
    ContentValues values = new ContentValues();
    values.put("xa", Integer.valueOf(info.id));
    if ((mode & 0x1) != 0)
    {
      // The three booleans are always written as 0 or 1, unlike the fields below, where -1 or null
      // means the column is left unchanged.
      values.put("xf", Integer.valueOf(info.visible ? 1 : 0));
      values.put("xg", Integer.valueOf(info.enabled ? 1 : 0));
      values.put("xh", Integer.valueOf(info.builtIn ? 1 : 0));
      if (info.version != -1) {
        values.put("xb", Integer.valueOf(info.version));
      }
      if (info.typeCode != -1) {
        values.put("xc", Integer.valueOf(info.typeCode));
      }
      if (info.pluginType != -1) {
        values.put("xd", Integer.valueOf(info.pluginType));
      }
      if (info.stateCode != -1) {
        values.put("xe", Integer.valueOf(info.stateCode));
      }
      if (info.name != null) {
        values.put("xi", info.name);
      }
      if (info.versionName != null) {
        values.put("xm", info.versionName);
      }
      if (info.mainClass != null) {
        values.put("xj", info.mainClass);
      }
      if (info.uiClass != null) {
        values.put("xk", info.uiClass);
      }
      if (info.extraList != null) {
        values.put("xl", serializeExtraList(info.extraList));
      }
    }
    if ((mode & 0x2) != 0)
    {
      // For id 161 a locVersion of -1 keeps the stored la. For every other id la is always
      // written, so -1 is stored as it is.
      if (161 == info.id)
      {
        if (info.locVersion != -1) {
          values.put("la", Integer.valueOf(info.locVersion));
        }
      }
      else {
        values.put("la", Integer.valueOf(info.locVersion));
      }
      // lb is always written, so a false locFlag overwrites a stored 1.
      values.put("lb", Integer.valueOf(info.locFlag ? 1 : 0));
      if (info.state != -1) {
        values.put("lc", Integer.valueOf(info.state));
      }
      // This runs after the lc write above, so for id 501 with locFlag off the state is always
      // stored as 2, whatever state holds.
      if ((!info.locFlag) && (info.id == 501)) {
        values.put("lc", Integer.valueOf(2));
      }
      if (info.locSignature != null) {
        values.put("le", info.locSignature);
      }
      if (info.locTag != null) {
        values.put("ld", info.locTag);
      }
      if (info.locA != -1) {
        values.put("lf", Integer.valueOf(info.locA));
      }
      if (info.locB != -1) {
        values.put("lg", Integer.valueOf(info.locB));
      }
      if (info.locExtra != -1) {
        values.put("lh", Integer.valueOf(info.locExtra));
      }
    }
    return values;
  }
  
  // Reads the xml entries and merges the local state of each plugin into them
  private synchronized ArrayList<IPiInfo> loadPiInfos(int runType, int id)
  {
    // Runs under the instance lock shared with savePiInfos and updatePiInfos.
    ArrayList<IPiInfo> result = null;
    ArrayList<IPiInfo> xmlInfos = queryXmlPiInfos(runType, id);
    ArrayList<IPiInfo> locInfos;
    // The local table is read only when at least one description row was found. An empty xml
    // result therefore skips the second query, and the method returns null.
    if ((xmlInfos != null) && (xmlInfos.size() != 0)) {
      locInfos = queryLocPiInfos(id);
    } else {
      locInfos = null;
    }
    if ((xmlInfos != null) && (xmlInfos.size() > 0))
    {
      result = new ArrayList<>();
      result.addAll(xmlInfos);
    }
    if ((locInfos != null) && (locInfos.size() > 0))
    {
      if (result == null)
      {
        result = new ArrayList<>();
        result.addAll(locInfos);
      }
      else
      {
        // Each description object is matched to its local row by id with a linear scan, so the
        // cost is rows times local rows. Objects without a local row keep the defaults IPiInfo
        // gives them.
        for (IPiInfo info : result)
        {
          for (IPiInfo locInfo : locInfos)
          {
            if (info.id == locInfo.id)
            {
              info.locExtra = locInfo.locExtra;
              info.state = locInfo.state;
              info.locTag = locInfo.locTag;
              info.locSignature = locInfo.locSignature;
              info.locFlag = locInfo.locFlag;
              info.locVersion = locInfo.locVersion;
              info.locA = locInfo.locA;
              info.locB = locInfo.locB;
              break;
            }
          }
        }
      }
    }
    // Both queries have already closed the handle; this closes it once more before returning.
    close();
    return result;
  }
  
  // Parses "id,param1,param2;" entries
  private ArrayList<PiDependency.Entry> parseExtraList(String value)
  {
    ArrayList<PiDependency.Entry> list;
    if (value == null)
    {
      list = null;
    }
    else
    {
      list = new ArrayList<>();
      // Split drops the trailing empty piece, so "3,1,0;8,2,5;" gives two items. An item with
      // fewer than three comma parts is skipped.
      String[] items = value.split(";");
      for (String item : items)
      {
        String[] parts = item.split(",");
        if ((parts != null) && (parts.length >= 3))
        {
          PiDependency.Entry entry = new PiDependency.Entry();
          // A non-numeric part throws NumberFormatException. The catch in readXmlPiInfos then ends
          // the read and returns only the rows collected so far.
          entry.id = Integer.valueOf(parts[0]);
          entry.param1 = Integer.valueOf(parts[1]);
          entry.param2 = Integer.valueOf(parts[2]);
          list.add(entry);
        }
      }
    }
    return list;
  }
  
  // runType 3 selects every run type
  private ArrayList<IPiInfo> queryXmlPiInfos(int runType, int id)
  {
    // Selection examples: runType 1 with id 7 gives "(xa=7) AND (xd=1 OR xd=2)". runType 0 with id
    // -1 gives "(xd=0 OR xd=2)". runType 3 with id 7 gives "(xa=7)". runType 3 with id -1 gives
    // null, which matches every row.
    String idSelection = null;
    if (id > 0) {
      idSelection = "(xa=" + id + ")";
    }
    ArrayList<IPiInfo> list = readXmlPiInfos(runType != 3 ? (idSelection == null ? "" : idSelection + " AND ") + "(xd=" + runType + " OR xd=2)" : idSelection);
    close();
    return list;
  }
  
  private ArrayList<IPiInfo> readXmlPiInfos(String selection)
  {
    ArrayList<IPiInfo> list = new ArrayList<>();
    // Rows are ordered by xa, so callers that take the first element get the lowest id.
    Cursor cursor = this.database.query("xml_pi_info_table", null, selection, null, "xa asc");
    if (cursor != null)
    {
      try
      {
        int idIndex = cursor.getColumnIndex("xa");
        int versionIndex = cursor.getColumnIndex("xb");
        int typeCodeIndex = cursor.getColumnIndex("xc");
        int runTypeIndex = cursor.getColumnIndex("xd");
        int stateCodeIndex = cursor.getColumnIndex("xe");
        int visibleIndex = cursor.getColumnIndex("xf");
        int enabledIndex = cursor.getColumnIndex("xg");
        int builtInIndex = cursor.getColumnIndex("xh");
        int nameIndex = cursor.getColumnIndex("xi");
        int versionNameIndex = cursor.getColumnIndex("xm");
        int mainClassIndex = cursor.getColumnIndex("xj");
        int uiClassIndex = cursor.getColumnIndex("xk");
        int extraListIndex = cursor.getColumnIndex("xl");
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
          IPiInfo info = new IPiInfo();
          info.id = cursor.getInt(idIndex);
          info.version = cursor.getInt(versionIndex);
          info.typeCode = cursor.getInt(typeCodeIndex);
          info.pluginType = cursor.getInt(runTypeIndex);
          // the back process runs every plugin that has a background half (type 1 or 2)
          info.processType = info.pluginType != 0 ? 2 : 0;
          // an install asks the back process to load the background half first (loadType 1, 2)
          info.loadType = info.pluginType;
          info.stateCode = cursor.getInt(stateCodeIndex);
          info.visible = cursor.getInt(visibleIndex) == 1;
          info.enabled = cursor.getInt(enabledIndex) == 1;
          info.builtIn = cursor.getInt(builtInIndex) == 1;
          info.name = cursor.getString(nameIndex);
          info.versionName = cursor.getString(versionNameIndex);
          info.mainClass = cursor.getString(mainClassIndex);
          info.uiClass = cursor.getString(uiClassIndex);
          info.extraList = parseExtraList(cursor.getString(extraListIndex));
          list.add(info);
          cursor.moveToNext();
        }
      }
      catch (Exception e) {}
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return list;
  }
  
  private ArrayList<IPiInfo> queryLocPiInfos(int id)
  {
    // An id of 0 or less selects the whole local table.
    ArrayList<IPiInfo> list = readLocPiInfos(id > 0 ? "(xa=" + id + ")" : null);
    close();
    return list;
  }
  
  private ArrayList<IPiInfo> readLocPiInfos(String selection)
  {
    ArrayList<IPiInfo> list = new ArrayList<>();
    Cursor cursor = this.database.query("loc_pi_info_table", null, selection, null, "xa asc");
    if (cursor != null)
    {
      try
      {
        int idIndex = cursor.getColumnIndex("xa");
        int stateIndex = cursor.getColumnIndex("lc");
        int versionIndex = cursor.getColumnIndex("la");
        int flagIndex = cursor.getColumnIndex("lb");
        int signatureIndex = cursor.getColumnIndex("le");
        int tagIndex = cursor.getColumnIndex("ld");
        int aIndex = cursor.getColumnIndex("lf");
        int bIndex = cursor.getColumnIndex("lg");
        int extraIndex = cursor.getColumnIndex("lh");
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
          IPiInfo info = new IPiInfo();
          info.id = cursor.getInt(idIndex);
          // getColumnIndex returns -1 when the cursor has no lh column; locExtra then keeps its
          // default instead of the read failing.
          if (extraIndex >= 0) {
            info.locExtra = cursor.getInt(extraIndex);
          }
          info.state = cursor.getInt(stateIndex);
          info.locVersion = cursor.getInt(versionIndex);
          info.locFlag = cursor.getInt(flagIndex) == 1;
          info.locSignature = cursor.getString(signatureIndex);
          info.locTag = cursor.getString(tagIndex);
          info.locA = cursor.getInt(aIndex);
          info.locB = cursor.getInt(bIndex);
          list.add(info);
          cursor.moveToNext();
        }
      }
      catch (Exception e) {}
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return list;
  }
  
  public static PiInfoDao getInstance()
  {
    // The outer check avoids taking the lock after the first call. The inner check stops two
    // threads that both passed it from building two instances and running the schema statements
    // twice.
    if (instance == null) {
      synchronized (PiInfoDao.class)
      {
        if (instance == null) {
          instance = new PiInfoDao();
        }
      }
    }
    return instance;
  }
  
  private String serializeExtraList(ArrayList<PiDependency.Entry> list)
  {
    String result;
    // A null or empty list gives null. Because toContentValues puts that null into xl, an empty
    // list is stored as NULL and reads back as a null list, not an empty one.
    if ((list != null) && (list.size() > 0))
    {
      StringBuilder builder = new StringBuilder();
      // Each entry becomes "id,param1,param2;", for example (3,1,0) and (8,2,5) give
      // "3,1,0;8,2,5;", the format parseExtraList reads.
      for (PiDependency.Entry entry : list)
      {
        builder.append(String.valueOf(entry.id));
        builder.append(",");
        builder.append(String.valueOf(entry.param1));
        builder.append(",");
        builder.append(String.valueOf(entry.param2));
        builder.append(";");
      }
      result = builder.toString();
    }
    else
    {
      result = null;
    }
    return result;
  }
  
  /**
   * Locks on the same instance as the synchronized reads and writes, so the handle is not closed
   * while one of them holds the lock.
   */
  private synchronized void close()
  {
    this.database.close();
  }
  
  public int deleteVtPs(int key)
  {
    int count = 0;
    try
    {
      // A failing delete is swallowed, and the method returns 0 as if no row matched.
      count = this.database.delete("vt_ps", String.valueOf(key), null);
    }
    catch (Exception e) {}
    return count;
  }
  
  public SparseArray<IPiInfo> getAllPiInfos()
  {
    return getPiInfosByRunType(3);
  }
  
  public IPiInfo getPiInfo(int id)
  {
    // An id of 0 or less returns null without touching the database.
    IPiInfo info = null;
    if (id > 0)
    {
      // Run type 3 lifts the xd filter, so the id alone picks the row. A stored row always wins
      // over the defaults below.
      ArrayList<IPiInfo> list = loadPiInfos(3, id);
      if ((list != null) && (list.size() > 0)) {
        info = list.get(0);
      }
      // built-in defaults when no stored entry exists
      if (info == null)
      {
        // Only ids 119 and 161 have fallbacks; any other missing id returns null. The fallback
        // objects are not written to the database.
        if (id == 119)
        {
          info = new IPiInfo();
          info.id = id;
          info.version = 1;
          info.state = 2;
          info.pluginType = 0;
          info.builtIn = true;
          info.mainClass = "com.tencent.qqpimsecure.plugin.main.PiMain";
          info.bootFlag = 0;
        }
        else if (id == 161)
        {
          info = new IPiInfo();
          info.id = id;
          info.version = 1;
          info.state = 2;
          info.pluginType = 2;
          info.processType = 2;
          info.builtIn = true;
          info.mainClass = "com.tencent.qqpimsecure.plugin.commontools.PiCommonTools";
          info.uiClass = "com.tencent.qqpimsecure.plugin.commontools.bg.PiCommonToolsUD";
          info.bootFlag = 0;
        }
      }
    }
    return info;
  }
  
  public int getPiCompatValue(int id)
  {
    String selection = id > 0 ? "(xa=" + id + ")" : null;
    // Not synchronized with the other methods; it shares the handle and closes it afterwards.
    Cursor cursor = this.database.query("pi_compat_table", null, selection, null, "xa asc");
    int value;
    if (cursor == null)
    {
      value = 0;
    }
    else
    {
      // -999 marks an open cursor with no matching row, while 0 is returned only when the query
      // gives no cursor at all.
      value = -999;
      try
      {
        int columnIndex = cursor.getColumnIndex("pa");
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
          value = cursor.getInt(columnIndex);
        }
      }
      catch (Exception e) {}
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
      close();
    }
    return value;
  }
  
  public SparseArray<IPiInfo> getPiInfosByRunType(int runType)
  {
    SparseArray<IPiInfo> result = new SparseArray<>();
    List<IPiInfo> list = loadPiInfos(runType, -1);
    if ((list != null) && (list.size() > 0))
    {
      // The log level is checked once before the loop, not for every entry.
      boolean logEnabled = Logger3.isEnabled(1);
      for (IPiInfo info : list)
      {
        // Ids 502 to 506 below version 6 get state -1, whatever the local table holds.
        if ((info.id >= 502) && (info.id <= 506) && (info.version < 6)) {
          info.state = -1;
        }
        // xa is the primary key, so each id comes once and no entry replaces another.
        result.put(info.id, info);
        if (logEnabled) {
          PerfLog.debug("PiConfigDao", "getPiInfoByRunType(), " + info.of("PiConfigDao"));
        }
      }
    }
    return result;
  }
  
  public synchronized int savePiInfos(Collection<IPiInfo> collection)
  {
    String[] selectionArgs = {"vo_init"};
    if (selectionArgs != null)
    {
      // Every row of both tables is deleted here. A null or empty collection then makes
      // updatePiInfos return -10003, which leaves both tables empty.
      this.database.delete("xml_pi_info_table", null, null);
      this.database.delete("loc_pi_info_table", null, null);
    }
    // An update only changes rows that exist, so each entry first gets its empty xml and local row.
    if (collection != null) {
      for (IPiInfo info : collection) {
        ContentValues row = new ContentValues();
        row.put("xa", Integer.valueOf(info.id));
        this.database.insertRow("xml_pi_info_table", row);
        this.database.insertRow("loc_pi_info_table", row);
      }
    }
    // Mode 3 writes through the view. This call takes the same instance lock again, which Java
    // allows for the thread already holding it.
    return updatePiInfos(collection, 3);
  }
  
  public int updatePiCompats(SparseArray<Integer> compats)
  {
    int result = 0;
    if ((compats != null) && (compats.size() > 0))
    {
      ArrayList<ContentProviderOperation> operations = new ArrayList<>();
      for (int index = 0; index < compats.size(); index++)
      {
        int key = compats.keyAt(index);
        // Each key becomes an update of the row with that xa. A key with no row in pi_compat_table
        // changes nothing, since no insert is issued.
        int value = compats.get(key).intValue();
        String selection = "xa=" + key;
        ContentValues values = new ContentValues();
        values.put("xa", Integer.valueOf(key));
        values.put("pa", Integer.valueOf(value));
        operations.add(ContentProviderOperation.newUpdate(this.database.getUriForTable("pi_compat_table")).withValues(values).withSelection(selection, null).build());
      }
      // A null batch result gives -10047 and leaves the handle open; only a successful batch
      // closes it.
      if (this.database.applyBatch(operations) == null) {
        result = -10047;
      } else {
        close();
      }
    }
    else
    {
      result = -10003;
    }
    return result;
  }
  
  public synchronized int updatePiInfos(Collection<IPiInfo> collection, int mode)
  {
    int result;
    if ((collection != null) && (collection.size() > 0))
    {
      String table;
      // Mode 3 targets the view, so its trigger writes both tables in one row update. Mode 1
      // targets the xml table and mode 2 the local one. Any mode without bit 1 or 2, such as 0 or
      // 4, gives -10009.
      if (((mode & 0x1) != 0) && ((mode & 0x2) != 0)) {
        table = "both_pi_info_table";
      } else if ((mode & 0x1) != 0) {
        table = "xml_pi_info_table";
      } else if ((mode & 0x2) != 0) {
        table = "loc_pi_info_table";
      } else {
        table = null;
      }
      if (table == null)
      {
        result = -10009;
      }
      else
      {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (IPiInfo info : collection)
        {
          // The same mode is passed on, so the values carry only the columns of the table chosen
          // above.
          ContentValues values = toContentValues(info, mode);
          String selection = "xa=" + info.id;
          operations.add(ContentProviderOperation.newUpdate(this.database.getUriForTable(table)).withValues(values).withSelection(selection, null).build());
        }
        // The whole collection goes to the provider as one batch; a null result gives -10047 and
        // skips the close.
        if (this.database.applyBatch(operations) == null)
        {
          result = -10047;
        }
        else
        {
          close();
          result = 0;
        }
      }
    }
    else
    {
      result = -10003;
    }
    return result;
  }
}
