/*
 * A message pairing a guid string at tag 0 with a long lastSeen at tag 1. Reading and writing use
 * matching tags and order, and a new instance starts with an empty string and 0.
 */
package app.resources;

public final class GuidInfo
  extends ProtoMessage
{
  public String guid;
  public long lastSeen;
  
  public GuidInfo()
  {
    this.guid = "";
    this.lastSeen = 0L;
  }
  
  @Override
  public ProtoMessage newInit()
  {
    return new GuidInfo();
  }
  
  @Override
  public void readFrom(ProtoReader reader)
  {
    this.guid = reader.readString(0, true);
    this.lastSeen = reader.read(this.lastSeen, 1, true);
  }
  
  @Override
  public void writeTo(ProtoWriter writer)
  {
    writer.writeString(this.guid, 0);
    writer.write(this.lastSeen, 1);
  }
}
