package pelmelix.common.module.aresengine;

/** A set of numbers a call rule checks an incoming number against. */
public interface CallerList {
    boolean contains(String number);
}
