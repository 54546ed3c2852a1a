/*
 * Frames a payload into a binary packet with a fixed 43-byte header and one trailing byte, and
 * strips that header from received data. The static sequence counter and sharedInfo are shared by
 * all instances, so each packet encoded by any subclass takes the next sequence number.
 */
package app.resources;

import oicq.wlogin_sdk.tools.util;

public class BasePacket {
    public static int packetVersion = 48;
    /**
     * 发送请求的序列号
     */
    public static int sequence = 0;
    /**
     * 共享信息
     */
    public static PacketInfo sharedInfo = new PacketInfo();
    /**
     * 协议头
     */
    public int reserved = 0;
    public int headerLength = 43;
    public int headerType = 114;
    /**
     * 此次请求的command id
     */
    public int commandId = 0;

    public int getCommandId() {
        return commandId;
    }

    /**
     * 协议包加上头部, 加上尾部
     */
    public byte[] encodePacket(long aUin, boolean aIsEncrypted, byte[] dataBuf) {
        // The size is header plus payload plus one trailer byte: a 10-byte payload gives 54 bytes,
        // with the payload at 43 and the trailer at 53. Bytes 5 to 26 stay zero.
        byte[] pktBuf = new byte[headerLength + dataBuf.length + 1];
        util.int8_to_buf(pktBuf, 0, 2);
        util.int16_to_buf(pktBuf, 1, pktBuf.length);
        util.int16_to_buf(pktBuf, 3, commandId);
        if (aIsEncrypted) {
            util.int16_to_buf(pktBuf, 27, 0);
        } else {
            util.int16_to_buf(pktBuf, 27, 1);
        }
        util.int16_to_buf(pktBuf, 29, packetVersion);
        util.int32_to_buf(pktBuf, 31, sequence++);
        util.int64_to_buf(pktBuf, 35, aUin);
        System.arraycopy(dataBuf, 0, pktBuf, 43, dataBuf.length);
        util.int8_to_buf(pktBuf, dataBuf.length + 43, 3);

        return pktBuf;
    }

    /**
     * 读取除去协议头后的数据
     */
    public byte[] stripHeader(byte[] dataBuf, int offset) {
        // Returns null unless at least one byte follows the header. The returned copy still ends
        // with the frame's trailer byte.
        if (dataBuf.length <= headerLength) {
            return null;
        } else {
            byte[] rawBuf = new byte[dataBuf.length - headerLength];
            System.arraycopy(dataBuf, headerLength, rawBuf, 0, rawBuf.length);
            return rawBuf;
        }
    }
}
