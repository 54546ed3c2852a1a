package com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish;

import java.util.List;

/** A group of rubbish entries shown as one row: the entries, their total and the selected part. */
public class RubbishGroup<T> {
    public List<T> items;
    public long totalSize;
    public long selectedSize;
}
