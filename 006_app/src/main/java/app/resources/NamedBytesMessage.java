/*
 * Message with a label string, a byte payload, a timestamp and a map of long keys to byte arrays,
 * at tags 0 to 3.
 */
package app.resources;

import java.util.HashMap;
import java.util.Map;

public final class NamedBytesMessage extends ProtoMessage{

  public String  label = "";

  public byte[]  payload = null;

  public long    timestamp = 0;

  public Map<Long, byte[]>   blobMap = null;
  
  
  /**
   * One-element defaults, built once for the class and passed to the reader for tags 1 and 3.
   */
  static byte[]   defaultPayload;
  static Map<Long, byte[]>   defaultMap;

  static  {
    byte[] v;
    byte[]   pd;
    defaultPayload = (byte[])(v = new byte[1]);
    v[0] = 0;
    defaultMap = new HashMap<Long, byte[]>();
      pd= (byte[])(v = new byte[1]);
      v[0] = 0;
      defaultMap.put((Long)0L, (byte[])pd);
  }

	public NamedBytesMessage(){
  }
	@Override
	public ProtoMessage newInit() {
		return new NamedBytesMessage();
	}
	
	@Override
	public void writeTo(ProtoWriter output){
		
    // Each field is written only when set: null references and a zero timestamp are left out of
    // the output.
    if ( this.label !=  null)  
      output.writeString(this.label,  0);
    if ( this.payload !=  null)  
      output.write(this.payload,  1);
    if ( this.timestamp !=   0) 
      output.write(this.timestamp, 2);
    if ( this.blobMap !=  null)  
      output.write(this.blobMap,  3);
	}

	@Override
	public void readFrom( ProtoReader input){
		
    // All four tags are read with the flag false, and writeTo may leave any of them out.
    this.label = input.readString(0,false);
    this.payload = (byte[])input.read(defaultPayload,  1,  false); 
    this.timestamp = input.read(this.timestamp,  2,  false);
    this.blobMap = (Map<Long, byte[]>)input.readContainer(defaultMap,  3,  false);
	}
}
