/*
 * Shared constants, grouped by prefix into action names (ACTION_), argument keys (ARG_) and other
 * keys (KEY_), plus an int default version. Classes that implement this interface, such as
 * ScanEventCodes, can use them without qualification.
 */
package app.resources;

public abstract interface ScanConstants2
{
  public static final String ACTION_CFG_PROFILE_CB = "action_cfg_profile_callback";
  public static final String ACTION_SL_PROFILE_CB = "action_SL_profile_callback";
  public static final String ARG_ALL_COUNT = "arg_all_count";
  public static final String ARG_BUNDLE_SEQ = "arg_bundle_seq";
  public static final String ARG_BYTES = "arg_bytes";
  public static final String ARG_INT_1 = "arg_int_1";
  public static final String ARG_INT_2 = "arg_int_2";
  public static final String ARG_LONG_1 = "arg_long_1";
  public static final String ARG_NEED_RESEND = "arg_need_resend";
  public static final String ARG_OBJ = "arg_obj";
  public static final String ARG_RETRY_TIMES = "arg_retry_times";
  public static final String ARG_SEND_ACTION_COUNT = "arg_send_action_count";
  public static final String ARG_SUB_OFFSET = "arg_sub_offset";
  public static final String ARG_SUB_SEQ = "arg_sub_seq";
  /**
   * The only non-string constant here, with value 1.
   */
  public static final int DEFAULT_VERSION = 1;
  public static final String KEY_CHECK = "check";
  public static final String KEY_ECODE = "ecode";
  public static final String KEY_FCODE = "fcode";
  public static final String KEY_HRN = "hrn";
  public static final String KEY_PF_CB_ACTION = "pf_cb_action";
  public static final String KEY_PF_ID = "pf_id";
  public static final String KEY_SEQ = "seq";
}
