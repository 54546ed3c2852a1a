/*
 * A message holding an id with a minimum and maximum version, serialized as three ints under tags
 * 0, 1 and 2. Instances compare by all three values and can be cloned, and two methods report the
 * same fixed type-name string.
 */
package app.resources;

public final class Dependence extends ProtoMessage implements Cloneable{

	public int id;
	public int minVersion;
	public int maxVersion;
    
	public Dependence()
	{
		id = 0;
		minVersion = 0;
		maxVersion = 0;
	}

	/**
	 * className and getDependenceName return the identical string, so callers may use either one.
	 */
	public String className() {
		return "QQPIM.Dependence";
	}

    public String getDependenceName() {
        return "QQPIM.Dependence";
    }

	public Dependence(int id, int minVersion, int maxVersion) {
		this.id = id;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
	}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

	/**
	 * Two instances are equal when id, minVersion and maxVersion all match; a null argument gives
	 * false.
	 */
	@Override
	public boolean equals(Object other) 
	{
		if(other == null)
		{
			return false;
		}
		
		Dependence e = (Dependence) other;
		return (JceUtil.equals(id, e.id))
				&& (JceUtil.equals(minVersion, e.minVersion))
				&& (JceUtil.equals(maxVersion, e.maxVersion));
	}
	
	@Override
	public int hashCode() {
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * super.clone copies the three int fields, so the clone shares no state with the original; on
	 * CloneNotSupportedException the method returns null unless assertions are enabled.
	 */
	@Override
	public Object clone()
	{
		Object o = null;
		
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			assert false;
		}
		
		return o;
	}


	@Override
	public void writeTo(ProtoWriter _os) {
        _os.writeInt(id,0);
        _os.writeInt(minVersion,1);
        _os.writeInt(maxVersion,2);
	}

	/**
	 * All three tags are read with the flag true, and each read is passed the field's current
	 * value.
	 */
	@Override
	public void readFrom(ProtoReader _is) {
        id = _is.readInt(id,0,true);
        minVersion = _is.readInt(minVersion, 1, true);
        maxVersion = _is.readInt(maxVersion, 2, true);

	}

}
