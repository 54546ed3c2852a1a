/*
 * Holds one SMS conversation's id, number, message counts, last message id and time; toString
 * lists every field under a shorter label.
 */
package com.belvatro.security.plugin.pictsms.core.data.model;

public class SmsConversationModel {
	public int id;
	public String number;
	public int count;
	public int unreadCount;
	public int lastSmsId;
	public long time;

	@Override
	public String toString() {
		return "SNSmsConvsModel{" +
				"id=" + id +
				", num='" + number + '\'' +
				", count=" + count +
				", unreadCount=" + unreadCount +
				", lastSmsId=" + lastSmsId +
				", time=" + time +
				'}';
	}
}
