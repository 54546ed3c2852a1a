/*
 * Event types exchanged on the presenters' event bus, plus an adapter that turns SubNumberModel's
 * result callback into those events.
 */
package com.belvatro.security.plugin.ctsubnumber.presenter;

import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;

public class PresenterEvents {
    public static class EmptyEvent {

    }

    public static class FinishEvent {

    }

    public static class ResultInfo {
        int code;
        String message;

        ResultInfo() {
        }
    }

    public static class ResultEvent extends ResultInfo {
    }

    /**
     * Fills one result object with the outcome and posts it through the presenter; success sets
     * code 0 and a null message. The same object is reused on every call, so a later outcome
     * overwrites an earlier one.
     */
    public static class ResultCallback<T extends ResultInfo> implements SubNumberModel.ResultCallback {

        MvpPresenterBase presenter;
        T result;

        ResultCallback(MvpPresenterBase presenter, T result) {
            this.presenter = presenter;
            this.result = result;
        }

        @Override
        public void onSuccess() {
            result.code = 0;
            result.message = null;
            presenter.postEvent(result);
        }

        @Override
        public void onFailure(int code, String message) {
            result.code = code;
            result.message = message;
            presenter.postEvent(result);
        }
    }

}
