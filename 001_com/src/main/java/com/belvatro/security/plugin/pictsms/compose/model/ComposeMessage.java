package com.belvatro.security.plugin.pictsms.compose.model;

import com.belvatro.security.plugin.pictsms.core.data.model.SmsLogModel;

/**
 * One message of a secondary-number SMS thread as the compose page shows it: the stored row
 * (sub_sms_log) plus whether a time divider is drawn above it.
 */
public class ComposeMessage extends SmsLogModel {

    private boolean showTime;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getThreadId() { return threadId; }

    public void setThreadId(int threadId) { this.threadId = threadId; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public long getDate() { return date; }

    public void setDate(long date) { this.date = date; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public void setRead(int read) { this.read = read; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }

    public boolean isTimeDividerVisible() { return showTime; }

    public void setShowTime(boolean showTime) { this.showTime = showTime; }
}
