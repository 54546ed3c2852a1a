/*
 * Message holding one string at tag 0, written only when non-null and read back with the flag
 * false.
 */
package app.resources;

public final class StringMessage extends ProtoMessage{

  public String  text = "";

	public StringMessage(){
  }
	@Override
	public ProtoMessage newInit() {
		return new StringMessage();
	}
	
	@Override
	public void writeTo(ProtoWriter output){
		
    if ( this.text !=  null)  
      output.writeString(this.text,  0);
	}

	@Override
	public void readFrom( ProtoReader input){
		
    this.text = input.readString(0,false);
	}
}
