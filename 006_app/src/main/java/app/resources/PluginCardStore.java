package app.resources;

import com.tencent.qqpimsecure.plugin.main.card.CardTask;

/**
 * The card tasks looked up by the push that brought them (PiMain answers a withdrawing push 695
 * with them). Reads the same cloud_card / plugin_card tables as CardDao.
 */
public class PluginCardStore {
    private static PluginCardStore sInstance;

    public static synchronized PluginCardStore getInstance() {
        if (sInstance == null) {
            sInstance = new PluginCardStore();
        }
        return sInstance;
    }

    public CardTask getCard(int seqno) {
        return CardDao.getInstance().getCardTaskBySeqno(seqno);
    }

    /** 1 when the card of that task is on the main page (the task took effect), else 0. */
    public int getCardFlag(int seqno) {
        CardTask task = getCard(seqno);
        if (task == null) {
            return 0;
        }
        for (PluginCardRow row : CardDao.getInstance().getCards()) {
            if (row.id == task.cardId) {
                return 1;
            }
        }
        return 0;
    }
}
