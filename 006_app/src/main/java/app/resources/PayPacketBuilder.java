/*
 * Builds command-20 payment packets and parses their replies into BasePacket.sharedInfo.
 * buildPacket lays out the session id, the uin, a length-prefixed app id and token, a constant
 * byte and the slot key blobs, then frames them as encrypted through encodePacket. parseResponse
 * reads back the uin and retCode, then either an error blob or a session id and payload.
 */
package app.resources;

import java.util.List;

import oicq.wlogin_sdk.tools.util;

public class PayPacketBuilder extends BasePacket {

    public PayPacketBuilder() {
        commandId = 20;
    }

    public byte[] buildPacket(long aUin, long aSessionId, byte[] aAppId, byte[] aUserTokenId,
                              byte[] aPrepayId, int aSlotKey, List<byte[]> aSlotKeyData) {
        byte[] payloadData;
        int nSlotCount, nCurPos;
        if (null != aSlotKeyData) {
            nSlotCount = aSlotKeyData.size();
            // The 16 bytes cover two leading zero bytes, the 4-byte session id, the 8-byte uin and
            // the 2-byte app id length. The token length takes 2 more bytes, then one constant
            // byte and a 2-byte slot count. Example: a 4-byte app id, a 6-byte token and one
            // 10-byte key give 41 bytes.
            int nPayloadLen = 16 + aAppId.length + 2 + aUserTokenId.length + 1 + 2;
            for (int i = 0; i < nSlotCount; i++) {
                if (null != aSlotKeyData.get(i)) {
                    nPayloadLen += aSlotKeyData.get(i).length;
                }
            }
            payloadData = new byte[nPayloadLen];
        } else {
            nSlotCount = 0;
            int nPayloadLen = 16 + aAppId.length + 2 + aUserTokenId.length + 1 + 2;
            payloadData = new byte[nPayloadLen];
        }

        nCurPos = 2;
        util.int64_to_buf32(payloadData, nCurPos, aSessionId);
        nCurPos += 4;
        util.int64_to_buf(payloadData, nCurPos, aUin);
        nCurPos += 8;
        util.int16_to_buf(payloadData, nCurPos, aAppId.length);
        nCurPos += 2;
        System.arraycopy(aAppId, 0, payloadData, nCurPos, aAppId.length);
        nCurPos += aAppId.length;
        util.int16_to_buf(payloadData, nCurPos, aUserTokenId.length);
        nCurPos += 2;
        System.arraycopy(aUserTokenId, 0, payloadData, nCurPos, aUserTokenId.length);
        nCurPos += aUserTokenId.length;
        util.int8_to_buf(payloadData, nCurPos, 8);
        nCurPos += 1;

        if (null != aSlotKeyData) {
            // The count is the list size, including null entries, which add no bytes.
            util.int16_to_buf(payloadData, nCurPos, nSlotCount);
            nCurPos += 2;
            for (int i = 0; i < nSlotCount; i++) {
                byte[] key = aSlotKeyData.get(i);
                if (null != key) {
                    System.arraycopy(key, 0, payloadData, nCurPos, key.length);
                    nCurPos += key.length;
                }
            }
        } else {
            util.int16_to_buf(payloadData, nCurPos, 0);
        }

        return encodePacket(aUin, true, payloadData);
    }

    public int parseResponse(byte[] dataBuf) {
        byte[] payloadData = stripHeader(dataBuf, 0);
        int nRet = -1009;
        // 11 bytes is the minimum: 2 skipped, 8 for the uin and 1 for retCode. Shorter data, or
        // data with no bytes past the header, returns -1009.
        if (null == payloadData || payloadData.length < 11) {
            return nRet;
        }

        int nCurPos = 2;
        // The uin and retCode are written to the shared info before the later length checks, so
        // they change even when -1009 is returned.
        sharedInfo._uin = util.buf_to_int64(payloadData, nCurPos);
        nCurPos += 8;
        // retCode
        sharedInfo.retCode = util.buf_to_int8(payloadData, nCurPos) & 0xff;
        nCurPos++;

        if (sharedInfo.retCode != 0) {
            if (payloadData.length < nCurPos + 2) {
                return nRet;
            }
            int nBufLen = util.buf_to_int16(payloadData, nCurPos);
            nCurPos += 2;
            // The declared length must fit in the bytes left, which still include the frame's
            // trailing byte.
            if (nBufLen < 0 || nBufLen > payloadData.length - nCurPos) {
                return nRet;
            }
            sharedInfo.errorPayload = new byte[nBufLen];
            System.arraycopy(payloadData, nCurPos, sharedInfo.errorPayload, 0, nBufLen);
            nRet = sharedInfo.retCode;
        } else {
            if (payloadData.length < nCurPos + 6) {
                return nRet;
            }
            sharedInfo.sessionId = util.buf_to_int32(payloadData, nCurPos) & 0xffffffffL;
            nCurPos += 4;
            int nBufLen = util.buf_to_int16(payloadData, nCurPos);
            nCurPos += 2;
            if (nBufLen < 0 || nBufLen > payloadData.length - nCurPos) {
                return nRet;
            }
            sharedInfo.payload = new byte[nBufLen];
            System.arraycopy(payloadData, nCurPos, sharedInfo.payload, 0, nBufLen);
            nRet = sharedInfo.retCode;
        }
        return nRet;
    }
}
