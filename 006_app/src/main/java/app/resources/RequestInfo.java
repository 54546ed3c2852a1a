package app.resources;

/** Names the remote service ("servant") and its function that a report item is addressed to. */
public class RequestInfo {
    public String servant;
    public String function;

    public RequestInfo(String servant, String function) {
        this.servant = servant;
        this.function = function;
    }
}
