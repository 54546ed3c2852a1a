/*
 * Keeps the home page's card list: card rows and cloud card tasks read from CardDao, a display
 * order of card-id strings stored through CardConfig as one "|"-joined string, and a map of saved
 * positions stored as "[id-pos]" entries. Adding, removing and the two push handlers change mCards
 * and mCardOrder in memory, then call saveCardOrder so the stored order follows, report counts
 * through StatReporter and tell the registered CardListener. Icons come from a disk cache named by
 * an MD5 of the card id plus a suffix. A cache miss queues a download on the background worker,
 * and its callback saves the bitmap and patches the matching row. State is built on the first
 * getInstance, and recycle drops it.
 */
package com.tencent.qqpimsecure.plugin.main.card;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;

import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.service.IconCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import meri.pluginsdk.IPiInfo;
import meri.service.ConchService;

import app.resources.PayloadParser;
import app.resources.BackgroundWorker;
import app.resources.ListResponse;
import com.tencent.qqpimsecure.model.IconTask;
import com.tencent.qqpimsecure.service.ImageCallbacks;
import app.resources.AppResources;
import app.resources.CardDao;
import app.resources.PluginCardRow;
import app.resources.StatReporter;

public class CardManager {

    /**
     * Cloud card tasks from CardDao. reloadCardTasks swaps in a new list, so a list obtained
     * earlier from getCardTasks is no longer the one this manager reads.
     */
    private ArrayList<CardTask> mCardTasks;

    /**
     * Card rows. It is copy-on-write, so loops over it work on a snapshot and are not broken by
     * adds or removes made meanwhile.
     */
    private CopyOnWriteArrayList<PluginCardRow> mCards;

    /**
     * Display order as card-id strings, for example ["161","183"], saved as "161|183". A card's
     * index here is its position before getSortedCards renumbers rows.
     */
    private CopyOnWriteArrayList<String> mCardOrder;

    /**
     * Maps a card id to the index it held before a cloud task pinned it to the top.
     * removeCardPosition uses this index to move the card back.
     */
    private SparseIntArray mPositions;

    /**
     * Created lazily by getInstance and set back to null by recycle.
     */
    private static CardManager mInstance = null;

    public static final int DARK_GRAY = Color.parseColor("#4D4D4D");

    /**
     * Name of the subdirectory under the host's files directory that holds cached card icons.
     */
    private static final String CARD_ICON_PATH = "card_icon_path";

    /**
     * Only one listener is held, so setListener replaces any earlier one.
     */
    private CardListener mCardListener;

    AppResources mPluginResources;

    /**
     * All state is loaded here through init, so the first getInstance reads the DAO and config.
     */
    private CardManager() {
        mPluginResources = AppResources.getInstance();
        init();
    }

    /**
     * Builds the instance on the first call. Later calls return the same object until recycle
     * clears it.
     */
    public static CardManager getInstance() {
        if (mInstance == null) {
            mInstance = new CardManager();
        }
        return mInstance;
    }

    /**
     * Clears the lists of the current instance and drops it, so the next getInstance rebuilds
     * everything from storage.
     */
    public static void recycle() {
        if (mInstance != null) {
            mInstance.mCardTasks = null;
            mInstance.mCardOrder = null;
            mInstance.mCards = null;
        }
        mInstance = null;
    }

    /**
     * The returned list is new, but its rows are the same objects as in mCards, so the icon, color
     * and position written here are visible through mCards too. Rows are sorted by PluginCardRow's
     * own ordering, and their positions are then rewritten as 0..n-1 with no gaps.
     */
    public ArrayList<PluginCardRow> getSortedCards() {
        // Copying first keeps Collections.sort from reordering mCards itself.
        ArrayList<PluginCardRow> rows = new ArrayList<PluginCardRow>(mCards);
        for (PluginCardRow row : rows) {
            // indexOf gives -1 for an id that is missing from the order.
            row.position = mCardOrder.indexOf(String.valueOf(row.id));
            row.icon = loadIcon(row.id, row.id, row.iconSource);
            // Text is the fallback only when no icon was found. getCardTitle returns null for ids
            // outside its switch.
            if (row.icon == null) {
                row.iconText = getCardTitle(row.id);
            }
            // 设置色值画圈
            row.color = getCardColor(row.id);
        }
        Collections.sort(rows);
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            PluginCardRow row = rows.get(i);
            row.position = i;
        }
        return rows;
    }

    private void init() {
        // 第一次插入一条默认数据
        addDefaultCard();
        mCardOrder = new CopyOnWriteArrayList<String>();
        // addDefaultCard has already run, so on first start the default row is part of what is
        // read here. The cast relies on the DAO returning a CopyOnWriteArrayList.
        mCards = (CopyOnWriteArrayList<PluginCardRow>) CardDao.getInstance().getCards();
        mCardTasks = CardDao.getInstance().getCardTasks();
        mPositions = new SparseIntArray();
        // mPositions must be created first, because loadPositions does nothing while it is null.
        loadPositions();
        String cardOrder = CardConfig.getInstance().getCardOrder();
        // A stored order wins. Without one, the order is built from the DAO row order and saved at
        // once, so the next start reads it back.
        if (!TextUtils.isEmpty(cardOrder)) {
            mCardOrder.addAll(Arrays.asList(cardOrder.split("\\|")));
        } else {
            for (PluginCardRow row : mCards) {
                mCardOrder.add(String.valueOf(row.id));
            }
            saveCardOrder();
        }
        // This report is one-shot: the flag is cleared after the count and id list are sent.
        if (CardConfig.getInstance().isNeedReportCards()) {
            StatReporter.reportInt(PiMain.getInstance().getPluginContext(), 261558, mCards.size());
            reportCardList();
            CardConfig.getInstance().setNeedReportCards(false);
        }

    }

    /**
     * Guarded by a config flag so it runs once per install. If an order is already stored, 161 is
     * appended to its end. If none is stored, init builds the order from all rows anyway.
     */
    private void addDefaultCard() {
        if (!CardConfig.getInstance().isDefaultCardAdded()) {
            PluginCardRow mRow = new PluginCardRow(161, 0, -1, "res", "高级工具", "深度掌控手机", "点击查看", 0, 0,
                    0, "", "", "0");
            CardDao.getInstance().saveCard(mRow);

            String cardOrder = CardConfig.getInstance().getCardOrder();
            if (!TextUtils.isEmpty(cardOrder)) {
                cardOrder = cardOrder + "|" + String.valueOf(mRow.id);
                CardConfig.getInstance().setCardOrder(cardOrder);
            }
            CardConfig.getInstance().setDefaultCardAdded(true);
        }
    }

    /**
     * Parses the format savePositions writes. For example "[151-2]|[183-0]" is split on "|",
     * "[151-2]" loses its first and last character to become "151-2", and put(151, 2) follows. A
     * malformed entry is printed and skipped, and the other entries still load.
     */
    private void loadPositions() {
        if (mPositions != null && !TextUtils.isEmpty(CardConfig.getInstance().getCardPositions())) {
            String string = CardConfig.getInstance().getCardPositions();
            String[] split = string.split("\\|");
            for (int i = 0, length = split.length; i < length; i++) {
                String s = split[i];
                try {
                    s = s.substring(1, s.length() - 1);
                    String[] pair = s.split("-");
                    mPositions.put(Integer.parseInt(pair[0]), Integer.parseInt(pair[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Linear search by id. It returns null when nothing matches or after recycle has cleared
     * mCards.
     */
    public PluginCardRow findCard(int cardId) {
        if (mCards != null) {
            for (PluginCardRow mCard : mCards) {
                if (mCard.id == cardId) {
                    return mCard;
                }
            }
        }
        return null;
    }

    /**
     * Returns false for a null card or a failed DAO save, and in both cases memory is untouched.
     * Otherwise it saves the row, adds it to mCards if it is new, applies any cloud task, places
     * the card in the order, saves the order, notifies and reports. isNeedAnim true suppresses
     * only the listener call.
     */
    public boolean addOrUpdateCard(PluginCardRow mCard, boolean isNeedAnim) {

        boolean isCloudCard = false;

        if (mCard == null) {
            return false;
        }

        // 同步一份执行中的数据
        mCard.runningTitle = mCard.title;
        mCard.runningSummary = mCard.summary;

        // 首先更新这个卡片的补充文案
        mCard.runningActionText = mCard.actionText;
        // tipsType picks the tip background: 1 yellow, 2 red, 3 the drawable tipsResId from plugin
        // 161, anything else null.
        mCard.tipsDrawable = getCardDrawable(161, mCard.id, mCard.tipsResId, mCard.tipsType);
        if (CardDao.getInstance().saveCard(mCard)) {
            // A card is added to mCards only when its id is neither in the order nor already in
            // mCards, so a repeated call does not duplicate the row.
            boolean contains = mCardOrder.contains(String.valueOf(mCard.id));
            if (!contains) {
                // 从来没加过
                PluginCardRow findCard = getInstance().findCard(mCard.id);
                if (findCard == null) {
                    mCards.add(mCard);
                }
            } else {
                // 已经加过，已经在mCards中
                for (PluginCardRow row : mCards) {
                    int rowId = row.id;
                    int mRowId = mCard.id;
                }
            }
            // A matching cloud task overrides summary and action text. Its cached cloud icon
            // becomes the tip drawable; on a cache miss this is null while the download runs.
            // tipsType 3 marks the cloud tip.
            CardTask cardTask = getInstance().findCardTask(mCard.id);
            if (cardTask != null && mCard != null && mCard.id == cardTask.cardId) {
                // 设置为云卡片
                mCard.isCloudCard = true;
                mCard.summary = cardTask.summary;
                mCard.actionText = cardTask.actionText;
                mCard.tipsDrawable = getInstance().loadCloudIcon(mCard.id, cardTask.cloudIconUrl);
                mCard.tipsType = 3;
                // Before pinning, the current index is remembered, or the order size if the card
                // is new, so removeCardPosition can restore it. For example, with order
                // ["161","183","151"], pinning 151 saves (151, 2) and gives ["151","161","183"].
                if (cardTask.pinToTop) {
                    if (mCardOrder.contains(String.valueOf(cardTask.cardId))) {
                        // 已经有位置更新
                        savePosition(cardTask.cardId, mCardOrder.indexOf(String.valueOf(cardTask.cardId)));
                    } else {
                        // 没有添加过
                        savePosition(cardTask.cardId, mCardOrder.size());
                    }
                    moveCardToPosition(cardTask.cardId, 0);
                    isCloudCard = true;
                } else {
                    // Index -1 removes the id if present and appends it, so each update of a card
                    // that is not pinned moves it to the end.
                    moveCardToPosition(cardTask.cardId, -1);
                }
            } else {
                moveCardToPosition(mCard.id, -1);
            }
            mCard.isAdded = true;
            saveCardOrder();
            // The listener's flag tells it whether the card was pinned to the top.
            if (mCardListener != null && !isNeedAnim) {
                mCardListener.onCardAdded(isCloudCard);
            }
            StatReporter.reportInt(PiMain.getInstance().getPluginContext(), 261558, mCards.size());
            reportCardList();
            // add to card center 
            int id = mCard.id;
            // Only ids 502 to 506 have their own add counters. Other ids get just the count and
            // list reports above.
            if (id == 502) {
                UHAnalytics.changeDataCount("gndz_6");
                StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383143, 4);
            } else if (id == 503) {
                UHAnalytics.changeDataCount("gndz_12");
                StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383149, 4);
            } else if (id == 504) {
                UHAnalytics.changeDataCount("gndz_3");
                StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383140, 4);
            } else if (id == 505) {
                UHAnalytics.changeDataCount("gndz_15");
                StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383152, 4);
            } else if (id == 506) {
                UHAnalytics.changeDataCount("gndz_9");
                StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383146, 4);
            }
            return true;
        }
        return false;
    }

    /**
     * The DAO delete comes first, and if it fails nothing in memory changes. The mPositions entry
     * for the card is left as it is.
     */
    public boolean removeCard(int cardId, boolean isNeedAnim) {
        boolean removeMainCard = CardDao.getInstance().deleteCard(cardId);
        if (!removeMainCard) {
            return false;
        }
        try {
            // If the card is not in mCards, findCard returns null and remove(null) leaves the list
            // unchanged.
            mCards.remove(findCard(cardId));
            // The String argument selects remove(Object), so this removes by value, not by index.
            mCardOrder.remove(String.valueOf(cardId));
            saveCardOrder();
            if (mCardListener != null && !isNeedAnim) {
                mCardListener.onCardDeleted();
            }
            StatReporter.reportInt(PiMain.getInstance().getPluginContext(), 261558, mCards.size());
            reportCardList();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // add to card center
        if (cardId == 502) {
            UHAnalytics.changeDataCount("gndz_5");
            StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383142, 4);
        } else if (cardId == 503) {
            UHAnalytics.changeDataCount("gndz_11");
            StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383148, 4);
        } else if (cardId == 504) {
            UHAnalytics.changeDataCount("gndz_2");
            StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383139, 4);
        } else if (cardId == 505) {
            UHAnalytics.changeDataCount("gndz_14");
            StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383151, 4);
        } else if (cardId == 506) {
            UHAnalytics.changeDataCount("gndz_8");
            StatReporter.reportAction(PiMain.getInstance().getPluginContext(), 383145, 4);
        }

        return true;
    }

    /**
     * Ids are sent in mCards order, not display order, and nothing is sent when there are no
     * cards.
     */
    private void reportCardList() {
        int size = mCards.size();
        ArrayList<String> cardsName = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            PluginCardRow mCard = mCards.get(i);
            cardsName.add(String.valueOf(mCard.id));
        }
        if (cardsName.size() > 0) {
            StatReporter.reportStringList(PiMain.getInstance().getPluginContext(), 261559, cardsName, 4);
        }
    }

    /**
     * Ids come in mCards order, not display order. handlePush takes indexOf on this list.
     */
    public ArrayList<Integer> getCardIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (PluginCardRow mCard : mCards) {
            ids.add(mCard.id);
        }
        return ids;
    }

    /**
     * Any index outside -1..size becomes -1, which appends. An existing id is removed before it is
     * reinserted, so moving "c" to 0 in ["a","b","c"] gives ["c","a","b"]. Nothing is saved here;
     * callers follow with saveCardOrder.
     */
    public void moveCardToPosition(int cardId, int index) {
        if (index > mCardOrder.size() || index < -1) {
            index = -1;
        }
        String sCardId = String.valueOf(cardId);
        if (mCardOrder.contains(sCardId)) {
            int oldPosition = mCardOrder.indexOf(sCardId);
            mCardOrder.remove(oldPosition);
            if (index == -1) {
                mCardOrder.add(String.valueOf(sCardId));
            } else {
                mCardOrder.add(index, String.valueOf(sCardId));
            }
        } else {
            if (index >= 0) {
                mCardOrder.add(index, String.valueOf(sCardId));
            } else {
                mCardOrder.add(String.valueOf(sCardId));
            }
        }
    }

    /**
     * Each id is followed by "|" and the trailing one is cut off, so ["151","161"] becomes
     * "151|161|" and then "151|161".
     */
    public void saveCardOrder() {
        StringBuilder sbBuilder = new StringBuilder();
        Iterator<String> iterator = mCardOrder.iterator();
        while (iterator.hasNext()) {
            String string = iterator.next();
            sbBuilder.append(string + "|");
        }
        String str = String.valueOf(sbBuilder);
        // Only a non-empty order contains "|", so an empty order is stored as "".
        if (str.contains("|")) {
            sbBuilder.delete(str.length() - 1, str.length());
        }
        CardConfig.getInstance().setCardOrder(sbBuilder.toString());
    }

    /**
     * Writes the bitmap as PNG to the path getIconPath derives from the key, creating the folder
     * if needed. A null bitmap is ignored, and write errors are printed, not thrown.
     */
    private static void saveBitmap(Bitmap bitmap, String key) {
        if (bitmap == null)
            return;
        BufferedOutputStream bos = null;
        try {
            Context context = PiMain.getInstance().getHostContext();
            String path = getIconPath(context, key);
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The file name is the MD5 of the key's bytes in the default charset, written as 32 lowercase
     * hex characters, under filesDir/card_icon_path. If MD5 cannot be obtained, the raw key is
     * used as the name.
     */
    private static String getIconPath(Context context, String key) {
        File file = new File(context.getFilesDir(), CARD_ICON_PATH);
        try {
            char hexDigits[] = "0123456789abcdef".toCharArray();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(key.getBytes());
            byte[] byteArray = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b1 : byteArray) {
                // Masking with 0xFF makes the byte unsigned (0..255), so b >> 4 and b & 0x0F both
                // index 0..15. For example, byte -1 becomes 255 and then "ff".
                int b = b1 & 0xFF;
                sb.append(hexDigits[b >> 4]);
                sb.append(hexDigits[b & 0x0F]);
            }
            key = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File icon = new File(file, key);
        return icon.getAbsolutePath();
    }

    public void setListener(CardListener cardListener) {
        mCardListener = cardListener;
    }

    public void clearListener() {
        mCardListener = null;
    }

    /**
     * Queues the fetch on the background worker. The callback caches the bitmap under the bare
     * card id, the key loadIcon reads, then sets the row's icon and calls notifyChanged. A
     * drawable that is not a BitmapDrawable throws inside the try and is only printed.
     */
    public void loadRemoteIcon(final int cardId, final String url) {
        PiMain context = PiMain.getInstance();
        BackgroundWorker worker = (BackgroundWorker) context.getPluginContext().getService(4);
        worker.addTask(new Runnable() {
            @Override
            public void run() {
                IconTask pluginInfo = new IconTask();
                pluginInfo.setUrl(url);
                pluginInfo.setType(0);
                pluginInfo.setKey(cardId + "");
                pluginInfo.setCallback(new ImageCallbacks.ImageCallback() {
                    @Override
                    public void onLoaded(IconTask request) {
                        try {
                            // The soft reference may already be cleared, and then the callback
                            // does nothing.
                            Drawable drawable = (Drawable) request.getSoftReference().get();
                            if (drawable != null) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                saveBitmap(bitmap, String.valueOf(cardId));
                                PluginCardRow findCard = findCard(cardId);
                                if (findCard != null) {
                                    findCard.icon = drawable;
                                    findCard.notifyChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                IconCache.getInstance().fetchIcon(pluginInfo);
            }
        }, "loadUrlIcon");
    }

    /**
     * The disk cache is checked first. On a miss, a "url:" source returns what CardIconLoader
     * gives now and also starts a download that fills the cache for later calls. "res:" and other
     * sources return null, and getSortedCards then shows title text.
     */
    public Drawable loadIcon(int cardSource, int cardId, String resourceSource) {
        Drawable drawable = null;
        String iconPath = getIconPath(PiMain.getInstance().getHostContext(), String.valueOf(cardId));
        Bitmap localIcon = BitmapFactory.decodeFile(iconPath);
        if (localIcon != null) {
            // Marking the bitmap as xhdpi (320 dpi) makes BitmapDrawable scale it for the screen
            // density instead of drawing it at raw pixel size.
            localIcon.setDensity(DisplayMetrics.DENSITY_XHIGH);
            drawable = new BitmapDrawable(PiMain.getInstance().getPluginContext().getResources(), localIcon);
        } else {
            if (resourceSource.startsWith("res:")) {
                // res:xxx 类型的地址这里暂时不处理
            } else if (resourceSource.startsWith("url:")) {
                drawable = CardIconLoader.loadDrawable(resourceSource.substring("url:".length(), resourceSource.length()));
                loadRemoteIcon(cardId, resourceSource.substring("url:".length(), resourceSource.length()));
            }
        }

        return drawable;
    }

    /**
     * Cloud tip icon, cached under the id plus "_cloud". An empty URL returns null with no
     * download. A cache miss returns null now and starts downloadCloudIcon, which later sets
     * tipsType and tipsDrawable on the row.
     */
    public Drawable loadCloudIcon(int cardId, String iconUrl) {
        BitmapDrawable drawable = null;
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        String iconPath = getIconPath(PiMain.getInstance().getHostContext(), String.valueOf(cardId) + "_cloud");
        Bitmap localIcon = BitmapFactory.decodeFile(iconPath);
        if (localIcon != null) {
            localIcon.setDensity(DisplayMetrics.DENSITY_XHIGH);
            drawable = new BitmapDrawable(PiMain.getInstance().getPluginContext().getResources(), localIcon);
        } else {
            downloadCloudIcon(cardId, iconUrl);
        }
        return drawable;
    }

    /**
     * Cloud card icon, cached under the id plus "_cloudCardIcon". There is no empty-URL check. A
     * miss returns null and starts downloadCloudCardIcon, which later sets the row's icon.
     */
    public Drawable loadCloudCardIcon(int cardId, String iconUrl) {
        BitmapDrawable drawable = null;
        String iconPath = getIconPath(PiMain.getInstance().getHostContext(), String.valueOf(cardId) + "_cloudCardIcon");
        Bitmap localIcon = BitmapFactory.decodeFile(iconPath);
        if (localIcon != null) {
            localIcon.setDensity(DisplayMetrics.DENSITY_XHIGH);
            drawable = new BitmapDrawable(PiMain.getInstance().getPluginContext().getResources(), localIcon);
        } else {
            downloadCloudCardIcon(cardId, iconUrl);
        }
        return drawable;
    }

    /**
     * The cache key suffix "_cloud" must match the one loadCloudIcon reads. The callback sets the
     * tip fields but does not call notifyChanged.
     */
    public void downloadCloudIcon(final int cardId, final String url) {
        PiMain context = PiMain.getInstance();
        BackgroundWorker worker = (BackgroundWorker) context.getPluginContext().getService(4);
        worker.addTask(new Runnable() {
            @Override
            public void run() {
                IconTask pluginInfo = new IconTask();
                pluginInfo.setUrl(url);
                pluginInfo.setType(0);
                pluginInfo.setKey(cardId + "_cloud");
                pluginInfo.setCallback(new ImageCallbacks.ImageCallback() {
                    @Override
                    public void onLoaded(IconTask request) {
                        try {
                            Drawable drawable = (Drawable) request.getSoftReference().get();
                            if (drawable != null) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                saveBitmap(bitmap, String.valueOf(cardId) + "_cloud");
                                PluginCardRow findCard = findCard(cardId);
                                if (findCard != null) {
                                    findCard.tipsType = 3;
                                    findCard.tipsDrawable = drawable;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                IconCache.getInstance().fetchIcon(pluginInfo);
            }
        }, "loadUrlIcon");
    }

    /**
     * The cache key suffix "_cloudCardIcon" must match the one loadCloudCardIcon reads. The
     * callback replaces the row's main icon.
     */
    public void downloadCloudCardIcon(final int cardId, final String url) {
        PiMain context = PiMain.getInstance();
        BackgroundWorker worker = (BackgroundWorker) context.getPluginContext().getService(4);
        worker.addTask(new Runnable() {
            @Override
            public void run() {
                IconTask pluginInfo = new IconTask();
                pluginInfo.setUrl(url);
                pluginInfo.setType(0);
                pluginInfo.setKey(cardId + "_cloudCardIcon");
                pluginInfo.setCallback(new ImageCallbacks.ImageCallback() {
                    @Override
                    public void onLoaded(IconTask request) {
                        try {
                            Drawable drawable = (Drawable) request.getSoftReference().get();
                            if (drawable != null) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                saveBitmap(bitmap, String.valueOf(cardId) + "_cloudCardIcon");
                                PluginCardRow findCard = findCard(cardId);
                                if (findCard != null) {
                                    findCard.icon = drawable;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                IconCache.getInstance().fetchIcon(pluginInfo);
            }
        }, "loadUrlIcon");
    }

    /**
     * Dispatches on the last argument. For 3, the first argument is used as the plugin id and the
     * third as the drawable id for loadPluginDrawable. Unknown values give null.
     */
    public Drawable getCardDrawable(int iconSource, int cardId, int cardTextColor, int pluginIconSource) {
        Drawable drawable = null;
        switch (pluginIconSource) {
            case 1:
                // 黄色
                drawable = mPluginResources.getDrawable(R.drawable.home_tips_yellow_bg);
                break;
            case 2:
                // 红色
                drawable = mPluginResources.getDrawable(R.drawable.home_tips_red_bg);
                break;
            case 3:
                // plugin
                drawable = loadPluginDrawable(iconSource, cardTextColor);

                break;
            default:
                break;
        }
        return drawable;
    }

    /**
     * Asks the host for the plugin's info with a bundle request, then loads drawableId from that
     * plugin's resources. It returns null for negative or zero ids, missing plugin info, resources
     * that cannot be built, or a drawable that does not exist.
     */
    public Drawable loadPluginDrawable(int pluginId, int drawableId) {
        int requestKey = 1;
        Bundle bundle = null;
        Drawable d = null;
        if (drawableId < 0 || pluginId < 0) {// 无效
            return null;
        }
        Bundle input = new Bundle();
        input.putInt("plugin.request", requestKey);
        input.putInt("p.id", pluginId);
        bundle = new Bundle();
        // The reply is read from bundle right after the call, so the request has to fill it before
        // returning.
        PiMain.getInstance().sendBundleRequest(input, bundle);
        IPiInfo pInfo = (IPiInfo) bundle.getParcelable("plugin.info");
        Resources plugingRes = null;
        if (pInfo == null || drawableId <= 0) {// 直接返回null
            return null;
        }
        if (pInfo.useHostResources) {
            plugingRes = PiMain.getInstance().getHostContext().getResources();
        } else {
            try {
                // AssetManager's constructor and addAssetPath are not public API, hence
                // reflection. The Resources built over the plugin APK borrow the display metrics
                // and configuration from AppResources.
                AssetManager newAsset = AssetManager.class.newInstance();
                Method method = newAsset.getClass().getMethod("addAssetPath", String.class);
                method.invoke(newAsset, pInfo.apkPath);
                plugingRes = new Resources(newAsset, AppResources.getInstance().getResources().getDisplayMetrics(), AppResources.getInstance().getResources()
                        .getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (plugingRes == null || drawableId <= 0) {// 直接返回null
            return null;
        }
        try {
            d = plugingRes.getDrawable(drawableId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Titles exist for seven ids only, and every other id gives null.
     */
    public String getCardTitle(int cardId) {
        String cardTitle = null;
        switch (cardId) {
            case 161:
                cardTitle = mPluginResources.getString(R.string.main_common_tools_card_icon);
                break;
            case 151:
                cardTitle = mPluginResources.getString(R.string.main_soft_card_icon);
                break;
            case 183:
                cardTitle = mPluginResources.getString(R.string.main_wifi_card_icon);
                break;
            case 131:
                cardTitle = mPluginResources.getString(R.string.main_intercept_card_icon);
                break;
            case 171:
                cardTitle = mPluginResources.getString(R.string.main_clean_card_icon);
                break;
            case 133:
                cardTitle = mPluginResources.getString(R.string.main_secure_card_icon);
                break;
            case 141:
                cardTitle = mPluginResources.getString(R.string.main_network_card_icon);
                break;
        }
        return cardTitle;
    }

    /**
     * Any id outside the switch keeps -1, which as an ARGB int is opaque white.
     */
    private int getCardColor(int cardId) {
        int color = -1;
        switch (cardId) {
            case 183:
                color = Color.parseColor("#02A689");
                break;
            case 161:
                color = Color.parseColor("#5C6BC0");
                break;
            case 151:
                color = Color.parseColor("#BA68C8");
                break;
            case 131:
                color = Color.parseColor("#9575CD");
                break;
            case 171:
                color = Color.parseColor("#66BB6A");
                break;
            case 133:
                color = Color.parseColor("#29B6F6");
                break;
            case 141:
                color = Color.parseColor("#5C6BC0");
                break;
        }
        return color;
    }

    public void notifyCardPlusNew(Bundle mPluginInfo, Drawable mPluginIcon) {
        if (mCardListener != null) {
            mCardListener.onCardPlusNew(mPluginInfo, mPluginIcon);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CardTask> getCardTasks() {
        return mCardTasks;
    }

    /**
     * Returns the first task whose cardId matches, or null if there is none.
     */
    public CardTask findCardTask(int cardId) {
        for (CardTask task : mCardTasks) {
            if (task.cardId == cardId) {
                return task;
            }
        }
        return null;
    }

    /**
     * Only the task list is replaced. Rows that already carry cloud overrides keep them until
     * addOrUpdateCard runs again.
     */
    public void reloadCardTasks() {
        mCardTasks = CardDao.getInstance().getCardTasks();
    }

    /**
     * Blanks summary, action text and icon URL on each task with this id and writes it back. Tasks
     * that are already blank are not rewritten.
     */
    public void clearCardTaskExtras(int cardId) {
        for(int i=0;i<mCardTasks.size();i++){
            CardTask task=mCardTasks.get(i);
            if(task!=null && task.cardId==cardId){
                if(!TextUtils.isEmpty(task.summary) ||
                        !TextUtils.isEmpty(task.actionText) ||
                        !TextUtils.isEmpty(task.cloudIconUrl)){
                    task.summary="";
                    task.actionText="";
                    task.cloudIconUrl="";
                    CardDao.getInstance().updateCardTask(task);
                }
            }
        }
    }

    /**
     * put overwrites any earlier position for the card, and the map is stored at once.
     */
    public void savePosition(int cardId, int position) {
        mPositions.put(cardId, position);
        savePositions();
    }

    /**
     * Moves the card back to its saved index, saves the order and forgets the entry. For example,
     * with 151 saved at 2 and order ["151","161","183"], the result is ["161","183","151"]. Keys
     * in the map are unique, so the loop stops at the first match.
     */
    public void removeCardPosition(int cardId) {
        for (int i = 0; i < mPositions.size(); i++) {
            int key = mPositions.keyAt(i);
            if (key == cardId) {
                int position = mPositions.get(key);
                moveCardToPosition(cardId, position);
                saveCardOrder();
                mPositions.delete(cardId);
                savePositions();
                break;
            }
        }
    }

    /**
     * SparseIntArray keeps keys ascending, so {183:0, 151:2} is written as "[151-2]|[183-0]". An
     * empty map is written as "".
     */
    private void savePositions() {
        int size = mPositions.size();
        int key;
        @SuppressWarnings("unused")
        int value;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            key = mPositions.keyAt(i);
            value = mPositions.valueAt(i);
            sb.append("[" + mPositions.keyAt(i) + "-" + mPositions.valueAt(i) + "]");
            if (i != size - 1) {
                sb.append("|");
            }
        }
        CardConfig.getInstance().setCardPositions(sb.toString());
    }

    /**
     * The payload is read by position: id, a report flag (true when above 0), icon URL, posttips,
     * postreport, a refresh value scaled by 1000 (30 becomes 30000), washleft and washright. It
     * must have at least eight values with numbers at 0, 1 and 5, or parsing throws before
     * anything is saved.
     */
    public void handlePush(ConchService mService, ConchService.ConchPushInfo info) {
        ListResponse mStruct = new ListResponse();
        ArrayList<String> datas = PayloadParser.parse(info.conch.params, mStruct, false).values;
        int cardid = Integer.parseInt(datas.get(0));
        boolean isneedreport = Integer.parseInt(datas.get(1)) > 0;
        String iconurl = datas.get(2);
        String posttips = datas.get(3);
        String postreport = datas.get(4);
        long refresinterval = Long.parseLong(datas.get(5)) * 1000;
        String washleft = datas.get(6);
        String washright = datas.get(7);
        CardTask mCardTask = new CardTask(cardid, isneedreport, posttips, iconurl, postreport, refresinterval, washleft, washright,
                info.taskId, info.taskSeqno, info.conch.cmdId, info.conch.conchSeqno);
        CardDao.getInstance().saveCardTask(mCardTask);
        // 刷新卡片
        if (mCardTask.pinToTop) {
            ArrayList<Integer> cardIds = getInstance().getCardIds();
            if (cardIds.contains(mCardTask.cardId)) {
                // 如果新添加的卡片已添加，则更新卡片顺序
                savePosition(mCardTask.cardId, cardIds.indexOf(mCardTask.cardId));
                moveCardToPosition(mCardTask.cardId, 0);
                saveCardOrder();
            }

        }
        // Reloading after the save lets findCardTask see the new task when the card is next added
        // or updated.
        reloadCardTasks();
        downloadCloudIcon(mCardTask.cardId, mCardTask.cloudIconUrl);
        downloadCloudCardIcon(mCardTask.cardId, mCardTask.cloudCardIconUrl);
        // The push is answered after both icon downloads have been queued, not after they finish.
        mService.sendPush(info, 3, 1);
    }

    /**
     * Ids named in the push move to the front in the push's order, and the other ids keep their
     * relative order behind them. Ids not already held are dropped. For example, order
     * ["161","183","151"] with push "151|999|161" gives ["151","161","183"].
     */
    public void handleOrderPush(ConchService mService, ConchService.ConchPushInfo info) {
        // 获取优先级数据
        ListResponse mStruct = new ListResponse();
        ArrayList<String> datas = PayloadParser.parse(info.conch.params, mStruct, false).values;
        String orderStr = datas.get(0);
        if (TextUtils.isEmpty(orderStr)) {
            // An empty order is answered with a different result code and leaves the order
            // untouched.
            mService.sendPush(info, 3, 3);
        } else {
            List<String> explain = new ArrayList<String>();
            explain.addAll(Arrays.asList(orderStr.split("\\|")));
            explain.retainAll(mCardOrder);
            mCardOrder.removeAll(explain);
            explain.addAll(mCardOrder);
            mCardOrder.clear();
            mCardOrder.addAll(explain);
            saveCardOrder();
            mService.sendPush(info, 3, 1);
        }
    }

    /**
     * After a login check: with checkNow the card rows are read again from CardDao, since other
     * plugins may have stored cards for the account meanwhile; the shown list is then told.
     */
    public void refreshLoginState(boolean checkNow) {
        if (checkNow) {
            CopyOnWriteArrayList<PluginCardRow> cards = CardDao.getInstance().getCards();
            for (PluginCardRow row : cards) {
                // Only rows not already in mCards are added, and their ids go to the end of the
                // order if missing.
                if (findCard(row.id) == null) {
                    mCards.add(row);
                    if (!mCardOrder.contains(String.valueOf(row.id))) {
                        mCardOrder.add(String.valueOf(row.id));
                    }
                }
            }
            saveCardOrder();
        }
        // The listener is told even when checkNow is false, and with false, as for an unpinned
        // card.
        if (mCardListener != null) {
            mCardListener.onCardAdded(false);
        }
    }

    /** The main page is gone: nobody listens any more; the cards stay for the next page. */
    public void destroy() {
        clearListener();
    }
}
