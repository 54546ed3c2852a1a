/*
 * Groups one RPContactHeader, held as self, with a linked list of RPContactLite entries held as
 * other.
 */
package com.belvatro.security.plugin.ctsecurity.model.redphone.entity;

import com.belvatro.framework.network.GsonEntity;

import java.util.LinkedList;

public class RPContactList extends GsonEntity {
    public RPContactHeader self;
    public LinkedList<RPContactLite> other;
}
