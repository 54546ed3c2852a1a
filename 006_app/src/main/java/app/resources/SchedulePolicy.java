/*
 * A ProtoMessage with three int fields, startDelay, period and maxCount, on tags 0, 1 and 2;
 * newInit returns a fresh instance with every field at 0.
 */
package app.resources;

public final class SchedulePolicy extends ProtoMessage {
    public int maxCount = 0;
    public int period = 0;
    public int startDelay = 0;

    public ProtoMessage newInit() {
        return new SchedulePolicy();
    }

    public void writeTo(ProtoWriter out) {
        if (this.startDelay != 0) {
            out.writeInt(this.startDelay, 0);
        }
        // period is written even when it is 0, whereas startDelay and maxCount are skipped when
        // they are 0.
        out.writeInt(this.period, 1);
        if (this.maxCount != 0) {
            out.writeInt(this.maxCount, 2);
        }
    }

    public void readFrom(ProtoReader in) {
        this.startDelay = in.readInt(this.startDelay, 0, false);
        this.period = in.readInt(this.period, 1, false);
        this.maxCount = in.readInt(this.maxCount, 2, false);
    }
}
