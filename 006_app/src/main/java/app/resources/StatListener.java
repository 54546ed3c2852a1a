package app.resources;

/** The host's stat counter (engine service 15): counts per action id until flushed. */
public interface StatListener {

    void record(int actionId, int count, String remark, boolean output);

    void setEnabled(boolean state);

    void flush();
}
