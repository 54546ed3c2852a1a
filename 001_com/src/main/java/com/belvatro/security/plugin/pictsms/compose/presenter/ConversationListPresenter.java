/*
 * Presenter that drives a RecipientView through two background operations, loading and deleting
 * selected entries. attachView must run first, because it both binds the view and fetches the
 * BackgroundWorker that loadData and deleteSelected queue their tasks on. Each task calls into the
 * view on the worker, then posts a code to mHandler, whose handleMessage applies the follow-up
 * view changes: code 0 after a load, code 1 after a delete.
 */
package com.belvatro.security.plugin.pictsms.compose.presenter;

import android.os.Handler;
import android.os.Message;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.pictsms.compose.contract.RecipientView;

import app.resources.BackgroundWorker;

public class ConversationListPresenter extends MvpPresenterBase<RecipientView>{
    private BackgroundWorker executor;
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that constructs the presenter; any code other than 0 or 1 is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //获取数据成功
                    ((RecipientView) mMvpView).hideSearching();
                    ((RecipientView) mMvpView).showRecipients();
                    break;
                case 1:
                {
                    //删除
                    ((RecipientView) mMvpView).showError();
                    ((RecipientView) mMvpView).hideSearching();
                    ((RecipientView) mMvpView).showSearching();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void attachView(RecipientView view) {
        attachListView((RecipientView) view);
    }

    public void attachListView(RecipientView view) {
        super.attachView(view);
        // Fetched here rather than at construction, so loadData or deleteSelected called before
        // attachView would find executor null.
        executor = (BackgroundWorker) PiInstance.getPluginContext(503).getService(4);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void loadData() {
        ((RecipientView) mMvpView).showEmpty();
        // showEmpty runs on the calling thread before the task is queued under the name given as
        // the second argument.
        executor.addTask(new Runnable() {
            public void run() {
                ((RecipientView) mMvpView).onRecipientUpdated();
                mHandler.sendEmptyMessage(0);
            }
        }
        , "composeListGetData");
    }

    public  void deleteSelected() {
        ((RecipientView) mMvpView).hideRecipients();

        executor.addTask(new Runnable() {
            public void run() {
                ((RecipientView) mMvpView).clearRecipients();
                mHandler.sendEmptyMessage(1);
            }
        }
        , "composeListDelete");
    }
}
