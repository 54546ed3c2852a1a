/*
 * Gson entity for a package reply: products, each with a name and sub-items holding a name type,
 * resource name, total and remaining amounts and a unit type id as strings. AccountDetailEntity
 * reads these sub-items.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.belvatro.framework.network.GsonEntity;

import java.util.List;

public class AccountPackage extends GsonEntity {
    public List<PackageItem> items;

    public class PackageItem {
        public String productOFFName;
        public List<PackageSubItem> subItems;

        public class PackageSubItem {
            public String nameType;
            public String ratableResourcename;
            public String ratableAmount;
            public String balanceAmount;
            public String unitTypeId;
        }
    }
}
