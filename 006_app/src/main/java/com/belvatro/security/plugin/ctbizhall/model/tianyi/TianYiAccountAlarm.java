/*
 * Holds an alarm type string parsed into the fa_type field.
 */
package com.belvatro.security.plugin.ctbizhall.model.tianyi;

import com.belvatro.framework.network.GsonEntity;

public class TianYiAccountAlarm extends GsonEntity {
    public String fa_type;
}
