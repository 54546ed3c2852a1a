/*
 * Routes desk-assistant actions to one of two plugin implementations, chosen by the runtime type
 * of the PluginInterface given to init. When it is a PiDeskAssistantUD, some requests go through
 * that class and others go to DeskAssistantManager or MiniWindowController. When it is a
 * PiDeskAssistant, Bundle requests go to its instance or to ExpandedOverlay. An interface of
 * neither type makes every method do nothing, and getCard returns null. Card data crosses as a
 * flat Bundle using the same thirteen field keys in showCard, getCard and saveCard, so a key
 * change must be made in all three.
 */
package app.resources;

import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.deskassistant.bg.PiDeskAssistantUD;
import com.tencent.qqpimsecure.plugin.deskassistant.common.mini.MiniWindowController;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded.ExpandedOverlay;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import meri.pluginsdk.PluginConstants.ResultCallback;
import meri.pluginsdk.PluginInterface;

public class DeskAssistantController {
   private static DeskAssistantController instance;
   
   private PluginInterface pluginInterface;
   
   private DeskAssistantController (PluginInterface pI) {
      pluginInterface = pI;
   }
   
   /**
    * Must be called once with a non-null interface before getInstance; a repeat call throws.
    */
   public static void init(PluginInterface pI) {
      if (instance != null) {
         throw new RuntimeException("has already init.");
      }
      if (pI == null) {
         throw new RuntimeException("PI null.");
      }
      instance = new DeskAssistantController(pI);
   }
   
   public static DeskAssistantController getInstance() {
      if (instance == null) {
         throw new RuntimeException("not init yet");
      }
      return instance;
   }
   
   /**
    * Calls the static pushText of whichever class matches; the stored interface is used only for
    * the type test.
    */
   public void pushText(String text) {
      if (pluginInterface instanceof PiDeskAssistantUD) {
         PiDeskAssistantUD.pushText(text);
      } else if (pluginInterface instanceof PiDeskAssistant) {
         PiDeskAssistant.pushText(text);
      }
   }
   
   public void sendCommand(final int action, final int type, final Object data, final boolean uiChanged) {
      if (pluginInterface instanceof PiDeskAssistantUD) {
         PiDeskAssistantUD.sendCommand(action, type, data, uiChanged);
      } else if (pluginInterface instanceof PiDeskAssistant) {
         Bundle bundle = new Bundle();
         // For this action the data argument must be an Integer, or the cast fails, and a null
         // throws NullPointerException on unboxing; for other actions this branch ignores data.
         if (action == 16580609) {
            bundle.putInt("F1FYzg", ((Integer)data).intValue());
         }
         // The PiDeskAssistant form takes an extra boolean, always false here, and receives the
         // Bundle instead of the raw data object.
         PiDeskAssistant.sendCommand(action, type, uiChanged, false, bundle);
      }
   }
   
   public void showCard(final AssistantItem item) {
      if (pluginInterface instanceof PiDeskAssistantUD) {
         final Bundle bundle = new Bundle();
         bundle.putInt("todo", 7942145);
         if (item != null) {
            bundle.putInt("type", item.getType());
            bundle.putInt("iconType", item.getIconType());
            bundle.putInt("bgColor", item.getBgColor());
            bundle.putString("title", item.getTitle());
            bundle.putString("message", item.getMessage());
            bundle.putString("linkUrl", item.getLinkUrl());
            bundle.putString("bgUrl", item.getBgUrl());
            bundle.putInt("viewId", item.getViewId());
            bundle.putInt("actionId", item.getActionId());
            bundle.putInt("endType", item.getEndType());
            bundle.putLong("endTime", item.getEndTime());
            bundle.putInt("flags", item.getFlags());
            bundle.putInt("id", item.getId());
         }
         ((PiDeskAssistantUD)pluginInterface).postRequest(bundle, (ResultCallback) null);
      } else if (pluginInterface instanceof PiDeskAssistant) {
         ExpandedOverlay.getInstance().show(item);
      }
   }
   
   /**
    * Reverses showCard's packing. It returns null when the sync request returns nonzero or the
    * reply has type 0, so 0 means no card. For example, a reply without "type" reads 0 through
    * Bundle's default and yields null. Other keys missing beside a non-zero type fall back to 0 or
    * null.
    */
   public AssistantItem getCard() {
      if (pluginInterface instanceof PiDeskAssistant) {
         final Bundle bundle = new Bundle();
         bundle.putInt("todo", 7950337);
         final Bundle bundle2 = new Bundle();
         if (PiDeskAssistant.getInstance().requestSync(bundle, bundle2) == 0 && bundle2.getInt("type") != 0) {
            final AssistantItem assistantItem = new AssistantItem(bundle2.getInt("type"));
            assistantItem.setIconType(bundle2.getInt("iconType"));
            assistantItem.setBgColor(bundle2.getInt("bgColor"));
            assistantItem.setTitle(bundle2.getString("title"));
            assistantItem.setMessage(bundle2.getString("message"));
            assistantItem.setLinkUrl(bundle2.getString("linkUrl"));
            assistantItem.setBgUrl(bundle2.getString("bgUrl"));
            assistantItem.setViewId(bundle2.getInt("viewId"));
            assistantItem.setActionId(bundle2.getInt("actionId"));
            assistantItem.setEndType(bundle2.getInt("endType"));
            assistantItem.setEndTime(bundle2.getLong("endTime"));
            assistantItem.setFlags(bundle2.getInt("flags"));
            assistantItem.setId(bundle2.getInt("id"));
            return assistantItem;
         }
      } else if (pluginInterface instanceof PiDeskAssistantUD) {
         // The UD side keeps the current card in DeskAssistantManager instead of asking the
         // plugin.
         return DeskAssistantManager.getInstance().getCurrentItem();
      }
      return null;
   }
   
   public void updateStatus(final int id, final int action, final int statusData) {
      if (pluginInterface instanceof PiDeskAssistant) {
         final Bundle bundle = new Bundle();
         bundle.putInt("todo", 7950339);
         bundle.putInt("id", id);
         // The action value is sent under the key "flag", not "action".
         bundle.putInt("flag", action);
         bundle.putInt("status", statusData);
         PiDeskAssistant.getInstance().requestAsync(bundle, (ResultCallback) null);
      } else if (pluginInterface instanceof PiDeskAssistantUD) {
         DeskAssistantManager.getInstance().updateItemState(id, action, statusData);
      }
   }
   
   public void collapse() {
      if (pluginInterface instanceof PiDeskAssistant) {
         final Bundle bundle = new Bundle();
         bundle.putInt("todo", 7950341);
         ((PiDeskAssistant)pluginInterface).requestAsync(bundle, (ResultCallback) null);
      } else if (pluginInterface instanceof PiDeskAssistantUD) {
         MiniWindowController.getInstance().showOrUnshow(false);
      }
   }
   
   /**
    * In the PiDeskAssistant branch the callback runs at once, answered from the static
    * ExpandedOverlay.expanded flag with a null first argument; the UD branch leaves the reply to
    * sendRequest.
    */
   public void checkExpandedView(final ResultCallback callback) {
      if (pluginInterface instanceof PiDeskAssistant) {
         final Bundle bundle = new Bundle();
         bundle.putBoolean("expandedview_show_key", ExpandedOverlay.expanded);
         callback.onSuccess(null, bundle);
      } else if (pluginInterface instanceof PiDeskAssistantUD) {
         final Bundle bundle = new Bundle();
         bundle.putInt("todo", 7942149);
         PiDeskAssistantUD.getInstance().sendRequest(bundle, callback);
      } 
   }
   
   public void refresh() {
      if (pluginInterface instanceof PiDeskAssistant) {
         final Bundle bundle = new Bundle();
         bundle.putInt("todo", 7950342);
         PiDeskAssistant.getInstance().requestAsync(bundle, (ResultCallback) null);
      } else if (pluginInterface instanceof PiDeskAssistantUD) {
         MiniWindowController.getInstance().refresh();
      }
   }
   
   /**
    * Unlike showCard, item must not be null in the PiDeskAssistant branch, since every getter is
    * called on it directly.
    */
   public void saveCard(final AssistantItem item) {
      if (pluginInterface instanceof PiDeskAssistant) {
         final Bundle bundle = new Bundle();
         bundle.putInt("todo", 7950343);
         bundle.putInt("type", item.getType());
         bundle.putInt("iconType", item.getIconType());
         bundle.putInt("bgColor", item.getBgColor());
         bundle.putString("title", item.getTitle());
         bundle.putString("message", item.getMessage());
         bundle.putString("linkUrl", item.getLinkUrl());
         bundle.putString("bgUrl", item.getBgUrl());
         bundle.putInt("viewId", item.getViewId());
         bundle.putInt("actionId", item.getActionId());
         bundle.putInt("endType", item.getEndType());
         bundle.putLong("endTime", item.getEndTime());
         bundle.putInt("flags", item.getFlags());
         bundle.putInt("id", item.getId());
         PiDeskAssistant.getInstance().requestAsync(bundle, (ResultCallback) null);
      } else if (pluginInterface instanceof PiDeskAssistantUD) {
         DeskAssistantManager.getInstance().addItem(item);
      }
   }
}
