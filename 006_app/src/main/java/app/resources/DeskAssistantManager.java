/*
 * Keeps a list of assistant items shared across threads and asks DeskAssistantController to
 * refresh on the main thread after items are added or removed by type. Public builders turn
 * Bundles, push info, safe-status data or medal data into AssistantItem objects, map external
 * codes to internal ones with the static converters, and pass the result to addItem. Seven of the
 * nine builders first drop every item of their own type, so they replace an item rather than stack
 * a second one. getCurrentItem serves the head of the list, and updateItemState changes or removes
 * one item found by its id.
 */
package app.resources;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.model.SafeStatus;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meri.service.ConchService;

public class DeskAssistantManager {

	private final static int MSG_UPDATE = 1000;
	
	private static DeskAssistantManager instance = null;
	
	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating an instance.
	 */
	public static DeskAssistantManager getInstance() {
		if (instance == null) {
			synchronized (DeskAssistantManager.class) {
				if (instance == null) {
					instance = new DeskAssistantManager();
				}
			}
		}
		return instance;
	}
	
	private DeskAssistantManager() {
		
	}
	
	/**
	 * Pre-incremented in addItem, so the first item gets id 2 and the next gets 3; ids are not
	 * reused while the class stays loaded.
	 */
	private static int idCounter = 1;
	/**
	 * Index 0 is the item getCurrentItem returns; every read or change of the list happens under
	 * the instance lock.
	 */
	private final List<AssistantItem> items = new ArrayList<AssistantItem>();
	
	
	/**
	 * Bound to the main looper, so refresh runs on the UI thread whichever thread changed the
	 * list.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_UPDATE:
            	DeskAssistantController.getInstance().refresh();
            	break;
            default:
                break;
            }
        };
    };
	
	/**
	 * A null item returns false and posts no refresh. A non-null item always returns true.
	 */
	public boolean addItem(AssistantItem item) {
		
		if (item == null) {
			return false;
		}
		
		synchronized (this) {
			item.setId(++idCounter);
			// The item goes in at the head before sorting; Collections.sort is stable, so among
			// items that compare as equal the newest stays first.
			items.add(0, item);
			Collections.sort(items);
		}
		
		// Dropping any queued MSG_UPDATE before sending a new one leaves a single pending refresh
		// even when many changes arrive together.
		mHandler.removeMessages(MSG_UPDATE);
		mHandler.sendEmptyMessage(MSG_UPDATE);
		
		return true;
	}
	
	/**
	 * Matches with equals and returns whether anything was removed; unlike addItem and
	 * removeItemsOfType it posts no refresh.
	 */
	private boolean removeItem(AssistantItem item) {
		synchronized (this) {
			return items.remove(item);
		}
	}
	
	/**
	 * Rebuilds the list from the items whose type differs. It returns true and posts a refresh
	 * even when nothing matched.
	 */
	private boolean removeItemsOfType(int type) {
		synchronized (this) {
			List<AssistantItem> tmpItems = new ArrayList<AssistantItem>();
			
			for (AssistantItem item : items) {
				if (item.getType() != type) {
					tmpItems.add(item);
				}
			}
			
			items.clear();
			items.addAll(tmpItems);
		}
		
		mHandler.removeMessages(MSG_UPDATE);
		mHandler.sendEmptyMessage(MSG_UPDATE);
		
		return true;
	}
	
	/* 获得当前最新推送消息 */
	public AssistantItem getCurrentItem() {
		// Only the head is tested for expiry: an end time of 0 or less never expires. Example:
		// head end time 1000 and current time 2000, so every expired item is pruned and the new
		// head, or null, is returned. Later expired items stay until the head itself expires.
		AssistantItem curItem = null;
		
		synchronized (this) {
			if (items.isEmpty()) {
				return null;
			}
			else {
				curItem = items.get(0);
				if (curItem == null) {
					return null;
				}
				else {
					long endTime = curItem.getEndTime();
					if (endTime <= 0 || endTime >= System.currentTimeMillis()) {
						return curItem;
					}
					else {
						// Runs inside this method's lock, which removeExpiredItems relies on
						// because it takes no lock itself; pruning here posts no refresh.
						removeExpiredItems();
						if (items.isEmpty()) {
							return null;
						}
						else {
							return items.get(0);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan returning the live list element, so changes to it show in the list at once; null
	 * when no id matches.
	 */
	public AssistantItem findItemById(int itemId) {
		synchronized (this) {
			for(AssistantItem item : items) {
				if (item.getId() == itemId)
				return item;
			}
		}
		return null;
	}
	
	/**
	 * State 0 removes the item outright. Otherwise type picks the new state (1→1, 2→2, 4→12), and
	 * any other type returns false with nothing changed. Example: type 4, state 256, button model
	 * 296: 296 & 256 is non-zero, so the state becomes 12, the flags are cleared and the item is
	 * removed.
	 */
	public boolean updateItemState(int id, int type, int state) {
		AssistantItem targetItem = findItemById(id);
		if (targetItem == null) {
			return false;
		}
		
		if (state == 0) { // 关闭悬浮窗
			return removeItem(targetItem);
		}
		
		int currentState = 0;
		switch (type) {
		case 1:
			currentState = 1;
			break;
		case 2:
			currentState = 2;
			break;
		case 4:
			currentState = 12;
			break;
		default:
			return false;
		}
		
		// The state is applied only when the item's button model shares a bit with the requested
		// state.
		if ((targetItem.getButtonModel() & state) != 0) {
			targetItem.setState(currentState);
		}
		
		if (state == 256) {
			targetItem.setFlags(0);
		}
		
		// An item left with no flags is removed, whether 256 cleared them or they were already 0.
		if (targetItem.getFlags() == 0) {
			return removeItem(targetItem);
		}
		
		return true;
	}
	
	// remove items that are too old; items without an end time never expire
	private void removeExpiredItems() {
		List<AssistantItem> tmpItems = new ArrayList<AssistantItem>();
		
		for (AssistantItem item : items) {
			if (item.getEndTime() <= 0 || item.getEndTime() >= System.currentTimeMillis()) {
				tmpItems.add(item);
			}
		}
		
		items.clear();
		items.addAll(tmpItems);
	}
	
	/*
	 * utils for adding items for different types
	 */
	
	// adds or removes an item whose type, flags and layout come from the bundle
	public boolean addTypedItemFromBundle(Bundle bundle) {
		// A missing key falls back to its getInt default; for example, a missing type key gives 5,
		// which becomes 1073741819.
		if (bundle == null) {
			return false;
		}
		
		int type = bundle.getInt("J4c6", 5);
		int flags = bundle.getInt("IPds", 0);
		int layout = bundle.getInt("IjR5", 1);
		int bgColor = bundle.getInt("GdmayQ", 1);
		int btnModel = bundle.getInt("l0LwPg", 2);
		int transparency = bundle.getInt("Rd789Q", 0);
		int siteWidth = bundle.getInt("sepHxA", 0);
		String title = bundle.getString("BMIqOA");
		String message = bundle.getString("Y7aL5w");
		String url = bundle.getString("I6f6");
		
		// Conversion happens before the flags test, so a removal targets the internal type code.
		type = toInternalType(type);
		flags = toInternalFlags(flags);
		layout = toInternalLayout(layout);
		bgColor = toInternalBgColor(bgColor);
		btnModel = toInternalBtnModel(btnModel);
		
		// remove the assistants
		if (flags == 0) {
			return removeItemsOfType(type);
		}
		else {
			AssistantItem item = new AssistantItem(type);
			item.setFlags(flags);
			item.setLayout(layout);
			item.setBgColor(bgColor);
			item.setTitle(title);
			item.setMessage(message);
			item.setTargetUrl(url);
			item.setTargetId(transparency);
			item.setTargetParam(siteWidth);
			item.setButtonModel(btnModel);
			
			return addItem(item);
		}
	}
	
	// the end time from the bundle is shown as the title
	public boolean addCountdownItemFromBundle(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		
		long endTime = bundle.getLong("uB3ABQ");
		String message = bundle.getString("uB65iA");
		boolean isEnough = bundle.getBoolean("GG3HZw");
		
		if (endTime > 0) {
			// remove the existing item first, if any
			removeItemsOfType(1073741821);
			
			// The title is the decimal text of the end time, for example 90000 becomes "90000";
			// the item's own end time is not set from it.
			String title = String.valueOf(endTime);
			
			AssistantItem item = new AssistantItem(1073741821);
			item.setLayout(2);
			item.setTitle(title);
			item.setMessage(message);
			item.setTargetUrl(null);
			item.setTargetId(11206657);
			item.setTargetParam(0);
			
			// isEnough selects one of two fixed sets of button model, flags and background values.
			if (isEnough) {
				item.setButtonModel(105);
				item.setFlags(11);
				item.setBgColor(3);
			}
			else {
				item.setButtonModel(64);
				item.setFlags(8);
				item.setBgColor(1);
			}
			
			return addItem(item);
		}
		else {
			return removeItemsOfType(1073741821);
		}
	}
	
	/**
	 * getInt returns 0 for a missing key, so only an explicit type of 2 adds an item and every
	 * other value removes items of 1073741819.
	 */
	public boolean addSpecialItemOneFromBundle(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		
		int type = bundle.getInt("jTQrNQ");
		
		if (type == 2) {
			// remove the existing item first, if any
			removeItemsOfType(1073741819);
			
			String title = bundle.getString("MBA7FQ");
			String message = bundle.getString("85AN9g");
			
			AssistantItem item = new AssistantItem(1073741819);
			item.setLayout(4);
			item.setBgColor(3);
			item.setTitle(title);
			item.setMessage(message);
			item.setTargetUrl(null);
			item.setTargetId(11993089);
			item.setTargetParam(0);
			item.setButtonModel(296);
			item.setFlags(11);
			
			return addItem(item);
		}
		else {
			return removeItemsOfType(1073741819);
		}
	}
	
	/**
	 * Same flow as addSpecialItemOneFromBundle, with its own item type, background, target id and
	 * flags 7.
	 */
	public boolean addSpecialItemTwoFromBundle(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		
		int type = bundle.getInt("jTQrNQ");
		
		if (type == 2) {
			// remove the existing item first, if any
			removeItemsOfType(1073741816);
			
			String title = bundle.getString("MBA7FQ");
			String message = bundle.getString("85AN9g");
			
			AssistantItem item = new AssistantItem(1073741816);
			item.setLayout(4);
			item.setBgColor(2);
			item.setTitle(title);
			item.setMessage(message);
			item.setTargetUrl(null);
			item.setTargetId(9633800);
			item.setTargetParam(0);
			item.setButtonModel(296);
			item.setFlags(7);
			
			return addItem(item);
		}
		else {
			return removeItemsOfType(1073741816);
		}
	}
	
	/**
	 * Same flow as addSpecialItemTwoFromBundle, except for the item type, background 3 and target
	 * id.
	 */
	public boolean addSpecialItemThreeFromBundle(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		
		int type = bundle.getInt("jTQrNQ");
		
		if (type == 2) {
			// remove the existing item first, if any
			removeItemsOfType(1073741818);
			
			String title = bundle.getString("MBA7FQ");
			String message = bundle.getString("85AN9g");
			
			AssistantItem item = new AssistantItem(1073741818);
			item.setLayout(4);
			item.setBgColor(3);
			item.setTitle(title);
			item.setMessage(message);
			item.setTargetUrl(null);
			item.setTargetId(15532033);
			item.setTargetParam(0);
			item.setButtonModel(296);
			item.setFlags(7);
			
			return addItem(item);
		}
		else {
			return removeItemsOfType(1073741818);
		}
	}
	
	/**
	 * Accepts types 4 or 5 and reads title and message from keys of its own; any other type
	 * removes items of 1073741822.
	 */
	public boolean addSpecialItemFourFromBundle(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		
		int type = bundle.getInt("jTQrNQ");
		
		if (type == 5 || type == 4) {
			// remove the existing item first, if any
			removeItemsOfType(1073741822);
			
			String title = bundle.getString("9BNOlQ");
			String message = bundle.getString("wxxBdg");
			
			AssistantItem item = new AssistantItem(1073741822);
			item.setLayout(4);
			item.setBgColor(2);
			item.setTitle(title);
			item.setMessage(message);
			item.setTargetUrl(null);
			item.setTargetId(9240577);
			item.setTargetParam(0);
			item.setButtonModel(105);
			item.setFlags(11);
			
			return addItem(item);
		}
		else {
			return removeItemsOfType(1073741822);
		}
	}
	
	// 扫描状态悬浮窗
	private SafeStatus lastSafeStatus = new SafeStatus();
	/**
	 * Compares the incoming level with the last stored status. A level change stores the new
	 * status, then removes the item for level 0 or rebuilds it otherwise. A count change alone
	 * rewrites the message in place. This method returns false on that path and when nothing
	 * changed.
	 */
	public boolean updateSafeStatus(Bundle bundle) {
		if (bundle == null) {
			return false;
		}
		
		SafeStatus status = bundle.getParcelable("key_safe_status");
		if (status == null) {
			return false;
		}
		
		if (status.level != lastSafeStatus.level) { // safe status changed
			lastSafeStatus = status;
			
			if (status.level == 0) { // safe
				return removeItemsOfType(1073741823);
			}
			else {
				removeItemsOfType(1073741823); // remove existing item first
				
				String title = PluginSingleton.getInstance().getString(R.string.virus_status);
				String message = null;
				// Level 2 uses the danger text and every other non-zero level uses the warning
				// text, each formatted with the virus count.
				if (status.level == 2) {
					message = String.format(PluginSingleton.getInstance().getString(R.string.virus_status_danger), status.virusCount);
				}
				else {
					message = String.format(PluginSingleton.getInstance().getString(R.string.virus_status_warn), status.virusCount);
				}
				
				AssistantItem item = new AssistantItem(1073741823);
				item.setLayout(4);
				item.setBgColor(3);
				item.setTitle(title);
				item.setMessage(message);
				item.setTargetUrl(null);
				item.setTargetId(8716289);
				item.setTargetParam(0);
				item.setButtonModel(296);
				item.setFlags(7);
				
				return addItem(item);
			}
		}
		else if (status.virusCount != lastSafeStatus.virusCount) {  // virus number changed, though safe status not changed
			lastSafeStatus.virusCount = status.virusCount;
			
			String message = null;
			if (status.level == 2) {
				message = String.format(PluginSingleton.getInstance().getString(R.string.virus_status_danger), status.virusCount);
			}
			else {
				message = String.format(PluginSingleton.getInstance().getString(R.string.virus_status_warn), status.virusCount);
			}
			
			// Only the first item of type 1073741823 gets the new message; no refresh is posted on
			// this path.
			synchronized (this) {
				for(AssistantItem item : items) {
					if (item.getType() == 1073741823) {
						item.setMessage(message);
						break;
					}
				}
			}
		}
		
		return false;
		
	}
	
	/**
	 * 推送消息悬浮窗
	 */
	public boolean addPushItem(ConchService.ConchPushInfo info) {
		if (info == null) {
			return false;
		}
		
		// setup basic information
		long endTime = info.payload.time.validEndTime * 1000L;
		int type = info.payload.tips.type;
		int layout = info.payload.tips.layout;
		int bgColor = info.payload.tips.bgColor;
		String title = info.payload.tips.title;
		String message = info.payload.tips.content;
		
		// check whether the push info is valid......
		if (type == 13 || type == 14) {
			if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
				return false;
			}
		}
		else {
			return false;
		}
		
		// format message
		message = formatMessage(message);
		
		// stats
		HotWordStats stats = new HotWordStats();
		stats.startTime = info.startTime;
		stats.endTime = info.endTime;
		stats.shownCount = info.payload.seqNo;
		stats.status = info.payload.cmdId;
		stats.clickCount = 2;
		
		// Parsed values are read by position: 0 is the return type, 1 is a URL or number, and 2 is
		// an image URL that is prefetched when non-empty.
		ListResponse extra = PayloadParser.parse(info.payload.params, new ListResponse(), false);
		if (extra == null) {
			return false;
		}
		
		int returnType = Integer.valueOf(extra.values.get(0));
		String campaignUrl = extra.values.get(1);
		String hoverImageUrl = extra.values.get(2);
		
		if (!TextUtils.isEmpty(hoverImageUrl)) {
			ImageCache.prefetchImage(0, hoverImageUrl);
		}
		
		switch(returnType) {
		case 1:
			AssistantItem item1 = new AssistantItem(1073741820);
			item1.setLayout(layout);
			item1.setBgColor(bgColor);
			item1.setTitle(title);
			item1.setMessage(message);
			item1.setTargetUrl(campaignUrl);
			item1.setImageUrl(hoverImageUrl);
			item1.setTargetId(0);
			item1.setTargetParam(0);
			item1.setButtonModel(105);
			item1.setEndTime(endTime);
			item1.setExtra(stats);
			
			// Type 14 gets flags 7 and type 13 gets flags 1.
			if (type == 14) {
				item1.setFlags(7);
			}
			else {
				item1.setFlags(1);
			}
			
			return addItem(item1);
		case 2:
			// Here the second value is parsed as an int and stored as the target id; a negative
			// number rejects the push.
			int phoneNumber = Integer.valueOf(campaignUrl);
			if (phoneNumber < 0) {
				return false;
			}
			
			AssistantItem item2 = new AssistantItem(1073741820);
			item2.setLayout(layout);
			item2.setBgColor(bgColor);
			item2.setTitle(title);
			item2.setMessage(message);
			item2.setTargetUrl(null);
			item2.setImageUrl(hoverImageUrl);
			item2.setTargetId(phoneNumber);
			item2.setTargetParam(0);
			item2.setButtonModel(105);
			item2.setEndTime(endTime);
			item2.setExtra(stats);
			
			if (type == 14) {
				item2.setFlags(7);
			}
			else {
				item2.setFlags(1);
			}
			
			return addItem(item2);
		case 3:
			// This case sets no target and always uses flags 1, whatever the tips type.
			AssistantItem item3 = new AssistantItem(1073741820);
			item3.setLayout(layout);
			item3.setBgColor(bgColor);
			item3.setTitle(title);
			item3.setMessage(message);
			item3.setTargetUrl(null);
			item3.setImageUrl(hoverImageUrl);
			item3.setTargetId(0);
			item3.setTargetParam(0);
			item3.setButtonModel(40);
			item3.setEndTime(endTime);
			item3.setExtra(stats);
			item3.setFlags(1);
			
			return addItem(item3);
		default:
			return false;
		}
	}
	
	/**
	 * 新增奖状悬浮窗
	 * 
	 * @param medal attached to the item as extra data
	 * @param weak removes the item instead of adding it
	 */
	public boolean addMedalItem(int strVersion, int medal, boolean weak) {
		if (weak) {
			return removeItemsOfType(1073741817);
		}
		else {
			// remove the existing item first, if any
			removeItemsOfType(1073741817);

			String message = PluginSingleton.getInstance().getString(R.string.got_a_medal);
			
			AssistantItem item = new AssistantItem(1073741817);
			item.setLayout(5);
			item.setBgColor(2);
			item.setTitle("");
			item.setMessage(message);
			item.setTargetUrl(null);
			item.setTargetId(16580609);
			item.setTargetParam(0);
			item.setButtonModel(40);
			item.setEndTime(0);
			item.setExtra(medal);
			item.setFlags(1);
			
			return addItem(item);
		}
	}
	
	// turns '|' separators into line breaks
	private String formatMessage(String message) {
		// Null, empty and text without '|' are returned unchanged.
		if (message == null || message.length() == 0) {
			return message;
		}
		
		if (!message.contains("|")) {
			return message;
		}
		
		// Example: "A|B|C" becomes "A\nB\nC" and "|B" becomes "\nB". split drops trailing empty
		// parts, so "A|" yields one part and is returned unchanged, bar included.
		String[] lines = message.split("\\|");
		if (lines == null || lines.length < 2) {
			return message;
		}
		
		StringBuilder builder = new StringBuilder("");
		
		int length = lines.length - 1;
		// A newline follows every part except the last, so no line break trails the result.
		for(int i = 0; i < length; i++) {
			builder.append(lines[i]).append('\n');
		}
		builder.append(lines[length]);
		
		return builder.toString();
	}
	
	
	
	/*
	 * constant converters
	 */
	
	private static int toInternalType(int type) {
		// Unlisted codes, including 3, fall to 1073741821.
		switch (type) {
		case 1:
			return 1073741823;
		case 2:
			return 1073741822;
		case 4:
			return 1073741820;
		case 5:
			return 1073741819;
		case 6:
			return 1073741818;
		case 7:
			return 1073741817;
		case 8:
			return 1073741816;
		default:
			return 1073741821;
		}
	}
	
	/**
	 * Copies only bits 1, 2 and 4: 7 stays 7, while 8 becomes 0.
	 */
	private static int toInternalFlags(int flags) {
		int newFlags = 0;
		if ((flags & 2) != 0) {
			newFlags = 2;
		}
		if ((flags & 1) != 0) {
			newFlags |= 1;
		}
		if ((flags & 4) != 0) {
			newFlags |= 4;
		}
		return newFlags;
	}
	
	/**
	 * Codes 2 to 4 pass through, 5 and 6 become 7 and 8, 7 and 8 become 5 and 6, and anything else
	 * becomes 1.
	 */
	private static int toInternalLayout(int layout) {
		switch (layout) {
		case 2:
			return 2;
		case 3:
			return 3;
		case 4:
			return 4;
		case 5:
			return 7;
		case 6:
			return 8;
		case 7:
			return 5;
		case 8:
			return 6;
		default:
			return 1;
		}
	}
	
	/**
	 * Codes 1 to 3 pass through; any other value falls back to 1.
	 */
	private static int toInternalBgColor(int bgColor) {
		switch (bgColor) {
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 3;
		default:
			return 1;
		}
	}
	
	/**
	 * Keeps bits 1 through 256 and drops higher ones, the same as masking with 511: 296 stays 296,
	 * while 512 becomes 0.
	 */
	private static int toInternalBtnModel(int btnModel) {
		int model = 0;
		if ((btnModel & 256) != 0) {
			model = 256;
		}
		if ((btnModel & 2) != 0) {
			model |= 2;
		}
		if ((btnModel & 1) != 0) {
			model |= 1;
		}
		
		if ((btnModel & 4) != 0) {
			model |= 4;
		}
		if ((btnModel & 16) != 0) {
			model |= 16;
		}
		
		if ((btnModel & 8) != 0) {
			model |= 8;
		}
		
		if ((btnModel & 32) != 0) {
			model |= 32;
		}
		if ((btnModel & 128) != 0) {
			model |= 128;
		}
		if ((btnModel & 64) != 0) {
			model |= 64;
		}
		
		return model;
	}
	
}
