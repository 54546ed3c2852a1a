/*
 * A three-field JceStruct: an int code, a message string and a retry count. readFrom passes true
 * for all three tags, and writeTo writes all three with no default-value checks.
 */
package app.message;

public final class ErrorInfo
  extends JceStruct
{
  public int code = 0;
  public String message = "";
  public int retryCount = 0;
  
  @Override
  public JceStruct newInit()
  {
    return new ErrorInfo();
  }
  
  @Override
  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.code = paramJceInputStream.a(this.code, 0, true);
    this.message = paramJceInputStream.a(1, true);
    this.retryCount = paramJceInputStream.a(this.retryCount, 2, true);
  }
  
  @Override
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.a(this.code, 0);
    paramJceOutputStream.c(this.message, 1);
    paramJceOutputStream.a(this.retryCount, 2);
  }
}
