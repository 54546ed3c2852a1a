/*
 * isTrusted decides whether a package name is trusted by matching it against two pattern lists.
 * customTrusted is empty after construction, and trustedPrefixes is filled by the constructor. The
 * single instance is built on the first getInstance call, and building it calls loadConfig on
 * PermissionConfig, whose context isTrusted later uses to look up a package.
 */
package app.resources;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Vector;

public class WhiteList
{
  private static WhiteList instance = null;
  /**
   * Nothing in this class adds to customTrusted, so it stays empty unless other code changes it.
   */
  private Vector<String> customTrusted;
  private Vector<String> trustedPrefixes = new Vector();
  
  private WhiteList()
  {
    this.customTrusted = new Vector();
    initPrefixes();
    initScanner();
  }
  
  /**
   * Returns true on the first pattern that matches, and false for an empty list.
   */
  private boolean containsAny(String packageName, Vector<String> patterns)
  {
    for (String pattern : patterns) {
      if (matchesPattern(packageName, pattern)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * A pattern matches when it is a non-empty prefix of the name and either ends with a dot, equals
   * the whole name, or is followed in the name by ':' or '.'. For example, pattern "a.b" matches
   * "a.b", "a.b:svc" and "a.b.c" but not "a.bc".
   */
  private static boolean matchesPattern(String packageName, String pattern)
  {
    if (TextUtils.isEmpty(pattern) || !packageName.startsWith(pattern)) {
      return false;
    }
    if (pattern.endsWith(".") || packageName.length() == pattern.length()) {
      return true;
    }
    char next = packageName.charAt(pattern.length());
    return next == ':' || next == '.';
  }
  
  /**
   * Synchronized, so concurrent first callers cannot build two instances and run loadConfig twice.
   */
  public static synchronized WhiteList getInstance()
  {
    if (instance == null) {
      instance = new WhiteList();
    }
    return instance;
  }
  
  private void initPrefixes()
  {
    this.trustedPrefixes.add("android.process.");
    this.trustedPrefixes.add("com.android.");
    this.trustedPrefixes.add("com.tencent.qqpimsecure");
    this.trustedPrefixes.add("com.qq.");
    this.trustedPrefixes.add("com.tencent.mm");
    this.trustedPrefixes.add("com.kingroot.kinguser");
    this.trustedPrefixes.add("com.tencent.tcuser");
  }
  
  private void initScanner()
  {
    PermissionConfig.getInstance().loadConfig();
  }
  
  public synchronized boolean isTrusted(String packageName)
  {
    boolean trusted = false;
    // A null or empty name stays untrusted.
    if (!TextUtils.isEmpty(packageName))
    {
      // A match in customTrusted gives true. A match in trustedPrefixes gives true only for
      // "com.android.mms" when it is not a system app, and false for every other matching name. A
      // name that matches neither list gives true.
      if (containsAny(packageName, this.customTrusted))
      {
        trusted = true;
      }
      else if (containsAny(packageName, this.trustedPrefixes))
      {
        if (packageName.equals("com.android.mms"))
        {
          PackageManager packageManager = PermissionConfig.getInstance().getContext().getPackageManager();
          PackageInfo packageInfo = null;
          try
          {
            // 4096 is PackageManager.GET_PERMISSIONS. If the lookup fails, the stack trace is
            // printed and packageInfo stays null, so the name is not trusted.
            packageInfo = packageManager.getPackageInfo(packageName, 4096);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // flag 1 marks a system application
          if (packageInfo != null && (packageInfo.applicationInfo.flags & 1) == 0) {
            trusted = true;
          }
        }
      }
      else
      {
        trusted = true;
      }
    }
    return trusted;
  }
}
