/*
 * Holds an account balance as strings: a total available amount and a list of items, each carrying
 * amount, available, used, detail and unit type id.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.belvatro.framework.network.BaseModel;

import java.util.List;

public class AccountBalance extends BaseModel {
    public String totalBalanceAvailable;
    public List<BalanceItem> items;
    
    public class BalanceItem {
        public String balanceAmount;
        public String balanceAvailable;
        public String balanceItemTypeDetail;
        public String balanceUsed;
        public String unitTypeId;
   };
}
