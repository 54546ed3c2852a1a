package com.tencent.qqpimsecure.plugin.main.card;

/**
 * A cloud task for one card (push 695, table cloud_card): replacement texts and icons, whether
 * the card is pinned to the top, and the push it came from (reported back by PiMain).
 */
public class CardTask {
    public int cardId;
    public boolean pinToTop;
    public String summary;
    public String cloudIconUrl;
    public String actionText;
    /** card_end_time: until when the task applies (ms). */
    public long expireTime;
    public String title;
    public String cloudCardIconUrl;
    /** The push's task id and task sequence number (ConchPushInfo.startTime/endTime). */
    public long startTime;
    public long endTime;
    public int cmdId;
    public int seqno;

    public CardTask(int cardId, boolean pinToTop, String summary, String cloudIconUrl, String actionText,
                    long refreshInterval, String title, String cloudCardIconUrl, long taskId, long taskSeqno,
                    int cmdId, int seqno) {
        this.cardId = cardId;
        this.pinToTop = pinToTop;
        this.summary = summary;
        this.cloudIconUrl = cloudIconUrl;
        this.actionText = actionText;
        this.expireTime = refreshInterval > 0 ? System.currentTimeMillis() + refreshInterval : 0L;
        this.title = title;
        this.cloudCardIconUrl = cloudCardIconUrl;
        this.startTime = taskId;
        this.endTime = taskSeqno;
        this.cmdId = cmdId;
        this.seqno = seqno;
    }
}
