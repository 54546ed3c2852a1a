/*
 * Mutable recipient whose name and address default to empty strings and which is selectable by
 * default.
 */
package com.belvatro.security.plugin.pictsms.compose.model;

public class Recipient {
    public String name = "";
    public String address = "";
    public boolean selectable = true;
}
