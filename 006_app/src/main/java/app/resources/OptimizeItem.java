/*
 * Abstract contract for one check item. refreshState loads state, calculateScore derives the score
 * that getScore then returns, and the other methods report safety, ignore state, priority, weight
 * and the texts chosen by the forHome flag.
 */
package app.resources;

public abstract class OptimizeItem {
    abstract public void refreshState();

    // 计算评分
    abstract public int calculateScore();

    // 是否已安全
    abstract public boolean isSafe();

    // 获得评分
    abstract public int getScore();

    // 获得问题数目
    abstract public int getIssueCount();

    // 是否可忽略
    abstract public boolean isIgnorable();

    // 是否需要修复
    abstract public boolean needsFix();

    // 是否被忽略
    abstract public boolean isIgnored();

    // 更新忽略状态
    abstract public void ignore();

    // 触发
    abstract public void onTriggered(boolean quick);

    abstract public int getPriority();

    abstract public int getWeight();

    abstract public String getName();

    abstract public String getTip(boolean forHome, int type);

    abstract public String getActionText(boolean forHome, int type);

    abstract public String getStatusText(boolean forHome, int type);

    abstract public boolean isSupported();
}
