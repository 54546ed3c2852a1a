/*
 * Answers SIM-slot questions through DualSimManager and PhoneNumberUtil, using the plugin's
 * application context. filterSimslot normalizes a slot: on a dual network -1 becomes 0, and
 * otherwise every slot becomes SIM_SLOT_NONE. getImei and isSimExist filter their slot first.
 * getObjType maps boxed values to the TYPE_ codes.
 */
package com.belvatro.framework.utils;

import android.content.Context;

import java.util.ArrayList;

import meri.pluginsdk.PluginBase;

import app.resources.PhoneNumberUtil;
import app.resources.DualSimManager;

@SuppressWarnings("unused")
public class NetworkCommonUtil {
	private static final String TAG = "NetworkCommonUtil";
	
	private static final String FIRT_PRE = "fst_";
	private static final int SIM_SLOT_NONE = -1;
	
	
	private static final int TYPE_INT = 1;
	private static final int TYPE_STRING = 2;
	private static final int TYPE_BOOLEAN = 3;
	private static final int TYPE_LONG = 4;
	private static final int TYPE_FLOAT = 5;
	
	/**
	 * Returns -1 for null or an unlisted type such as Double.
	 */
	private static int getObjType(Object obj) {
		int ret = -1;
		if (obj != null) {
			if (obj instanceof Integer) {
				ret = TYPE_INT;
			} else if (obj instanceof String) {
				ret = TYPE_STRING;
			} else if (obj instanceof Boolean) {
				ret = TYPE_BOOLEAN;
			} else if (obj instanceof Long) {
				ret = TYPE_LONG;
			} else if (obj instanceof Float) {
				ret = TYPE_FLOAT;
			}
		}
		return ret;
	}
	
	public static boolean isDualNetwork() {
        return DualSimManager.getInstance(PluginBase.getApplicationContext()).isSimDefault();
	}
	
    public static int getActiveSim() {
        // On a dual network, a count of 2 gives slot 1 and a count of 1 gives slot 0. Any other
        // count falls through to SIM_SLOT_NONE.
        if (NetworkCommonUtil.isDualNetwork()) {
            int count = DualSimManager.getInstance(PluginBase.getApplicationContext()).getSimCount(PluginBase.getApplicationContext());
            if (2 == count) {
                return 1;
            } else if (1 == count) {
                return 0;
            }
        }
        // 单卡系统，返回「无效」卡槽
        return SIM_SLOT_NONE;
    }
    
    public static boolean isSimExist(Context context, int simslot) {
    	int slot = filterSimslot(simslot);
    	try {
    		ArrayList<Integer> simSlotList = DualSimManager.getInstance(context).getSimSlots(context);
    		// Here SIM_SLOT_NONE only arises off a dual network, where any listed slot counts as
    		// present. A specific slot is present if it is listed, or if getImei returns non-null
    		// and differs from the rejected constant. Exceptions give false.
    		if (SIM_SLOT_NONE == slot) {
    			if (simSlotList.size() > 0) {
    				return true;
    			}
    		} else {
    			if (simSlotList.contains(slot)) {
    				return true;
    			}
    			String imei = getImei(slot, context);
    			if (imei != null && !imei.equals("000000000000000")) {
    				return true;
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return false;
    }
    
    /**
     * 获取IMEI
     */
    public static String getImei(int slot, Context context) {
    	// The value comes from PhoneNumberUtil.getPhoneNumber for the filtered slot. On a non-dual
    	// network every request asks for slot -1.
    	return PhoneNumberUtil.getPhoneNumber(context, filterSimslot(slot));
    }
    
    public static int filterSimslot(int simslot) {
    	if (isDualNetwork()) {
    		if (SIM_SLOT_NONE == simslot) {
    			simslot = 0;
    		}
    	} else {
    		simslot = SIM_SLOT_NONE;
    	}
    	return simslot;
    }

}
