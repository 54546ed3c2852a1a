/*
 * Message with a label, a byte payload, a timestamp, a map from long keys to long values and an
 * enabled flag, at tags 0 to 4.
 */
package app.resources;

import java.util.HashMap;
import java.util.Map;

public final class NumberMapMessage extends ProtoMessage{

  public String  label = "";

  public byte[]  payload = null;

  public long    timestamp = 0;
  
  public Map<Long, Long>   valueMap = null;
  
  /**
   * Defaults to true, so a fresh message is enabled before any read.
   */
  public boolean enabled = true;
	
  static byte[]   defaultPayload;
  static Map<Long, Long>   defaultMap;


  static  {
    byte[] v;
    defaultPayload = (byte[])(v = new byte[1]);
    v[0] = 0;
    defaultMap = new HashMap<Long, Long>();
      defaultMap.put((Long)0L,  (Long) 0L);
  }

	public NumberMapMessage(){
  }
	@Override
	public ProtoMessage newInit() {
		return new NumberMapMessage();
	}
	
	@Override
	public void writeTo(ProtoWriter output){
		
	  // The label at tag 0 and enabled at tag 4 are always written; payload, timestamp and map are
	  // skipped when null or zero.
	  output.writeString(this.label,  0);
    if ( this.payload !=  null)  
      output.write(this.payload,  1);
    if ( this.timestamp !=   0) 
      output.write(this.timestamp, 2);
    if ( this.valueMap !=  null)  
      output.write(this.valueMap,  3);
    output.write(this.enabled, 4);
	}

	@Override
	public void readFrom( ProtoReader input){
		
	  // Only tag 0 is read with the flag true; the other four use false.
	  this.label = input.readString(0,true);
    this.payload = (byte[])input.read(defaultPayload,  1,  false); 
    this.timestamp = input.read(this.timestamp,  2,  false);
    this.valueMap = (Map<Long, Long>)input.readContainer(defaultMap,  3,  false);
    this.enabled = input.read(this.enabled,  4,  false);
	}
}
