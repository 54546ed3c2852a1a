package com.tencent.qqpimsecure.dao;

import pelmelix.common.module.aresengine.SmsFilter;
import pelmelix.common.module.aresengine.SmsStatusRecord;

/** A number list of the interception rules that also knows the name stored with a number. */
public interface NameLookup extends SmsFilter<SmsStatusRecord> {
    /** The name stored with the number, or null. */
    String getName(String number);
}
