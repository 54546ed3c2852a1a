/*
 * Presenter for a ComposeView that queues work on a BackgroundWorker and reports back through
 * mHandler codes: 0 after loading or sending, 1 after deleting, 2 to clear the input and 3 to hide
 * the address input. sendSms stores the message through SmsManager2, by updating an existing row
 * or inserting a new one, then hands the stored id to SmsSender, whose result callback records a
 * status and calls onSendFinished. attachView must precede the other calls because it fetches the
 * worker, and detachView quits the handler's looper before detaching.
 */
package com.belvatro.security.plugin.pictsms.compose.presenter;

import android.os.Handler;
import android.os.Message;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.pictsms.core.SmsManager2;
import com.belvatro.security.plugin.pictsms.core.SmsSender;
import com.belvatro.security.plugin.pictsms.compose.contract.ComposeView;
import com.belvatro.security.plugin.pictsms.compose.model.ComposeMessage;

import app.resources.BackgroundWorker;

public class MessageComposePresenter extends MvpPresenterBase<ComposeView>{
    private BackgroundWorker executor;

    /**
     * No-argument Handler, bound to the looper of the constructing thread; its codes are sent from
     * worker tasks and from the send result callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: 
                    ((ComposeView)mMvpView).hideSearching();
                    ((ComposeView)mMvpView).showRecipients();
                    break;
                case 1:
                {
                    //删除
                    ((ComposeView)mMvpView).showError();
                    ((ComposeView)mMvpView).showSearching();
                    break;
                }
                case 2: //清除输入文字
                    ((ComposeView)mMvpView).clearInput();
                    break;
                case 3: //隐藏号码输入条
                    ((ComposeView)mMvpView).hideAddressInput();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void attachView(ComposeView view) {
        attachComposeView((ComposeView) view);
    }

    public void attachComposeView(ComposeView view) {
        super.attachView(view);
        executor = (BackgroundWorker) PiInstance.getPluginContext(503).getService(4);
    }

    @Override
    public void detachView() {
        // Stops the looper mHandler was built on, so messages posted afterwards are not delivered;
        // this happens before the base class detaches the view.
        mHandler.getLooper().quit();
        super.detachView();
    }

    public void deleteSelected() {
        ((ComposeView)mMvpView).hideRecipients();

        executor.addTask(new Runnable() {
            public void run() {
                ((ComposeView)mMvpView).clearRecipients();
                mHandler.sendEmptyMessage(1);
            }
        }
        , "composeListDelete");
    }

    public void initData() {
        ((ComposeView)mMvpView).showEmpty();
        executor.addTask(new Runnable() {
            public void run() {
                //获取数据
                ((ComposeView)mMvpView).onFinished();
                mHandler.sendEmptyMessage(0);
            }
        }
        , "initData");
    }

    public void sendSms(final ComposeMessage message, final String smsNum, final String smsBody,
            final String smsHead) {
        ((ComposeView)mMvpView).showEmpty();
        executor.addTask(new Runnable() {
            public void run() {
                final int smsId;
                // 检查短信是否已存在
                if (message.id > 0) {
                    smsId = message.id;
                    SmsManager2.getInstance().updateSmsEntry(message);
                } else {
                    // The id returned by insertSms only goes to the view's onItemSelected; the id
                    // actually sent is re-read as the latest one for the message's threadId.
                    int newId = SmsManager2.getInstance().insertSms(message);   //先插入短信列表
                    ((ComposeView)mMvpView).onItemSelected(newId);
                    smsId = SmsManager2.getInstance().smsDao
                            .findLatestIdByThread(message.threadId);    //插入会话
                }

                SmsSender.getInstance(PiInstance.getPiApplicationContext(503)).send(smsId,
                        smsNum, smsHead, smsBody,
                        new SmsSender.SmsResultListener() {
                            @Override
                            public void onSmsResult(int id, int result) {
                                // Status mapping, traced: result 1001 or any unlisted code sets
                                // status 2; 1002, 1003 and 1004 set -1; 1005 sets -1 and also
                                // posts code 2, which clears the compose input.
                                switch (result) {
                                    case 1001: {
                                        SmsManager2.getInstance().setSmsStatus(id, 2);
                                        break;
                                    }
                                    case 1002:
                                    case 1003:
                                    case 1004:
                                    {
                                        SmsManager2.getInstance().setSmsStatus(id, -1);
                                        break;
                                    }
                                    case 1005: {
                                        SmsManager2.getInstance().setSmsStatus(id, -1);
                                        mHandler.sendEmptyMessage(2);
                                        break;
                                    }
                                    default: {
                                        SmsManager2.getInstance().setSmsStatus(id, 2);
                                        break;
                                    }
                                }
                                // Every result branch reaches this call, so the address input is
                                // shown and then code 3 is queued to hide it again.
                                onSendFinished();
                            }
                        }
                );
                ((ComposeView)mMvpView).onFinished();
                mHandler.sendEmptyMessage(0);
                // 发送短信动作完成

            }
        }
        , "sendSms");
    }

    /**
     * showAddressInput runs on the caller's thread, while the hide for code 3 is posted, so the
     * hide is applied after the show.
     */
    public void onSendFinished() {
        ((ComposeView) mMvpView).showAddressInput();
        mHandler.sendEmptyMessage(3);
    }
}
