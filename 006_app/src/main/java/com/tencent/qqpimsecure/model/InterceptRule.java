package com.tencent.qqpimsecure.model;

/** A rule added to the SMS interception manager; rules are kept in descending priority. */
public interface InterceptRule {
    int getPriority();
}
