/*
 * A message with a short flag at tag 0 and a name string at tag 1. readFrom and writeTo use the
 * same tags in the same order. newInit returns a fresh instance with flag 0 and an empty name.
 */
package app.resources;

public final class ConfigItem
  extends ProtoMessage
{
  public short flag;
  public String name;
  
  public ConfigItem()
  {
    this.flag = 0;
    this.name = "";
  }
  
  @Override
  public ProtoMessage newInit()
  {
    return new ConfigItem();
  }
  
  @Override
  public void readFrom(ProtoReader reader)
  {
    this.flag = reader.read(this.flag, 0, true);
    this.name = reader.readString(1, true);
  }
  
  @Override
  public void writeTo(ProtoWriter writer)
  {
    writer.write(this.flag, 0);
    writer.writeString(this.name, 1);
  }
}
