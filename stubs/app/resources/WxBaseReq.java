// Stand-in for the messaging app SDK's base request (BaseReq of com.tencent.mm.sdk.modelbase,
// named WxBaseReq by the callers): the caller's transaction tag.
package app.resources;

public class WxBaseReq {
    public String transaction;
    public String openId;
}
