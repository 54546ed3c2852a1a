/*
 * A message with version 10200 whose payload is the single int value, so toBuffer yields 16 header
 * bytes plus 4, or 20 bytes.
 */
package app.message;

import java.nio.ByteBuffer;

public class Heartbeat extends Message2 {
    public int value;

    public Heartbeat() {
        super(10200);
    }

    @Override
    public int payloadSize() {
        return 4;
    }

    @Override
    public void writePayload(ByteBuffer buffer) {
        buffer.putInt(this.value);
    }

    @Override
    public void prepare() {

    }
}
