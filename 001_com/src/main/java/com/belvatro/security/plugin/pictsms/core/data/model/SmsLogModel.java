/*
 * Holds one SMS record's ids, address, date, type, read and status codes, and body; toString
 * renders all eight fields, quoting address and body.
 */
package com.belvatro.security.plugin.pictsms.core.data.model;

public class SmsLogModel {

	public int id;

	public int threadId;

	public String address;

	public long date;

	public int type;

	public int read;

	public int status;

	public String body;

	@Override
	public String toString() {
		return "SNSmsLogModel{" +
				"id=" + id +
				", threadId=" + threadId +
				", address='" + address + '\'' +
				", date=" + date +
				", type=" + type +
				", read=" + read +
				", status=" + status +
				", body='" + body + '\'' +
				'}';
	}
}
