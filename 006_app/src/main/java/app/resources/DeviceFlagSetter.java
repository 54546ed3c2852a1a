/*
 * Translates a device model string into settings on the static switches of BuildFlags. Each apply
 * method normalizes the string with toEnumConstantName, looks the result up in its own model enum
 * with valueOf, and switches on the match to set the flags listed for that model. A string that
 * fails to convert or match returns early and changes no flag. The flags are static and shared, so
 * values set by one call stay in place for later calls, except where a case writes false or a
 * version check picks the value. A few cases read the SDK version from DeviceInfo5, and
 * getInstance hands out one shared instance.
 */
package app.resources;

/**
 * Keeps no fields besides the shared instance; every method works only on its argument and the
 * static flags.
 */
public class DeviceFlagSetter implements DeviceModelType{

	/**
	 * Single shared instance, null until getInstance first builds it.
	 */
	private static DeviceFlagSetter __instance = null;
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private DeviceFlagSetter(){}
	
	/**
	 * Double-checked creation: the outer null test skips the lock once the instance exists, and
	 * the repeat test under the class lock stops two threads that both saw null from each building
	 * one.
	 */
	public static DeviceFlagSetter getInstance(){
		if(__instance == null){
			synchronized(DeviceFlagSetter.class){
				if(__instance == null) 
					__instance = new DeviceFlagSetter();
			}
		}
		return __instance;
	}

	/**
	 * Model strings with hyphens, spaces or plus signs are accepted; for example "ab-1 c" is
	 * looked up as the constant _AB_1_C. A null model makes toEnumConstantName throw, and the
	 * catch below turns that into a silent return as well.
	 */
	public void applySamsungFlags(String model){
		SamsungModel enum_model;
		try {
			// valueOf throws IllegalArgumentException when no constant has that name; any
			// exception here returns before a flag is touched.
			enum_model = SamsungModel.valueOf(toEnumConstantName(model));
		} catch(Exception e) {
			return;
		} 
		
		// An enum constant with no case below falls out of the switch and leaves all flags as they
		// were.
		switch (enum_model){
		case _GT_S7562:
			BuildFlags.s7562G3819dFlag = true;
			BuildFlags.s7562C8825dFlag = true;
			BuildFlags.s7562G3508jFlag = true;
			break;
			
		case _GT_S7562I:
			BuildFlags.s7562G3819dFlag = true;
			BuildFlags.s7562C8825dFlag = true;
			BuildFlags.s7562G3508jFlag = true;
			break;
			
		case _GT_S6812I:
			BuildFlags.sghI997Flag = true;
			BuildFlags.g3508jS6812iFlag = true;
			break;
		case _GT_I8552:
		case _SAMSUNG_SGH_I997:
			BuildFlags.sghI997Flag = true;
			break;
		case _GT_I9502:
			// This writes false, so the switch clears a value that an earlier call may have set
			// true.
			BuildFlags.i959N7102Flag = false;;
			BuildFlags.i9502Flag = true;
			BuildFlags.i959I9502Flag = true;
			break;
			
		case _SM_G3508J:
		case _SM_G3502I:
			BuildFlags.g3508jI9152Flag = true;
			BuildFlags.g3508jI679Flag = true;
			BuildFlags.s7562G3508jFlag = true;
			BuildFlags.g3508jI9082Flag = true;
			BuildFlags.g7109G3508jFlag = true;
			BuildFlags.g3508jS6812iFlag = true;
			BuildFlags.g3508jS7272cFlag = true;
			
			
			break;
			
		case _GT_I8262D:
			BuildFlags.sghI997Flag = true;
			break;
			
		case _SM_G7109:
			BuildFlags.g7109I679Flag = true;
			BuildFlags.g7109S7272cFlag = true;
			BuildFlags.g7109G3508jFlag = true;
			BuildFlags.g7109Flag = true;
			break;
			
		case _SM_G9009D:
			BuildFlags.i959G9009dFlag = true;
			BuildFlags.g9009dFlag = true;
			
			break;
			
		case _SCH_I959:
			BuildFlags.i959N7102Flag = false;;
			BuildFlags.i959G9009dFlag = true;
			BuildFlags.i959I9502Flag = true;
			break;
			
		case _GT_S7272C:
			BuildFlags.g3508jI9082Flag = true;
			BuildFlags.g3508jS7272cFlag = true;
			BuildFlags.g3508jI9152Flag = true;
			BuildFlags.g7109S7272cFlag = true;
			BuildFlags.g7109G3508jFlag = true;
			BuildFlags.g3508jS6812iFlag = true;
			
			break;
			
		case _GT_I9082:
			BuildFlags.i9082Flag = true;
			BuildFlags.s7562G3508jFlag = true;
			BuildFlags.g3508jI9152Flag = true;
			BuildFlags.g3508jI9082Flag = true;
			
			break;
			
		case _GT_I9082I:
			BuildFlags.i9082Flag = true;
			BuildFlags.s7562G3508jFlag = true;
			BuildFlags.g3508jI9152Flag = true;
			BuildFlags.g3508jI9082Flag = true;
			// Same flags as the case above, plus i9082iFlag written false.
			BuildFlags.i9082iFlag = false;
			
			break;
			
		case _GT_S7572:
			BuildFlags.s7562G3819dFlag = true;
			BuildFlags.s7562G3508jFlag = true;
			BuildFlags.s7572Flag = false;
			break;
			
		case _SCH_I679:
			BuildFlags.g7109I679Flag = true;
			BuildFlags.g3508jI679Flag = true;
			BuildFlags.g7109G3508jFlag = true;
			
			break;
			
		case _GT_N7102:
			BuildFlags.i959N7102Flag = false;;
			BuildFlags.i939dN719Flag = true;
			BuildFlags.i959N7102Flag = false;
			// n7102Flag is set only when the SDK version is exactly 18; on 17 or 19 it keeps
			// whatever value it already had.
			if(DeviceInfo5.getSdkVersion() == 18){
				BuildFlags.n7102Flag = true;
			}
			
			break;
			
		case _SM_N9002:
			// The SDK version chooses the value: 18 or below writes false, 19 or above writes
			// true, so on older versions this case can clear a flag that another call set.
			if(DeviceInfo5.getSdkVersion() < 19){
				BuildFlags.i959N7102Flag = false;
			} else {
				BuildFlags.i959N7102Flag = true;
			}
			
			BuildFlags.i959I9502Flag = true;
			
			break;
		case _SM_N9009:
			BuildFlags.i959N7102Flag = false;;
			BuildFlags.i959I9502Flag = true;
			
			break;
			
		case _SCH_I939D:
			BuildFlags.g7109I679Flag = true;
			BuildFlags.i939dG3819dFlag = true;
			BuildFlags.i939dT328dFlag = true;
			BuildFlags.i939dT528wFlag = true;
			BuildFlags.i939dN719Flag = true;
			BuildFlags.i939dP729Flag = true;
			// Like the n7102Flag check, i939dFlag is set only on SDK version 18, while the five
			// flags before it are set on every version.
			if(DeviceInfo5.getSdkVersion() == 18){
				BuildFlags.i939dFlag = true;
			}
			
			break;
		case _SCH_I879:
			BuildFlags.g7109I679Flag = true;
			BuildFlags.i939dG3819dFlag = true;
			BuildFlags.i939dT328dFlag = true;
			BuildFlags.i939dT528wFlag = true;
			BuildFlags.i939dN719Flag = true;
			BuildFlags.i939dP729Flag = true;
			
			break;
			
		// No break here: this case sets g7109G3508jFlag and then runs the next case's block too,
		// so it ends with that flag plus all five of the next case's flags.
		case _GT_I9152P:
			BuildFlags.g7109G3508jFlag = true;
		case _GT_I9152:
			BuildFlags.g3508jI9152Flag = true;
			BuildFlags.s7562G3508jFlag = true;
			BuildFlags.g3508jI9082Flag = true;
			BuildFlags.g3508jI679Flag = true;
			BuildFlags.i9152Flag = true;
			break;
		
		case _SM_G3819D:
			BuildFlags.g3819dFlag = true;
			BuildFlags.i939dG3819dFlag = true;
			BuildFlags.s7562G3819dFlag = true;
			BuildFlags.i939dN719Flag = true;
			BuildFlags.i939dP729Flag = true;
			break;
			
		case _SCH_N719:
			BuildFlags.i939dN719Flag = true;
			break;
			
		case _SCH_P729:
			BuildFlags.g7109I679Flag = true;
			BuildFlags.i939dG3819dFlag = true;
			BuildFlags.i939dT328dFlag = true;
			BuildFlags.i939dN719Flag = true;
			BuildFlags.i939dP729Flag = true;
			break;
		}
		
	}
	
	public void applyHtcFlags(String model){
		HtcModel enum_model;
		
		try {
			enum_model = HtcModel.valueOf(toEnumConstantName(model));
		} catch(Exception e) {
			return;
		}
	
		switch (enum_model){
		// No break here: this case sets htc8060Flag and continues into the next case's block, so
		// both cases end with the same four flags written there.
		case _HTC_8060:
			BuildFlags.htc8060Flag = true;
		case _HTC_9060:	
			BuildFlags.htc802wT528wFlag = true;
			// Written false, so this path clears htc802w8060Flag, which a later case sets true.
			BuildFlags.htc802w8060Flag = false;
			BuildFlags.htc802w9088Flag = true;
			BuildFlags.t528w6160Flag = true;
			break;
		case _HTC_6160:
			BuildFlags.t528w6160Flag = true;
			BuildFlags.htc6160Flag = true;
			BuildFlags.htc802wT528wFlag = true;
			break;
		case _HTC_9088:
			BuildFlags.htc802w8060Flag = true;
			BuildFlags.htc802w9088Flag = true;
			BuildFlags.htc9088Flag = true;
			break;
			
		case _HTC_606W:
			BuildFlags.htc802wT327wFlag = true;
			BuildFlags.htc606wFlag = true;
			BuildFlags.htc802wT528wFlag = true;
			
			break;
			
			case _HTC_609D:
				BuildFlags.t327dFlag = true;
				break;
				
			case _HTC_802W:
			case _HTC_802T:
				BuildFlags.htc802wT528wFlag = true;
				BuildFlags.htc802wT327wFlag = true;
				BuildFlags.htc802w9088Flag = true;
				// Written false here as well, though the same flag is set true in a case above.
				BuildFlags.htc802w8060Flag = false;
				break;
				
			case _HTC_802D:
				BuildFlags.htc802dFlag = true;
				break;
				
			case _HTC_T327D:
				BuildFlags.t327dFlag = true;
				BuildFlags.i939dT328dFlag = true;
				break;
				
			case _HTC_T328D:
				BuildFlags.t328dFlag = true;
				BuildFlags.i939dT328dFlag = true;
				break;
				
			case _HTC_T329D:
				BuildFlags.t327dFlag = true;
				BuildFlags.i939dT328dFlag = true;
				break;
				
			case _HTC_T329W:
				BuildFlags.htc802wT327wFlag = true;
				BuildFlags.htc802wT528wFlag = true;
				break;
				
			case _HTC_T327W:
				BuildFlags.htc802wT327wFlag = true;
				BuildFlags.htc802wT528wFlag = true;
				break;
			case _HTC_T328W:
				BuildFlags.htc802wT327wFlag = true;
				BuildFlags.t328wFlag = true;
				BuildFlags.htc802wT528wFlag = true;
				break;	
			case _HTC_ONE_X:
				
				BuildFlags.htcOneXFlag = true;
				break;	
				case _HTC_T528W:
					BuildFlags.t528w6160Flag = true;
					BuildFlags.i939dT528wFlag = true;
					BuildFlags.t528wFlag = true;
					BuildFlags.htc802wT528wFlag = true;
					break;	
					
				case _HTC_T528T:
					BuildFlags.htc606wFlag = true;
					BuildFlags.t528tFlag = true;
					BuildFlags.htc802wT528wFlag = true;
					break;
					
				case _HTC_608T:
					BuildFlags.htc802wT528wFlag = true;
					BuildFlags.htc606wFlag = true;
					BuildFlags.htc608tFlag = true;
					break;
					
				case _HTC_7088:
					BuildFlags.htc7088Flag = true;
					BuildFlags.htc802wT528wFlag = true;
					break;
					
				case _HTC_7060:
					BuildFlags.htc7060Flag = true;
					BuildFlags.htc802wT528wFlag = true;
					break;
					
				case _HTC_709D:
					BuildFlags.t327dFlag = true;
					BuildFlags.htc709dFlag = true;
					BuildFlags.i939dT328dFlag = true;
					break;
					
					
		}
	}
	
	
	/**
	 * Same convert, look up and switch steps as the other apply methods, over its own model enum;
	 * only flags named in the matching case are written, all of them true.
	 */
	public void applyMotorolaFlags(String model){
		MotorolaModel enum_model;
		try {
			enum_model = MotorolaModel.valueOf(toEnumConstantName(model));
		} catch(Exception e) {
			return;
		} 
		
		switch (enum_model){
		case _MOTOROLA_XT502:
			BuildFlags.xt502Flag = true;
			BuildFlags.xt502AltFlag = true;
			BuildFlags.xt502Xt320Flag = true;
			break;
		case _XT320:
		BuildFlags.xt502Xt320Flag = true;
		break;
		
		case _DROIDX:
			BuildFlags.me860DroidXFlag = true;
			break;
			
		case _ME501:
			BuildFlags.me501Flag = true;
			BuildFlags.me501AltFlag = true;
			BuildFlags.me511Me501Flag = true;
			break;			
		// Two labels share this block, so both strings map to the same four flags.
		case _ME502:
		case _MB502:
			BuildFlags.mb502Flag = true;
			BuildFlags.mb502AltFlag = true;
			BuildFlags.me511Mb502Flag = true;
			BuildFlags.me511Me501Flag = true;
			break;
			
		case _MB525:
		case _ME525:
			BuildFlags.mb525Flag = true;
			BuildFlags.mb525AltFlag = true;
			BuildFlags.me511Me501Flag = true;
			BuildFlags.mb525ExtraFlag = true;
			BuildFlags.mb525AuxFlag = true;
			BuildFlags.mb525Xt882Flag = true;
			break;
			
		case _ME860:
			BuildFlags.me860DroidXFlag = true;
			BuildFlags.me860Xt702Flag = true;
			break;
			
		case _ME511:
			BuildFlags.me511Mb502Flag = true;
			BuildFlags.me511Me501Flag = true;
			break;
			
		case _XT701:
			BuildFlags.xt701Flag = true;
			break;
			
		case _XT702:
			BuildFlags.me860Xt702Flag = true;
			break;
			
		case _XT882	:
			BuildFlags.mb525Xt882Flag = true;
			break;
			
		case _XT301	:
			BuildFlags.xt301Flag = true;
			BuildFlags.xt800Xt301Flag = true;
			break;
			
		case _XT800	:
			BuildFlags.xt800Flag = true;
			BuildFlags.xt800Xt301Flag = true;
			
			break;
			
		case _XT800W:
			BuildFlags.xt800wFlag = true;
			break;
			
		case _XT928	:
			BuildFlags.xt928Flag = true;
			break;
			
		case _XT806	:
			BuildFlags.xt806Flag = true;
			BuildFlags.xt806AltFlag = true;
			BuildFlags.xt806ExtraFlag = true;
			break;
		}
	}
	
	/**
	 * Follows the same steps over its own model enum, but the first cases of its switch cascade
	 * into each other.
	 */
	public void applyHuaweiFlags(String model){
			HuaweiModel enum_model;
			try {
				enum_model = HuaweiModel.valueOf(toEnumConstantName(model));
			} catch(Exception e) {
				return;
			} 
			
			switch (enum_model){
			// The first three cases have no break: a match on this one sets c8825dU8950dFlag and
			// then runs every block down to the break after the fourth case, the second case
			// starts one block lower, and the third runs its own block and the fourth's. Flags
			// assigned in more than one of these blocks are simply written true again.
			case _HUAWEI_G520_0000:
				BuildFlags.c8825dU8950dFlag = true;
			case _H30_U10:
				BuildFlags.c8825dU8825dFlag = true;
			case _HUAWEI_P6_C00:
				BuildFlags.c8825dU8950dFlag = true;
				BuildFlags.c8825dG615Flag = true;
				BuildFlags.s7562C8825dFlag = true;
				BuildFlags.g615G610c00Flag = true;
				BuildFlags.p6c00Flag = true;
				BuildFlags.c8816dFlag = true;
				BuildFlags.c8825dU8825dFlag = true;
				BuildFlags.p6c00G750Flag = true;
			// This block is the end point shared by the cascade above; matched directly it sets
			// only these six flags.
			case _HUAWEI_C8813D:
				BuildFlags.c8825dU8950dFlag = true;
				BuildFlags.c8825dG615Flag = true;
				BuildFlags.s7562C8825dFlag = true;
				BuildFlags.g615G610c00Flag = true;
				BuildFlags.c8816dFlag = true;
				BuildFlags.c8825dU8825dFlag = true;
				break;
				
			case _HUAWEI_G750_T00:
				BuildFlags.g750Flag = true;
				BuildFlags.c8825dU8825dFlag = true;
				BuildFlags.p6c00G750Flag = true;
				break;
				
			case _H30_T00:
				BuildFlags.h30t00Flag = true;
				BuildFlags.c8825dU8825dFlag = true;
				BuildFlags.p6c00G750Flag = true;
				break;
				
			case _HTC_D516D:
				BuildFlags.c8825dU8950dFlag = true;
				BuildFlags.c8825dG615Flag = true;
				BuildFlags.g615G610c00Flag = true;
				break;
				
			case _H30_T10:
				BuildFlags.p6c00G750Flag = true;
				break;
				
			case _HUAWEI_U8825D:
				BuildFlags.c8825dU8825dFlag = true;
				BuildFlags.g7109S7272cFlag = true;
				break;
				
			case _HUAWEI_G615_U10:
				BuildFlags.c8825dU8950dFlag = true;
				BuildFlags.c8825dG615Flag = true;
				BuildFlags.g615G610c00Flag = true;
				BuildFlags.g615P7Flag = true;
				break;
				
			case _HUAWEI_C8825D:
				BuildFlags.c8825dU8950dFlag = true;
				BuildFlags.s7562C8825dFlag = true;
				BuildFlags.c8825dG615Flag = true;
				BuildFlags.i939dT328dFlag = true;
				BuildFlags.c8825dU8825dFlag = true;
				break;
				
			case _HUAWEI_P7_L09:
				BuildFlags.p7l09Flag = true;
				BuildFlags.c8816dFlag = true;
				BuildFlags.g615P7Flag = true;
				break;
			
			case _HUAWEI_G610_C00:
				BuildFlags.c8825dU8950dFlag = true;
				BuildFlags.c8816dFlag = true;
				BuildFlags.g7109S7272cFlag = true;
				BuildFlags.g615G610c00Flag = true;
				break;
				
			case _HUAWEI_G610_T00:
				BuildFlags.g610t00Flag = true;
				break;
				
			case _HUAWEI_P6_S_U06:
				BuildFlags.p6sFlag = true;
				break;
				
			case _HUAWEI_B199:
				BuildFlags.s7562C8825dFlag = true;
				BuildFlags.i939dT328dFlag = true;
				BuildFlags.c8825dU8825dFlag = true;
				BuildFlags.c8816dFlag = true;
				BuildFlags.c8825dU8950dFlag = true;
				BuildFlags.p6c00G750Flag = true;
				break;
				
			case _HUAWEI_U8950D:
				BuildFlags.c8825dU8950dFlag = true;
				;
				break;
				
			case _HUAWEI_A199:
				BuildFlags.g7109S7272cFlag = true;
				break;
				
			case _HUAWEI_C8816D:
				BuildFlags.c8825dU8950dFlag = true;
				BuildFlags.c8825dG615Flag = true;
				BuildFlags.g615G610c00Flag = true;
				BuildFlags.g615P7Flag = true;
				BuildFlags.s7562C8825dFlag = true;
				BuildFlags.c8816dFlag = true;
				
				break;	
			}	
		}
	
	/**
	 * Same steps over its own model enum, with five case labels; any other constant changes
	 * nothing.
	 */
	public void applyOtherBrandFlags(String model){
		OtherModel enum_model;
		try {
			enum_model = OtherModel.valueOf(toEnumConstantName(model));
		} catch(Exception e) {
			return;
		} 
		
		switch (enum_model){
		case _E90:
		case _HS_E90:
			BuildFlags.e90Flag = true;
			break;
			
			case _EG968B:
				BuildFlags.eg968bFlag = true;
				break;
			// No break: this case runs on into the next one, so hsE910Flag is written false twice
			// and ends false either way.
			case _HS_U8:
				BuildFlags.hsU8Flag = true;
				BuildFlags.hsU8AltFlag = true;
				BuildFlags.hsE910Flag = false;
			case _HS_E910:
				BuildFlags.hsE910Flag = false;
				break;
		}
	}
	
	public void validateUnusedModel(String model){
		try {
			UnusedModel.valueOf(toEnumConstantName(model));
		} catch(Exception e) {
			return;
		} 
	}
	
	public void applyLenovoFlags(String model){
		LenovoModel enum_model;
		try {
			enum_model = LenovoModel.valueOf(toEnumConstantName(model));
		} catch(Exception e) {
			return;
		} 
		
		// Most constants in this switch set only c8825dU8825dFlag, either in their own case or
		// through a shared block of stacked labels.
		switch (enum_model){
		case _LENOVO_A560:
		BuildFlags.a560Flag = true;
		break;
		
		case _LNV_LENOVO_A600E:
			BuildFlags.a600eFlag = true;
			break;
		
		case _LENOVO_A660:
			BuildFlags.c8825dU8825dFlag = true;
			break;
		case _LENOVO_A690:
			BuildFlags.c8825dU8825dFlag = true;
			break;
		case _LENOVO_A760:
			BuildFlags.a760Flag = true;
			break;
		// Twelve stacked labels share this one assignment; a model needing the same flag can be
		// added as another label here.
		case _LENOVO_A750:
		case _LENOVO_P70:	
		case _GIONEE_GN700W:
		case _ZTE_G717C:
		case _LENOVO_A630T:
		case _LENOVO_A820:
		case _LENOVO_A789:
		case _LENOVO_A500:	
		case _LENOVO_S720:	
		case _LENOVO_S920:	
		case _LENOVO_S880I:	
		case _LENOVO_S880:	
			BuildFlags.c8825dU8825dFlag = true;
			break;
			
		case _LENOVO_A820T:
			BuildFlags.c8825dU8825dFlag = true;
			BuildFlags.g610t00Flag = true;
			break;
			
		case _LOVME_X55:
			BuildFlags.c8825dU8825dFlag = true;
			break;
			
		case _BIRD_S6:
			BuildFlags.c8825dU8825dFlag = true;
			break;
			
		case _LENOVO_A800:
			BuildFlags.c8825dU8825dFlag = true;
			break;
			
		case _LENOVO_K910:
			BuildFlags.k910Flag = true;
			break;
		
		case _LENOVO_A60:
			BuildFlags.c8825dU8825dFlag = true;
			break;
			
		case _LENOVO_A820E:
			BuildFlags.a820eFlag = true;
			break;
			
		case _ZTE_V889S: 
			BuildFlags.c8825dU8825dFlag = true;
			break;
		// Sets three flags, including a390tFlag, which a later case also sets on its own.
		case _ZTE_U808:
			BuildFlags.u808Flag = true;
			BuildFlags.u808AltFlag = true;
			BuildFlags.a390tFlag = true;
			break;
			
		case _ZTE_M901C:
			BuildFlags.c8825dU8825dFlag = true;
			BuildFlags.m901cFlag = true;
			break;
			
		case _ZTE_V889F:
			BuildFlags.v889fFlag = true;
			break;
			
		case _LENOVO_A390T: 
			BuildFlags.a390tFlag = true;
			break;
		case _ZTE_V889D: 
			BuildFlags.v889dFlag = true;
			break;
			
		case _ZTE_V818: 
			BuildFlags.c8825dU8825dFlag = true;
			break;	
			
		case _AMOI_A955T:
			BuildFlags.x3sA955tFlag = true;
			break;
			
			// Five stacked labels share one assignment; the first two constant names differ only
			// in underscores, so inputs that differ in spacing or separators reach the same flag.
			case _COOLPAD7295: 
			case _COOLPAD_7295_:
			case _COOLPAD_7295A: 
			case _COOLPAD_7235: 
			case _COOLPAD_7290: 	
			BuildFlags.c8825dU8825dFlag = true;
			break;	
			
			case _2013022: 
				BuildFlags.c8825dU8825dFlag = true;
				BuildFlags.g610t00Flag = true;
				break;
			case _TASEN_W2014:
				BuildFlags.c8825dU8825dFlag = true;
				break;
			case _K_TOUCH_W656: 	
				BuildFlags.kTouchW656Flag = true;
				break;	
				
				
			case _VIVO_S11T: 
				BuildFlags.c8825dU8825dFlag = true;
				break;	
			case _VIVO_S7T: 
				BuildFlags.c8825dU8825dFlag = true;
				break;	
			case _VIVO_S7: 
				BuildFlags.c8825dU8825dFlag = true;
				break;	
				
			case _VIVO_S9: 
				BuildFlags.c8825dU8825dFlag = true;
				break;	
			case _VIVO_X1ST: 
				BuildFlags.c8825dU8825dFlag = true;
				BuildFlags.g610t00Flag = true;
				break;	
			case _VIVO_Y3T: 
				BuildFlags.c8825dU8825dFlag = true;
				break;	
				
			case _VIVO_X3S_W: 
				BuildFlags.c8825dU8825dFlag = true;
				BuildFlags.x3sA955tFlag = true;
				break;	
				
				
				
			case _GODONIE: 
				BuildFlags.c8825dU8825dFlag = true;
				break;	
				
				
		}	
		
	
	}

	/**
	 * Builds the constant name to look up: every hyphen, whitespace character or plus sign (inside
	 * the brackets + is literal) becomes one underscore, the text is upper-cased, and an
	 * underscore is put in front. For example "ab-1 c+d" gives "_AB_1_C_D", and "a  b" with two
	 * spaces gives "_A__B" because each character is replaced on its own. The leading underscore
	 * lets names starting with a digit, such as _2013022, be valid constants. A null source throws
	 * NullPointerException, which every caller catches.
	 */
	private String toEnumConstantName(String source){
		StringBuffer buff = new StringBuffer("_");
		return buff.append(source.replaceAll("[-\\s+]", "_").toUpperCase()).toString();
		
	}

	
}
