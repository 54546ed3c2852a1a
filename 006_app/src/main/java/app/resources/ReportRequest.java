/*
 * A report message with five tagged fields: session id 0, timestamp 1, description 2, a list of
 * ActivityInfoItem 3 and count 4. Only the session id is read with the flag true and written
 * unconditionally. Every other field is skipped on write when it holds zero or null.
 */
package app.resources;

import java.util.ArrayList;

public final class ReportRequest
  extends ProtoMessage
{
  /**
   * A one-element list built once in the static block and handed to readObject for tag 3, so every
   * read shares the same default ActivityInfoItem.
   */
  static ArrayList<ActivityInfoItem> DEFAULT_ITEMS;
  public int count;
  public String description;
  public ArrayList<ActivityInfoItem> items;
  public int sessionId;
  public long timestamp;
  
  static
  {
    DEFAULT_ITEMS = new ArrayList();
    ActivityInfoItem defaultItem = new ActivityInfoItem();
    DEFAULT_ITEMS.add(defaultItem);
  }
  
  public ReportRequest()
  {
    this.sessionId = 0;
    this.timestamp = 0L;
    this.description = "";
    // items starts null, so a new request writes no tag 3 until a list is assigned.
    this.items = null;
    this.count = 0;
  }
  
  @Override
  public ProtoMessage newInit()
  {
    return new ReportRequest();
  }
  
  @Override
  public void readFrom(ProtoReader reader)
  {
    this.sessionId = reader.read(this.sessionId, 0, true);
    this.timestamp = reader.read(this.timestamp, 1, false);
    this.description = reader.readString(2, false);
    this.items = ((ArrayList)reader.readObject(DEFAULT_ITEMS, 3, false));
    this.count = reader.read(this.count, 4, false);
  }
  
  @Override
  public void writeTo(ProtoWriter writer)
  {
    writer.write(this.sessionId, 0);
    // A zero timestamp or count is treated as absent. For example, count 0 is never written, while
    // count 5 is written at tag 4.
    if (this.timestamp != 0L) {
      writer.write(this.timestamp, 1);
    }
    if (this.description != null) {
      writer.writeString(this.description, 2);
    }
    if (this.items != null) {
      writer.write(this.items, 3);
    }
    if (this.count != 0) {
      writer.write(this.count, 4);
    }
  }
}
