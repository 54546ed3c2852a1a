/*
 * Public-field holder for a number-lookup result: queried number, name, location, channel, type,
 * count, label, and an alarm level that starts at 0.
 */
package com.belvatro.security.plugin.ctsubnumber.model.numberquery;

import com.belvatro.framework.network.NetEntity;

public class NumberInfoEntity extends NetEntity {

    public String query_number;
    public String name;
    public String location;
    public String channel;
    public int type;
    
    public int count;
    public String label;
    
    /**
     * 告警级别
     */
    public int alarm_level = 0;
}
