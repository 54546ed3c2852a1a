/*
 * Content provider for process type 1. It converts between its own prefixed URIs and inner content
 * URIs, and asks StorageRegistry for the provider of an authority. The constructor stores itself
 * as the static instance, so getInstance returns null until the system has created this provider.
 */
package com.tencent.server.back;

import android.content.ContentProvider;
import android.net.Uri;

import com.tencent.qqpimsecure.storage.StorageEntry;
import com.tencent.qqpimsecure.storage.StorageRegistry;
import com.tencent.server.base.BasePiContentProvider;

public class BackPiContentProvider extends BasePiContentProvider
{
  static BackPiContentProvider instance;

  public BackPiContentProvider()
  {
    instance = this;
    processType = 1;
  }

  public static BackPiContentProvider getInstance()
  {
    return instance;
  }

  public static String getUriPrefix() {
    return "content://com.belvatro.security.back.BackPluginContentProvider/";
  }

  public static String getAuthority() {
    return "com.belvatro.security.back.BackPluginContentProvider";
  }

  @Override
  protected Uri toInnerUri(Uri uri)
  {
    // While the inherited redirectDisabled flag is set, every URI maps to null.
    if (redirectDisabled) return null;
    String uriString = uri.toString();
    if (!uriString.startsWith(getUriPrefix())) return null;
    return Uri.parse("content://" + uriString.substring(getUriPrefix().length()));
  }

  public static Uri toBackUri(Uri uri)
  {
    if (redirectDisabled) return null;
    String uriString = uri.toString();
    if (!uriString.startsWith("content://")) return null;
    return Uri.parse("content://" + getAuthority() + "/" + uriString.substring("content://".length()));
  }

  @Override
  protected Uri toOuterUri(Uri uri)
  {
    return toBackUri(uri);
  }

  @Override
  protected ContentProvider findProvider(String authority) {
    StorageEntry entry = StorageRegistry.findEntry(authority);
    // An entry registered for a different process type gives null, just as a missing entry does.
    if ((entry != null) && (entry.processType == 1)) return entry.provider;
    return null;
  }
}
