package com.tencent.qqpimsecure.model;

/** A contact of the old protected-contacts list: display name and phone number. */
public class ContactItem {
    public int id;
    public String name;
    public String number;
}
