/*
 * A message pairing an imsi string at tag 0 with a long lastSeen at tag 1. Reading and writing use
 * matching tags and order, and a new instance starts with an empty string and 0.
 */
package app.resources;

public final class ImsiInfo
  extends ProtoMessage
{
  public String imsi;
  public long lastSeen;
  
  public ImsiInfo()
  {
    this.imsi = "";
    this.lastSeen = 0L;
  }
  
  @Override
  public ProtoMessage newInit()
  {
    return new ImsiInfo();
  }
  
  @Override
  public void readFrom(ProtoReader reader)
  {
    this.imsi = reader.readString(0, true);
    this.lastSeen = reader.read(this.lastSeen, 1, true);
  }
  
  @Override
  public void writeTo(ProtoWriter writer)
  {
    writer.writeString(this.imsi, 0);
    writer.write(this.lastSeen, 1);
  }
}
