package com.tencent.server.task;

import java.util.concurrent.atomic.AtomicInteger;

/** Sequence numbers of the requests sent to TaskService; each request gets its own. */
public final class TaskSeqGenerator {
    private static final AtomicInteger SEQ = new AtomicInteger(0);

    private TaskSeqGenerator() {
    }

    public static int nextSeq() {
        return SEQ.incrementAndGet();
    }
}
