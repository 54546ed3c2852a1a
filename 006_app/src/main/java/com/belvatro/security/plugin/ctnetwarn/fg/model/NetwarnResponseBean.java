package com.belvatro.security.plugin.ctnetwarn.fg.model;

import com.belvatro.framework.network.BaseBean;

/**
 * Groups the alert and broadcast sections of one response.
 */
public class NetwarnResponseBean extends BaseBean 
{
    public Alert alert;
    public Broadcast broadcast;
}
