/*
 * Compares a yyyy-MM-dd expiry date against a reference date moved back one day. The reference is
 * the given system date or, when that is blank, the current time.
 */
package com.echo.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {
    /**
     * Returns false when expireDate is blank, or when the day before the reference is at or after
     * expireDate. Otherwise it returns true, including when either date fails to parse. For
     * example, an expireDate one day before systemDate gives false, and an expireDate equal to
     * systemDate gives true.
     */
    public static boolean isDateExpired(String systemDate,String expireDate){
        boolean Expired=true;
        
        if (expireDate == null || expireDate.trim().equals("")) {
            return false;
        }
        
        if (systemDate!=null && !systemDate.trim().equals("")) {
            try {
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                Date date1=sdf.parse(expireDate);
                Date sysdate=sdf.parse(systemDate);
                
                Calendar cal=Calendar.getInstance();
                cal.setTime(sysdate);
                // Calendar is lenient by default, so day 1 minus one rolls back to the last day of
                // the previous year.
                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR)-1);
                if (cal.getTimeInMillis()>=date1.getTime()) {
                    Expired=false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            try {
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                Date date1=sdf.parse(expireDate);
                // Here the reference keeps the current time of day, unlike the midnight value
                // parsed in the branch above.
                Calendar cal=Calendar.getInstance();
                cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR)-1);
                if (cal.getTimeInMillis()>=date1.getTime()) {
                    Expired=false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } 
        }
        
        
        return Expired;
    }
    
}
