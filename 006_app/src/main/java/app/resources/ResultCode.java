package app.resources;

/**
 * Single required field at tag 0, written even when it is 0.
 */
public final class ResultCode
  extends ProtoMessage
{
  public int code;
  
  public ResultCode()
  {
    this.code = 0;
  }
  
  @Override
  public ProtoMessage newInit()
  {
    return new ResultCode();
  }
  
  @Override
  public void readFrom(ProtoReader reader)
  {
    this.code = reader.read(this.code, 0, true);
  }
  
  @Override
  public void writeTo(ProtoWriter writer)
  {
    writer.write(this.code, 0);
  }
}
