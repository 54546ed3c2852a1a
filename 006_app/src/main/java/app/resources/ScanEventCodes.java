/*
 * Collects the int codes of scan events and callbacks, the scan types and one flag, and inherits
 * the keys of ScanConstants2. describeCode turns a code back into a constant name.
 */
package app.resources;

public class ScanEventCodes
  implements ScanConstants2
{
  public static final String ACTION_S_EVE = "action_s_eve";
  public static final String ACTION_T_CALLBACK = "action_t_callback";
  public static final int CALLBACK_SCAN_FINISH = 31;
  public static final int CALLBACK_SCAN_INIT = 30;
  public static final int CALLBACK_SCAN_INSTALLEDPKGS = 33;
  public static final int CALLBACK_SCAN_SYSTEM_FLAW = 32;
  public static final int CALLBACK_SCAN_UNINSTALLEDAPKS = 34;
  /**
   * The ECODE_ constants from 1 to 9 share their values with the FCODE_ constants of the same
   * suffix. For example, both SCANERROR constants are 7.
   */
  public static final int ECODE_CHECK_SEND_RESULT = 10;
  public static final int ECODE_FEATURECHECK_NATIVERESULT = 12;
  public static final int ECODE_FEATURECHECK_RESULT = 13;
  public static final int ECODE_FEATURECHECK_START = 11;
  public static final int ECODE_FOUNDELSEFILE = 8;
  public static final int ECODE_SCANCANCELED = 4;
  public static final int ECODE_SCANCONTINUE = 5;
  public static final int ECODE_SCANERROR = 7;
  public static final int ECODE_SCANFINISHED = 3;
  public static final int ECODE_SCANPAUSED = 6;
  public static final int ECODE_SCANSTARTED = 1;
  /**
   * Has the same value 3 as ECODE_SCANFINISHED, so describeCode cannot tell the two apart.
   */
  public static final int ECODE_SCAN_DONE = 3;
  public static final int ECODE_TASK_FINISH = 9;
  public static final int FCODE_FOUNDELSEFILE = 8;
  public static final int FCODE_SCANCANCELED = 4;
  public static final int FCODE_SCANCONTINUE = 5;
  public static final int FCODE_SCANERROR = 7;
  public static final int FCODE_SCANPAUSED = 6;
  /**
   * The only progress code declared; no ECODE_ constant has value 2.
   */
  public static final int FCODE_SCANPROGRESS = 2;
  public static final int FCODE_SCANSTARTED = 1;
  public static final int FCODE_TASK_FINISH = 9;
  public static final int FLAG_INSTALLED = 2;
  public static final int TYPE_CLOUD = 4;
  public static final int TYPE_CUSTOM = 7;
  public static final int TYPE_LOCAL = 1;
  public static final int TYPE_QUICK = 3;
  
  /**
   * Maps a code to a constant name, for example 32 to "CALLBACK_SCAN_SYSTEM_FLAW". Codes 1 to 13
   * and 30 to 34 have names, and every other value, including 14 to 29, returns "unknow".
   */
  public static String describeCode(int code)
  {
    switch (code)
    {
    default: 
      return "unknow";
    case 1: 
      return "ECODE_SCANSTARTED";
    // The label uses the ECODE_ prefix even though the declared constant with value 2 is
    // FCODE_SCANPROGRESS.
    case 2: 
      return "ECODE_SCANPROGRESS";
    // Value 3 is shared by ECODE_SCANFINISHED and ECODE_SCAN_DONE, and this case labels it with
    // the first name.
    case 3: 
      return "ECODE_SCANFINISHED";
    case 4: 
      return "ECODE_SCANCANCELED";
    case 5: 
      return "ECODE_SCANCONTINUE";
    case 6: 
      return "ECODE_SCANPAUSED";
    case 7: 
      return "ECODE_SCANERROR";
    case 8: 
      return "ECODE_FOUNDELSEFILE";
    case 9: 
      return "ECODE_TASK_FINISH";
    case 10: 
      return "ECODE_CHECK_SEND_RESULT";
    case 11: 
      return "ECODE_FEATURECHECK_START";
    case 12: 
      return "ECODE_FEATURECHECK_NATIVERESULT";
    case 13: 
      return "ECODE_FEATURECHECK_RESULT";
    case 30: 
      return "CALLBACK_SCAN_INIT";
    case 31: 
      return "CALLBACK_SCAN_FINISH";
    case 32: 
      return "CALLBACK_SCAN_SYSTEM_FLAW";
    case 33: 
      return "CALLBACK_SCAN_INSTALLEDPKGS";
    case 34: 
      return "CALLBACK_SCAN_UNINSTALLEDAPKS";
    }
  }
}
