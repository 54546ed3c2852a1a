package com.tencent.qqpimsecure.model;

/** One part of a stored MMS, as the secure_mms_parts table keeps it. */
public class MmsPart {
    public int id;
    public int seq;
    public byte[] contentType;
    public byte[] name;
    public int charset;
    public byte[] contentDisposition;
    public byte[] fileName;
    public byte[] contentId;
    public byte[] contentLocation;
    public byte[] data;
    public String filePath;

    public MmsPart() {
    }

    /** A copy of other (the byte arrays are shared). */
    public MmsPart(MmsPart other) {
        id = other.id;
        seq = other.seq;
        contentType = other.contentType;
        name = other.name;
        charset = other.charset;
        contentDisposition = other.contentDisposition;
        fileName = other.fileName;
        contentId = other.contentId;
        contentLocation = other.contentLocation;
        data = other.data;
        filePath = other.filePath;
    }
}
