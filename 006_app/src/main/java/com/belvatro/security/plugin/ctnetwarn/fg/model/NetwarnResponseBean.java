/*
 * Top-level Gson response that pairs one Alert with one Broadcast.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.model;

import com.belvatro.framework.network.GsonEntity;

public class NetwarnResponseBean extends GsonEntity 
{
    public Alert alert;
    public Broadcast broadcast;
}
