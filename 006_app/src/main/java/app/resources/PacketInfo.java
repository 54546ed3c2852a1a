/*
 * Mutable holder of session data parsed from responses. payload and errorPayload start as empty
 * arrays rather than null, while packets starts null.
 */
package app.resources;

import java.util.List;

/**
 * 保存当前会话的相关协议信息。
 */
public class PacketInfo
{
    public long _uin;
    public int retCode;
    public long sessionId;

    public byte[] payload;
    public List<byte[]> packets;
    public byte[] errorPayload;

    public PacketInfo()
    {
        _uin = 0;
        retCode = 0;
        sessionId = 0;
        payload = new byte[0];
        packets = null;
        errorPayload = new byte[0];
    }
}
