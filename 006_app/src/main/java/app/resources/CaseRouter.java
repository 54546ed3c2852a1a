/*
 * Turns a string input, named imsi, into an integer probe result through one of six nested cases
 * chosen by numeric id. invoke reads the id from the Bundle key "model_case_id", createCase builds
 * a fresh case, and that case either parses or tests imsi or looks up an integer column through
 * queryIntColumn. getAllIndices, getNames and getIndices expose the ids and each case's parameter
 * arrays, and all of them must list the same ids as createCase.
 */
package app.resources;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.resources.TelephonyCalls.NumberCallback;

public class CaseRouter extends CaseProvider implements NumberCallback {

	/**
	 * Turns imsi into a number. A parseable string yields its value, so "42" gives 42. Otherwise
	 * an empty string gives -1, a string starting with '0' or 'C' gives 0 (for example "0A" or
	 * "C3"), and one starting with '1' or 'G' gives 1. Any other start falls through with mcc
	 * still -1. The error code is 0 in every branch.
	 */
	public class ParseFlagCase extends CaseBase implements NumberCallback {

		public ParseFlagCase() {
			super(1905, null, null);
		}

		@Override
		public ProbeResult<Integer> invoke(Context context, String imsi, Bundle args) {

			int mcc = -1;

			try {
				mcc = Integer.valueOf(imsi);
			} catch (NumberFormatException e) {
				if (SimUtils.isEmptyString(imsi)) {
					return new ProbeResult<Integer>(0, -1);
				}

				char c = imsi.charAt(0);

				if (c == '0' || c == 'C') {
					return new ProbeResult<Integer>(0, 0);
				}

				else if (c == '1' || c == 'G') {
					return new ProbeResult<Integer>(0, 1);
				}
			}

			return new ProbeResult<Integer>(0, mcc);
		}

	}

	/**
	 * Maps the exact string "2" to "1" and anything else, null included, to "0", then returns
	 * SimUtils.parseIntValue of that string with error code 0.
	 */
	public class ParseBoolCase extends CaseBase implements NumberCallback {

		public ParseBoolCase() {
			super(1904, null, null);
		}

		@Override
		public ProbeResult<Integer> invoke(Context context, String imsi, Bundle args) {

			String mcc = "0";

			if (imsi != null && imsi.equals("2")) {
				mcc = "1";
			}

			int mncMcc = SimUtils.parseIntValue(mcc);
			return new ProbeResult<Integer>(0, mncMcc);
		}

	}

	/**
	 * Reports only whether imsi is empty by SimUtils.isEmptyString: -2 when it is, -1 otherwise.
	 * The string's content is never used.
	 */
	public class EmptyCheckCase extends CaseBase implements NumberCallback {

		public EmptyCheckCase() {
			super(1903, null, null);
		}

		@Override
		public ProbeResult<Integer> invoke(Context context, String imsi, Bundle args) {

			if (SimUtils.isEmptyString(imsi)) {
				return new ProbeResult<Integer>(0, -2);
			} else {
				return new ProbeResult<Integer>(0, -1);
			}

		}
	}

	/**
	 * Returns SimUtils.parseIntValue(imsi) unchanged with error code 0, so whatever that helper
	 * yields for bad input passes straight through.
	 */
	public class ParseIntCase extends CaseBase implements NumberCallback {

		public ParseIntCase() {
			super(1902, null, null);
		}

		@Override
		public ProbeResult<Integer> invoke(Context context, String imsi, Bundle args) {

			int mccmnc = SimUtils.parseIntValue(imsi);
			return new ProbeResult<Integer>(0, mccmnc);

		}
	}

	/**
	 * Looks up one integer column for the row whose id column equals imsi, then subtracts the
	 * Bundle's diff_value, which is 0 when absent. A stored 460 with diff_value 3 returns 457.
	 */
	public class QueryDiffCase extends CaseBase implements NumberCallback {

		public static final String networkType = "network_type";
		public static final String tableUri = "table_uri";
		public static final String idStr = "id_str";
		public static final String diffValue = "diff_value";
		public static final String presetControl = "preset_control";

		public QueryDiffCase() {
			// The second array pairs one entry with each key by position, so both arrays must keep
			// the same length and order.
			super(1907, new String[] { networkType, tableUri, idStr, diffValue, presetControl }, new int[] {
					2102277, 2102277, 2102277, 2102273, 2102273 });
		}

		@Override
		public ProbeResult<Integer> invoke(Context context, String imsi, Bundle args) {

			int errcode = 0;

			String selfColumn = args.getString(networkType);
			String uri = args.getString(tableUri);
			String idName = args.getString(idStr);

			if (idName == null) {
				idName = "_id";
			}

			int dif = args.getInt(diffValue, 0);
			int mccmnc = -1;

			// A failed parse or query leaves mccmnc at -1, so the result is error code -1 with
			// value -1 minus diff_value.
			try {
				mccmnc = queryIntColumn(context, null, uri, selfColumn, idName, imsi);			
			}catch(Throwable t){
                t.printStackTrace();
                errcode = -1;
			}

			if (SimUtils.isEmptyString("" + mccmnc)) {
				return new ProbeResult<Integer>(-1, -1);
			}

			return new ProbeResult<Integer>(errcode, mccmnc - dif);
		}
	}

	/**
	 * Does the same lookup as QueryDiffCase but always matches on "_id" and returns the value
	 * unadjusted. A missing row gives -1 with error code 0, and a thrown query gives -1 with error
	 * code -1.
	 */
	public class QueryIndexCase extends CaseBase implements NumberCallback {

		public static final String networkType = "network_type";
		public static final String tableUri = "table_uri";

		public QueryIndexCase() {
			super(1901, new String[] { networkType, tableUri }, new int[] { 2102277, 2102277 });
		}

		@Override
		public ProbeResult<Integer> invoke(Context context, String imsi, Bundle args) {

			int errcode = 0;

			String selfColumn = args.getString(networkType);
			String uri = args.getString(tableUri);
			int mcc_mnc_index = -1;

			try {
				mcc_mnc_index = queryIntColumn(context, null, uri, selfColumn, "_id", imsi);			
			}catch(Throwable t){
				t.printStackTrace();
				errcode = -1;
			}

			if (SimUtils.isEmptyString("" + mcc_mnc_index)) {
				return new ProbeResult<Integer>(-1, -1);
			}

			return new ProbeResult<Integer>(errcode, mcc_mnc_index);
		}
	}

	@Override
	public Object getItem(int index) {
		return createCase(index);
	}

	@Override
	public int[] getAllIndices() {
		return new int[] { 1901, 1907, 1902, 1903, 1904, 1905 };
	}

	/**
	 * Queries uri for the single column queryStr, with selection whereKey=? bound to whereValue,
	 * and returns that column of the first row as an int. It returns -1 when there is no cursor or
	 * no row, and parse or query exceptions propagate to the caller.
	 */
	private int queryIntColumn(Context context, SafeCursor cursor, String uri, String queryStr, String whereKey, String whereValue)
			throws Exception {

		Uri u = Uri.parse(uri);
		SafeResolver resolver = new SafeResolver(context);
		SafeCursor mcc_mnc_cursor = resolver.query(u, new String[] { queryStr }, whereKey + "=?",
				new String[] { String.valueOf(whereValue) }, null);

		if (mcc_mnc_cursor != null) {
			// The finally closes the cursor on every path, including the early return and a
			// failing getInt.
			try {
				boolean isMoveNext = mcc_mnc_cursor.moveToFirst();
				if (isMoveNext) {
					int id_index = mcc_mnc_cursor.getColumnIndex(queryStr);
					return mcc_mnc_cursor.getInt(id_index);
				}
			} finally {
				mcc_mnc_cursor.close();
			}

		}
		return -1;
	}

	@Override
	public ProbeResult<Integer> invoke(Context context, String imsi, Bundle args) {

		// Bundle.getInt gives 0 when the key is absent, which matches no case and yields error
		// code -3 with value -1.
		int idx = args.getInt("model_case_id");
		NumberCallback nc = createCase(idx);

		if (nc == null) {
			return new ProbeResult<Integer>(-3, -1);
		}

		return nc.invoke(context, imsi, args);
	}

	public NumberCallback createCase(int index) {

		NumberCallback nc = null;

		switch (index) {
		case 1901:
			nc = new QueryIndexCase();
			break;
		case 1907:
			nc = new QueryDiffCase();
			break;
		case 1902:
			nc = new ParseIntCase();
			break;
		case 1903:
			nc = new EmptyCheckCase();
			break;
		case 1904:
			nc = new ParseBoolCase();
			break;
		case 1905:
			nc = new ParseFlagCase();
			break;
		default:
			break;
		}

		return nc;
	}

	/**
	 * Builds a throwaway case only to read its name array; returns null for unknown ids and for
	 * cases built with null names.
	 */
	@Override
	public String[] getNames(int index) {

		String[] names = null;

		switch (index) {
		case 1901:
			names = new QueryIndexCase().paramNames;
			break;
		case 1907:
			names = new QueryDiffCase().paramNames;
			break;
		case 1902:
			names = new ParseIntCase().paramNames;
			break;
		case 1903:
			names = new EmptyCheckCase().paramNames;
			break;
		case 1904:
			names = new ParseBoolCase().paramNames;
			break;
		case 1905:
			names = new ParseFlagCase().paramNames;
			break;
		default:
			break;
		}

		return names;
	}

	@Override
	public int[] getIndices(int index) {
		int[] types = null;

		switch (index) {
		case 1901:
			types = new QueryIndexCase().paramTypes;
			break;
		case 1907:
			types = new QueryDiffCase().paramTypes;
			break;
		case 1902:
			types = new ParseIntCase().paramTypes;
			break;
		case 1903:
			types = new EmptyCheckCase().paramTypes;
			break;
		case 1904:
			types = new ParseBoolCase().paramTypes;
			break;
		case 1905:
			types = new ParseFlagCase().paramTypes;
			break;
		default:
			break;
		}

		return types;
	}

}
