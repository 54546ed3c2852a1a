/*
 * Holds three ints, an ItemList and a string, and copies them to and from the
 * ProtoReader/ProtoWriter format under tags 0 to 4, in the order time, priority, level, payload,
 * memo. The three ints are always written, while payload and memo are written only when non-null,
 * matching the false flag they are read with. equals compares all five fields through
 * ProtoUtil.equals.
 */
package app.resources;

public final class ScheduledTask extends ProtoMessage implements Cloneable
{
  /**
   * Prototype ItemList handed to readStruct for tag 3. Because it is static, every instance shares
   * the one created on the first readFrom.
   */
  static ItemList DEFAULT_PAYLOAD = null;
  
  public String memo = "";
  
  public ItemList payload = null;
  
  public int priority = 0;
  
  public int time = 0;
  
  public int level = 0;
  
  public ScheduledTask() 
  {
    // Runs the field initializers back through the setters, so a new task starts with 0 for each
    // int, a null payload and the declared memo default.
    setTime(this.time);
    setPriority(this.priority);
    setLevel(this.level);
    setPayload(this.payload);
    setMemo(this.memo);
  }
  
  public ScheduledTask(int time, int priority, int level, ItemList payload, String memo)
  {
    setTime(time);
    setPriority(priority);
    setLevel(level);
    setPayload(payload);
    setMemo(memo);
  }
  
  public String className()
  {
    return "";
  }
  
  public String getDescription()
  {
    return "";
  }
  
  public void display(StringBuilder builder, int indent) {}
  
  public boolean equals(Object object)
  {
    boolean result = false;
    if (object != null)
    {
      ScheduledTask other = (ScheduledTask)object;
      if ((ProtoUtil.equals(this.time, other.time)) && (ProtoUtil.equals(this.priority, other.priority)) && (ProtoUtil.equals(this.level, other.level)) && (ProtoUtil.equals(this.payload, other.payload)) && (ProtoUtil.equals(this.memo, other.memo))) {
        result = true;
      }
    }
    return result;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public String getMemo()
  {
    return this.memo;
  }
  
  public ItemList getPayload()
  {
    return this.payload;
  }
  
  public int getPriority()
  {
    return this.priority;
  }
  
  public int getTime()
  {
    return this.time;
  }
  
  public int hashCode()
  {
    // Prints a stack trace from a self-thrown exception and returns 0 for every instance.
    try
    {
      Exception exception = new Exception("Need define key first!");
      throw exception;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  public Object clone()
  {
    Object copy = null;
    try
    {
      copy = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      assert false;
    }
    return copy;
  }
  
  public void readFrom(ProtoReader reader)
  {
    // time, priority and level are read with true, matching the tags writeTo always writes; each
    // read also receives the field's current value.
    setTime(reader.readInt(this.time, 0, true));
    setPriority(reader.readInt(this.priority, 1, true));
    setLevel(reader.readInt(this.level, 2, true));
    if (DEFAULT_PAYLOAD == null) {
      DEFAULT_PAYLOAD = new ItemList();
    }
    // The result of readStruct is cast back to ItemList, the type of the prototype passed in.
    setPayload((ItemList)reader.readStruct(DEFAULT_PAYLOAD, 3, false));
    setMemo(reader.readString(4, false));
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  public void setMemo(String memo)
  {
    this.memo = memo;
  }
  
  public void setPayload(ItemList payload)
  {
    this.payload = payload;
  }
  
  public void setPriority(int priority)
  {
    this.priority = priority;
  }
  
  public void setTime(int time)
  {
    this.time = time;
  }
  
  public void writeTo(ProtoWriter writer)
  {
    writer.writeInt(this.time, 0);
    writer.writeInt(this.priority, 1);
    writer.writeInt(this.level, 2);
    if (this.payload != null) {
      writer.writeStruct(this.payload, 3);
    }
    if (this.memo != null) {
      writer.writeString(this.memo, 4);
    }
  }
}
