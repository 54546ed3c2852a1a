/*
 * Gson entity for a bill reply: a list of items, each with a total charge and sub-items giving a
 * charge, charge type name and show level.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.belvatro.framework.network.GsonEntity;

import java.util.List;

public class AccountBill extends GsonEntity {
    public List<BillItem> items;

    public class BillItem {
        public String sumCharge;
        public List<BillSubItem> subitems;

        public class BillSubItem {
            public String charge;
            public String chargetypeName;
            public String showLevel;
        }
    }
}
