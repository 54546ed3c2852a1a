/*
 * Turns one package sub-item into display-ready strings for a detail row: name, unit, total, used
 * and remaining amounts plus a used-to-total rate. The item constructor copies the resource name
 * and hands the raw amount strings and unit type id to makeDetail, which scales and formats them
 * by unit. Fields start as an empty name and unit with zero amounts, so an entity built from a
 * name alone, or with an unknown unit type, keeps those defaults; checkSelf reports false when any
 * text field is null.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.belvatro.framework.network.BaseModel;

import java.text.DecimalFormat;

public class AccountDetailEntity extends BaseModel {
    public String name = "";
    public String unit = "";
    public String total = "0";
    public String remain = "0";
    public String used = "0";
    public float rate = 0.0f;

    /**
     * 从流量明细１中取某一个条目生成内容
     * 
     * @param item
     */
    public AccountDetailEntity(AccountPackage.PackageItem.PackageSubItem item) {
        name = item.ratableResourcename;
        // Float.valueOf and Integer.valueOf parse these strings, so a null or non-numeric amount
        // or unit id throws out of the constructor.
        makeDetail(item.balanceAmount, item.ratableAmount, item.unitTypeId);
    }

    public AccountDetailEntity(String name) {
        this.name = name;
    }

    private void makeDetail(
    		String balanceAmount, String ratableAmount, String unitTypeId) 
    {
        // unitTypeId: 0 金额（分，显示为元），1 分钟，2 条，3 流量（KB，显示为MB/GB）

    	float total = Float.valueOf(ratableAmount) ;
    	float remain = Float.valueOf(balanceAmount) ;
    	// Used is derived rather than received, e.g. total 500 and remaining 120 give used 380 and
    	// rate 0.76.
    	float used = total - remain ;
    	float rate = used / total ;
    	
        try {
            this.rate = rate;
        } catch (Exception e) {
            this.rate = 1.0f;
        }
        switch (Integer.valueOf(unitTypeId)) {
            case 1:
                // Minutes and messages are shown as whole numbers: total and used are truncated by
                // the int cast, while remain keeps the raw string as received.
                this.total = String.valueOf((int)total);
                this.used = String.valueOf((int)used);
                this.remain = balanceAmount;
                unit = "分钟";
                break;
            case 2:
                this.total = String.valueOf((int)total);
                this.used = String.valueOf((int)used);
                this.remain = balanceAmount;
                unit = "条";
                break;
            case 0:
                DecimalFormat bf = new DecimalFormat("#####0.00");
                // Dividing by 100 and formatting with two decimals turns, e.g., 12345 into 123.45
                // and 5 into 0.05.
                this.total = bf.format(total/100.0f);
                this.used = bf.format(used/100.0f);
                this.remain = bf.format(Float.valueOf(balanceAmount)/100.0f);
                unit = "元";
                break;
            case 3:
                DecimalFormat df = new DecimalFormat("#####0.00");
                // Total alone picks the unit for all three figures: above 1048576 KB they are
                // shown in GB, otherwise in MB, so 2097152 gives 2.00 GB while exactly 1048576
                // stays 1024.00 MB.
                if (total > 1024*1024.0f) {
                	this.total = df.format(total/(1024*1024.0f));
                	this.used = df.format(used/(1024*1024.0f));
                	this.remain = df.format(Float.valueOf(balanceAmount)/(1024*1024.0f));
                    unit = "GB";                	
                }
                else {
                	this.total = df.format(total/1024.0f);
                	this.used = df.format(used/1024.0f);
                	this.remain = df.format(Float.valueOf(balanceAmount)/1024.0f);
                    unit = "MB";
                }               
                break;
            default:
                break;
        }

    }

    private String makeName(String prefix, String nameType) {

        String r = "";
        switch (Integer.valueOf(nameType)) {
            case 1:
                r = "通话时长";
                break;
            case 2:
                r = "WLAN";
                break;
            case 3:
                r = "短信条数";
                break;
            case 4:
                r = "彩信条数";
                break;
            case 5:
                r = "流量";
                break;
            case 6:
                r = "定向流量";
                break;
            case 7:
                r = "闲时流量";
                break;
            case 8:
                r = "主副卡互拨通话时长";
                break;
            case 0:
                r = "其他";
                break;
            default:
                break;
        }
        return prefix    + r ;
    }

    public boolean checkSelf() {
        if (name == null || unit == null || total == null
                || remain == null || used == null) {
            return false;
        } else {
            return true;
        }
    }
}
