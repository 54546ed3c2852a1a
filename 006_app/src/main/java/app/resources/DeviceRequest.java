/*
 * Holds one device request as a message: a command id, a nested DeviceInfo3, a version, a token
 * string, an int list and two counters under tags 0 to 6. writeTo leaves out zero ints and null
 * objects, and readFrom decodes the nested object and the list against static samples created in
 * the static block.
 */
package app.resources;

import java.util.ArrayList;

public final class DeviceRequest extends ProtoMessage {
    public int cmdId;
    /**
     * Shared sample passed to readObject for tag 1; one instance serves all DeviceRequest objects.
     */
    static DeviceInfo3 cache_device;
    public DeviceInfo3 device;
    public int versionCode;
    public String deviceToken;
    static ArrayList<Integer> cache_idList;
    public ArrayList<Integer> idList;
    public int time;
    public int count;

    public DeviceRequest() {
        this.cmdId = 0;
        this.device = null;
        this.versionCode = 0;
        // deviceToken starts as an empty string, so writeTo emits tag 3 unless it is set to null.
        this.deviceToken = "";
        this.idList = null;
        this.time = 0;
        this.count = 0;
    }

    @Override
    public ProtoMessage newInit() {
        return new DeviceRequest();
    }

    @Override
    public void writeTo(final ProtoWriter protoWriter) {
        if (this.cmdId != 0) {
            protoWriter.write(this.cmdId, 0);
        }
        if (this.device != null) {
            protoWriter.write(this.device, 1);
        }
        if (this.versionCode != 0) {
            protoWriter.write(this.versionCode, 2);
        }
        if (this.deviceToken != null) {
            protoWriter.writeString(this.deviceToken, 3);
        }
        if (this.idList != null) {
            protoWriter.write(this.idList, 4);
        }
        if (this.time != 0) {
            protoWriter.write(this.time, 5);
        }
        if (this.count != 0) {
            protoWriter.write(this.count, 6);
        }
    }

    @Override
    public void readFrom(final ProtoReader protoReader) {
        this.cmdId = protoReader.read(this.cmdId, 0, false);
        // The tags read here, 0 through 6, follow the same field order as writeTo.
        this.device = (DeviceInfo3)protoReader.readObject(DeviceRequest.cache_device, 1, false);
        this.versionCode = protoReader.read(this.versionCode, 2, false);
        this.deviceToken = protoReader.readString(3, false);
        this.idList = (ArrayList<Integer>)protoReader.readObject(DeviceRequest.cache_idList, 4, false);
        this.time = protoReader.read(this.time, 5, false);
        this.count = protoReader.read(this.count, 6, false);
    }

    static {
        DeviceRequest.cache_device = new DeviceInfo3();
        (DeviceRequest.cache_idList = new ArrayList<Integer>()).add(0);
    }
}
