/*
 * Top-level account response that AccountController hands to its listener: an fa_mdn string, user
 * info, status, package details, balance and alarm, each a separate model.
 */
package com.belvatro.security.plugin.ctbizhall.model.tianyi;

import com.belvatro.framework.network.GsonEntity;
import com.belvatro.security.plugin.ctbizhall.model.AccountBalance;
import com.belvatro.security.plugin.ctbizhall.model.AccountPackage;

public class TianYiAccountData extends GsonEntity {
    public String fa_mdn ;
    public TianYiUserInfo fa_user_info ;
    public String status;
    public AccountPackage fa_packages;
    public AccountBalance fa_balance;
    public TianYiAccountAlarm fa_alarm;
}
