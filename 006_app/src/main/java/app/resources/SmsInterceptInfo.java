package app.resources;

import java.util.ArrayList;

/**
 * One SMS the user reports to the interception service: sender, text, time (seconds), SMS type,
 * the engine's verdict (final action, reason, minus mark, content type), the matched rules and a
 * comment.
 */
public class SmsInterceptInfo {
    private String comment;
    private int time;
    private String sender;
    private String body;
    private int smsType;
    private int finalAction;
    private int actionReason;
    private int minusMark;
    private int contentType;
    public ArrayList<RuleInfo> ruleList;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public void setFinalAction(int finalAction) {
        this.finalAction = finalAction;
    }

    public void setActionReason(int actionReason) {
        this.actionReason = actionReason;
    }

    public void setMinusMark(int minusMark) {
        this.minusMark = minusMark;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /** The record as one JSON object (the form the report keeps). */
    org.json.JSONObject toJson() throws org.json.JSONException {
        org.json.JSONObject o = new org.json.JSONObject();
        o.put("comment", comment).put("time", time).put("sender", sender).put("body", body)
                .put("smsType", smsType).put("finalAction", finalAction).put("actionReason", actionReason)
                .put("minusMark", minusMark).put("contentType", contentType);
        org.json.JSONArray rules = new org.json.JSONArray();
        if (ruleList != null) {
            for (RuleInfo r : ruleList) {
                rules.put(new org.json.JSONArray().put(r.ruleType).put(r.ruleId));
            }
        }
        o.put("rules", rules);
        return o;
    }
}
