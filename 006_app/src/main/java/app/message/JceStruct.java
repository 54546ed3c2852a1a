package app.message;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

/**
 * Tag-serialised struct under the older stream names: the same codec as ProtoMessage, with
 * JceOutputStream / JceInputStream (a ProtoWriter / ProtoReader with short method names).
 */
public abstract class JceStruct extends ProtoMessage {

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    @Override
    public void writeTo(ProtoWriter writer) {
        if (!(writer instanceof JceOutputStream)) {
            throw new IllegalArgumentException("a JceStruct is written with a JceOutputStream");
        }
        writeTo((JceOutputStream) writer);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        if (!(reader instanceof JceInputStream)) {
            throw new IllegalArgumentException("a JceStruct is read with a JceInputStream");
        }
        readFrom((JceInputStream) reader);
    }
}
