// Stand-in for the sign-in SDK's record of a signed-in account (oicq.wlogin_sdk.sharemem.WloginLoginInfo):
// the account cuC and the app id mAppid it signed in for.
package oicq.wlogin_sdk.sharemem;

public class WloginLoginInfo {
    public String cuC;
    public long mAppid;

    public WloginLoginInfo(String account, long appId) {
        this.cuC = account;
        this.mAppid = appId;
    }
}
