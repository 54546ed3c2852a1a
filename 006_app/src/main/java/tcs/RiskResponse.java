/*
 * Carries one string at field 0 on the wire; value stays empty until readFrom fills it.
 */
package tcs;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

/** Parameters of the pay-secure switch commands (1010/1022/1023/1041): the value "0" or "1". */
public class RiskResponse extends ProtoMessage {
    public String value = "";

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(value, 0);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        value = reader.readString(0, true);
    }
}
