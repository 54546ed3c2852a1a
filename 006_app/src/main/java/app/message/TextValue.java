/*
 * A one-field JceStruct holding a single string on tag 0, which readFrom passes true.
 */
package app.message;

public final class TextValue
  extends JceStruct
{
  public String text = "";
  
  @Override
  public JceStruct newInit()
  {
    return new TextValue();
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.text = paramJceInputStream.a(0, true);
  }
  
  @Override
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    // Written on every call with no null check.
    paramJceOutputStream.c(this.text, 0);
  }
}
