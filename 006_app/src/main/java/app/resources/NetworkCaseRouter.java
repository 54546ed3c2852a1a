/*
 * Classifies an operator string into one of three carrier groups; each case reads that string its
 * own way and hands it to matchOperator. invoke picks the case by the Bundle's "model_case_id" and
 * forwards the subscription, context and Bundle, and the group prefix lists arrive under "mobel",
 * "unicom" and "telecom". Cases read the operator from TelephonyManager, from DualSimManager, or
 * by reflection on a named system service or class, while case 2102 just returns a Bundle value.
 * Values are 0, 1 or 2 for a group, -1 for an unmatched operator and -2 mostly when no operator
 * was read.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import app.resources.TelephonyCalls.ContextIntCallback;

public class NetworkCaseRouter extends CaseProvider implements
		ContextIntCallback {

	/**
	 * Loads class_name and calls its declared one-int method method_name_1 statically with 0. It
	 * then calls the public no-argument method_name_2 on the returned object and treats the result
	 * as the operator string.
	 */
	public class ReflectMethodProbe extends CaseBase implements
			ContextIntCallback {

		public static final String mobelKey = "mobel";
		public static final String unicomKey = "unicom";
		public static final String telecomKey = "telecom";
		public static final String className = "class_name";
		public static final String methodName1 = "method_name_1";
		public static final String methodName2 = "method_name_2";

		public ReflectMethodProbe() {
			super(2105, new String[] { mobelKey, unicomKey, telecomKey,
					className, methodName1, methodName2 }, new int[] {
					2102278, 2102278,
					2102278, 2102277,
					2102277, 2102277 });
		}

		@Override
		public ProbeResult<Integer> invoke(int sub, Context context,
				Bundle param) {

			String[] mobel = param.getStringArray(mobelKey);
			String[] unicom = param.getStringArray(unicomKey);
			String[] telecom = param.getStringArray(telecomKey);
			String cName = param.getString(className);
			String mName1 = param.getString(methodName1);
			String mName2 = param.getString(methodName2);

			String operator = null;
			int retCode = 0;
			try {

				Class<?> cls = Class.forName(cName);

				if (cls != null) {
					// getDeclaredMethod finds only methods declared on this class itself, while
					// getMethod below also finds inherited public ones; setAccessible lets a
					// private method be called.
					Method m1 = cls.getDeclaredMethod(mName1, Integer.TYPE);
					if (m1 != null) {
						m1.setAccessible(true);
						// The null target means method_name_1 must be static; a non-static one
						// throws and lands in the catch.
						Object smgr = m1.invoke(null, 0);

						Method m2 = cls.getMethod(mName2);

						if (m2 != null) {
							// A result that is not a String throws ClassCastException, which is
							// also caught.
							operator = (String) m2.invoke(smgr);
						}
					}
				}

			} catch (Throwable t) {
				t.printStackTrace();
				retCode = -1;
			}

			// After any failure operator is still null, so the value is -2 alongside error code
			// -1.
			return new ProbeResult<Integer>(retCode, matchOperator(operator,
					mobel, unicom, telecom));
		}

	}

	/**
	 * Fetches the system service service_name and calls two no-argument methods declared on its
	 * runtime class: the first gives the operator string and the second an int flag. The operator
	 * is classified only when the flag is not 1. A flag of 1, a null service or any thrown error
	 * all give value -2, with error code -1 only in the thrown case.
	 */
	public class SystemServiceProbe extends CaseBase implements
			ContextIntCallback {

		public static final String mobelKey = "mobel";
		public static final String unicomKey = "unicom";
		public static final String telecomKey = "telecom";
		public static final String serviceName = "service_name";
		public static final String methodName1 = "method_name_1";
		public static final String methodName2 = "method_name_2";

		public SystemServiceProbe() {
			super(2104, new String[] { mobelKey, unicomKey, telecomKey,
					serviceName, methodName1, methodName2 }, new int[] {
					2102278, 2102278,
					2102278, 2102277, 2102277,
					2102277 });
		}

		@Override
		public ProbeResult<Integer> invoke(int sub, Context context,
				Bundle param) {

			String[] mobel = param.getStringArray(mobelKey);
			String[] unicom = param.getStringArray(unicomKey);
			String[] telecom = param.getStringArray(telecomKey);
			String sName = param.getString(serviceName);
			String mName1 = param.getString(methodName1);
			String mName2 = param.getString(methodName2);

			int ret = 0;
			try {
				Object serviceManager = context.getSystemService(sName);

				if (serviceManager != null) {

					Method m1 = serviceManager.getClass().getDeclaredMethod(
							mName1);
					if (m1 != null) {
						m1.setAccessible(true);
						String operator = (String) m1.invoke(serviceManager);

						Method m2 = serviceManager.getClass().getDeclaredMethod(
								mName2);

						if (m2 != null) {
							m2.setAccessible(true);

							// Unboxing a null result throws NullPointerException, which is caught
							// below like any other failure.
							int isFlight = (Integer) m2.invoke(serviceManager);

							if (isFlight != 1) {
								return new ProbeResult<Integer>(0, matchOperator(operator, mobel,
										unicom, telecom));
							}
						}
					}

				}
			} catch (Throwable t) {
				ret = -1;
				t.printStackTrace();
			}

			return new ProbeResult<Integer>(ret, -2);
		}

	}

	/**
	 * Takes the operator string from DualSimManager for slot sub and classifies it; every return
	 * from this method carries error code 0.
	 */
	public class ProviderLookupCase extends CaseBase implements
			ContextIntCallback {

		public static final String mobelKey = "mobel";
		public static final String unicomKey = "unicom";
		public static final String telecomKey = "telecom";

		public ProviderLookupCase() {
			super(2103, new String[] { mobelKey, unicomKey, telecomKey },
					new int[] { 2102278, 2102278,
							2102278 });
		}

		@Override
		public ProbeResult<Integer> invoke(int sub, Context context, Bundle param) {

			String[] mobel = param.getStringArray(mobelKey);
			String[] unicom = param.getStringArray(unicomKey);
			String[] telecom = param.getStringArray(telecomKey);

			String operator = DualSimManager.getInstance(context).getSimSlotName(sub, context);

			return new ProbeResult<Integer>(0, matchOperator(operator, mobel,
					unicom, telecom));
		}

	}

	/**
	 * Returns the Bundle's return_value int, 0 when absent, without reading any operator.
	 */
	public class ReturnValueCase extends CaseBase implements ContextIntCallback {

		public static final String returnValue = "return_value";

		public ReturnValueCase() {
			super(2102, new String[] { returnValue },
					new int[] { 2102273 });
		}

		@Override
		public ProbeResult<Integer> invoke(int sub, Context context,
				Bundle param) {
			return new ProbeResult<Integer>(0, param.getInt(returnValue));
		}

	}

	/**
	 * Reads getSimOperator from the service named service_name, which must be a TelephonyManager
	 * or null because the cast is unguarded. When the SIM state is SIM_STATE_ABSENT the operator
	 * stays null and the value is -2.
	 */
	public class SimOperatorCase extends CaseBase implements ContextIntCallback {

		public static final String mobelKey = "mobel";
		public static final String unicomKey = "unicom";
		public static final String telecomKey = "telecom";
		public static final String serviceName = "service_name";

		public SimOperatorCase() {
			super(2101, new String[] { mobelKey, unicomKey, telecomKey,
					serviceName }, new int[] { 2102278,
					2102278, 2102278,
					2102277 });
		}

		@Override
		public ProbeResult<Integer> invoke(int sub, Context context,
				Bundle param) {

			String[] mobel = param.getStringArray(mobelKey);
			String[] unicom = param.getStringArray(unicomKey);
			String[] telecom = param.getStringArray(telecomKey);
			String sName = param.getString(serviceName);

			TelephonyManager tms = (TelephonyManager)context
					.getSystemService(sName);
			String operator = null;

			if (tms != null) {
				int simState = tms.getSimState();

				if (simState != TelephonyManager.SIM_STATE_ABSENT)
					operator = tms.getSimOperator();
			}

			return new ProbeResult<Integer>(0, matchOperator(operator, mobel,
					unicom, telecom));
		}

	}

	@Override
	public Object getItem(int index) {
		return createCase(index);
	}

	@Override
	public int[] getAllIndices() {
		return new int[] {2101, 2102, 2103, 2104, 2105 };
	}

	/**
	 * Tests the groups in the fixed order mobel, unicom, telecom and returns at the first prefix
	 * the operator starts with, so a prefix listed in two groups counts for the earlier one. For
	 * example, operator "12345" with mobel {"999"} and unicom {"123"} gives 1. Null or empty lists
	 * are skipped, and an empty prefix matches any operator.
	 */
	private final int matchOperator(String operator, String[] mobel,
			String[] unicom, String[] telecom) {

		if (operator == null)
			return -2;

		if (mobel != null && mobel.length > 0) {
			for (int i = 0; i < mobel.length; ++i) {
				if (operator.startsWith(mobel[i])) {
					return 0;
				}
			}
		}
		if (unicom != null && unicom.length > 0) {
			for (int i = 0; i < unicom.length; ++i) {
				if (operator.startsWith(unicom[i])) {
					return 1;
				}
			}
		}
		if (telecom != null && telecom.length > 0) {
			for (int i = 0; i < telecom.length; ++i) {
				if (operator.startsWith(telecom[i])) {
					return 2;
				}
			}
		}

		// If no prefix matched, a non-empty operator gives -1 and an empty one gives -2, the same
		// as null.
		return operator.length() > 0 ? -1 : -2;
	}

	@Override
	public ProbeResult<Integer> invoke(int sub, Context context, Bundle param) {
		// An absent id reads as 0, matches no case and gives error code -3 with value -1.
		int idx = param.getInt("model_case_id");
		ContextIntCallback nc = createCase(idx);

		if (nc == null) {
			return new ProbeResult<Integer>(-3, -1);
		}

		return nc.invoke(sub, context, param);
	}

	public ContextIntCallback createCase(int index) {

		ContextIntCallback nc = null;

		switch (index) {
		case 2101:
			nc = new SimOperatorCase();
			break;
		case 2102:
			nc = new ReturnValueCase();
			break;
		case 2103:
			nc = new ProviderLookupCase();
			break;
		case 2104:
			nc = new SystemServiceProbe();
			break;
		case 2105:
			nc = new ReflectMethodProbe();
			break;
		default:
			break;
		}

		return nc;
	}

	/**
	 * Each call constructs a case only to read its parameter names; unknown ids give null.
	 */
	@Override
	public String[] getNames(int index) {

		String[] names = null;

		switch (index) {
		case 2101:
			names = new SimOperatorCase().paramNames;
			break;
		case 2102:
			names = new ReturnValueCase().paramNames;
			break;
		case 2103:
			names = new ProviderLookupCase().paramNames;
			break;
		case 2104:
			names = new SystemServiceProbe().paramNames;
			break;
		case 2105:
			names = new ReflectMethodProbe().paramNames;
			break;
		default:
			break;
		}

		return names;
	}

	@Override
	public int[] getIndices(int index) {
		int[] types = null;

		switch (index) {
		case 2101:
			types = new SimOperatorCase().paramTypes;
			break;
		case 2102:
			types = new ReturnValueCase().paramTypes;
			break;
		case 2103:
			types = new ProviderLookupCase().paramTypes;
			break;
		case 2104:
			types = new SystemServiceProbe().paramTypes;
			break;
			
		case 2105:
			types = new ReflectMethodProbe().paramTypes;
			break;
			
		default:
			break;
		}

		return types;
	}

}
