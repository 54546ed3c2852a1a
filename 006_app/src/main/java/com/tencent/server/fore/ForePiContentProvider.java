package com.tencent.server.fore;

import android.content.ContentProvider;
import android.net.Uri;

import com.tencent.qqpimsecure.storage.StorageEntry;
import com.tencent.qqpimsecure.storage.StorageRegistry;
import com.tencent.server.base.BasePiContentProvider;

public class ForePiContentProvider extends BasePiContentProvider
{
  static ForePiContentProvider instance;

  public ForePiContentProvider()
  {
    instance = this;
    this.processType = 0;
  }

  public static ForePiContentProvider getInstance()
  {
    return instance;
  }

  public static String getPluginAuthority()
  {
    return "com.belvatro.security.fore.ForePluginContentProvider";
  }

  public static String getPluginUriPrefix()
  {
    return "content://com.belvatro.security.fore.ForePluginContentProvider/";
  }

  public static Uri toPluginUri(Uri paramUri)
  {
    if (!closed)
    {
      String str1 = paramUri.toString();
      if (str1.startsWith("content://"))
      {
        return Uri.parse("content://" + getPluginAuthority() + "/" + str1.substring(10));
      }
    }
    return null;
  }

  @Override
  protected Uri unwrapPluginUri(Uri paramUri)
  {
    // Returns null when closed or when the URI does not start with the full prefix.
    if (!closed)
    {
      String str1 = paramUri.toString();
      if (str1.startsWith(getPluginUriPrefix()))
      {
        return Uri.parse("content://" + str1.substring(getPluginUriPrefix().length()));
      }
    }
    return null;
  }

  @Override
  protected Uri wrapPluginUri(Uri paramUri)
  {
    return toPluginUri(paramUri);
  }

  @Override
  protected ContentProvider resolveProvider(String paramString)
  {
    StorageEntry localStorageEntry = StorageRegistry.findEntry(paramString);
    // Null for an unknown name or any status other than 0.
    return localStorageEntry != null && localStorageEntry.status == 0 ? localStorageEntry.provider : null;
  }
}
