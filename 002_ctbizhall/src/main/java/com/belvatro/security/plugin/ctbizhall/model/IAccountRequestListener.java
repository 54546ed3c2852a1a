/*
 * Callback for AccountController.getAccountData: onResponse receives the login data on success,
 * and onError receives the failure.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import com.android.volley.VolleyError;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

public interface IAccountRequestListener {
    void onResponse(TianYiAccountData data);

    void onError(VolleyError error);
}
