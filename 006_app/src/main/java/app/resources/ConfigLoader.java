/*
 * Builds the plugin configuration from a bundled asset and then patches it in code. loadConfig
 * reads the whole asset, parses it as UTF-8 under the key "80002" and hands the result to
 * addBuiltinPlugins. addBuiltinPlugins edits parsed entries by id, fills five new entries from the
 * one with id 185, and appends those five and then two fixed entries. Every exception is
 * swallowed. The caller gets null if the asset cannot be opened or is empty. If parsing fails it
 * gets an empty config, and if patching fails it gets the parsed config as far as it was patched.
 */
package app.resources;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ConfigLoader extends StorageHelper
{
	public static PluginConfig loadConfig(final Context context)
	{
		PluginConfig retVar = null;
		InputStream fis = null;
		try
		{
			fis = context.getAssets().open("80002.dat");
			// available() is taken as the full asset size; a count of zero or less returns null
			// before any parsing.
			int count = fis.available();
			if (count <= 0)
				return retVar;
			byte[] data = new byte[count];
			fis.read(data);
			ConfigParser cp = new ConfigParser();
			cp.setEncoding("UTF-8");
			cp.setData(data);
			// parse receives this fresh config and its return value replaces it, so if parse
			// throws, this empty config is what loadConfig returns.
			retVar = new PluginConfig();
			retVar = cp.parse("80002", retVar);
			// Patching runs only after parsing, because it walks and extends the parsed plugin
			// list.
			addBuiltinPlugins(retVar);
		}
		catch (IOException e1)
		{
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (fis != null)
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
				}
		}
		return retVar;
	}

	/**
	 * Edits the given config in place; a null config does nothing, and a non-null one must have a
	 * non-null plugins list. Nothing checks for ids already present, so each call appends seven
	 * more entries and calling it twice duplicates them.
	 */
	public static void addBuiltinPlugins(PluginConfig config)
	{
		ArrayList<PluginInfo> plugins;
		ArrayList<PluginInfo> otherPlugins;
		PluginInfo netWarn;
		PluginInfo subNumber;
		PluginInfo bizHall;
		PluginInfo redPhone;
		PluginInfo numberQuery;

		if (config != null)
		{
			plugins = config.plugins;
			otherPlugins = config.otherPlugins;

			// Add new items
			netWarn = new PluginInfo();
			subNumber = new PluginInfo();
			bizHall = new PluginInfo();
			redPhone = new PluginInfo();
			numberQuery = new PluginInfo();

			{
				netWarn.id = 502;
				netWarn.packageName = "name：com.belvatro.security.plugin.ctnetwarn";
				netWarn.version = 1;
				netWarn.versionName = "1.0.9999";
				netWarn.name = "网络预警";
				netWarn.description = "云端拦截风险";
				netWarn.category = 2;
				netWarn.level = 10;
				netWarn.platform = 2;
				netWarn.hidden = false;
				netWarn.source = 2;
				netWarn.initOrder = 300;
				netWarn.extra = new PluginExtra();

				subNumber.id = 503;
				subNumber.packageName = "name：com.belvatro.security.plugin.ctsubnumber";
				subNumber.version = 1;
				subNumber.versionName = "1.0.9999";
				subNumber.name = "电信小号";
				subNumber.description = "真正一卡双号";
				subNumber.category = 2;
				subNumber.level = 10;
				subNumber.platform = 2;
				subNumber.hidden = false;
				subNumber.source = 2;
				subNumber.initOrder = 300;
				subNumber.extra = new PluginExtra();

				bizHall.id = 504;
				bizHall.packageName = "name：com.belvatro.security.plugin.ctbizhall";
				bizHall.version = 1;
				bizHall.versionName = "1.0.9999";
				bizHall.name = "掌上营业厅";
				bizHall.description = "查询话费流量";
				bizHall.category = 2;
				bizHall.level = 10;
				bizHall.platform = 2;
				bizHall.hidden = false;
				bizHall.source = 2;
				bizHall.initOrder = 300;
				bizHall.extra = new PluginExtra();

				redPhone.id = 505;
				redPhone.packageName = "name：com.belvatro.security.plugin.ctredphone";
				redPhone.version = 1;
				redPhone.versionName = "1.0.9999";
				redPhone.name = "红机通讯录";
				redPhone.description = "拨打加密电话";
				redPhone.category = 2;
				redPhone.level = 10;
				redPhone.platform = 2;
				redPhone.hidden = false;
				redPhone.source = 2;
				redPhone.initOrder = 300;
				redPhone.extra = new PluginExtra();

				numberQuery.id = 506;
				numberQuery.packageName = "name：com.belvatro.security.plugin.ctnumberquery";
				numberQuery.version = 1;
				numberQuery.versionName = "1.0.9999";
				numberQuery.name = "114查询";
				numberQuery.description = "千万商家信息";
				numberQuery.category = 2;
				numberQuery.level = 10;
				numberQuery.platform = 2;
				numberQuery.hidden = false;
				numberQuery.source = 2;
				numberQuery.initOrder = 300;
				numberQuery.extra = new PluginExtra();

			}

			// Edit information

			for (int i = 0; i < plugins.size(); ++i)
			{
				{
					PluginInfo pi = plugins.get(i);
					if (pi.id == 151)
					{
						pi.description = "轻松管理应用";
						// The entry with id 151 must already have details with a texts list; its
						// old texts are replaced by a single four-line string.
						pi.details.texts.clear();
						pi.details.texts.add("软件管理\r\n" + "轻松管理应用\r\n" + "点击查看\r\n" + "软件卸载，安装包管理更加方便\r\n");
					}
					if (pi.id == 181)
					{
						pi.iconUrl = "1001.png";
						// The entry with id 181 must already have details with an images list; its
						// icon and detail image are swapped for local file names.
						pi.details.images.clear();
						pi.details.images.add("1002.png");
					}
					// The entry with id 185 acts as a template: each new entry copies its level,
					// enabled, kind, platform, source, priority, autoInstall, group, installSize
					// and flag, and shares the same stats object. If several entries have id 185,
					// the last one seen wins.
					if (pi.id == 185)
					{
						// Convert
						bizHall.category = 0;
						bizHall.tags = null;
						bizHall.level = pi.level;
						bizHall.enabled = pi.enabled;
						bizHall.kind = pi.kind;
						bizHall.platform = pi.platform;
						bizHall.stats = pi.stats;
						bizHall.details = new PluginDescription();
						bizHall.details.texts = new ArrayList<String>();
						bizHall.details.images = new ArrayList<String>();
						bizHall.details.texts.add("话费充值\r\n" + "消费实时掌握\r\n" + "快捷查询话费流量\r\n" + "套餐明细，话费流量随时充值\r\n");
						bizHall.details.images.add("2001.png");

						bizHall.visible = true;
						bizHall.source = pi.source;
						bizHall.hidden = false;
						bizHall.priority = pi.priority;
						bizHall.autoInstall = pi.autoInstall;
						// initOrder is offset from the template, netWarn +1, subNumber +2, bizHall
						// +3, redPhone +4 and numberQuery +5, so a template at 40 yields 41 to 45.
						bizHall.initOrder = pi.initOrder + 3;
						bizHall.extra = new PluginExtra();
						bizHall.flags = null;
						bizHall.group = pi.group;
						bizHall.installSize = pi.installSize;
						bizHall.flag = pi.flag;
						bizHall.iconUrl = "504.png";

						// Convert
						netWarn.category = 0;
						netWarn.tags = null;
						netWarn.level = pi.level;
						netWarn.enabled = pi.enabled;
						netWarn.kind = pi.kind;
						netWarn.platform = pi.platform;
						netWarn.stats = pi.stats;
						netWarn.details = new PluginDescription();
						netWarn.details.texts = new ArrayList<String>();
						netWarn.details.images = new ArrayList<String>();
						netWarn.details.texts.add("云端拦截风险\r\n" + "保护中\r\n" + "云端精准拦截风险病毒\r\n" + "查看拦截记录，阅读预警文章\r\n");
						netWarn.details.images.add("2002.png");

						netWarn.visible = true;
						netWarn.source = pi.source;
						netWarn.hidden = false;
						netWarn.priority = pi.priority;
						netWarn.autoInstall = pi.autoInstall;
						netWarn.initOrder = pi.initOrder + 1;
						netWarn.extra = new PluginExtra();
						netWarn.flags = null;
						netWarn.group = pi.group;
						netWarn.installSize = pi.installSize;
						netWarn.flag = pi.flag;
						netWarn.iconUrl = "502.png";

						// Convert
						subNumber.category = 0;
						subNumber.tags = null;
						subNumber.level = pi.level;
						subNumber.enabled = pi.enabled;
						subNumber.kind = pi.kind;
						subNumber.platform = pi.platform;
						subNumber.stats = pi.stats;
						subNumber.details = new PluginDescription();
						subNumber.details.texts = new ArrayList<String>();
						subNumber.details.images = new ArrayList<String>();
						subNumber.details.texts.add("真正一卡双号\r\n" + "点击查看\r\n" + "无需换卡，真正实现一卡双号\r\n" + "杜绝骚扰保护隐私\r\n");
						subNumber.details.images.add("2003.png");

						subNumber.visible = true;
						subNumber.source = pi.source;
						subNumber.hidden = false;
						subNumber.priority = pi.priority;
						subNumber.autoInstall = pi.autoInstall;
						subNumber.initOrder = pi.initOrder + 2;
						subNumber.extra = new PluginExtra();
						subNumber.flags = null;
						subNumber.group = pi.group;
						subNumber.installSize = pi.installSize;
						subNumber.flag = pi.flag;
						subNumber.iconUrl = "503.png";

						// Convert
						redPhone.category = 0;
						redPhone.tags = null;
						redPhone.level = pi.level;
						redPhone.enabled = pi.enabled;
						redPhone.kind = pi.kind;
						redPhone.platform = pi.platform;
						redPhone.stats = pi.stats;
						redPhone.details = new PluginDescription();
						redPhone.details.texts = new ArrayList<String>();
						redPhone.details.images = new ArrayList<String>();
						redPhone.details.texts.add("拨打加密电话\r\n" + "点击查看\r\n" + "拨打电话更安全\r\n" + "红机用户间拨打加密电话\r\n");
						redPhone.details.images.add("2004.png");

						redPhone.visible = true;
						redPhone.source = pi.source;
						redPhone.hidden = false;
						redPhone.priority = pi.priority;
						redPhone.autoInstall = pi.autoInstall;
						redPhone.initOrder = pi.initOrder + 4;
						redPhone.extra = new PluginExtra();
						redPhone.flags = null;
						redPhone.group = pi.group;
						redPhone.installSize = pi.installSize;
						redPhone.flag = pi.flag;
						redPhone.iconUrl = "505.png";

						// Convert
						numberQuery.category = 0;
						numberQuery.tags = null;
						numberQuery.level = pi.level;
						numberQuery.enabled = pi.enabled;
						numberQuery.kind = pi.kind;
						numberQuery.platform = pi.platform;
						numberQuery.stats = pi.stats;
						numberQuery.details = new PluginDescription();
						numberQuery.details.texts = new ArrayList<String>();
						numberQuery.details.images = new ArrayList<String>();
						numberQuery.details.texts.add("千万商家信息\r\n" + "点击查看\r\n" + "衣食住行全都可以查\r\n" + "千万商家海量信息\r\n");
						numberQuery.details.images.add("2005.png");

						numberQuery.visible = true;
						numberQuery.source = pi.source;
						numberQuery.hidden = false;
						numberQuery.priority = pi.priority;
						numberQuery.autoInstall = pi.autoInstall;
						numberQuery.initOrder = pi.initOrder + 5;
						numberQuery.extra = new PluginExtra();
						numberQuery.flags = null;
						numberQuery.group = pi.group;
						numberQuery.installSize = pi.installSize;
						numberQuery.flag = pi.flag;
						numberQuery.iconUrl = "506.png";

					}
					if (pi.id == 161)
						pi.level = 11;
					// Every parsed id above 10,000,000 gets priority 0, including 10000006 below;
					// the fixed entries added after the loop keep their own priority.
					if (pi.id > 10000000)
						pi.priority = 0;
					// Replaces the download metadata of entry 10000006. Of the two iconUrl
					// assignments, the later one is the value that stays.
					if (pi.id == 10000006) // 同步助手
                    {
						pi.downloadUrl = "http://downloads.example/a/p/safemgr/qqpim_6.5.3.1780_android_20160909112045_signed_357002.apk";
						pi.md5 = "8533d54bf8b543f74906cf0e32dbf01a";
						pi.fileSize = 7694492;
                        pi.version = 1320;
                        pi.versionName = "6.5.3";
						pi.iconUrl = "weizhipng";
                        pi.level = 10;
                        pi.iconUrl = "http://downloads.example/a/p/safemgr/tongbuzhushou654.png";
					}
				}
			}

			// Append order differs from the initOrder offsets given above; the list position and
			// initOrder are separate values.
			plugins.add(subNumber);
			plugins.add(bizHall);
			plugins.add(numberQuery);
			plugins.add(netWarn);
			plugins.add(redPhone);

			// Add new item to list
			{
				// Appended with complete download metadata and fresh tags, stats, details and
				// flags objects, so none of its nested fields are null.
				PluginInfo item = new PluginInfo();
				item.flag = 0;
				item.platform = 2;
				item.updateTime = 0;
				item.downloadUrl = "http://downloads.example/a/p/safemgr/NewKingrootV4.9.6_C151_B296_office_release_2016_08_22_244283.apk";
				item.installSize = 0;
				item.description = "一键卸载预装应用";
				item.source = 1;
				item.iconUrl = "http://downloads.example/a/p/safemgr/kinguser496.png";
				item.id = 10000037;
				item.initOrder = 76;
				item.autoInstall = false;
				item.hidden = false;
				item.enabled = true;
				item.visible = true;
				item.extraText = "";
				item.level = 10;
				item.name = "预装卸载";
				item.kind = 1;
				item.md5 = "2c7384d7a62cf3ae02253171b8df18e9";
				item.packageName = "com.kingroot.kinguser";
				item.fileSize = 12338867;
				item.category = 1;
				item.priority = 2;
				item.group = 0;
				item.version = 151;
				item.versionName = "4.9.6";
				item.extra = new PluginExtra();
				item.extra.value = 0;
				item.tags = new ArrayList<>();
				item.stats = new PluginStats();
				item.details = new PluginDescription();
				item.details.texts = new ArrayList<String>();
				item.details.texts.add("一键Root\r\n" + "深度管控手机\r\n" + "一键获取手机Root权限\r\n" + "支持安卓全版本获取Root权限");
				item.details.images = new ArrayList<String>();
				item.details.images.add("http://images.example/package/1443174370338.png");
				item.flags = new PluginFlags();
				item.flags.state = 0;
				plugins.add(item);
			}
            {
                // A second fixed entry, built the same way, with initOrder 31 and priority 0.
                PluginInfo item = new PluginInfo();
                item.flag = 0;
                item.platform = 2;
                item.updateTime = 0;
                item.downloadUrl = "http://downloads.example/a/p/safemgr/tencentwifimanager_2.2.0.1449_android_20160909111750-reunion-release_wifi_357002.apk";
                item.installSize = 0;
                item.description = "免密码 安全连";
                item.source = 1;
                item.iconUrl = "http://downloads.example/a/p/safemgr/wifimanager221.png";
                item.id = 10000042;
                item.initOrder = 31;
                item.autoInstall = false;
                item.hidden = false;
                item.enabled = true;
                item.visible = true;
                item.extraText = "";
                item.level = 10;
                item.name = "WiFi管家";
                item.kind = 1;
                item.md5 = "83be4ccad7dfc11321041d4534e2c19a";
                item.packageName = "com.tencent.wifimanager";
                item.fileSize = 5765753;
                item.category = 1;
                item.priority = 0;
                item.group = 0;
                item.version = 26;
                item.versionName = "2.2.0";
                item.extra = new PluginExtra();
                item.extra.value = 0;
                item.tags = new ArrayList<>();
                item.stats = new PluginStats();
                item.details = new PluginDescription();
                item.details.texts = new ArrayList<String>();
                item.details.texts.add("免WiFi密码\r\n" + "一键安全连接\r\n" + "全面WiFi体检，远离WiFi风险");
                item.details.images = new ArrayList<String>();
                item.details.images.add("http://images.example/package/1453206717425.png");
                item.flags = new PluginFlags();
                item.flags.state = 0;
                plugins.add(item);
            }

		}
	}
}
