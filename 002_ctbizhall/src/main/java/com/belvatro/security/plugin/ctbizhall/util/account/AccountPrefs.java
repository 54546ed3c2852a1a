/*
 * Reads and writes four account strings (user name, telephone, user header and local telephone) in
 * the framework preference store returned by PiInstance.getPreference(501, "tianyi"). Each call
 * fetches the store again. If that fetch throws, setters do nothing and getters return "", as they
 * also do for absent keys. getInstance lazily creates one shared instance, which holds no state of
 * its own.
 */
package com.belvatro.security.plugin.ctbizhall.util.account;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.preference.CommonPreference;

public class AccountPrefs {
    /**
     * Preference name passed with id 501; both values select the store.
     */
    private static String TAG = "tianyi";
    private static AccountPrefs instance;
    
    /** 本地缓存 **/
    private static String userNameKey = "user_name";
    private static String telephoneKey = "telephone";
    private static String userHeaderKey = "userHeader";
    /**
     * The PiCtBizHallUD 1005 push handler writes this key; it is kept apart from telephoneKey,
     * which the 2001 push refresh reads.
     */
    private static String localTelephoneKey = "local_telephone";

    public static AccountPrefs getInstance() {
        if (instance == null) {
            instance = new AccountPrefs();
        }

        return instance;
    }

    public void setUserName(String userName) {
    	CommonPreference cp = getPreference();
    	if(cp != null){
    		cp.saveString(userNameKey, userName);
    	}
    }

    public String getUserName() {
    	CommonPreference cp = getPreference();
    	if(cp != null){
    		return cp.loadString(userNameKey, "");
    	}
        return "";
    }

    public void setTelephone(String value) {
    	CommonPreference cp = getPreference();
    	if(cp != null){
    		cp.saveString(telephoneKey, value);
    	}
    }

    /**
     * AccountRequests.hasTelephone and the 2001 push refresh both read this value.
     */
    public String getTelephone() {
    	CommonPreference cp = getPreference();
    	if(cp != null){
    		return cp.loadString(telephoneKey, "");
    	}
		return "";
    }

    public void setUserHeader(String value) {
    	CommonPreference cp = getPreference();
    	if(cp != null){
    		cp.saveString(userHeaderKey, value);
    	}
    }
    public String getUserHeader() {
    	CommonPreference cp = getPreference();
    	if(cp != null){
    		return cp.loadString(userHeaderKey, "");
    	}
    	return "";
    }

    public void setLocalTelephone(String mobile) {
    	CommonPreference cp = getPreference();
    	if(cp != null){
    		cp.saveString(localTelephoneKey, mobile);
    	}
    }

    public String getLocalTelephone() {
    	CommonPreference cp = getPreference();
    	if(cp != null){
    		return cp.loadString(localTelephoneKey, "");
    	}
    	return "";
    }
    
    private CommonPreference getPreference(){
    	CommonPreference cp = null;
    	try {
    		cp = PiInstance.getPreference(501, TAG); // readers (ctsecurity, ctsubnumber) use 501
		} catch (Exception e) {
			// Any exception becomes null, which every accessor treats as "no store".
			cp=null;
		}
		return cp;
    }
}
