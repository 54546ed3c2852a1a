/*
 * Records one task's details as a message of twenty-two fields under tags 0 to 21. writeTo skips a
 * string that is null and a number equal to its constructor default, where several ints default to
 * -1 and netType to 1, so only changed numbers go out. requestId alone is written always and read
 * with true as the last argument.
 */
package app.resources;

public final class TaskInfo extends ProtoMessage {
    public int requestId;
    public String packageName;
    public int priority;
    public String url;
    /**
     * netType and retryCount are bytes, so they hold only -128 to 127.
     */
    public byte netType;
    public int startTime;
    public int endTime;
    public int costTime;
    public byte retryCount;
    public int errorCode;
    public int flags;
    public String md5;
    public int sourceType;
    public String sourceName;
    public String signature;
    public int state;
    public int stepId;
    public int version;
    public String traceId;
    public int level;
    public int status;
    public long timestamp;

    public TaskInfo() {
        this.requestId = 0;
        this.packageName = "";
        // This -1 must match the -1 test in writeTo; changing only one side makes writeTo send the
        // default or drop a real value.
        this.priority = -1;
        this.url = "";
        // netType defaults to 1, so a value of 1 is never written, while 0 or 2 goes out under tag
        // 4.
        this.netType = 1;
        this.startTime = -1;
        this.endTime = -1;
        this.costTime = -1;
        this.retryCount = 0;
        this.errorCode = 0;
        this.flags = 0;
        this.md5 = "";
        this.sourceType = 0;
        this.sourceName = "";
        this.signature = "";
        // state, stepId and level share the -1 default and skip rule with priority and the three
        // time fields.
        this.state = -1;
        this.stepId = -1;
        this.version = 0;
        this.traceId = "";
        this.level = -1;
        this.status = 0;
        this.timestamp = 0L;
    }

    @Override
    public ProtoMessage newInit() {
        return new TaskInfo();
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        // requestId is written even at 0; it is the only field without a skip test.
        protoWriter.write(this.requestId, 0);
        if (this.packageName != null) {
            protoWriter.writeString(this.packageName, 1);
        }
        if (this.priority != -1) {
            protoWriter.write(this.priority, 2);
        }
        if (this.url != null) {
            protoWriter.writeString(this.url, 3);
        }
        if (this.netType != 1) {
            // netType and retryCount go through writeByte, not the write used for the other
            // numbers.
            protoWriter.writeByte(this.netType, 4);
        }
        if (this.startTime != -1) {
            protoWriter.write(this.startTime, 5);
        }
        if (this.endTime != -1) {
            protoWriter.write(this.endTime, 6);
        }
        if (this.costTime != -1) {
            protoWriter.write(this.costTime, 7);
        }
        if (this.retryCount != 0) {
            protoWriter.writeByte(this.retryCount, 8);
        }
        if (this.errorCode != 0) {
            protoWriter.write(this.errorCode, 9);
        }
        if (this.flags != 0) {
            protoWriter.write(this.flags, 10);
        }
        if (this.md5 != null) {
            protoWriter.writeString(this.md5, 11);
        }
        if (this.sourceType != 0) {
            protoWriter.write(this.sourceType, 12);
        }
        if (this.sourceName != null) {
            protoWriter.writeString(this.sourceName, 13);
        }
        if (this.signature != null) {
            protoWriter.writeString(this.signature, 14);
        }
        if (this.state != -1) {
            protoWriter.write(this.state, 15);
        }
        if (this.stepId != -1) {
            protoWriter.write(this.stepId, 16);
        }
        if (this.version != 0) {
            protoWriter.write(this.version, 17);
        }
        if (this.traceId != null) {
            protoWriter.writeString(this.traceId, 18);
        }
        if (this.level != -1) {
            protoWriter.write(this.level, 19);
        }
        if (this.status != 0) {
            protoWriter.write(this.status, 20);
        }
        if (this.timestamp != 0L) {
            protoWriter.write(this.timestamp, 21);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        // requestId is the only field read with true as the last argument; every other read passes
        // false.
        this.requestId = protoReader.read(this.requestId, 0, true);
        this.packageName = protoReader.readString(1, false);
        this.priority = protoReader.read(this.priority, 2, false);
        this.url = protoReader.readString(3, false);
        // Each read passes the field's current value into read, and the reads follow writeTo's tag
        // order exactly, 0 through 21.
        this.netType = protoReader.read(this.netType, 4, false);
        this.startTime = protoReader.read(this.startTime, 5, false);
        this.endTime = protoReader.read(this.endTime, 6, false);
        this.costTime = protoReader.read(this.costTime, 7, false);
        this.retryCount = protoReader.read(this.retryCount, 8, false);
        this.errorCode = protoReader.read(this.errorCode, 9, false);
        this.flags = protoReader.read(this.flags, 10, false);
        this.md5 = protoReader.readString(11, false);
        this.sourceType = protoReader.read(this.sourceType, 12, false);
        this.sourceName = protoReader.readString(13, false);
        this.signature = protoReader.readString(14, false);
        this.state = protoReader.read(this.state, 15, false);
        this.stepId = protoReader.read(this.stepId, 16, false);
        this.version = protoReader.read(this.version, 17, false);
        this.traceId = protoReader.readString(18, false);
        this.level = protoReader.read(this.level, 19, false);
        this.status = protoReader.read(this.status, 20, false);
        this.timestamp = protoReader.read(this.timestamp, 21, false);
    }
}
