/*
 * Base for binary messages sent as one ByteBuffer. Subclasses supply payloadSize, prepare and
 * writePayload, and toBuffer frames the payload behind a fixed 16-byte header.
 */
package app.message;

import java.nio.ByteBuffer;

public abstract class Message2 {
    private int token = -130324;
    private int version = 9999;

    Message2(int version) {
        this.setVersion(version);
    }

    public final void setToken(int token) {
        this.token = token;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public abstract int payloadSize();

    public abstract void prepare();

    public abstract void writePayload(ByteBuffer buffer);

    // 16-byte header plus payload
    public final int size() {
        return this.payloadSize() + 16;
    }

    /**
     * prepare runs before sizing. Writes are big-endian, and payloadSize must match writePayload
     * or put throws BufferOverflowException. The buffer is returned unflipped, with its position
     * at the end.
     */
    public final ByteBuffer toBuffer() {
        this.prepare();

        int size = size();

        ByteBuffer buffer = ByteBuffer.allocate(size);

        // Header: magic, token, version, total size
        buffer.putInt(130311);
        buffer.putInt(this.token);
        buffer.putInt(this.version);
        buffer.putInt(size);

        this.writePayload(buffer);

        return buffer;
    }

}
