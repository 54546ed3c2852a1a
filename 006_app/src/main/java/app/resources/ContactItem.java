package app.resources;

import java.util.Map;

/**
 * One report item for the shark channel: its request id, the remote function it is addressed to
 * and its named parameters (callers fill one of requestParams, params or payload).
 */
public class ContactItem {
    public int requestId;
    public RequestInfo requestInfo;
    public Map<String, Object> requestParams;
    public Map<String, Object> params;
    public Map<String, Object> payload;

    public ContactItem(int requestId, RequestInfo requestInfo) {
        this.requestId = requestId;
        this.requestInfo = requestInfo;
    }
}
