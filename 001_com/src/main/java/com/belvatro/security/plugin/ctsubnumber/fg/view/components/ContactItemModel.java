/*
 * Row data for one contact entry in a list: a marked flag, a phone number and a location string,
 * registered with the base model under type 270.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.components;

import app.resources.ElementGroupModel;

public class ContactItemModel extends ElementGroupModel {

    public boolean marked = false;
    public String number;
    public String location;

    public ContactItemModel(boolean marked, String number, String location) {
        super((short) 270);
        this.marked = marked;
        this.number = number;
        this.location = location;
    }
}
