/*
 * Builds and submits two kinds of report under request code "2004", each carrying common
 * parameters plus a map of the stored main and vice numbers read from SubNumberPrefs at call time.
 * The registration report carries type "0" and the end date, and it is skipped once an earlier
 * report has succeeded, because its success callback sets the rrp flag. The unregistration report
 * carries type "1" and an empty success callback, and it is sent on every call. Submission
 * exceptions are printed and otherwise ignored.
 */
package com.belvatro.security.plugin.ctsubnumber.model;

import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.network.SCRequest;

import java.util.LinkedHashMap;

public class SubNumberRequests {

    public static void reportRegistration() {
        // The flag stays false until a submission succeeds, so every call resends this report
        // until then.
        if (!SubNumberPrefs.getInstance().isRrpShown()) {
            SCRequest scRequest = new SCRequest(
                    "2004", false, false, null, null, null, new SCRequest.InternalSuccessProcessor() {
                @Override
                public void onSuccess() {
                    SubNumberPrefs.getInstance().setRrpShown();
                }
            });
            // LinkedHashMap keeps the request keys in insertion order.
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("type", "0");
            request.put("mainNum", SubNumberPrefs.getInstance().getPhoneNumber());
            request.put("viceNum", SubNumberPrefs.getInstance().getViceNumber());
            request.put("endDate", SubNumberPrefs.getInstance().getEndDate());
            scRequest.addParam("common", RequestUtil.getCommonParams())
                    .addParam("request", request);

            RequestManager requestManager = RequestManager.getInstance();
            try {
                requestManager.submitRequest(scRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void reportUnregistration() {
        // Built with a shorter constructor than the registration report, and nothing is recorded
        // when it succeeds.
        SCRequest scRequest = new SCRequest("2004", null, new SCRequest.InternalSuccessProcessor() {
            @Override
            public void onSuccess() {}
        });
        LinkedHashMap<String, String> request = new LinkedHashMap<>();
        request.put("type", "1");
        request.put("mainNum", SubNumberPrefs.getInstance().getPhoneNumber());
        request.put("viceNum", SubNumberPrefs.getInstance().getViceNumber());
        scRequest.addParam("common", RequestUtil.getCommonParams())
                .addParam("request", request);

        RequestManager requestManager = RequestManager.getInstance();
        try {
            requestManager.submitRequest(scRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
