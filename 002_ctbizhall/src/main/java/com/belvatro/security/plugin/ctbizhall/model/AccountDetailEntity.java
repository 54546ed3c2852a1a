/*
 * Turns one package sub-item into display text: a name, the total, remaining and used amounts, a
 * unit label and the used fraction. The item constructor converts the raw numeric strings
 * according to the unit type. The name-only constructor keeps the defaults of zero amounts and an
 * empty unit.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.belvatro.framework.network.GsonEntity;

import java.text.DecimalFormat;

public class AccountDetailEntity extends GsonEntity {
    public String name = "";
    public String total = "0";
    public String remain = "0";
    public String used = "0";
    public String unit = "";
    public float rate = 0f;

    /**
     * Throws if the item's amounts or unit type id are not numeric strings, because makeDetail
     * parses them with Float.valueOf and Integer.valueOf.
     */
    public AccountDetailEntity(AccountPackage.PackageItem.PackageSubItem item) {
        name = item.ratableResourcename;
        makeDetail(item.balanceAmount, item.ratableAmount, item.unitTypeId);
    }

    public AccountDetailEntity(String name) {
        this.name = name;
    }

    /**
     * Takes the remaining value first, then the total. For example, unit type 0 with total "1000"
     * and remain "250" gives rate 0.75, total 10.00, used 7.50 and remain 2.50, each divided by
     * 100 and formatted to two decimals.
     */
    private void makeDetail(String remainValue, String totalValue, String unitType) {
        float total = Float.valueOf(totalValue);
        float remain = Float.valueOf(remainValue);
        // rate is the used part of the total
        float rate = (total - remain) / (total);
        try {
            this.rate = rate;
        } catch (Exception e) {
            this.rate = 1f;
        }
        // Unit types other than 0 to 3 leave total, used, remain and unit at their defaults, while
        // rate is still set.
        switch (Integer.valueOf(unitType)) {
            case 0://x.xx
                DecimalFormat df0 = new DecimalFormat("#####0.00");
                this.total = df0.format(total / 100);
                this.used = df0.format((total - remain) / 100);
                this.remain = df0.format(Float.valueOf(remainValue) / 100);
                unit = "元";
                break;
            case 1://xxxx
                // Types 1 and 2 truncate total and used to whole numbers but keep remain as the
                // raw string.
                this.total = String.valueOf((int)total);
                this.used =  String.valueOf((int)(total - remain));
                this.remain = remainValue;
                unit = "分钟";
                break;
            case 2://xxxx
                this.total = String.valueOf((int)total);
                this.used = String.valueOf((int)(total - remain));
                this.remain = remainValue;
                unit = "条";
                break;
            case 3://x.xx
                DecimalFormat df1 = new DecimalFormat("#####0.00");
                // Only totals strictly above 1024 * 1024 switch to GB. Total 2097152 with remain
                // 1048576 gives 2.00 total, 1.00 used and 1.00 remain, while a total of exactly
                // 1048576 stays in MB and shows as 1024.00.
                if (total > 1024 * 1024) {
                    this.total = df1.format(total / (1024 * 1024));
                    this.used = df1.format((total - remain) / (1024 * 1024));
                    this.remain = df1.format(Float.valueOf(remainValue) / (1024 * 1024));
                    unit = "GB";
                } else {
                    this.total = df1.format(total / 1024);
                    this.used = df1.format((total - remain) / 1024);
                    this.remain = df1.format(Float.valueOf(remainValue) / 1024);
                    unit = "MB";
                }
                break;
        }
    }
    /**
     * Appends a label chosen by the numeric type. Types outside 0 to 8 return name unchanged, and
     * a non-numeric type throws.
     */
    private String makeName(String name, String type) {
        switch (Integer.valueOf(type)) {
            case 0:
                return name + "其他";
            case 1:
                return name + "通话时长";
            case 2:
                return name + "WLAN";
            case 3:
                return name + "短信条数";
            case 4:
                return name + "彩信条数";
            case 5:
                return name + "流量";
            case 6:
                return name + "定向流量";
            case 7:
                return name + "闲时流量";
            case 8:
                return name + "\u4e3b\u526f\u5361\u4e92\u62e8\u901a\u8bdd\u65f6\u957f";
        }
        return name + "";
    }

    /**
     * Returns true only when all five text fields are non-null; name is null if the item's
     * resource name was null.
     */
    public boolean checkSelf() {
        return (name != null) && (unit != null) && (total != null) && (remain != null) && (used != null);
    }

}
