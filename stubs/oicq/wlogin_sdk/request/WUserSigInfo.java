// Stand-in for the sign-in SDK's signature holder (oicq.wlogin_sdk.request.WUserSigInfo): the
// account (cTF) a login is for.
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
    public String cTF;
}
