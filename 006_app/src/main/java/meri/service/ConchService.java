package meri.service;

import java.util.List;

/**
 * The cloud command ("conch") push service that plugins and engines register with (engine service
 * 17): a listener asks for the pushes of some command ids, gets each push as a ConchPushInfo, and
 * reports back what it did with it.
 */
public interface ConchService {

    void requestPush(int cmdId, PushCallback callback);

    void requestPushIds(List<Integer> cmdIds, PushCallback callback);

    void removePush(int cmdId);

    void cancelPush(List<Integer> cmdIds);

    void sendPush(ConchPushInfo info, int pushType, int pushId);

    /** Reports the handling of push (taskId, taskSeqno, cmdId, seqno): phase and result. */
    void reportStat(long taskId, long taskSeqno, int cmdId, int seqno, int phase, int result);

    void reset();

    void setInterval(int seconds);

    /** Same as requestPushIds, for listeners of the older form. */
    default void registerConchListener(List<Integer> cmdIds, final ConchListener listener) {
        requestPushIds(cmdIds, new PushCallback() {
            @Override
            public void onReceive(ConchPushInfo info) {
                listener.onConchPush(info);
            }
        });
    }

    default void unregisterConchListener(List<Integer> cmdIds) {
        cancelPush(cmdIds);
    }

    default void registerPush(int cmdId, PushCallback callback) {
        requestPush(cmdId, callback);
    }

    /** Same as sendPush: reports what was done with the push (type) and the result. */
    default void reportConchResult(ConchPushInfo info, int pushType, int result) {
        sendPush(info, pushType, result);
    }

    default void reportPushResult(ConchPushInfo info, int pushType, int result) {
        sendPush(info, pushType, result);
    }

    default void reportConchResult(long taskId, long taskSeqno, int cmdId, int seqno, int phase, int result) {
        reportStat(taskId, taskSeqno, cmdId, seqno, phase, result);
    }

    interface PushCallback {
        void onReceive(ConchPushInfo info);
    }

    interface ConchListener {
        void onConchPush(ConchPushInfo info);
    }

    /**
     * One push. The callers read its parts under two sets of names: startTime/endTime and
     * taskId/taskSeqno are the task id and task sequence number, payload and conch the command.
     */
    class ConchPushInfo {
        public long startTime;
        public long endTime;
        public long taskId;
        public long taskSeqno;
        public Payload payload;
        public Payload conch;
        /** For a push that withdraws an earlier one: the command and sequence it withdraws. */
        public Range range;

        public ConchPushInfo(long taskId, long taskSeqno, Payload payload) {
            this.startTime = this.taskId = taskId;
            this.endTime = this.taskSeqno = taskSeqno;
            this.payload = this.conch = payload;
        }
    }

    /** The command of a push: id, sequence, its tag-serialised parameters, tip and validity. */
    class Payload {
        public int cmdId;
        public int seqno;
        public int seqNo;
        public int conchSeqno;
        public int taskId;
        public byte[] params;
        public byte[] data;
        public byte[] body;
        public Tips tips;
        public Tips message;
        public Validity validity;
        public Validity time;

        public Payload(int cmdId, int seqno, byte[] params, Tips tips, Validity validity) {
            this.cmdId = cmdId;
            this.seqno = this.seqNo = this.conchSeqno = seqno;
            this.params = this.data = this.body = params;
            this.tips = this.message = tips;
            this.validity = this.time = validity;
        }
    }

    /** The text shown with a push. */
    class Tips {
        public int type;
        public int askType;
        public int layout;
        public int bgColor;
        public String title;
        public String content;
    }

    /** Until when a push is valid, in seconds since 1970. */
    class Validity {
        public int endTime;
        public int validEndTime;

        public Validity(int endTime) {
            this.endTime = this.validEndTime = endTime;
        }
    }

    class Range {
        public int cmdId;
        public int seqno;

        public Range(int cmdId, int seqno) {
            this.cmdId = cmdId;
            this.seqno = seqno;
        }
    }
}
