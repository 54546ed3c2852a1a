/*
 * Connects the SMS and call filtering engine to swappable data providers and settings, and turns
 * the current settings into a filter configuration for each channel. The singleton constructor
 * fills a static slot map with do-nothing providers and gives the engine manager a provider view
 * whose getters read those slots on every call. It also builds a settings object that forwards
 * each call to whichever source is registered under group 1 or 2. The register and reset methods
 * swap map entries, so the engine sees the changes without being wired again. applyInterceptRules
 * reads the forwarded settings and pushes a new SmsStateMap to each of four named listeners, and
 * EntityConverter turns engine entities into log records, resolving display names through the
 * provider slots.
 */
package com.tencent.qqpimsecure.service;

import com.tencent.qqpimsecure.dao.DaoFactory;
import com.tencent.qqpimsecure.dao.NameLookup;
import com.tencent.qqpimsecure.dao.SettingsSource;
import com.tencent.qqpimsecure.model.RecordLog;
import com.tencent.qqpimsecure.model.SmsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources.AresEngineManager;
import app.resources.AresEngineProvider;
import app.resources.FilterSource;
import app.resources.ManagerRegistry;

import pelmelix.common.module.aresengine.AbstractSmsEntity;
import pelmelix.common.module.aresengine.NumberFilter;
import pelmelix.common.module.aresengine.NumberList;
import pelmelix.common.module.aresengine.SmsClassifier;
import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.SmsEntityConverter;
import pelmelix.common.module.aresengine.SmsFilter;
import pelmelix.common.module.aresengine.SmsRecord;
import pelmelix.common.module.aresengine.SmsStateMap;
import pelmelix.common.module.aresengine.SmsStatusRecord;
import pelmelix.common.module.aresengine.SmsWriter;
import pelmelix.common.module.aresengine.SmsWriterTyped;
import pelmelix.common.module.aresengine.WriteTask;

public final class SmsInterceptManager2
{
	public static final int PROVIDER_CUSTOM = 3;
	public static final int PROVIDER_DEFAULT = 4;

	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_HIGH = 2;
	/**
	 * These values equal the settingsMap groups: group 1 backs every forwarded settings call
	 * except getCallInterceptMode and setCallOption, which go to group 2.
	 */
	public static final int SETTING_SMS_INTERCEPT = 1;
	public static final int SETTING_CALL_INTERCEPT = 2;
	/**
	 * Maps a slot number to a provider. The constructor fills slots 0 to 8 and 10; slots 9 and 11
	 * are filled only by registerProviders with group 3 or 4, so getSmsStore and getSettings on
	 * the view return null until then.
	 */
	private static HashMap<Integer, Object> providerMap;
	private static SmsInterceptManager2 instance;
	/**
	 * Holds the settings sources for groups 1 and 2. The constructor fills both, and
	 * register/reset only replace entries, so a forwarded call finds an entry unless a null source
	 * was registered.
	 */
	private static HashMap<Integer, SettingsSource> settingsMap;
	/**
	 * The view handed to the engine. Its getters look up providerMap when called, so a provider
	 * swapped in later is seen without calling setProvider again.
	 */
	private AresEngineProvider providers;
	private SettingsSource settings;
	/**
	 * Set in a field initializer, so it is ready before the constructor body calls setProvider on
	 * it.
	 */
	private AresEngineManager serviceManager = ManagerRegistry.getManager(AresEngineManager.class);
	
	static {
		SmsInterceptManager2.providerMap = null;
		SmsInterceptManager2.instance = null;
		SmsInterceptManager2.settingsMap = new HashMap<Integer, SettingsSource>();
	}
	
	/**
	 * The first call builds the manager, and building it registers the provider view with the
	 * engine manager.
	 */
	public static SmsInterceptManager2 getInstance() {
		if (SmsInterceptManager2.instance == null) {
			synchronized (SmsInterceptManager2.class) {
				SmsInterceptManager2.instance = new SmsInterceptManager2();
			}
		}
		return SmsInterceptManager2.instance;
	}
	
	public synchronized SettingsSource getSettings() {
		return this.settings;
	}
	
	private SmsInterceptManager2() {
		// default (no-op) providers for every slot until real ones are registered
		SmsInterceptManager2.providerMap = new HashMap<Integer, Object>();
		// Slots 0, 3, 4 and 10 get name lookups that find nothing; 1 and 6 get record writers that
		// drop input; 2 and 8 get entity writers that drop input; 5 gets an empty number list; 7
		// gets an empty whitelist.
		SmsInterceptManager2.providerMap.put(Integer.valueOf(0), new NullNameLookup());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(3), new NullNameLookup());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(4), new NullNameLookup());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(5), new NullNumberList());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(6), new NullRuleProvider());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(7), new NullWhiteList());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(1), new NullRuleProvider());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(2), new NullSmsProvider());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(8), new NullSmsProvider());
		SmsInterceptManager2.providerMap.put(Integer.valueOf(10), new NullNameLookup());
		// With both groups on DefaultSettings, interception is enabled at level 0 with no custom
		// flags until real settings are registered.
		SmsInterceptManager2.settingsMap.put(Integer.valueOf(1), new DefaultSettings());
		SmsInterceptManager2.settingsMap.put(Integer.valueOf(2), new DefaultSettings());
		// Getter-to-slot mapping: block list 0, audit list 1, SMS list 2, rule list 3, policy list
		// 4, report 5, record list 6, result 7, queue 8, store 9, filter list 10, classifier 11. A
		// slot holding an object of the wrong interface fails with ClassCastException only when
		// its getter runs.
		this.providers = new AresEngineProvider()
		{
			private Boolean cachedFlag = null;

			@Override
			public SmsFilter<? extends SmsStatusRecord> getPolicyList()
			{
				return (SmsFilter<? extends SmsStatusRecord>)SmsInterceptManager2.providerMap.get(4);
			}
			
			@Override
			public SmsWriter<? extends SmsRecord> getRecordList()
			{
				return (SmsWriter<? extends SmsRecord>)SmsInterceptManager2.providerMap.get(6);
			}
			
			@Override
			public SmsEntityConverter getStatus()
			{
				// This always returns the shared converter and does not come from a slot, so
				// registerProviders cannot replace it.
				return EntityConverter.getInstance();
			}
			
			@Override
			public NumberList getReport()
			{
				return (NumberList)SmsInterceptManager2.providerMap.get(5);
			}
			
			@Override
			public NumberFilter getResult()
			{
				return (NumberFilter)SmsInterceptManager2.providerMap.get(7);
			}
			
			@Override
			public SmsWriter<? extends SmsRecord> getAuditList()
			{
				return (SmsWriter<? extends SmsRecord>)SmsInterceptManager2.providerMap.get(1);
			}
			
			@Override
			public SmsFilter<? extends SmsStatusRecord> getBlockList()
			{
				return (SmsFilter<? extends SmsStatusRecord>)SmsInterceptManager2.providerMap.get(0);
			}
			
			@Override
			public SmsWriterTyped<? extends SmsEntity> getSmsList()
			{
				return (SmsWriterTyped<? extends SmsEntity>)SmsInterceptManager2.providerMap.get(2);
			}
			
			@Override
			public SmsWriterTyped<? extends SmsEntity> getSmsQueue()
			{
				return (SmsWriterTyped<? extends SmsEntity>)SmsInterceptManager2.providerMap.get(8);
			}
			
			@Override
			public SmsWriterTyped<? extends SmsEntity> getSmsStore()
			{
				return (SmsWriterTyped<? extends SmsEntity>)SmsInterceptManager2.providerMap.get(9);
			}
			
			@Override
			public SmsFilter<? extends SmsStatusRecord> getRuleList()
			{
				return (SmsFilter<? extends SmsStatusRecord>)SmsInterceptManager2.providerMap.get(3);
			}
			
			@Override
			public SmsFilter<? extends SmsStatusRecord> getFilterList() {
				return (SmsFilter<? extends SmsStatusRecord>)SmsInterceptManager2.providerMap.get(10);
			}
			
			@Override
			public SmsClassifier getSettings()
			{
				return (SmsClassifier)SmsInterceptManager2.providerMap.get(11);
			}
		};
		this.serviceManager.setProvider(this.providers);
		// Each call looks up its group again, so registerSettings and resetSettings take effect on
		// the next call through getSettings().
		this.settings = new SettingsSource()
		{
			@Override
			public int getCustomFlags() {
				return SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).getCustomFlags();
			}
			
			@Override
			public boolean isSystemCallRule64On() {
				return SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).isSystemCallRule64On();
			}
			
			@Override
			public int getInterceptLevel() {
				return SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).getInterceptLevel();
			}
			
			@Override
			public int getExtraMode() {
				return SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).getExtraMode();
			}
			
			@Override
			public boolean isSystemCallRule128On() {
				return SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).isSystemCallRule128On();
			}
			
			@Override
			public void setCustomFlags(final int n) {
				SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).setCustomFlags(n);
			}
			
			@Override
			public void setSystemCallRule64On(final boolean b) {
				SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).setSystemCallRule64On(b);
			}
			
			@Override
			public void setInterceptLevel(final int n) {
				SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).setInterceptLevel(n);
			}
			
			@Override
			public void setSystemCallRule128On(final boolean b) {
				SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).setSystemCallRule128On(b);
			}
			
			@Override
			public boolean isInterceptEnabled() {
				return SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).isInterceptEnabled();
			}
			
			@Override
			public void setExtraMode(final int n) {
				SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).setExtraMode(n);
			}
			
			@Override
			public int getCallInterceptMode() {
				return SmsInterceptManager2.settingsMap.get(Integer.valueOf(2)).getCallInterceptMode();
			}
			
			@Override
			public void setSmsOption(final int n) {
				SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).setSmsOption(n);
			}
			
			@Override
			public void setCallOption(final boolean b) {
				SmsInterceptManager2.settingsMap.get(Integer.valueOf(2)).setCallOption(b);
			}
			
			@Override
			public boolean isSpecialCallRuleOn() {
				return SmsInterceptManager2.settingsMap.get(Integer.valueOf(1)).isSpecialCallRuleOn();
			}
		};
	}
	
	/**
	 * Builds a separate SmsStateMap for each of "incoming_sms", "outing_sms", "incoming_call" and
	 * "system_call" and passes it to that listener's filter base. A listener the engine manager
	 * does not return is skipped. Each entry pairs a key with a value from 0 to 3. Nothing is
	 * pushed again when settings change, so this must be called after registerSettings or
	 * resetSettings.
	 */
	public synchronized void applyInterceptRules() {
		if (this.settings.isInterceptEnabled()) {
			// Levels 0, 1 and 2 use fixed tables, level 3 derives entries from custom flag bits,
			// and any other level keeps only the entries set outside the switch.
			final int n = this.settings.getInterceptLevel();
			final SmsStateMap smsStateMap = new SmsStateMap();
			// These three entries, plus key 1024 set after the switch, are the same at every
			// level.
			smsStateMap.set(256, 2);
			smsStateMap.set(1, 2);
			smsStateMap.set(4096, 1);
			switch (n) {
			case 0: {
				smsStateMap.set(2, 0);
				smsStateMap.set(4, 1);
				smsStateMap.set(8, 0);
				smsStateMap.set(16, 0);
				smsStateMap.set(32, 1);
				smsStateMap.set(64, 2);
				smsStateMap.set(128, 0);
				break;
			}
			case 1: {
				smsStateMap.set(2, 0);
				smsStateMap.set(4, 1);
				smsStateMap.set(8, 0);
				smsStateMap.set(16, 0);
				smsStateMap.set(32, 1);
				smsStateMap.set(64, 3);
				smsStateMap.set(128, 0);
				break;
			}
			case 2: {
				smsStateMap.set(2, 0);
				smsStateMap.set(4, 1);
				smsStateMap.set(8, 1);
				smsStateMap.set(16, 1);
				smsStateMap.set(32, 1);
				smsStateMap.set(64, 3);
				smsStateMap.set(128, 1);
				break;
			}
			case 3: {
				// Worked example with flags 3 (bits 1 and 2 set): key 2→0, 4→1, 8→1; bits 64 and
				// 32 are clear, so 16→3, 32→1, 64→3, 128→1.
				if (this.hasFlag(1)) {
					smsStateMap.set(2, 0);
				}
				else {
					smsStateMap.set(2, 3);
				}
				if (this.hasFlag(2)) {
					smsStateMap.set(4, 1);
				}
				else {
					smsStateMap.set(4, 3);
				}
				if (this.hasFlag(8)) {
					smsStateMap.set(8, 0);
				}
				else {
					smsStateMap.set(8, 1);
				}
				// Bit 64 is checked before bit 32, so when both are set the bit-64 table wins.
				if (this.hasFlag(64)) {
					smsStateMap.set(16, 0);
					smsStateMap.set(32, 1);
					smsStateMap.set(64, 2);
					smsStateMap.set(128, 0);
				}
				else if (this.hasFlag(32)) {
					smsStateMap.set(16, 0);
					smsStateMap.set(32, 3);
					smsStateMap.set(64, 3);
					smsStateMap.set(128, 0);
				}
				else {
					smsStateMap.set(16, 3);
					smsStateMap.set(32, 1);
					smsStateMap.set(64, 3);
					smsStateMap.set(128, 1);
				}
				break;
			}
			default:
				break;
			}
			smsStateMap.set(1024, 2);
			final FilterSource listener = this.serviceManager.getListener("incoming_sms");
			if (listener != null) {
				listener.getFilterBase().setFilterConfig(smsStateMap);
			}
			// The outgoing SMS map has only key 1→2, at every level and also in the disabled
			// branch.
			final SmsStateMap smsStateMap2 = new SmsStateMap();
			smsStateMap2.set(1, 2);
			final FilterSource listener2 = this.serviceManager.getListener("outing_sms");
			if (listener2 != null) {
				listener2.getFilterBase().setFilterConfig(smsStateMap2);
			}
			// Key 64 comes from the special call rule and key 1 from the group-2 call intercept
			// mode, before the level table adds the rest. Among the fixed levels only level 0 sets
			// key 128.
			final SmsStateMap smsStateMap3 = new SmsStateMap();
			if (this.settings.isSpecialCallRuleOn()) {
				smsStateMap3.set(64, 0);
			}
			else {
				smsStateMap3.set(64, 1);
			}
			if (this.settings.getCallInterceptMode() == 0) {
				smsStateMap3.set(1, 0);
			}
			else {
				smsStateMap3.set(1, 1);
			}
			switch (n) {
			case 0: {
				smsStateMap3.set(2, 0);
				smsStateMap3.set(4, 1);
				smsStateMap3.set(8, 0);
				smsStateMap3.set(16, 0);
				smsStateMap3.set(32, 0);
				smsStateMap3.set(128, 1);
				break;
			}
			case 1: {
				smsStateMap3.set(2, 0);
				smsStateMap3.set(4, 1);
				smsStateMap3.set(8, 0);
				smsStateMap3.set(16, 0);
				smsStateMap3.set(32, 0);
				break;
			}
			case 2: {
				smsStateMap3.set(2, 0);
				smsStateMap3.set(4, 1);
				smsStateMap3.set(8, 1);
				smsStateMap3.set(16, 1);
				smsStateMap3.set(32, 1);
				break;
			}
			// Unlike the SMS table, key 8 here follows flag bit 4 and keys 16/32 follow flag bit
			// 16; bits 8, 32 and 64 are not read. With flags 16: 2→3, 4→3, 8→1, 16→0, 32→0, 128→1.
			case 3: {
				if (this.hasFlag(1)) {
					smsStateMap3.set(2, 0);
				}
				else {
					smsStateMap3.set(2, 3);
				}
				if (this.hasFlag(2)) {
					smsStateMap3.set(4, 1);
				}
				else {
					smsStateMap3.set(4, 3);
				}
				if (this.hasFlag(4)) {
					smsStateMap3.set(8, 0);
				}
				else {
					smsStateMap3.set(8, 1);
				}
				if (this.hasFlag(16)) {
					smsStateMap3.set(16, 0);
					smsStateMap3.set(32, 0);
				}
				else {
					smsStateMap3.set(16, 3);
					smsStateMap3.set(32, 1);
				}
				smsStateMap3.set(128, 1);
				break;
			}
			default:
				break;
			}
			final FilterSource listener3 = this.serviceManager.getListener("incoming_call");
			if (listener3 != null) {
				listener3.getFilterBase().setFilterConfig(smsStateMap3);
			}
			// At every level, key 64 becomes 2 when isSystemCallRule64On is true and 3 when it is
			// false, and key 128 does the same with isSystemCallRule128On. Key 1024→1 is added
			// only at levels 0 and 3.
			final SmsStateMap smsStateMap4 = new SmsStateMap();
			smsStateMap4.set(1, 2);
			if (this.settings.isSpecialCallRuleOn()) {
				smsStateMap4.set(512, 0);
			}
			else {
				smsStateMap4.set(512, 1);
			}
			switch (n) {
			case 0: {
				smsStateMap4.set(2, 0);
				smsStateMap4.set(4, 1);
				smsStateMap4.set(8, 0);
				smsStateMap4.set(16, 0);
				if (this.settings.isSystemCallRule64On()) {
					smsStateMap4.set(64, 2);
				}
				else {
					smsStateMap4.set(64, 3);
				}
				if (this.settings.isSystemCallRule128On()) {
					smsStateMap4.set(128, 2);
				}
				else {
					smsStateMap4.set(128, 3);
				}
				smsStateMap4.set(32, 3);
				smsStateMap4.set(1024, 1);
				smsStateMap4.set(256, 2);
				break;
			}
			case 1: {
				smsStateMap4.set(2, 0);
				smsStateMap4.set(4, 1);
				smsStateMap4.set(8, 0);
				smsStateMap4.set(16, 0);
				if (this.settings.isSystemCallRule64On()) {
					smsStateMap4.set(64, 2);
				}
				else {
					smsStateMap4.set(64, 3);
				}
				if (this.settings.isSystemCallRule128On()) {
					smsStateMap4.set(128, 2);
				}
				else {
					smsStateMap4.set(128, 3);
				}
				smsStateMap4.set(32, 0);
				smsStateMap4.set(256, 2);
				break;
			}
			case 2: {
				smsStateMap4.set(2, 0);
				smsStateMap4.set(4, 1);
				smsStateMap4.set(8, 1);
				smsStateMap4.set(16, 1);
				if (this.settings.isSystemCallRule64On()) {
					smsStateMap4.set(64, 2);
				}
				else {
					smsStateMap4.set(64, 3);
				}
				if (this.settings.isSystemCallRule128On()) {
					smsStateMap4.set(128, 2);
				}
				else {
					smsStateMap4.set(128, 3);
				}
				smsStateMap4.set(32, 1);
				smsStateMap4.set(256, 2);
				break;
			}
			// Uses the same flag bits as the incoming call table: 1, 2, 4 and 16.
			case 3: {
				if (this.hasFlag(1)) {
					smsStateMap4.set(2, 0);
				}
				else {
					smsStateMap4.set(2, 3);
				}
				if (this.hasFlag(2)) {
					smsStateMap4.set(4, 1);
				}
				else {
					smsStateMap4.set(4, 3);
				}
				if (this.hasFlag(4)) {
					smsStateMap4.set(8, 0);
				}
				else {
					smsStateMap4.set(8, 1);
				}
				if (this.hasFlag(16)) {
					smsStateMap4.set(16, 0);
					smsStateMap4.set(32, 0);
				}
				else {
					smsStateMap4.set(16, 3);
					smsStateMap4.set(32, 1);
				}
				if (this.settings.isSystemCallRule64On()) {
					smsStateMap4.set(64, 2);
				}
				else {
					smsStateMap4.set(64, 3);
				}
				if (this.settings.isSystemCallRule128On()) {
					smsStateMap4.set(128, 2);
				}
				else {
					smsStateMap4.set(128, 3);
				}
				smsStateMap4.set(256, 2);
				smsStateMap4.set(1024, 1);
				break;
			}
			default:
				break;
			}
			final FilterSource listener4 = this.serviceManager.getListener("system_call");
			if (listener4 != null) {
				listener4.getFilterBase().setFilterConfig(smsStateMap4);
			}
		}
		else {
			// When interception is disabled, every listener still gets an explicit map, mostly
			// with value 3, so the previous configuration is replaced rather than left active. The
			// call map still takes key 1 from the call intercept mode.
			final SmsStateMap smsStateMap5 = new SmsStateMap();
			smsStateMap5.set(1, 2);
			smsStateMap5.set(2, 3);
			smsStateMap5.set(4, 3);
			smsStateMap5.set(8, 3);
			smsStateMap5.set(16, 3);
			smsStateMap5.set(32, 3);
			smsStateMap5.set(64, 3);
			smsStateMap5.set(128, 3);
			final FilterSource listener5 = this.serviceManager.getListener("incoming_sms");
			if (listener5 != null) {
				listener5.getFilterBase().setFilterConfig(smsStateMap5);
			}
			final SmsStateMap smsStateMap6 = new SmsStateMap();
			smsStateMap6.set(1, 2);
			final FilterSource listener6 = this.serviceManager.getListener("outing_sms");
			if (listener6 != null) {
				listener6.getFilterBase().setFilterConfig(smsStateMap6);
			}
			final SmsStateMap smsStateMap7 = new SmsStateMap();
			if (this.settings.getCallInterceptMode() == 0) {
				smsStateMap7.set(1, 0);
			}
			else {
				smsStateMap7.set(1, 1);
			}
			smsStateMap7.set(2, 3);
			smsStateMap7.set(4, 3);
			smsStateMap7.set(8, 3);
			smsStateMap7.set(16, 3);
			smsStateMap7.set(32, 3);
			final FilterSource listener7 = this.serviceManager.getListener("incoming_call");
			if (listener7 != null) {
				listener7.getFilterBase().setFilterConfig(smsStateMap7);
			}
			final SmsStateMap smsStateMap8 = new SmsStateMap();
			smsStateMap8.set(1, 2);
			smsStateMap8.set(2, 3);
			smsStateMap8.set(4, 3);
			smsStateMap8.set(8, 3);
			smsStateMap8.set(64, 3);
			smsStateMap8.set(128, 3);
			smsStateMap8.set(32, 3);
			smsStateMap8.set(256, 3);
			final FilterSource listener8 = this.serviceManager.getListener("system_call");
			if (listener8 != null) {
				listener8.getFilterBase().setFilterConfig(smsStateMap8);
			}
		}
	}
	
	/**
	 * Tests one bit of the custom flags; for example, flags 0x22 with mask 32 gives 0x20, so true,
	 * and with mask 64 gives 0, so false. Under DefaultSettings the flags are 0, so every test is
	 * false. It reenters the lock already held by applyInterceptRules.
	 */
	private synchronized boolean hasFlag(final int n) {
		return (this.settings.getCustomFlags() & n) != 0x0;
	}
	
	/**
	 * Group n decides which slots a source may fill: 1 fills slots 3–8 and 10, 2 fills 0–2, 3
	 * fills 9 and 4 fills 11; any other n does nothing. A getter that returns null leaves its
	 * current entry. Each getter is called twice, for the check and for the value stored.
	 */
	public void registerProviders(final AresEngineProvider aresEngineProvider, final int n) {
		synchronized (SmsInterceptManager2.providerMap) {
			if (n == 1) {
				if (aresEngineProvider.getRuleList() != null) {
					SmsInterceptManager2.providerMap.remove(3);
					SmsInterceptManager2.providerMap.put(3, aresEngineProvider.getRuleList());
				}
				if (aresEngineProvider.getPolicyList() != null) {
					SmsInterceptManager2.providerMap.remove(4);
					SmsInterceptManager2.providerMap.put(4, aresEngineProvider.getPolicyList());
				}
				if (aresEngineProvider.getReport() != null) {
					SmsInterceptManager2.providerMap.remove(5);
					SmsInterceptManager2.providerMap.put(5, aresEngineProvider.getReport());
				}
				if (aresEngineProvider.getRecordList() != null) {
					SmsInterceptManager2.providerMap.remove(6);
					SmsInterceptManager2.providerMap.put(6, aresEngineProvider.getRecordList());
				}
				if (aresEngineProvider.getResult() != null) {
					SmsInterceptManager2.providerMap.remove(7);
					SmsInterceptManager2.providerMap.put(7, aresEngineProvider.getResult());
				}
				if (aresEngineProvider.getSmsQueue() != null) {
					SmsInterceptManager2.providerMap.remove(8);
					SmsInterceptManager2.providerMap.put(8, aresEngineProvider.getSmsQueue());
				}
				if (aresEngineProvider.getFilterList() != null) {
					SmsInterceptManager2.providerMap.remove(10);
					SmsInterceptManager2.providerMap.put(10, aresEngineProvider.getFilterList());
				}
			}
			else if (n == 2) {
				if (aresEngineProvider.getBlockList() != null) {
					SmsInterceptManager2.providerMap.remove(0);
					SmsInterceptManager2.providerMap.put(0, aresEngineProvider.getBlockList());
				}
				if (aresEngineProvider.getAuditList() != null) {
					SmsInterceptManager2.providerMap.remove(1);
					SmsInterceptManager2.providerMap.put(1, aresEngineProvider.getAuditList());
				}
				if (aresEngineProvider.getSmsList() != null) {
					SmsInterceptManager2.providerMap.remove(2);
					SmsInterceptManager2.providerMap.put(2, aresEngineProvider.getSmsList());
				}
			}
			else if (n == 3) {
				if (aresEngineProvider.getSmsStore() != null) {
					SmsInterceptManager2.providerMap.remove(9);
					SmsInterceptManager2.providerMap.put(9, aresEngineProvider.getSmsStore());
				}
			}
			else if (n == 4 && aresEngineProvider.getSettings() != null) {
				SmsInterceptManager2.providerMap.remove(11);
				SmsInterceptManager2.providerMap.put(11, aresEngineProvider.getSettings());
			}
		}
	}
	
	/**
	 * Group 1 puts do-nothing providers back in slots 3 to 8, and group 2 does the same for slots
	 * 0 to 2. Group 3 removes slot 9, and any other n, including 4, removes slot 11, so the
	 * matching view getters return null again.
	 */
	public void resetProviders(final int n) {
		synchronized (SmsInterceptManager2.providerMap) {
			if (n == 1) {
				SmsInterceptManager2.providerMap.remove(3);
				SmsInterceptManager2.providerMap.put(3, new NullNameLookup());
				SmsInterceptManager2.providerMap.remove(4);
				SmsInterceptManager2.providerMap.put(4, new NullNameLookup());
				SmsInterceptManager2.providerMap.remove(5);
				SmsInterceptManager2.providerMap.put(5, new NullNumberList());
				SmsInterceptManager2.providerMap.remove(6);
				SmsInterceptManager2.providerMap.put(6, new NullRuleProvider());
				SmsInterceptManager2.providerMap.remove(7);
				SmsInterceptManager2.providerMap.put(7, new NullWhiteList());
				SmsInterceptManager2.providerMap.remove(8);
				SmsInterceptManager2.providerMap.put(8, new NullSmsProvider());
			}
			else if (n == 2) {
				SmsInterceptManager2.providerMap.remove(0);
				SmsInterceptManager2.providerMap.put(0, new NullNameLookup());
				SmsInterceptManager2.providerMap.remove(1);
				SmsInterceptManager2.providerMap.put(1, new NullRuleProvider());
				SmsInterceptManager2.providerMap.remove(2);
				SmsInterceptManager2.providerMap.put(2, new NullSmsProvider());
			}
			else if (n == 3) {
				SmsInterceptManager2.providerMap.remove(9);
			}
			else {
				SmsInterceptManager2.providerMap.remove(11);
			}
		}
	}
	
	/**
	 * Stores the given source for group 1 or 2 and ignores any other n. Every forwarding call from
	 * then on goes to this source.
	 */
	public void registerSettings(final SettingsSource settingsSource, final int n) {
		synchronized (SmsInterceptManager2.settingsMap) {
			if (n == 1) {
				SmsInterceptManager2.settingsMap.remove(1);
				SmsInterceptManager2.settingsMap.put(1, settingsSource);
			}
			else if (n == 2) {
				SmsInterceptManager2.settingsMap.remove(2);
				SmsInterceptManager2.settingsMap.put(2, settingsSource);
			}
		}
	}
	
	/**
	 * Puts DefaultSettings back: interception enabled, level 0, flags 0, both system call rules on
	 * and call intercept mode 0.
	 */
	public void resetSettings(final int n) {
		synchronized (SmsInterceptManager2.settingsMap) {
			if (n == 1) {
				SmsInterceptManager2.settingsMap.remove(1);
				SmsInterceptManager2.settingsMap.put(1, new DefaultSettings());
			}
			else if (n == 2) {
				SmsInterceptManager2.settingsMap.remove(2);
				SmsInterceptManager2.settingsMap.put(2, new DefaultSettings());
			}
		}
	}
	
	/**
	 * Stateless shared converter, returned by the provider view's getStatus.
	 */
	public static final class EntityConverter implements SmsEntityConverter
	{
		private static EntityConverter instance;
		
		private EntityConverter() {
		}
		
		public static EntityConverter getInstance() {
			if (EntityConverter.instance == null) {
				synchronized (EntityConverter.class) {
					EntityConverter.instance = new EntityConverter();
				}
			}
			return EntityConverter.instance;
		}

		@Override
		public <T extends SmsEntity> T convertEntity(final SmsEntity smsEntity) {
			SmsLog smsLog = new SmsLog(smsEntity);
			smsLog.id = -1;
			// The block list is consulted only when the new log's useBlockListName is true.
			smsLog.name = resolveName(smsEntity, smsLog.useBlockListName);
			smsLog.date = smsEntity.date;
			// Type 2 entities always get status 1; every other type keeps the log's defaultStatus.
			smsLog.status = ((smsEntity.type == 2) ? 1 : smsLog.defaultStatus);
			return (T) smsLog;
		}

		@Override
		public <T extends SmsRecord> T convertRecord(final SmsRecord smsRecord) {
			// Records are resolved without the block list.
			RecordLog recordLog = new RecordLog(smsRecord);
			recordLog.name = resolveName(smsRecord, false);
			// For type 3 with no duration, the duration becomes whole seconds since the record
			// date. Now 1,000,000 ms and date 994,500 ms give 5,500 ms, then 5.5, truncated to 5.
			if (recordLog.type == 3 && recordLog.duration == 0L) {
				recordLog.duration = System.currentTimeMillis() - smsRecord.date;
				recordLog.duration = (long)(recordLog.duration / 1000.0);
			}
			recordLog.origin = 1;
			return (T) recordLog;
		}
		
		// Looks the address up in the block list (if asked), the rule list, the policy list
		// and finally the service dao; returns the first non-empty name.
		public static String resolveName(final AbstractSmsEntity abstractSmsEntity, final boolean useBlockList) {
			// Addresses that are null or two characters or shorter give null. A null lookup in the
			// chain ends the search and returns the name found so far, which can be "" instead of
			// null when an earlier lookup returned an empty string. Each slot entry must implement
			// NameLookup, or the cast throws.
			String s = null;
			final String address = abstractSmsEntity.address;
			if (address != null && address.length() > 2) {
				final NameLookup nameLookup = (NameLookup)SmsInterceptManager2.getInstance().providers.getBlockList();
				String name = null;
				if (useBlockList) {
					if (nameLookup == null) {
						return s;
					}
					name = nameLookup.getName(address);
				}
				if (name != null && !"".equals(name)) {
					return name;
				}
				final NameLookup nameLookup2 = (NameLookup)SmsInterceptManager2.getInstance().providers.getRuleList();
				if (nameLookup2 == null) {
					return name;
				}
				name = nameLookup2.getName(address);
				if (name != null && name.length() != 0) {
					return name;
				}
				final NameLookup nameLookup3 = (NameLookup)SmsInterceptManager2.getInstance().providers.getPolicyList();
				if (nameLookup3 == null) {
					return name;
				}
				name = nameLookup3.getName(address);
				if (name == null || name.length() == 0) {
					name = DaoFactory.getServiceDao().queryName(address);
					if (name == null || name.equals("")) {
						return s;
					}
				}
				s = name;
			}
			return s;
		}
	}
	
	/**
	 * Fallback for both settings groups. Getters return fixed values and setters drop their input,
	 * so behaviour can only change by registering another source.
	 */
	private class DefaultSettings extends SettingsSource {
		@Override
		public int getCustomFlags() {
			return 0;
		}
		
		@Override
		public boolean isSystemCallRule64On() {
			return true;
		}
		
		@Override
		public int getInterceptLevel() {
			return 0;
		}
		
		@Override
		public int getExtraMode() {
			return 0;
		}
		
		@Override
		public boolean isSystemCallRule128On() {
			return true;
		}
		
		@Override
		public void setCustomFlags(final int n) {
		}
		
		@Override
		public void setSystemCallRule64On(final boolean b) {
		}
		
		@Override
		public void setInterceptLevel(final int n) {
		}
		
		@Override
		public void setSystemCallRule128On(final boolean b) {
		}
		
		@Override
		public boolean isInterceptEnabled() {
			return true;
		}
		
		@Override
		public void setExtraMode(final int n) {
		}
		
		@Override
		public int getCallInterceptMode() {
			return 0;
		}
		
		@Override
		public void setSmsOption(final int n) {
		}
		
		@Override
		public void setCallOption(final boolean b) {
		}
	}
	
	/**
	 * Never matches and returns no name, so resolveName moves on to the next source.
	 */
	private class NullNameLookup implements NameLookup {
		@Override
		public boolean matches(final String s, final int n) {
			return false;
		}
		
		@Override
		public String getName(final String s) {
			return null;
		}
	}
	
	/**
	 * getAll returns null rather than an empty list, and setAll keeps nothing.
	 */
	private class NullNumberList implements NumberList {
		@Override
		public boolean contains(final String s) {
			return false;
		}
		
		@Override
		public ArrayList<String> getAll() {
			return null;
		}
		
		@Override
		public void setAll(final List<String> list) {
		}
	}
	
	/**
	 * Drops every record and reports 0.
	 */
	private class NullRuleProvider implements SmsWriter<SmsRecord> {
		@Override
		public long write(final SmsRecord smsRecord, final WriteTask writeTask) {
			return 0L;
		}
	}
	
	/**
	 * Reports every number as absent and ignores added records.
	 */
	private class NullWhiteList implements NumberFilter {
		@Override
		public boolean contains(final String s) {
			return false;
		}
		
		@Override
		public void add(final SmsRecord smsRecord) {
		}
	}
	
	/**
	 * Drops every entity and reports 0.
	 */
	private class NullSmsProvider implements SmsWriterTyped<SmsEntity> {
		@Override
		public long write(final SmsEntity smsEntity, final WriteTask writeTask) {
			return 0L;
		}
	}
	
}
