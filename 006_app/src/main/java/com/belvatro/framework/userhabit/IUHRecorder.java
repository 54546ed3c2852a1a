package com.belvatro.framework.userhabit;

/**
 * Implemented by UHRecorderDefault, which stores data in this process, and by UHRecorderFG, which
 * forwards changes elsewhere.
 */
public interface IUHRecorder {
	boolean clear(long currentTimeMillion);
	boolean save();
	boolean load();
	
	/**
	 * get the user habit stat data. 
	 */
	String getUHString(int field);
	
	/**
	 * @param field name of data field
	 */
	boolean changeDataCount(String field);
	/**
	 * 
	 * @param field name of data field
	 * @param value value string
	 */
	boolean changeSetDataCount(String field, String value);
	/**
	 * 
	 * @param field name of data field
	 * @param value value string
	 */
	boolean changeContentDataCount(String field, String value);
	
	/**
	 * Same as changeContentDataCount but the item is flagged to accumulate.
	 */
	boolean changeAccumulateContentDataCount(String field, String value);
	/**
	 * 
	 * @param field name of data field
	 * @param value value number
	 */
	boolean changeNumDataCount(String field, long value);
	
	/**
	 * Same as changeNumDataCount but the item is flagged to accumulate.
	 */
	boolean changeAccumulateNumDataCount(String field, long value);
	/**
	 * 
	 * @param field name of data field
	 */
	boolean changeUHOpen(String field);
	boolean changeUHClose(String field);
	
	void setTime(long time);
	long getTime();
	
	boolean isEmpty();
}
