package com.tencent.qqpimsecure.plugin.deskassistant.model;

import android.graphics.drawable.Drawable;

/**
 * One card or tip of the desk assistant (type e.g. 1073741821 deep clean, 1073740823 rocket tip).
 * DeskAssistantManager keeps them sorted by priority, highest first. The callers name some fields
 * twice: the item id is also getItemId, the link url also the target url / getUrl, the action id
 * also the target id / action type, the action param also the target param, the icon type also
 * the layout, the view id also the button model, the
 * background url also the image url.
 */
public class AssistantItem implements Comparable<AssistantItem> {
    private final int type;
    private int id;
    private int iconType;
    private int bgColor;
    private String title;
    private String message;
    private String linkUrl;
    private String bgUrl;
    private int viewId;
    private int actionId;
    private int actionParam;
    private int endType;
    private long endTime;
    private int flags;
    private int priority;
    private Drawable icon;
    private Object extra;
    private int state;

    public AssistantItem(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(AssistantItem other) {
        return other.priority < priority ? -1 : (other.priority == priority ? 0 : 1);
    }

    public int getType() { return type; }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getItemId() { return id; }

    public int getIconType() { return iconType; }
    public void setIconType(int iconType) { this.iconType = iconType; }
    public void setLayout(int layout) { this.iconType = layout; }

    public int getBgColor() { return bgColor; }
    public void setBgColor(int bgColor) { this.bgColor = bgColor; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }

    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String url) { this.linkUrl = url; }
    public void setTargetUrl(String url) { this.linkUrl = url; }
    public String getUrl() { return linkUrl; }

    public String getBgUrl() { return bgUrl; }
    public void setBgUrl(String bgUrl) { this.bgUrl = bgUrl; }
    public void setImageUrl(String url) { this.bgUrl = url; }

    public int getViewId() { return viewId; }
    public void setViewId(int viewId) { this.viewId = viewId; }
    public void setButtonModel(int model) { this.viewId = model; }
    public int getButtonModel() { return viewId; }

    public int getActionId() { return actionId; }
    public void setActionId(int actionId) { this.actionId = actionId; }
    public void setTargetId(int targetId) { this.actionId = targetId; }
    public int getActionType() { return actionId; }

    public int getActionParam() { return actionParam; }
    public void setTargetParam(int param) { this.actionParam = param; }

    public int getEndType() { return endType; }
    public void setEndType(int endType) { this.endType = endType; }

    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }

    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
    public int getExtraFlags() { return flags; }

    public void setPriority(int priority) { this.priority = priority; }

    /** The button state DeskAssistantManager.updateItemState sets (e.g. 12). */
    public void setState(int state) { this.state = state; }

    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }

    public Object getData() { return extra; }
    public void setExtra(Object extra) { this.extra = extra; }
}
