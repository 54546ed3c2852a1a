package app.resources;

public final class IntValue extends Response2 {

    public int value = 0;

    public IntValue() {
    }

    @Override
    public Response2 newInit() {
        return new IntValue();
    }

    @Override
    public void writeTo(ProtoWriter _os) {
        _os.writeInt(value, 0);
    }

    @Override
    public void readFrom(ProtoReader _is) {
        // The single field lives at tag 0, written always and read as required.
        value = _is.readInt(value, 0, true);
    }

}
