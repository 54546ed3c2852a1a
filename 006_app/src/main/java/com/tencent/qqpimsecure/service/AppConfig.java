/*
 * Loads the app's build settings once from assets into a lazily created singleton and exposes them
 * through getters. The constructor reads config.properties, decrypts it with TccCryptor and parses
 * it as Java properties. It then reads channel.dat and lc.dat, whose zero-terminated text replaces
 * the channel and lc values taken from the properties. Each read has its own fallback, so a
 * missing asset leaves markers such as "error" in place of its values. The nested classes hold
 * channel names, precomputed hashes of a sub-platform code joined to a channel name, and the two
 * sub-platform codes, for comparison with the hash getters.
 */
package com.tencent.qqpimsecure.service;

import android.content.Context;
import android.content.res.AssetManager;

import com.tencent.server.base.QQSecureApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import pelmelix.common.tcc.TccCryptor;

public final class AppConfig
{
  private final String VERSION = "version";
  private final String buildKey = "build";
  private final String channelKey = "channel";
  private String channel;
  private final String debugKey = "debug";
  private String debug;
  private String fakeVersion;
  private final String fakeVersionKey = "fake_version";
  private String build;
  private String lc;
  private final String lcKey = "lc";
  private String oms;
  private final String omsKey = "oms";
  private final String pkgKey = "pkgkey";
  private String pkgkey;
  private int ruleStoreTime;
  private final String ruleStoreTimeKey = "rule_store_time";
  private String subPlatform;
  private final String subPlatformKey = "sub_platform";
  private final String toolWandoujiaKey = "tool_wandoujia";
  private boolean toolWandoujia;
  private String version;
  
  /**
   * Private, so instances come only from getInstance; the three assets are read in order, and the
   * last two can overwrite channel and lc from the first.
   */
  private AppConfig(Context paramContext)
  {
    // Defaults. The properties load overwrites most of them, but fakeVersion and toolWandoujia
    // keep theirs when their keys are absent, and an IOException swaps several for its own
    // fallbacks.
    this.version = "0.0";
    this.fakeVersion = "0.0";
    this.build = "0";
    this.lc = "null";
    this.channel = "null";
    this.oms = "default";
    this.subPlatform = "201";
    this.debug = "false";
    this.toolWandoujia = true;
    this.pkgkey = "null";
    this.ruleStoreTime = 0;
    AssetManager localAssetManager = paramContext.getAssets();
    InputStream localObject1 = null;
    try
    {
      InputStream localInputStream = localAssetManager.open("config.properties");
      localObject1 = localInputStream;
      // Reads the whole asset in fixed-size chunks until read returns -1 at end of stream, which
      // the <= 0 test catches.
      byte[] arrayOfByte1 = new byte['Ѐ'];
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      for (;;)
      {
        int i4 = localObject1.read(arrayOfByte1);
        if (i4 <= 0) {
          break;
        }
        localByteArrayOutputStream.write(arrayOfByte1, 0, i4);
      }
      byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
      // The whole encrypted file must be collected first, because decryption works on the complete
      // byte array before it can be parsed.
      arrayOfByte2 = TccCryptor.decrypt(paramContext, arrayOfByte2, null);
      localByteArrayOutputStream.close();
      Properties localProperties = new Properties();
      localProperties.load(new ByteArrayInputStream(arrayOfByte2));
      // getProperty returns null for an absent key, so each of these assignments can replace a
      // default with null.
      this.version = localProperties.getProperty("version");
      this.build = localProperties.getProperty("build");
      this.lc = localProperties.getProperty("lc");
      this.channel = localProperties.getProperty("channel");
      this.oms = localProperties.getProperty("oms");
      this.subPlatform = localProperties.getProperty("sub_platform");
      // A missing or empty value keeps the default true; only "0" turns the flag off, so "1" and
      // "false" both leave it true.
      String str = localProperties.getProperty("tool_wandoujia");
      if ((str != null) && (!str.equals(""))) {
        this.toolWandoujia = !str.equals("0");
      }
      // Parsed as a decimal int; for example "30" gives 30.
      this.ruleStoreTime = Integer.parseInt(localProperties.getProperty("rule_store_time"));
      if (localProperties.getProperty("fake_version") != null) {
        // Properties.load on a byte stream decodes as ISO-8859-1, so UTF-8 text arrives as one
        // char per byte. Turning it back into those bytes and decoding them as UTF-8 restores the
        // text, so the two bytes of an accented letter become one letter again.
        this.fakeVersion = new String(localProperties.getProperty("fake_version").getBytes("ISO-8859-1"), "UTF8");
      }
      // A missing debug key leaves null here, which isDebug treats as true.
      this.debug = localProperties.getProperty("debug");
      this.pkgkey = localProperties.getProperty("pkgkey");
    }
    catch (IOException localIOException1)
    {
      // Reached when the asset can't be opened or read. debug and toolWandoujia keep their
      // constructor defaults, and lc and channel can still be replaced by the .dat reads below.
      this.oms = "default";
      this.subPlatform = "201";
      this.version = "0.0.0";
      this.fakeVersion = "0.0.0";
      this.build = "0";
      this.pkgkey = "null";
      this.lc = "error";
      this.channel = "error";
      this.ruleStoreTime = 0;
    }
    finally
    {
      if (localObject1 != null) {
        try
        {
          localObject1.close();
        }
        catch (IOException localIOException3) {}
      }
    }
    try
    {
      // A single read of at most 32 bytes. The buffer is zeroed first, so any unfilled tail acts
      // as a terminator: a file holding "abc" gives length 3 and the text "abc".
      InputStream localInputStream5 = localAssetManager.open("channel.dat");
      localObject1 = localInputStream5;
      byte[] arrayOfByte3 = new byte[32];
      Arrays.fill(arrayOfByte3, (byte)0);
      localObject1.read(arrayOfByte3);
      int i2 = arrayOfByte3.length;
      int i3 = 0;
      // The text ends at the first zero byte
      while ((i3 < 32) && (arrayOfByte3[i3] != 0)) {
        i3++;
      }
      // When no zero byte was found, the length is the full 32 bytes.
      if (i3 >= 32) {
        i3 = i2;
      }
      this.channel = new String(arrayOfByte3, 0, i3, "UTF-8");
    }
    catch (Exception localException)
    {
      this.channel = "error";
    }
    finally
    {
      if (localObject1 != null) {
        try
        {
          localObject1.close();
        }
        catch (IOException localIOException6) {}
      }
    }
    try
    {
      // Uses the same zero-terminated 32-byte read as channel.dat; a failure sets lc to "error"
      // whatever config.properties supplied.
      InputStream localInputStream3 = localAssetManager.open("lc.dat");
      localObject1 = localInputStream3;
      byte[] arrayOfByte4 = new byte[32];
      Arrays.fill(arrayOfByte4, (byte)0);
      localObject1.read(arrayOfByte4);
      int i1 = arrayOfByte4.length;
      int i = 0;
      // The text ends at the first zero byte
      while ((i < 32) && (arrayOfByte4[i] != 0)) {
        i++;
      }
      if (i >= 32) {
        i = i1;
      }
      this.lc = new String(arrayOfByte4, 0, i, "UTF-8");
    }
    catch (Exception localException2)
    {
      this.lc = "error";
    }
    finally
    {
      if (localObject1 != null) {
        try
        {
          localObject1.close();
        }
        catch (IOException localIOException2) {}
      }
    }
  }
  
  /**
   * Synchronized so that concurrent first calls build one instance; the assets are read only on
   * that first call and never reloaded.
   */
  public static synchronized AppConfig getInstance()
  {
    if (sInstance == null) {
      sInstance = new AppConfig(QQSecureApplication.getContext());
    }
    return sInstance;
  }
  
  private static AppConfig sInstance = null;
  
  public String getBuild()
  {
    return this.build;
  }
  
  public String getChannel()
  {
    return this.channel;
  }
  
  public String getFakeVersion()
  {
    return this.fakeVersion;
  }
  
  public String getLc()
  {
    return this.lc;
  }
  
  public String getOms()
  {
    return this.oms;
  }
  
  public String getOmsName()
  {
    return this.oms;
  }
  
  /**
   * String.hashCode of the OMS name; a null oms, left by a missing key, throws here.
   */
  public int getOmsNameHash()
  {
    return getOmsName().hashCode();
  }
  
  public String getPkgKey()
  {
    return this.pkgkey;
  }
  
  public int getRuleStoreTime()
  {
    return this.ruleStoreTime;
  }
  
  /**
   * Always answers "201" (ProductType.PHONE) and writes it back to the field, so sub_platform from
   * config.properties reaches no getter.
   */
  private String getSubPlatform()
  {
    this.subPlatform = "201";
    return this.subPlatform;
  }
  
  public int getSubPlatformHash()
  {
    return getSubPlatform().hashCode();
  }
  
  /**
   * Hash of the sub-platform joined to the OMS name. With oms "default" the string is
   * "201default", which equals ConfigHashes.HASH_201_DEFAULT.
   */
  public int getSubPlatformOmsHash()
  {
    return (getSubPlatform() + getOmsName()).hashCode();
  }
  
  public String getVersion()
  {
    return this.version;
  }
  
  /**
   * True when debug is null or exactly "1"; the "false" default and values such as "true" give
   * false.
   */
  public boolean isDebug()
  {
    boolean bool;
    if ((this.debug == null) || (this.debug.equals("1"))) {
      bool = true;
    } else {
      bool = false;
    }
    return Boolean.valueOf(bool).booleanValue();
  }
  
  public boolean isToolWandoujia()
  {
    return this.toolWandoujia;
  }
  
  /**
   * Channel name strings; each ConfigHashes entry hashes "201" or "202" followed by one of these.
   */
  public static final class ChannelId
  {
    public static final String APP_CHINA = "app_china";
    public static final String CHINA_TELECOM = "chinaTelecom";
    public static final String DEFAULT = "default";
    public static final String DUALSIM_MTK = "dualsimmtk";
    public static final String HTC = "htc";
    public static final String HUAWEI = "huawei";
    public static final String JINLI = "jinli";
    public static final String JINSHAN = "jinshan";
    public static final String KONKA = "konka";
    public static final String LEPHONE = "lephone";
    public static final String MARKET = "market";
    public static final String MEIZU = "MeiZu";
    public static final String MOTO = "moto";
    public static final String PHILIPS = "philips";
    public static final String SAMSUNG = "samsung";
    public static final String TIANYU = "tianyu";
    public static final String ZTE = "ZTE";
  }
  
  /**
   * Computed once at class load with String.hashCode, so they can be compared directly with
   * getSubPlatformOmsHash.
   */
  public static final class ConfigHashes
  {
    public static final int HASH_201_APP_CHINA = "201app_china".hashCode();
    public static final int HASH_201_CHINA_TELECOM = "201chinaTelecom".hashCode();
    public static final int HASH_201_DEFAULT = "201default".hashCode();
    public static final int HASH_201_DUALSIM_MTK = "201dualsimmtk".hashCode();
    public static final int HASH_201_HTC = "201htc".hashCode();
    public static final int HASH_201_HUAWEI = "201huawei".hashCode();
    public static final int HASH_201_JINLI = "201jinli".hashCode();
    public static final int HASH_201_JINSHAN = "201jinshan".hashCode();
    public static final int HASH_201_KONKA = "201konka".hashCode();
    public static final int HASH_201_LEPHONE = "201lephone".hashCode();
    public static final int HASH_201_MARKET = "201market".hashCode();
    public static final int HASH_201_MEIZU = "201MeiZu".hashCode();
    public static final int HASH_201_MOTO = "201moto".hashCode();
    public static final int HASH_201_PHILIPS = "201philips".hashCode();
    public static final int HASH_201_SAMSUNG = "201samsung".hashCode();
    public static final int HASH_201_TIANYU = "201tianyu".hashCode();
    public static final int HASH_201_ZTE = "201ZTE".hashCode();
    public static final int HASH_202_DEFAULT = "202default".hashCode();
  }
  
  /**
   * Sub-platform codes; "201" is also the constructor default and the value getSubPlatform
   * returns.
   */
  public static final class ProductType
  {
    public static final String PAD = "202";
    public static final String PHONE = "201";
  }
}
