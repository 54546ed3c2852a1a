/*
 * Gson entity that pairs the own-device header with a linked list of other contacts.
 */
package com.belvatro.security.plugin.ctredphone.model.entity;

import com.belvatro.framework.network.GsonEntity;

import java.util.LinkedList;

public class RPContactList extends GsonEntity {
    public RPContactHeader self;
    public LinkedList<RPContactLite> other;
}
