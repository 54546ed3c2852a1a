// Stand-in for the sign-in SDK's listener (oicq.wlogin_sdk.request.b, the SDK's WtloginListener):
// the answers of WtloginHelper's asynchronous calls; ret 0 means success.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

public class b {

    public void OnGetStWithoutPasswd(String account, long srcAppId, long dstAppId, int sigMap, long subAppId,
                                     WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithPasswd(String account, long appId, int sigMap, long subAppId, String password,
                                  WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnCheckPictureAndGetSt(String account, byte[] code, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
    }

    public void OnRefreshPictureData(String account, WUserSigInfo sigInfo, byte[] pictureData, int ret, ErrMsg errMsg) {
    }

    public void OnException(ErrMsg errMsg, int cmd, WUserSigInfo sigInfo) {
    }
}
