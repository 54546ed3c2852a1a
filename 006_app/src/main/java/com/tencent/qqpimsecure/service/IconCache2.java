package com.tencent.qqpimsecure.service;

/** The image loader under the name its plugin callers use; all work is GalleryManager's. */
public class IconCache2 extends GalleryManager {
}
