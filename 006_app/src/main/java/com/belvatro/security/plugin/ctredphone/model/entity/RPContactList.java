package com.belvatro.security.plugin.ctredphone.model.entity;

import com.belvatro.framework.network.NetBean;

import java.util.LinkedList;

/**
 * Network payload: self is the header with IMSI and type, other the contact entries.
 */
public class RPContactList extends NetBean {
    public RPContactHeader self;
    public LinkedList<RPContactLite> other;
}
