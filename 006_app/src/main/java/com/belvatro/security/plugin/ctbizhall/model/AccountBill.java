/*
 * Holds bill data: a list of bill items, each with a summed charge string and sub-items giving a
 * charge, a charge type name and a show level.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.belvatro.framework.network.BaseModel;

import java.util.List;

public class AccountBill extends BaseModel {
    
    public List<BillItem> items;
    
    public class BillItem {
        
        public class BillSubItem {
            public String charge;
            public String chargetypeName;
            public String showLevel;
        }
        
        public String sumCharge;
        public List<BillSubItem> subitems;
        
    }
}
