/*
 * Holds a report type, key and value set through setters, and toByteArray turns them into bytes
 * with a DataOutputStream: a four-byte big-endian int, then key and value as length-prefixed
 * modified UTF-8 strings.
 */
package com.tencent.qqpimsecure.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A key/value report for the software manager (plugin 151, todo 9895938, key "Hz0yEA"): a type
 * and the pair, written as bytes.
 */
public class ReportModel {
    private int type;
    private String key;
    private String value;

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static byte[] toByteArray(ReportModel model) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(model.type);
            // A null key or value is written as an empty string, so a reader always finds two
            // strings; for example type 3, key "a" and value null give 4 + 3 + 2 = 9 bytes.
            out.writeUTF(model.key == null ? "" : model.key);
            out.writeUTF(model.value == null ? "" : model.value);
            out.flush();
        } catch (IOException e) {
            // writeUTF fails on a string longer than 65535 encoded bytes, and that failure leaves
            // here as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
