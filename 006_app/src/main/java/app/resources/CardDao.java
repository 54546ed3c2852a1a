/*
 * Reads and writes the main page's card rows and the pushed card tasks through one shared database
 * handle. The handle is taken once, when the lazily created singleton is built. Card rows map to
 * PluginCardRow objects, and saveCard upserts them by card id. Task rows map to CardTask objects
 * through queryTasks, which serves both the read-all method and the lookup by sequence number.
 * Writes of tasks share the column mapping in taskValues, either replacing a whole row or updating
 * one that already exists.
 */
package app.resources;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.card.CardTask;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main page's cards in the "QQSecureProvider" database: table plugin_card (one row per card)
 * and cloud_card (one pushed task per card). Both tables are made by PluginDbSchema.
 */
public class CardDao {
    private static CardDao sInstance;
    private final DatabaseAccess database;

    private CardDao() {
        // Construction needs PiMain's context to be ready, because it fetches service 9 and casts
        // it. The handle chosen here is kept for the life of the singleton.
        ProviderRegistry registry = (ProviderRegistry) PiMain.getInstance().getContext().getService(9);
        database = registry.getDatabase(ProviderRegistry.QQ_SECURE_PROVIDER);
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance and open
     * only one handle.
     */
    public static synchronized CardDao getInstance() {
        if (sInstance == null) {
            sInstance = new CardDao();
        }
        return sInstance;
    }

    /** All stored cards, in row order. */
    public CopyOnWriteArrayList<PluginCardRow> getCards() {
        CopyOnWriteArrayList<PluginCardRow> cards = new CopyOnWriteArrayList<PluginCardRow>();
        // Passing null columns reads every column, and ordering by _id returns cards in insertion
        // order.
        Cursor c = database.queryRows("plugin_card", null, null, null, "_id");
        // A failed query yields an empty list rather than null, so callers can iterate without a
        // null check.
        if (c == null) {
            return cards;
        }
        try {
            while (c.moveToNext()) {
                PluginCardRow row = new PluginCardRow();
                row.id = c.getInt(c.getColumnIndex("card_id"));
                row.index = c.getInt(c.getColumnIndex("card_index"));
                row.iconSource = c.getString(c.getColumnIndex("card_icon_res"));
                row.title = c.getString(c.getColumnIndex("card_name"));
                row.summary = c.getString(c.getColumnIndex("card_exp_wording"));
                row.actionText = c.getString(c.getColumnIndex("card_tip_wording"));
                row.cardType = c.getInt(c.getColumnIndex("card_type"));
                row.pkgName = c.getString(c.getColumnIndex("card_pkg_name"));
                row.apkMd5 = c.getString(c.getColumnIndex("card_apk_md5"));
                row.funcId = c.getString(c.getColumnIndex("card_func_id"));
                // A stored null icon source comes back as "res". Callers therefore never see null
                // in that field, even for rows saved without one.
                if (row.iconSource == null) {
                    row.iconSource = "res";
                }
                cards.add(row);
            }
        } finally {
            // The cursor is closed even if a column read throws part-way through the loop.
            c.close();
        }
        return cards;
    }

    /** Inserts the card, or updates the stored row with the same card id. */
    public boolean saveCard(PluginCardRow card) {
        if (card == null) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("card_id", card.id);
        v.put("card_index", card.index);
        v.put("card_icon_res", card.iconSource);
        v.put("card_name", card.title);
        v.put("card_exp_wording", card.summary);
        v.put("card_tip_wording", card.actionText);
        v.put("card_type", card.cardType);
        v.put("card_pkg_name", card.pkgName);
        v.put("card_apk_md5", card.apkMd5);
        v.put("card_func_id", card.funcId);
        String[] args = {String.valueOf(card.id)};
        // The update runs first and is keyed on card_id. For example, if card 7 is already stored,
        // one row changes and the method returns true without inserting anything. If it is not
        // stored, the update returns 0 and the code falls through to the insert.
        if (database.update("plugin_card", v, "card_id=?", args) > 0) {
            return true;
        }
        // A negative insert result counts as failure.
        return database.insertRow("plugin_card", v) >= 0;
    }

    /** False when no card with this id was stored. */
    public boolean deleteCard(int cardId) {
        return database.delete("plugin_card", "card_id=?", new String[]{String.valueOf(cardId)}) > 0;
    }

    public ArrayList<CardTask> getCardTasks() {
        // A null selection reads every stored task.
        return queryTasks(null, null);
    }

    /** The task that came with the push of this conch sequence number, or null. */
    public CardTask getCardTaskBySeqno(int seqno) {
        ArrayList<CardTask> tasks = queryTasks("conch_seqno=?", new String[]{String.valueOf(seqno)});
        // If several rows share this sequence number, only the first one the cursor returns is
        // used.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    private ArrayList<CardTask> queryTasks(String selection, String[] args) {
        ArrayList<CardTask> tasks = new ArrayList<CardTask>();
        // No sort order is given, so the order of the tasks is whatever the database returns.
        Cursor c = database.queryRows("cloud_card", null, selection, args, null);
        if (c == null) {
            return tasks;
        }
        try {
            while (c.moveToNext()) {
                // Columns are passed to the constructor by position. Any change to the argument
                // order has to stay in step with the columns written by taskValues.
                CardTask t = new CardTask(c.getInt(c.getColumnIndex("card_id")),
                        c.getInt(c.getColumnIndex("card_is_top")) != 0,
                        c.getString(c.getColumnIndex("card_exp_wording")),
                        c.getString(c.getColumnIndex("card_tip_url")),
                        c.getString(c.getColumnIndex("card_tip_wording")), 0L,
                        c.getString(c.getColumnIndex("card_title")),
                        c.getString(c.getColumnIndex("card_icon")),
                        c.getLong(c.getColumnIndex("task_id")),
                        c.getLong(c.getColumnIndex("task_seqno")),
                        c.getInt(c.getColumnIndex("cmd_id")),
                        c.getInt(c.getColumnIndex("conch_seqno")));
                t.expireTime = c.getLong(c.getColumnIndex("card_end_time"));
                tasks.add(t);
            }
        } finally {
            c.close();
        }
        return tasks;
    }

    /** One task per card: a new push for the same card replaces the old one. */
    public boolean saveCardTask(CardTask task) {
        // This replaces any existing row for the card, so the whole row is rewritten from this
        // task. The result is true unless the call returns a negative value.
        return database.insertOrReplace("cloud_card", taskValues(task)) >= 0;
    }

    public boolean updateCardTask(CardTask task) {
        // This changes only an existing row for task.cardId. If none exists, nothing is inserted
        // and the method returns false.
        return database.update("cloud_card", taskValues(task), "card_id=?",
                new String[]{String.valueOf(task.cardId)}) > 0;
    }

    private static ContentValues taskValues(CardTask task) {
        ContentValues v = new ContentValues();
        v.put("card_id", task.cardId);
        v.put("card_exp_wording", task.summary);
        v.put("card_tip_wording", task.actionText);
        // The flag is stored as 1 or 0, and queryTasks turns it back into a boolean by testing for
        // a nonzero value.
        v.put("card_is_top", task.pinToTop ? 1 : 0);
        v.put("card_tip_url", task.cloudIconUrl);
        v.put("card_end_time", task.expireTime);
        v.put("task_id", task.startTime);
        v.put("task_seqno", task.endTime);
        v.put("cmd_id", task.cmdId);
        v.put("conch_seqno", task.seqno);
        v.put("card_title", task.title);
        v.put("card_icon", task.cloudCardIconUrl);
        return v;
    }
}
