/*
 * Turns a payment intent into a server order check and, on success, starts payment. A null intent
 * only shows an error toast and reports step "4". Otherwise the intent's fields are sent as a
 * statistics event, and a background task then builds an order request and sends it as command
 * 1007. The callback validates the response in stages: it reports step "6" with the prepay id on
 * any failure, or step "5" after starting payment.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;

import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

import uilib.components.ToastHelper;

public class OrderReporter
{
    private final String TAG = "OrderReporter";

    public void reportOrder(final Context aContext,final Intent aIntent)
    {
        // 调起数据无效，提示用户
        if (null == aIntent)
        {
            ToastHelper.showTextRes(aContext, com.belvatro.security.R.string.wv_order_request_unavailable);
            PayIntentHelper.reportStep("4",null);
            return;
        }
        // 上报支付事件
        reportPayEvent(aIntent);
        // Both services are looked up on the calling thread. netService is final because the
        // background runnable captures it.
        final SharkNetService netService = (SharkNetService) ServiceCache.getBaseService(5);
        BackgroundWorker worker = (BackgroundWorker) ServiceCache.getBaseService(4);
        worker.addTask(new Runnable()
        {
            @Override
            public void run()
            {
                // 构造下单请求
                OrderRequest reqMessage = buildOrderRequest(aIntent);

                ServiceRequest request = new ServiceRequest ();
                request.requestType=3;
                request.body = reqMessage;
                netService.sendRequest(1007,
                        request,
                        new OrderResponse(),
                        2,
                        new ResultCallback()
                        {
                            @Override
                            public void onResult(int aCmdId, int aSubSeq, int aRetCode, int aObjId, ProtoMessage aResult)
                            {
                                // Each of the four failure branches below shows the same toast and
                                // reports step "6" with the intent's prepayId. A change to failure
                                // handling must be made in all of them.
                                if (aRetCode != 0 || aResult == null)
                                {
                                    ToastHelper.showTextRes(aContext, com.belvatro.security.R.string.wv_order_request_failed);
                                    PayIntentHelper.reportStep("6", aIntent.getStringExtra("prepayId"));
                                    return;
                                }

                                OrderResponse orderMessage = (OrderResponse) aResult;

                                if (orderMessage.items == null || orderMessage.items.isEmpty())
                                {
                                    ToastHelper.showTextRes(aContext,  com.belvatro.security.R.string.wv_order_request_failed);
                                    PayIntentHelper.reportStep("6",aIntent.getStringExtra("prepayId"));
                                    return;
                                }

                                // Only the first item is examined; any further items are ignored.
                                OrderItem orderItem = orderMessage.items.get(0);

                                // The item must have type 36 (6 * 6) before its data is parsed
                                // into an OrderResult.
                                if (orderItem == null || orderItem.type != (6 * 6))
                                {
                                    ToastHelper.showTextRes(aContext,  com.belvatro.security.R.string.wv_order_request_failed);
                                    PayIntentHelper.reportStep("6",aIntent.getStringExtra("prepayId"));
                                    return;
                                }

                                OrderResult orderResult = new OrderResult();
                                PayloadParser.parse(orderItem.data, orderResult, false);

                                // A non-zero retCode in the parsed item data counts as failure,
                                // even when the network call itself returned 0.
                                if (orderResult == null || orderResult.retCode != 0)
                                {
                                    ToastHelper.showTextRes(aContext,  com.belvatro.security.R.string.wv_order_request_failed);
                                    PayIntentHelper.reportStep("6",aIntent.getStringExtra("prepayId"));
                                    return;
                                }

                                PayIntentHelper.startPay(aContext, aIntent);
                                PayIntentHelper.reportStep("5",aIntent.getStringExtra("prepayId"));
                            }
                        });
            }
        }, "order-reportMessage");
    }

    private void reportPayEvent(final Intent aIntent)
    {
        ArrayList<String> paramList = collectReportFields(aIntent);

        StatReporter.sendStringList(AppEnv.getInstance().getPluginContext(),
                261187,
                paramList,
                1 );
    }

    private OrderRequest buildOrderRequest(Intent aIntent)
    {
        // Absent int, long and float extras default to -1 and absent strings to null. The server
        // therefore receives -1 for a missing productId, totalCount, timeStamp or totalFee.
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.totalCount = aIntent.getIntExtra("totalCount", -1);
        orderRequest.extData = aIntent.getStringExtra("extData");
        orderRequest.partnerId = aIntent.getStringExtra("partnerId");
        orderRequest.partnerSign = aIntent.getStringExtra("partnerSign");
        orderRequest.businessModule = aIntent.getStringExtra("businessModule");
        orderRequest.prepayId = aIntent.getStringExtra("prepayId");
        orderRequest.productId = aIntent.getIntExtra("productId", -1);
        orderRequest.randomStr = aIntent.getStringExtra("randomStr");
        orderRequest.timeStamp = aIntent.getLongExtra("timeStamp", -1);
        orderRequest.totalFee = aIntent.getFloatExtra("totalFee", -1);
        return orderRequest;
    }

    private ArrayList<String> collectReportFields(Intent aIntent)
    {
        // Entries carry no keys, so their meaning depends on position. A missing number appears as
        // "-1" ("-1.0" for totalFee), and a missing string appears as a null entry. packageValue,
        // nonceStr and sign are reported here but are not part of the order request.
        ArrayList<String> reportList = new ArrayList<String>();
        //上报支付流水，构造参数
        reportList.add(aIntent.getStringExtra("partnerId"));// 商家ID
        reportList.add(String.valueOf(aIntent.getIntExtra("productId",-1)));
        reportList.add(String.valueOf(aIntent.getFloatExtra("totalFee", -1))); // 支付总额
        reportList.add(aIntent.getStringExtra("businessModule")); // 业务模块
        reportList.add(String.valueOf(aIntent.getIntExtra("totalCount", -1))); // 购买数量
        reportList.add(aIntent.getStringExtra("extData"));
        reportList.add(aIntent.getStringExtra("randomStr")); // 随机数
        reportList.add(aIntent.getStringExtra("partnerSign"));
        reportList.add(aIntent.getStringExtra("prepayId")); //预支付订单
        reportList.add(aIntent.getStringExtra("packageValue"));
        reportList.add(aIntent.getStringExtra("nonceStr")); // 随机字符串
        reportList.add(String.valueOf(aIntent.getLongExtra("timeStamp", -1))); // 时间戳
        reportList.add(aIntent.getStringExtra("sign")); // 签名
        return reportList;
    }
}
