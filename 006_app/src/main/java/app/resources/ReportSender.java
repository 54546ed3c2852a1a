/*
 * Sends a DownloadReportRequest as request id 6, using the ReportConfig mapping, through the
 * network service from the download plugin context. The result code goes to the callback. The
 * phone type and user info come from the profile source read when the singleton is created, and
 * close drops the singleton so the next getInstance reads it again.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.download.PiDownload;

import java.util.HashMap;

public class ReportSender {

    private static ReportSender sInstance = null;
    private ProfileSource mConfig;

    private ReportSender() {
        mConfig = ManagerRegistry.getManager(UserInfoService.class)
                .getProfileSource();
    }

    public static ReportSender getInstance() {
        if (sInstance == null) {
            sInstance = new ReportSender();
        }
        return sInstance;
    }

    public static void close() {
        sInstance = null;
    }

    public void send(DownloadReportRequest info, final ReportCallback2 callback) {
        ContactItem contact = ReportConfig
                .createReportConfig(6);

        HashMap<String, Object> params = new HashMap<String, Object>(3);
        params.put("phonetype", mConfig.getPhoneType());
        params.put("userinfo", mConfig.getUserInfo());
        params.put("downinfo", info);

        // The request carries three parameters: phonetype, userinfo and downinfo.
        contact.requestParams = params;
        ((SharkNetService) PiDownload.getInstance()
                .getContext()
                .getService(5))
                .sendRequest(contact,
                        new ItemListener() {
                            @Override
                            public void onItem(int ret,
                                               ContactItem contactItem) {
                                // With a null callback, the result code is dropped.
                                if (callback != null) {
                                    callback.onResult(ret);
                                }
                            }
                        }
                );
    }
}
