/*
 * Message with a byte array at tag 0 and a map from long keys to byte arrays at tag 1; writeTo and
 * readFrom must keep the same tag numbers.
 */
package app.resources;

import java.util.HashMap;
import java.util.Map;

public final  class BytesMapMessage extends ProtoMessage{

	public byte[]  data = null;

  public Map<Long, byte[]> dataMap = null;
  
  static byte[]   defaultData;
  static Map<Long, byte[]>   defaultDataMap;

  static  {
    // Defaults are built once for the class and shared by all instances: a single zero byte, and a
    // map holding key 0 with such an array.
    byte[] v;
    byte[]   pd;
    defaultData = (byte[])(v = new byte[1]);
    v[0] = 0;
    defaultDataMap = new HashMap<Long, byte[]>();
      pd = (byte[])(v = new byte[1]); v[0] = 0;
      defaultDataMap.put((Long)0L,  (byte[]) pd);
  }

	public BytesMapMessage(){
  }
	@Override
	public ProtoMessage newInit() {
		return new BytesMapMessage();
	}
	
	@Override
	public void writeTo(ProtoWriter output){
		
	  // Tag 0 is written even when data is null, while the map at tag 1 is skipped when null.
	  output.write(this.data,  0);

    if ( this.dataMap !=  null)  
      output.write(this.dataMap,  1);
  }

	@Override
	public void readFrom( ProtoReader input){
		
	  this.data = (byte[])input.read(defaultData,  0,  true);
    this.dataMap = (Map<Long, byte[]>)input.readContainer(defaultDataMap,  1,  false);
	}
}
