/*
 * Pairs a running process entity with a selection flag; the one-argument constructor leaves
 * selected false.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded;

import com.tencent.qqpimsecure.model.RunningProcessEntity;

public class ProcessItem {
    public RunningProcessEntity processEntity;
    public boolean selected;

    public ProcessItem(RunningProcessEntity entity) {
        processEntity = entity;
    }

    public ProcessItem(RunningProcessEntity entity, boolean select) {
        processEntity = entity;
        selected = select;
    }
}
