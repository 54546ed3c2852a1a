package app.resources;

public final class ProfileStats extends Response2 {

    public int type = 0;
    public int count = 0;
    public int flag = 0;

    public ProfileStats() {
    }

    @Override
    public Response2 newInit() {
        return new ProfileStats();
    }

    @Override
    public void writeTo(ProtoWriter _os) {
        _os.writeInt(type, 0);
        // A zero count or flag is left out of the output. readFrom reads tags 1 and 2 as optional
        // and passes the current value.
        if (count != 0) {
            _os.writeInt(count, 1);
        }
        if (flag != 0) {
            _os.writeInt(flag, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader _is) {
        type = _is.readInt(type, 0, false);
        count = _is.readInt(count, 1, false);
        flag = _is.readInt(flag, 2, false);
    }

}
