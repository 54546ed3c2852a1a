package com.belvatro.security.plugin.pictsms.compose.model;

/**
 * One secondary-number SMS thread as the conversation list shows it: the other party, its
 * contact name, the last message and its date, and a status (0 unread; when read, 1 sent,
 * 2 failed, 3 other, from the last message's status).
 */
public class Conversation {

    private int id;
    private String address;
    private String name;
    private String snippet;
    private long date;
    private int status;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getSnippet() { return snippet; }

    public void setSnippet(String snippet) { this.snippet = snippet; }

    public long getDate() { return date; }

    public void setDate(long date) { this.date = date; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }
}
