// Stand-in for the sign-in SDK's ticket (oicq.wlogin_sdk.request.Ticket): type fhc, signature
// bytes gSq, expiry gSs and creation time _create_time (both in seconds).
package oicq.wlogin_sdk.request;

public class Ticket {
    public int fhc;
    public byte[] gSq;
    public long gSs;
    public long _create_time;
}
