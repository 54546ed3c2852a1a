/*
 * Stores strings in the "phoneinfo" preference of plugin 503, encrypted by SslUtileExt and keyed
 * by TccDiff.getByteMd5 of the account string. saveEncrypted and loadDecrypted derive the key the
 * same way, so a value saved under an account is read back with that same account.
 */
package com.belvatro.security.plugin.ctsubnumber.model;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.utils.SslException;
import com.belvatro.framework.utils.SslUtileExt;

import pelmelix.common.tcc.TccDiff;

public class PhoneInfoStore {
	public static String defaultValue = "";
    public static void saveEncrypted(String sAccount, String sData) {
        // A null or empty account or data writes nothing, so this method cannot clear an existing
        // value.
        if (sAccount == null || sAccount.length() <= 0 || sData == null
                || sData.length() <= 0) {
            return;
        }

        // derive the preference key from the account
        byte[] account = sAccount.getBytes();
        sAccount = TccDiff.getByteMd5(account);

        try {
            PiInstance.getPreference(
                    503,
                    "phoneinfo").saveString(sAccount, SslUtileExt.getInstance().data_to_encrypt(sData));
        } catch (SslException e) {
            e.printStackTrace();
        }
    }

    public static String loadDecrypted(String sAccount) {
        String rv = "";

        if (sAccount == null || sAccount.length() <= 0) {
            return rv;
        }

        // derive the preference key from the account
        byte[] account = sAccount.getBytes();
        sAccount = TccDiff.getByteMd5(account);
        rv = PiInstance.getPreference(503, "phoneinfo").loadString(sAccount,"");
        
	    MyLog.d("phoneinfo", "PhoneInfo:" + sAccount + "  " + rv);

        // An empty stored string skips decryption. If decryption throws, rv keeps the raw stored
        // string and that is what is returned.
        if (rv.length() > 0) {
            try {
                rv = SslUtileExt.getInstance().data_to_decrypt(rv, rv.length());
            } catch (SslException e) {
        		e.printStackTrace();

        		e.printStackTrace();
            }
        }
        return rv;
    }
}
