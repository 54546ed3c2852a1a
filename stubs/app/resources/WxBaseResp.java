// Stand-in for the messaging app SDK's base response (BaseResp, named WxBaseResp by the callers):
// the error code (0 ok, -2 user cancel, -4 denied), its text and the request's transaction tag.
package app.resources;

public class WxBaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
}
