package com.tencent.qqpimsecure.model;

import pelmelix.common.module.aresengine.SmsEntity;

/** Asked about each incoming SMS; returning true blocks it. */
public interface SmsInterceptListener {
    boolean onSms(SmsEntity sms);
}
