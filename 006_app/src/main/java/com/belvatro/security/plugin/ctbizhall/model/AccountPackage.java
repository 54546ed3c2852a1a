/*
 * Holds package data as strings: items, each with an offer name and sub-items carrying resource
 * name, unit type id, ratable and balance amounts and name type; AccountDetailEntity reads one
 * sub-item.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.belvatro.framework.network.BaseModel;

import java.util.List;

/**
 * 流量明细１对象
 * 
 */
public class AccountPackage extends BaseModel {

    public class PackageItem {

        public class PackageSubItem {
            public String ratableResourcename;
            public String unitTypeId;
            public String ratableAmount;
            public String balanceAmount;
            public String nameType;
        };
        
        public String productOFFName;
        public List<PackageSubItem> subItems;
        
    };
    public List<PackageItem> items;
}
