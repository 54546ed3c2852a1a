/*
 * Holds the built-in plugin table in code. Two switch-based factories turn a plugin id into a new
 * background or foreground plugin object. createDefaultConfig builds a dependency Info for host id
 * 120, and registerPluginInfos fills a given Info's pluginInfos with one IPiInfo per built-in id.
 * The factories and the table agree: each pluginType 2 entry has both a background and a
 * foreground class, 119 and 163 (type 0) have only a foreground class, and 159 (type 1) has only a
 * background one.
 */
package com.tencent.server.base;

import com.belvatro.security.plugin.ctsecurity.bg.PiCtSecurityUD;
import com.belvatro.security.plugin.ctsecurity.fg.PiCtSecurity;
import com.belvatro.security.plugin.ctbizhall.bg.PiCtBizHallUD;
import com.belvatro.security.plugin.ctbizhall.fg.PiCtBizHall;
import com.belvatro.security.plugin.ctnetwarn.bg.PiCtNetwarnUD;
import com.belvatro.security.plugin.ctnetwarn.fg.PiCtNetwarn;
import com.belvatro.security.plugin.ctnumberquery.bg.PiCtNumberQueryUD;
import com.belvatro.security.plugin.ctnumberquery.fg.PiCtNumberQuery;
import com.belvatro.security.plugin.ctredphone.bg.PiCtRedPhoneUD;
import com.belvatro.security.plugin.ctredphone.fg.PiCtRedPhone;
import com.belvatro.security.plugin.ctsubnumber.bg.PiCtSubNumberUD;
import com.belvatro.security.plugin.ctsubnumber.fg.PiCtSubNumber;
import com.tencent.qqpimsecure.plugin.paysecure.bg.PiPaySecureUD;
import com.tencent.qqpimsecure.plugin.paysecure.fg.PiPaySecure;
import com.tencent.qqpimsecure.plugin.account.bg.PiAccountUD;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;
import com.tencent.qqpimsecure.plugin.cloud.PiCloud;
import com.tencent.qqpimsecure.plugin.cloud.ud.PiCloudUD;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.bg.PiCommonToolsUD;
import com.tencent.qqpimsecure.plugin.deepclean.bg.PiDeepCleanUD;
import com.tencent.qqpimsecure.plugin.deepclean.fg.PiDeepClean;
import com.tencent.qqpimsecure.plugin.deskassistant.bg.PiDeskAssistantUD;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;
import com.tencent.qqpimsecure.plugin.download.PiDownload;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.optimus.basestation.PiOptimusUD;
import com.tencent.qqpimsecure.plugin.optimus.fg.PiOptimus;
import com.tencent.qqpimsecure.plugin.passwordsystem.bg.PiPasswordSystemUD;
import com.tencent.qqpimsecure.plugin.passwordsystem.fg.PiPasswordSystem;
import com.tencent.qqpimsecure.plugin.processmanager.bg.PiProcessManagerUD;
import com.tencent.qqpimsecure.plugin.processmanager.fg.PiProcessManager;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.fg.PiQuickPanel;
import com.tencent.qqpimsecure.plugin.ud.softusage.PiSoftUsageUD;
import com.tencent.qqpimsecure.plugin.viruskiller.bg.PiVirusKillerUD;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

import java.util.ArrayList;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.IPiInfo;
import meri.pluginsdk.Plugin;

import app.resources.Dependence;

public class PluginRegistry {

	/**
	 * Returns a new background instance on each call. An unlisted id yields null, including 119
	 * and 163, which exist only as foreground plugins, so callers must check the result.
	 */
	public static Plugin createPluginUd(int id, int type) {
		// Held as BackgroundPlugin so only background classes fit here; the value is widened to
		// Plugin on return.
		BackgroundPlugin plugin = null;
		switch (id) {
		// Each id selects one class, and an id shared with createPlugin gives the matching pair;
		// for example, 123 gives PiPasswordSystemUD here and PiPasswordSystem there.
		case 123:
			plugin = new PiPasswordSystemUD();
			break;
		case 147:
			plugin = new PiProcessManagerUD();
			break;
		case 231:
			plugin = new PiQuickPanelUD();
			break;
		case 121:
			plugin = new PiDeskAssistantUD();
			break;
		case 115:
			plugin = new PiCloudUD();
			break;
		case 133:
			plugin = new PiVirusKillerUD();
			break;
		case 145:
			plugin = new PiDeepCleanUD();
			break;
		// 159 is the only id here with no foreground counterpart in createPlugin.
		case 159:
			plugin = new PiSoftUsageUD();
			break;
		case 161:
			plugin = new PiCommonToolsUD();
			break;
		case 267:
			plugin = new PiAccountUD();
			break;
		case 501:
			plugin = new PiCtSecurityUD();
			break;
		case 325:
			plugin = new PiOptimusUD();
			break;
		case 181:
			plugin = new PiPaySecureUD();
			break;
		case 502:
			plugin = new PiCtNetwarnUD();
			break;
		case 503:
			plugin = new PiCtSubNumberUD();
			break;
		case 504:
			plugin = new PiCtBizHallUD();
			break;
		case 505:
			plugin = new PiCtRedPhoneUD();
			break;
		case 506:
			plugin = new PiCtNumberQueryUD();
			break;
		}

		return plugin;
	}

	/**
	 * Same pattern as createPluginUd but with foreground classes. 119 and 163 appear only here,
	 * and 159 returns null.
	 */
	public static Plugin createPlugin(int id, int type) {
		ForegroundPlugin plugin = null;
		switch (id) {
		// 119 builds PiMain; createPluginUd has no case for it.
		case 119:
			plugin = new PiMain();
			break;
		case 123:
			plugin = new PiPasswordSystem();
			break;
		case 147:
			plugin = new PiProcessManager();
			break;
		case 231:
			plugin = new PiQuickPanel();
			break;
		case 121:
			plugin = new PiDeskAssistant();
			break;
		case 115:
			plugin = new PiCloud();
			break;
		case 133:
			plugin = new PiVirusKiller();
			break;
		case 145:
			plugin = new PiDeepClean();
			break;
		case 161:
			plugin = new PiCommonTools();
			break;
		case 267:
			plugin = new PiAccount();
			break;
		case 325:
			plugin = new PiOptimus();
			break;
		// 163 has no background class, matching its pluginType 0 entry in registerPluginInfos.
		case 163:
			plugin = new PiDownload();
			break;
		case 501:
			plugin = new PiCtSecurity();
			break;
		case 181:
			plugin = new PiPaySecure();
			break;
		case 502:
			plugin = new PiCtNetwarn();
			break;
		case 503:
			plugin = new PiCtSubNumber();
			break;
		case 504:
			plugin = new PiCtBizHall();
			break;
		case 505:
			plugin = new PiCtRedPhone();
			break;
		case 506:
			plugin = new PiCtNumberQuery();
			break;
		}

		return plugin;
	}

	/**
	 * Builds a fresh Info on each call with fixed values: format 1, version code and name 10, and
	 * a single dependency allowed from version 1 to 6. Nothing is added to pluginInfos here.
	 */
	public static com.tencent.server.base.PiDependency.Info createDefaultConfig() {
		com.tencent.server.base.PiDependency.Info info = new com.tencent.server.base.PiDependency.Info();
		info.formatVersion = 1;
		info.hostId = 120;
		// A fixed constant, not the current time.
		info.timestamp = 1475907438L;
		info.versionCode = 10;
		info.versionName = "10";
		// A new list is assigned before the add below, so that add never meets a null list.
		info.dependencies = new ArrayList<Dependence>();
		// d.id is set to the same 120 as info.hostId.
		Dependence d = new Dependence();
		d.id = 120;
		d.maxVersion = 6;
		d.minVersion = 1;
		info.dependencies.add(d);
		return info;
	}

	/**
	 * Adds one IPiInfo per built-in id to info.pluginInfos, keyed by that IPiInfo's id. info and
	 * its pluginInfos must be non-null, and an id already present is replaced.
	 */
	public static void registerPluginInfos(com.tencent.server.base.PiDependency.Info info, int plugType) {

		// Every entry below shares builtIn true, flags 0, priority 0, autoStart false and null
		// activity and service info. Only id, version, name, standalone, pluginType and state
		// differ between entries.
		IPiInfo info_119 = new IPiInfo();
		info_119.builtIn = true;
		info_119.state = 1;
		info_119.id = 119;
		info_119.version = 2286;
		info_119.flags = 0;
		info_119.priority = 0;
		info_119.name = "主界面插件";//MainPlugin
		info_119.autoStart = false;
		info_119.standalone = false;
		info_119.activityInfo = null;
		info_119.serviceInfo = null;
		// pluginType 0 is used here and for 163 only; both ids are built by createPlugin and
		// absent from createPluginUd.
		info_119.pluginType = 0;
		// Keyed by the id field rather than a literal, so the key always matches the stored id.
		info.pluginInfos.put(info_119.id, info_119);

		IPiInfo info_115 = new IPiInfo();
		info_115.builtIn = true;
		info_115.state = 1;
		info_115.id = 115;
		// Versions are stored as given. 22441 is the largest in the table; the others run from 1
		// to 2286.
		info_115.version = 22441;
		info_115.flags = 0;
		info_115.priority = 0;
		info_115.name = "云插件前台";//Cloud
		info_115.autoStart = false;
		info_115.standalone = false;
		info_115.activityInfo = null;
		info_115.serviceInfo = null;
		info_115.pluginType = 2;
		info.pluginInfos.put(info_115.id, info_115);

        IPiInfo info_121 = new IPiInfo();
        info_121.builtIn = true;
        info_121.state = 1;
        info_121.id = 121;
        info_121.version = 2286;
        info_121.flags = 0;
        info_121.priority = 0;
        info_121.name = "桌面助手";
        info_121.autoStart = false;
        // standalone is true only for 121, 161 and 501; every other entry sets false.
        info_121.standalone = true;
        info_121.activityInfo = null;
        info_121.serviceInfo = null;
        info_121.pluginType = 2;
        info.pluginInfos.put(info_121.id, info_121);

        // Variable names follow the id, so info_231 holds id 231. A copied block whose id is not
        // updated would overwrite another entry when it is put.
        IPiInfo info_231 = new IPiInfo();
        info_231.builtIn = true;
        info_231.state = 1;
        info_231.id = 231;
        info_231.version = 2281;
        info_231.flags = 0;
        info_231.priority = 0;
        info_231.name = "快捷中心";
        info_231.autoStart = false;
        info_231.standalone = false;
        info_231.activityInfo = null;
        info_231.serviceInfo = null;
        info_231.pluginType = 2;
        info.pluginInfos.put(info_231.id, info_231);

        IPiInfo info_123 = new IPiInfo();
        info_123.builtIn = true;
        info_123.state = 1;
        info_123.id = 123;
        info_123.version = 2281;
        info_123.flags = 0;
        info_123.priority = 0;
        info_123.name = "密码体系";
        info_123.autoStart = false;
        info_123.standalone = false;
        info_123.activityInfo = null;
        info_123.serviceInfo = null;
        info_123.pluginType = 2;
        info.pluginInfos.put(info_123.id, info_123);

        IPiInfo info_133 = new IPiInfo();
        info_133.builtIn = true;
        info_133.state = 1;
        info_133.id = 133;
        info_133.version = 2256;
        info_133.flags = 0;
        info_133.priority = 0;
        info_133.name = "病毒查杀";
        info_133.autoStart = false;
        info_133.standalone = false;
        info_133.activityInfo = null;
        info_133.serviceInfo = null;
        info_133.pluginType = 2;
        info.pluginInfos.put(info_133.id, info_133);

        IPiInfo info_267 = new IPiInfo();
        info_267.builtIn = true;
        info_267.state = 1;
        info_267.id = 267;
        info_267.version = 2286;
        info_267.flags = 0;
        info_267.priority = 0;
        info_267.name = "账号体系";
        info_267.autoStart = false;
        info_267.standalone = false;
        info_267.activityInfo = null;
        info_267.serviceInfo = null;
        info_267.pluginType = 2;
        info.pluginInfos.put(info_267.id, info_267);

        IPiInfo info_145 = new IPiInfo();
        info_145.builtIn = true;
        info_145.state = 1;
        info_145.id = 145;
        info_145.version = 2068;
        info_145.flags = 0;
        info_145.priority = 0;
        info_145.name = "垃圾扫描";
        info_145.autoStart = false;
        info_145.standalone = false;
        info_145.activityInfo = null;
        info_145.serviceInfo = null;
        info_145.pluginType = 2;
        info.pluginInfos.put(info_145.id, info_145);

        IPiInfo info_147= new IPiInfo();
        info_147.builtIn = true;
        info_147.state = 1;
        info_147.id = 147;
        info_147.version = 2069;
        info_147.flags = 0;
        info_147.priority = 0;
        info_147.name = "进程管理";
        info_147.autoStart = false;
        info_147.standalone = false;
        info_147.activityInfo = null;
        info_147.serviceInfo = null;
        info_147.pluginType = 2;
        info.pluginInfos.put(info_147.id, info_147);

        // 159 is the only pluginType 1 entry, and createPlugin returns null for it.
        IPiInfo info_159 = new IPiInfo();
        info_159.builtIn = true;
        info_159.state = 1;
        info_159.id = 159;
        info_159.version = 1;
        info_159.flags = 0;
        info_159.priority = 0;
        info_159.name = "软件使用频率后台";
        info_159.autoStart = false;
        info_159.standalone = false;
        info_159.activityInfo = null;
        info_159.serviceInfo = null;
        info_159.pluginType = 1;
        info.pluginInfos.put(info_159.id, info_159);


        IPiInfo info_161 = new IPiInfo();
        info_161.builtIn = true;
        info_161.state = 1;
        info_161.id = 161;
        info_161.version = 1;
        info_161.flags = 0;
        info_161.priority = 0;
        info_161.name = "实用工具";
        info_161.autoStart = false;
        info_161.standalone = true;
        info_161.activityInfo = null;
        info_161.serviceInfo = null;
        info_161.pluginType = 2;
        info.pluginInfos.put(info_161.id, info_161);


        // 163 is pluginType 0 and has no background class, so createPluginUd(163, ...) returns
        // null.
        IPiInfo info_163 = new IPiInfo();
        info_163.builtIn = true;
        info_163.state = 1;
        info_163.id = 163;
        info_163.version = 1;
        info_163.flags = 0;
        info_163.priority = 0;
        info_163.name = "下载管理";
        info_163.autoStart = false;
        info_163.standalone = false;
        info_163.activityInfo = null;
        info_163.serviceInfo = null;
        info_163.pluginType = 0;
        info.pluginInfos.put(info_163.id, info_163);

        IPiInfo info_325 = new IPiInfo();
        info_325.builtIn = true;
        info_325.state = 1;
        info_325.id = 325;
        info_325.version = 2281;
        info_325.flags = 0;
        info_325.priority = 0;
        // 325 and 181 use ASCII names; the other entries store the Chinese display strings written
        // here.
        info_325.name = "PiOptimus";
        info_325.autoStart = false;
        info_325.standalone = false;
        info_325.activityInfo = null;
        info_325.serviceInfo = null;
        info_325.pluginType = 2;
        info.pluginInfos.put(info_325.id, info_325);


        // 501 uses state 1 and standalone true, while 502 to 506 below use state 2 and standalone
        // false.
        IPiInfo info_501 = new IPiInfo();
        info_501.builtIn = true;
        info_501.state = 1;
        info_501.id = 501;
        info_501.version = 1;
        info_501.flags = 0;
        info_501.priority = 0;
        info_501.name = "电信特色";
        info_501.autoStart = false;
        info_501.standalone = true;
        info_501.activityInfo = null;
        info_501.serviceInfo = null;
        info_501.pluginType = 2;
        info.pluginInfos.put(info_501.id, info_501);

        IPiInfo info_181 = new IPiInfo();
        info_181.builtIn = true;
        info_181.state = 1;
        info_181.id = 181;
        info_181.version = 1;
        info_181.flags = 0;
        info_181.priority = 0;
        info_181.name = "PiPaySecure";
        info_181.autoStart = false;
        info_181.standalone = false;
        info_181.activityInfo = null;
        info_181.serviceInfo = null;
        info_181.pluginType = 2;
        info.pluginInfos.put(info_181.id, info_181);

        // The operator plugins 502-506 are built in and installed (no strategy table names them);
        // PiInfoDao switches them off below version 6.
        IPiInfo info_502 = new IPiInfo();
        // state 2 is used only for 502 to 506; every earlier entry uses 1.
        info_502.builtIn = true;
        info_502.state = 2;
        info_502.id = 502;
        info_502.version = 6;
        info_502.flags = 0;
        info_502.priority = 0;
        info_502.name = "电信网警";
        info_502.autoStart = false;
        info_502.standalone = false;
        info_502.activityInfo = null;
        info_502.serviceInfo = null;
        info_502.pluginType = 2;
        info.pluginInfos.put(info_502.id, info_502);

        // Same shape as 502: state 2, version 6 and type 2, with only id and name changing.
        IPiInfo info_503 = new IPiInfo();
        info_503.builtIn = true;
        info_503.state = 2;
        info_503.id = 503;
        info_503.version = 6;
        info_503.flags = 0;
        info_503.priority = 0;
        info_503.name = "电信副号";
        info_503.autoStart = false;
        info_503.standalone = false;
        info_503.activityInfo = null;
        info_503.serviceInfo = null;
        info_503.pluginType = 2;
        info.pluginInfos.put(info_503.id, info_503);

        IPiInfo info_504 = new IPiInfo();
        info_504.builtIn = true;
        info_504.state = 2;
        info_504.id = 504;
        info_504.version = 6;
        info_504.flags = 0;
        info_504.priority = 0;
        info_504.name = "电信营业厅";
        info_504.autoStart = false;
        info_504.standalone = false;
        info_504.activityInfo = null;
        info_504.serviceInfo = null;
        info_504.pluginType = 2;
        info.pluginInfos.put(info_504.id, info_504);

        IPiInfo info_505 = new IPiInfo();
        info_505.builtIn = true;
        info_505.state = 2;
        info_505.id = 505;
        info_505.version = 6;
        info_505.flags = 0;
        info_505.priority = 0;
        info_505.name = "电信红机";
        info_505.autoStart = false;
        info_505.standalone = false;
        info_505.activityInfo = null;
        info_505.serviceInfo = null;
        info_505.pluginType = 2;
        info.pluginInfos.put(info_505.id, info_505);

        // Last entry. A new built-in id needs an entry here plus cases in createPlugin,
        // createPluginUd or both, matching its pluginType.
        IPiInfo info_506 = new IPiInfo();
        info_506.builtIn = true;
        info_506.state = 2;
        info_506.id = 506;
        info_506.version = 6;
        info_506.flags = 0;
        info_506.priority = 0;
        info_506.name = "电信号码查询";
        info_506.autoStart = false;
        info_506.standalone = false;
        info_506.activityInfo = null;
        info_506.serviceInfo = null;
        info_506.pluginType = 2;
        info.pluginInfos.put(info_506.id, info_506);
	}
}
