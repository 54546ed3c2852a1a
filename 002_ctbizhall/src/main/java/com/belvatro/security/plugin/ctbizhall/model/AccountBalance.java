/*
 * Gson entity for a balance reply: the total available balance, plus per-item used, available and
 * total amounts and unit type id, all as strings.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.belvatro.framework.network.GsonEntity;

import java.util.List;

public class AccountBalance extends GsonEntity {
    public String totalBalanceAvailable;
    public List<BalanceItem> items;
    public class BalanceItem {
        public String  balanceItemTypeDetail;
        public String balanceUsed;
        public String balanceAvailable;
        public String balanceAmount;
        public String unitTypeId;
    }
}
