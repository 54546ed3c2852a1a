/*
 * Gathers call records from the system call log provider and from a separate OutCallStore, merges
 * them, sorts them newest first by the value read from the date column, and fills in names from
 * two contact lookups. getCallLogs and getCallLogsByNumber share parseCallLogCursor, which drops
 * the vice number held in SubNumberPrefs and strips a prefix through stripCbPrefix. The remaining
 * static methods each open an OutCallStore on plugin context 503, make one call and close it. The
 * only shared state is hasReportedStats, which makes getCallLogs report the list size a single
 * time while the class stays loaded.
 */
package com.belvatro.security.plugin.ctsubnumber.model;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.ContactManager2;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;
import com.tencent.qqpimsecure.model.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.telephony.PhoneNumberUtils;

import app.resources.ContentProviderProxy;
import app.resources.DualSimManager;
import app.resources.ProviderRegistry;
import pelmelix.common.module.aresengine.f;

public class CallLogHelper {

	// true until the call log count has been reported once
	private static boolean hasReportedStats = true;
	
    /**
     * Builds the full list afresh on each call: it runs the provider query and the stored-record
     * query, merges and sorts the results, then does the contact lookups for every record.
     */
    public static List<c> getCallLogs() {
        ProviderRegistry ar = (ProviderRegistry) PiInstance.getPluginContext(503)
                .gf(9);
        ContentProviderProxy dbProvider = ar.getDbProvider();
        Uri uri = Uri.parse("content://call_log/calls");
        // The provider already orders by date DESC, but stored records are appended after these
        // rows, so the sort below is still needed to interleave them.
        Cursor c = dbProvider.query(uri, null, null, null, "date DESC");
        List<c> list = parseCallLogCursor(c);
        if (c != null) {
            c.close();
        }
        List<c> callLogsFromDb = getCallLogsFromDb();
        if (callLogsFromDb.size() > 0) {
            list.addAll(callLogsFromDb);
        }
        // Sorts descending on bhm, so values 300, 100, 200 end up as 300, 200, 100. Equal values
        // return 0, and because Collections.sort is stable their merge order is kept, with
        // provider rows before stored ones.
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {
                return compareCalls((c) obj1, (c) obj2);
            }

            public int compareCalls(c left, c right) {
                if (left.bhm > right.bhm) {
                    return -1;
                } else if (left.bhm < right.bhm) {
                    return 1;
                }
                return 0;
            }
        });
        // Two lookups run for each record. ContactManager2 wins when it has a non-empty full name,
        // and it also overwrites id and sets bdQ to 9999999. ContactHelper fills the name only if
        // it is still empty, so a name read from the cursor stays unless ContactManager2 overrides
        // it.
        for (c callLog : list) {
            SNContact sncontact = ContactManager2.getInstance().getByNumber(callLog.Zg);
            if (sncontact != null && sncontact.getFullName().length() > 0) {
            	callLog.id = sncontact.id;
            	callLog.name = sncontact.getFullName();
            	callLog.bdQ = 9999999;
            }
            if(TextUtils.isEmpty(callLog.name)){
                f contactByPhone = ContactHelper.getContactByPhone(callLog.Zg);
                if (contactByPhone != null) {
                    callLog.name = contactByPhone.name;
                }
            }
        }
        
        // The reported size is taken after merging, so it includes the stored records.
        if(hasReportedStats){
    		UHAnalytics.changeAccumulateContentDataCount("dxxh_37", "||" + list.size());
    		hasReportedStats = false;
        }
        return list;
    }

    /**
     * Same merge, sort and naming as getCallLogs, but the rows are selected by number and the
     * stats report is not sent.
     */
    public static List<c> getCallLogsByNumber(String number) {
        ProviderRegistry ar = (ProviderRegistry) PiInstance.getPluginContext(503)
                .gf(9);
        ContentProviderProxy dbProvider = ar.getDbProvider();
        Uri uri = Uri.parse("content://call_log/calls");
        Cursor c;
        // Numbers of 11 or more characters match by suffix through LIKE '%number', so
        // "12345678901" also matches a logged "+0012345678901". Shorter numbers need an exact
        // match.
        if (number.length() >= 11) {
            c = dbProvider.query(uri, null, "number LIKE ?", new String[] {
                "%" + number
            }, "date DESC");
        } else {
            c = dbProvider.query(uri, null, "number = ?", new String[] {
                number
            }, "date DESC");
        }
        List<c> list = parseCallLogCursor(c);
        if (c != null) {
            c.close();
        }
        List<c> callLogsFromDb = getCallLogsFromDbByNumber(number);
        if (callLogsFromDb.size() > 0) {
            list.addAll(callLogsFromDb);
        }
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object obj1, Object obj2) {
                return compareCalls((c) obj1, (c) obj2);
            }

            public int compareCalls(c left, c right) {
                if (left.bhm > right.bhm) {
                    return -1;
                } else if (left.bhm < right.bhm) {
                    return 1;
                }
                return 0;
            }
        });
        // Both contacts are looked up once for the query number instead of once per record,
        // because the rows were selected by that number.
        SNContact sncontact = ContactManager2.getInstance().getByNumber(number);
        f contactByPhone = ContactHelper.getContactByPhone(number);
        for (c callLog : list) {
            if (sncontact != null && sncontact.getFullName().length() > 0) {
            	callLog.id = sncontact.id;
            	callLog.name = sncontact.getFullName();
            	callLog.bdQ = 9999999;
            }
            if(TextUtils.isEmpty(callLog.name)){
                if (contactByPhone != null) {
                    callLog.name = contactByPhone.name;
                }
            }
        }
        return list;
    }

    /**
     * Opens a fresh OutCallStore and closes it after the single query. The next three methods use
     * the same open, call and close pattern, so no store stays open between calls.
     */
    public static List<c> getCallLogsFromDb() {
        OutCallStore outCallStore = new OutCallStore(PiInstance.getPluginContext(503));
        List<c> list = outCallStore.queryAll();
        outCallStore.close();
        return list;
    }

    public static List<c> getCallLogsFromDbByNumber(String number) {
        OutCallStore outCallStore = new OutCallStore(PiInstance.getPluginContext(503));
        List<c> list = outCallStore.queryByNumber(number);
        outCallStore.close();
        return list;
    }

	/**
	 * Returns whatever getLatestNumber yields from the same store that saveStoredOwnNumber writes
	 * to.
	 */
	public static String getStoredOwnNumber() {
    	OutCallStore callStore = new OutCallStore(PiInstance.getPluginContext(503));
    	String number = callStore.getLatestNumber();
    	callStore.close();
		return number;
	}
    
	public static void saveStoredOwnNumber(String outCallNumber, long time){
    	OutCallStore outCallStore = new OutCallStore(PiInstance.getPluginContext(503));
        outCallStore.insertRecord(outCallNumber, time);
        outCallStore.close();
	}
	
    /**
     * A null cursor yields an empty list. Any exception while reading stops parsing and returns
     * the records built so far. Closing the cursor is left to the caller.
     */
    public static List<c> parseCallLogCursor(Cursor c) {
        List<c> list = new ArrayList<c>();
        if (c != null) {
            try {
                int column_id = c.getColumnIndex("_id");
                int column_number = c.getColumnIndex("number");
                int column_name = c.getColumnIndex("name");
                int column_date = c.getColumnIndex("date");
                int column_type = c.getColumnIndex("type");
                int column_duration = c.getColumnIndex("duration");
                int column_new = c.getColumnIndex("new");
                int column_numbertype = c.getColumnIndex("numbertype");
                int column_numberlabel = c.getColumnIndex("numberlabel");
                // Stays -1 unless dual SIM is enabled. getColumnIndex also returns -1 when the SIM
                // column is absent, and in either case bSb is left unset.
                int column_simidsignal = -1;
				if (DualSimManager.getInstance(
						PiInstance.getPiApplicationContext(503))
						.isDualSimEnabled()) {
					column_simidsignal = c.getColumnIndex(DualSimManager
							.getInstance(
									PiInstance.getPiApplicationContext(503))
							.getSimSignal());
				}
                while (c.moveToNext()) {
                    String number = PhoneNumberUtils.stripSeparators(c.getString(column_number));
                    // The check runs on the separator-stripped number before stripCbPrefix is
                    // applied, so the vice number must match in that form.
                    if (isOwnNumber(number)){
                    	continue;
                    }else {
                        c callLog = new c();
                        callLog.id = (int) c.getLong(column_id);
                        callLog.Zg = number;
                        callLog.name = c.getString(column_name);
                        callLog.bhm = c.getLong(column_date);
                        callLog.type = c.getInt(column_type);
                        callLog.bSa = c.getLong(column_duration);
                        callLog.bdP = c.getInt(column_new);
                        callLog.bdQ = c.getInt(column_numbertype);
                        callLog.bdR = c.getString(column_numberlabel);
                        if (column_simidsignal != -1) {
                            callLog.bSb = c.getString(column_simidsignal);
                        }
                        callLog.Zg = SubNumberPrefs.getInstance().stripCbPrefix(callLog.Zg);
                        list.add(callLog);
                    }
                }
            } catch (Exception e) {
            }
        }
        return list;
    }
	
	/**
	 * Uses exact string equality against getViceNumber, so any formatting difference makes the two
	 * numbers unequal.
	 */
	private static boolean isOwnNumber(String number){
		String subNumber = SubNumberPrefs.getInstance().getViceNumber();
		if(number.equals(subNumber)){
			return true;
		}else{
			return false;
		}
	}
}
