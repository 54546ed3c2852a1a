/*
 * A JceStruct of five page fields on tags 0 to 4. newInit gives a default instance, and readFrom
 * and writeTo use matching tags, so a field's tag must change on both sides at once.
 */
package app.message;

public final class PageInfo
  extends JceStruct
{
  public int count = 0;
  public int flags = 0;
  public String name = "";
  public long timestamp = 0L;
  public String title = "";
  
  @Override
  public JceStruct newInit()
  {
    return new PageInfo();
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    // Only name (tag 0) is passed true; the other four tags are passed false.
    this.name = paramJceInputStream.a(0, true);
    this.count = paramJceInputStream.a(this.count, 1, false);
    this.title = paramJceInputStream.a(2, false);
    this.timestamp = paramJceInputStream.a(this.timestamp, 3, false);
    this.flags = paramJceInputStream.a(this.flags, 4, false);
  }
  
  @Override
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    // name is written on every call. count, timestamp and flags are left out while zero.
    paramJceOutputStream.c(this.name, 0);
    if (this.count != 0) {
      paramJceOutputStream.a(this.count, 1);
    }
    // title starts as "", so it is still written unless it has been set to null.
    if (this.title != null) {
      paramJceOutputStream.c(this.title, 2);
    }
    if (this.timestamp != 0L) {
      paramJceOutputStream.a(this.timestamp, 3);
    }
    if (this.flags != 0) {
      paramJceOutputStream.a(this.flags, 4);
    }
  }
}
