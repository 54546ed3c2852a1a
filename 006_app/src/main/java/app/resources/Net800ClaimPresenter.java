/*
 * Runs the claim step of the promo page. claim hides the dialog, shows loading, sends request 4000
 * with the common parameters and a {type 1, phone} map, and submits it. The success listener, the
 * error listener and a failed submit all end in report, which passes a result code to the view.
 * Every view call first checks that a view is still attached, so results that arrive after detach
 * are dropped.
 */
package app.resources;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.network.RequestException;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.network.SCRequest;
import com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view.Net800ClaimView;
import com.belvatro.security.plugin.ctsecurity.model.net800.Net800LotteryDrawResultModel;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Presenter of the promo claim page: sends request 4000 (type 1, the number) and reports
 * onClaimResult 0 (claimed, with the answer as JSON), 1 (refused by the server), 2 (network error)
 * or 3 (not sent).
 */
public class Net800ClaimPresenter extends MvpPresenterBase<Net800ClaimView> {

    public void init() {
        if (mMvpView != null) {
            mMvpView.adjustBanner();
        }
    }

    /** Leaving the page before claiming reminds the user of the prize once. */
    public void onBackPressed() {
        if (mMvpView != null) {
            mMvpView.showNotifyDialog();
        }
    }

    /**
     * The dialog is dismissed and loading is shown before the request is built, so the view is
     * already in its waiting state when any result comes back.
     */
    public void claim(String phone) {
        if (mMvpView != null) {
            mMvpView.dismissClaimDialog();
            mMvpView.showLoading();
        }
        SCRequest<Net800LotteryDrawResultModel> request = new SCRequest<Net800LotteryDrawResultModel>("4000",
                Net800LotteryDrawResultModel.class, new Response.Listener<Net800LotteryDrawResultModel>() {
                    @Override
                    public void onResponse(Net800LotteryDrawResultModel res) {
                        // Only n8Result 200 counts as a claim: it stores lottery-enter state 2 and
                        // sends the whole model as JSON. A null answer or any other code gives 1,
                        // with the server's n8Msg when there is one.
                        if (res != null && res.n8Result == 200) {
                            LotteryPrefs.saveLotteryEnter(2);
                            report(0, null, new Gson().toJson(res));
                        } else {
                            report(1, res == null ? null : res.n8Msg, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null" rather
                        // than passing null.
                        report(2, error == null ? "network error" : String.valueOf(error.getMessage()), null);
                    }
                });
        // LinkedHashMap keeps insertion order, type first and then phone.
        Map<String, Object> param = new LinkedHashMap<String, Object>();
        param.put("type", 1);
        param.put("phone", phone);
        request.addParam("common", RequestUtil.getCommonParams()).addParam("request", param);
        try {
            RequestManager.getInstance().submitRequest(request);
        } catch (RequestException e) {
            report(3, String.valueOf(e.getMessage()), null);
        }
    }

    private void report(int code, String msg, String netData) {
        if (mMvpView != null) {
            mMvpView.onClaimResult(code, msg, netData);
        }
    }
}
