// Stand-in for the sign-in SDK's basic user info (oicq.wlogin_sdk.sharemem.WloginSimpleInfo).
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
    public byte[] _nick = new byte[0];
}
