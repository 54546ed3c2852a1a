/*
 * Lets a listener hear when a score animation starts and ends.
 */
package com.tencent.qqpimsecure.plugin.main.card;

public interface ScoreAnimationListener {
    public void onScoreAnimationStart();

    public void onScoreAnimationEnd(int totalScore, boolean isRefreshCard);
}
