/*
 * Record message with nineteen fields at tags 0 to 18: numbers, strings, byte arrays, a list of
 * integers and a list of byte arrays. writeTo emits them in tag order and readFrom reads them back
 * in the same order, so a new field needs the same tag in both.
 */
package app.resources;

import java.util.ArrayList;

public final class RecordMessage extends ProtoMessage{
	
	
  
  public byte[]  data = null;

	public int code = 0;

  public String  sender = "";

  public byte[]  signature = null;
  
	public long timestamp = 0;

	public String  subject = "";

  public int     flags = 0;
  
	public String  body ="";

	public int	priority = 0;

  public String  address ="";

	public int type = 0;

	public int	threadId = 0;

  public int     count = 0;

	/**
	 * Null by default, so tag 13 is absent from the output until a list is assigned.
	 */
	public ArrayList<Integer> tokens = null;

  public int     state = 0;

  public boolean read = false;

  public int     seen = 0;

  public int     version = 0;

  /**
   * Null by default like tokens, so tag 18 is left out until a list is set.
   */
  public ArrayList<byte[]> chunks = null;

  		
  /**
   * One-element defaults for the array and list fields, built once in the static block and passed
   * to the reader for tags 1, 3, 13 and 18.
   */
  static byte[]   defaultBytes;
  static byte[] defaultSignature;
  static ArrayList<Integer> defaultTokens;
  static ArrayList<byte[]> defaultChunks;


  static  {
    byte[] v;
    defaultBytes = (byte[])(v = new byte[1]);
    v[0] = 0;
    defaultSignature = (byte[])(v = new byte[1]);
    v[0] = 0;
    defaultTokens = new ArrayList<Integer>();
      defaultTokens.add((Integer)0);
    defaultChunks = new ArrayList<byte[]>();
    byte[] vd;
      defaultChunks.add((byte[])(vd = new byte[1]));
      vd[0] = 0;
  }

  public RecordMessage(){
   
  }


  @Override
  public ProtoMessage newInit() {
    return new RecordMessage();
  }
  
  @Override
  public void writeTo(ProtoWriter output){
    // Code at tag 0 is always written, as are type, read and version; other numbers are left out
    // when zero, and references when null.
    output.write(code,  0);
    if ( this.data !=  null)  
      output.write(this.data,  1);
    if ( this.sender !=  null)  
      output.writeString(this.sender,  2);
    if ( this.signature !=  null)  
      output.write(this.signature,  3);
    if ( this.timestamp !=   0) 
      output.write(this.timestamp, 4);
    if ( this.subject !=  null)  
      output.writeString(this.subject,  5);

    if ( this.flags !=  0 )  
      output.write(this.flags,  6);
    if ( this.body !=  null)  
      output.writeString(this.body,  7);
    
    if ( this.priority !=  0 )  
      output.write(this.priority,  8);
    
    if ( this.address !=  null)  
      output.writeString(this.address,  9);
      
    output.write(this.type,  10);
      
    if (this.threadId  !=  0  )  
      output.write(this.threadId,  11);
    
    if (this.count  !=  0  )  
      output.write(this.count,  12);
    if ( this.tokens !=  null)  
      output.write(this.tokens,  13);

    if ( this.state !=   0) 
      output.write(this.state,  14);

    // The read flag is written on every call, so tag 15 is present even when it is false.
    output.write(this.read,  15);
      
    if ( this.seen !=  0  )  
      output.write(this.seen,  16);
    output.write(this.version,  17);
    if ( this.chunks !=  null)  
      output.write(this.chunks,  18);
  }


  @Override
  public void readFrom( ProtoReader input){
    // Only tag 0 is read with the flag true; each other tag uses false.
    this.code  = input.read(this.code,  0,  true);  
    this.data = (byte[])input.read(defaultBytes,  1,  false);  
    this.sender = input.readString(2,  false);  
    this.signature = (byte[])input.read(defaultSignature,  3,  false);  
    this.timestamp = input.read(this.timestamp, 4, false);
    this.subject = input.readString(5,  false);  
    this.flags = input.read(this.flags, 6, false);
    this.body = input.readString(7,  false);  
    this.priority = input.read(this.priority, 8, false);
    this.address = input.readString(9,  false);  
    this.type  = input.read(this.type,  10,  false);  
    this.threadId = input.read(this.threadId, 11, false);
    this.count = input.read(this.count, 12, false);
    // The list tags 13 and 18 go through readContainer with their default lists, unlike the plain
    // read used for the byte arrays at tags 1 and 3.
    this.tokens  = (ArrayList<Integer>)input.readContainer(defaultTokens,  13,  false);
    this.state = input.read(this.state, 14, false);
    this.read = input.read(this.read,  15,  false);
    this.seen = input.read(this.seen, 16, false);
    this.version = input.read(this.version,  17,  false);
    this.chunks = (ArrayList<byte[]>)input.readContainer(defaultChunks, 18,  false);

  }
}
