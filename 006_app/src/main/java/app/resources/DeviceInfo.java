/*
 * A message of four strings at tags 0 to 3: device id, OS version, SDK version and an extra field.
 * readFrom passes true only for tag 0.
 */
package app.resources;

public final class DeviceInfo
  extends ProtoMessage
{
  public String deviceId;
  public String extra;
  public String osVersion;
  public String sdkVersion;
  
  public DeviceInfo()
  {
    this.deviceId = "";
    this.osVersion = "";
    this.sdkVersion = "";
    this.extra = "";
  }
  
  @Override
  public ProtoMessage newInit()
  {
    return new DeviceInfo();
  }
  
  @Override
  public void readFrom(ProtoReader reader)
  {
    this.deviceId = reader.readString(0, true);
    this.osVersion = reader.readString(1, false);
    this.sdkVersion = reader.readString(2, false);
    this.extra = reader.readString(3, false);
  }
  
  @Override
  public void writeTo(ProtoWriter writer)
  {
    writer.writeString(this.deviceId, 0);
    // deviceId is always written. The other three are written only when non-null, and since the
    // constructor sets them to empty strings, a fresh object writes all four.
    if (this.osVersion != null) {
      writer.writeString(this.osVersion, 1);
    }
    if (this.sdkVersion != null) {
      writer.writeString(this.sdkVersion, 2);
    }
    if (this.extra != null) {
      writer.writeString(this.extra, 3);
    }
  }
}
