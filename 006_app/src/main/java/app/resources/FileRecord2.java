/*
 * Holds three strings and copies them to and from the ProtoWriter/ProtoReader format under tags 0,
 * 1 and 2. writeTo always writes name and label but writes filename only when it is non-null, and
 * readFrom mirrors that by reading tags 0 and 1 with true and tag 2 with false. equals compares
 * all three fields through ProtoUtil.equals.
 */
package app.resources;

public final class FileRecord2 extends ProtoMessage implements Cloneable
{
  public String name = "";
  
  public String label = "";
  
  public String filename = "";
  
  public FileRecord2() 
  {
    // Passes the field initializers back through the setters, so a new record starts with the
    // declared defaults.
    setName(this.name);
    setLabel(this.label);
    setFilename(this.filename);
  }
  
  public FileRecord2(String name, String label, String filename)
  {
    setName(name);
    setLabel(label);
    setFilename(filename);
  }
  
  public String className()
  {
    return "";
  }
  
  public void display(StringBuilder builder, int indent) {}
  
  public boolean equals(Object object)
  {
    boolean result = false;
    if (object != null)
    {
      FileRecord2 other = (FileRecord2)object;
      if ((ProtoUtil.equals(this.name, other.name)) && (ProtoUtil.equals(this.label, other.label)) && (ProtoUtil.equals(this.filename, other.filename))) {
        result = true;
      }
    }
    return result;
  }
  
  public String getDescription()
  {
    return "";
  }
  
  public String getFilename()
  {
    return this.filename;
  }
  
  public String getLabel()
  {
    return this.label;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public int hashCode()
  {
    // Builds and throws an exception only to print its stack trace, then returns 0, so every
    // instance hashes alike.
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
      // Delegates to the superclass clone; if that throws CloneNotSupportedException and
      // assertions are disabled, the method returns null.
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
    setName(reader.readString(0, true));
    setLabel(reader.readString(1, true));
    setFilename(reader.readString(2, false));
  }
  
  public void setFilename(String filename)
  {
    this.filename = filename;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void writeTo(ProtoWriter writer)
  {
    writer.writeString(this.name, 0);
    writer.writeString(this.label, 1);
    if (this.filename != null) {
      writer.writeString(this.filename, 2);
    }
  }
}
