package pelmelix.common.module.aresengine;

import java.util.ArrayList;

/**
 * Result of one pass through an interception policy: the entity, the rule (field) that decided,
 * the action of that rule, extra results, whether the entity was taken (done), and the work to run
 * afterwards on the handler thread (Runnables run inline, Threads are started).
 */
public class WriteTask {
    public AbstractSmsEntity entity;
    public int flags;
    public int result;
    public Object[] args;
    public boolean done;
    public final ArrayList<Runnable> callbacks = new ArrayList<Runnable>();
}
