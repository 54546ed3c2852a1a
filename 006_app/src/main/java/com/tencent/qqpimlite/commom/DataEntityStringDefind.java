/*
 * Holds the constant vocabulary of the sharing interface: int request-type codes numbered 1
 * through 20 in feature groups (login, contact merge, secure lock, sync, change notice), and
 * String keys that name result values and quick-login intent fields. Every member here is public
 * static final, so callers read values through the class name. Static members inherited from
 * DataEntityStringDefindMerge are reachable through this class name in the same way. The class
 * holds no instance state and no methods.
 */
package com.tencent.qqpimlite.commom;

public class DataEntityStringDefind extends DataEntityStringDefindMerge
{	
	/**
	 **********************************************
	 * 登陆相关请求定义
	 **********************************************
	 */
	//APP请求请求
	public static final int REQUEST_TYPE_LOGIN = 1;
	/**
	 * Codes here and below continue the sequence begun by REQUEST_TYPE_LOGIN = 1, and each value
	 * from 1 to 20 appears exactly once in this class, so a new request must take an unused number
	 * or two requests become indistinguishable.
	 */
	public static final int REQUEST_TYPE_QUICK_LOGIN = 2;
	public static final int REQUEST_TYPE_LOGIN_VERIFYCODE = 3;
	public static final int REQUEST_TYPE_LOGIN_REFRESH_VERIFYCODE = 4;
	public static final int REQUEST_TYPE_IDENTITY_VERIFY = 5;
	public static final int REQUEST_TYPE_PIM_PASSWORD = 6;
	/**
	 **********************************************
	 * 合并相关请求定义
	 **********************************************
	 */	
	public static final int REQUEST_TYPE_GET_LOCAL_CONTACT_NUM = 7;
	/**
	 * Success and failure of the network contact count get separate request codes (8 and 10), so
	 * the outcome is carried by the code itself rather than by a result key.
	 */
	public static final int REQUEST_TYPE_GET_NET_CONTACT_NUM_SUCC = 8;
	public static final int REQUEST_TYPE_GET_LOCAL_CONTACT_CHANGE = 9;
	public static final int REQUEST_TYPE_GET_NET_CONTACT_NUM_ERROR = 10;
	/**
	 **********************************************
	 * 安全锁相关定义
	 **********************************************
	 */	
	public static final int REQUEST_TYPE_SECURE_QUIRE = 11;
	/**
	 * Secure-lock codes occupy 11 through 15; adding one here means renumbering nothing only if it
	 * goes after 20.
	 */
	public static final int REQUEST_TYPE_SECURE_AUTHORIZATION = 12;
	public static final int REQUEST_TYPE_SECURE_BIND_PHONE= 13;
	public static final int REQUEST_TYPE_SECURE_UNBIND_PHONE = 14; 
	public static final int REQUEST_TYPE_SECURE_REQUIRE_VERIFYCODE = 15;
	
	/**
	 **********************************************
	 * 同步相关请求定义
	 **********************************************
	 */
	public static final int REQUEST_TYPE_SYNC = 16;
	/**
	 * Sync codes are 16 and 17; the sync_log_ result keys further down hold the values that go
	 * with code 17.
	 */
	public static final int REQUEST_TYPE_SYNC_LOG = 17;
	
	/**
	 **********************************************
	 * 变更通知相关定义
	 **********************************************
	 */	
	public static final int REQUEST_TYPE_CHANGE_NOTECE_CONTACT= 18;
	/**
	 * These three codes pair with the app_info, contact_info and login_info keys declared under
	 * the change-notice heading below.
	 */
	public static final int REQUEST_TYPE_CHANGE_NOTECE_APP= 19;
	public static final int REQUEST_TYPE_CHANGE_NOTECE_LOGIN= 20;
	
	/**
	 **********************************************
	 * 登陆相关应答字段定义
	 **********************************************
	 */
	public static final String RESULT_STR_LOGINKEY="loginkey_result"; 
	/**
	 * Result keys are Strings, so uniqueness depends on the text and not on the constant name.
	 */
	public static final String RESULT_STR_LOGIN ="login_result"; 
	public static final String RESULT_STR_LOGIN_VERIFYCODE = "verifyCode_result";
	/**
	 * Holds the same text as RESULT_STR_LOGIN_VERIFYCODE, so a value stored under either constant
	 * is read back under both.
	 */
	public static final String RESULT_STR_LOGIN_REFRESH_VERIFYCODE = "verifyCode_result";
	public static final String RESULT_STR_CAPTCHA = "login_captcha";
	public static final String RESULT_STR_CAPTCHA_PROMPT = "login_captcha_prompt";
	public static final String RESULT_STR_PIM_PASSWORD = "pimpassword_result"; 
	/**
	 **********************************************
	 * 合并相关应答字段定义
	 **********************************************
	 */	
	public static final String RESULT_STR_LOCAL_CONTACT_NUM = "local_contact_num";
	/**
	 * The local and network contact counts use separate keys, so both can sit in one result
	 * without overwriting each other.
	 */
	public static final String RESULT_STR_NET_CONTACT_NUM = "net_contact_num";
	public static final String RESULT_STR_CONTACT_CHANGE_ADD = "contact_change_add";
	public static final String RESULT_STR_CONTACT_CHANGE_DEL = "contact_change_del";
	/**
	 * The add and delete keys above are distinct from this key, so all three can appear together
	 * in one result.
	 */
	public static final String RESULT_STR_IS_CONTACT_CHANGE = "is_contact_change";
	
	/**
	 **********************************************
	 * 安全锁相关定义
	 **********************************************
	 */	
	public static final String RESULT_STR_SECURE_PHONE = "secure_phone";
	/**
	 * The primary and backup secure phone use separate keys, so both can be returned at once.
	 */
	public static final String RESULT_STR_SECURE_BACKUP_PHONE = "secure_backup_phone";
	
	/**
	 **********************************************
	 * 同步相关应答字段定义
	 **********************************************
	 */
	public static final String RESULT_STR_SYNC_RESULT = "sync_result";
	/**
	 * Sync keys from here carry the sync_ prefix; the server and client groups below each have
	 * add, delete, modify, merge and invalid counterparts.
	 */
	public static final String RESULT_STR_SYNC_MSGID = "sync_msg_id";
	public static final String RESULT_STR_SYNC_PROGRESS = "sync_progress";
	/**
	 * Unlike its neighbours, this key has no sync_ prefix, so it can name a result code outside
	 * the sync group too.
	 */
	public static final String RESULT_STR_RESULT_CODE = "result_code";
    public static final String RESULT_STR_SYNC_SYNCTYPE = "sync_syncType";
    public static final String RESULT_STR_SYNC_ERRORCODE = "sync_errCode";
    public static final String RESULT_STR_SYNC_DATATYPE = "sync_dataType";
    public static final String RESULT_STR_SYNC_SERVER_TOTAL = "sync_serverTotal";
    public static final String RESULT_STR_SYNC_CLIENT_TOTAL = "sync_clientTotal";
    public static final String RESULT_STR_SYNC_SERVER_MDF = "sync_serverMdf";
    public static final String RESULT_STR_SYNC_SERVER_ADD = "sync_serverAdd";
    public static final String RESULT_STR_SYNC_SERVER_DEL = "sync_serverDel";
    public static final String RESULT_STR_SYNC_SERVER_MERGE = "sync_serverMerge";
    public static final String RESULT_STR_SYNC_SERVER_INVALID = "sync_serverInvalid";
    /**
     * The key text spells out Modify although the constant and its server counterpart use Mdf, so
     * refer to the constant rather than typing the text.
     */
    public static final String RESULT_STR_SYNC_CLIENT_MDF = "sync_clientModify";
    public static final String RESULT_STR_SYNC_CLIENT_ADD = "sync_clientAdd";
    public static final String RESULT_STR_SYNC_CLIENT_DEL = "sync_clientDel";
    public static final String RESULT_STR_SYNC_CLIENT_MERGE = "sync_clientMerge";
    public static final String RESULT_STR_SYNC_CLIENT_INVALID = "sync_clientInvalid";
    /**
     * Upload and download sizes end in Size here, while their sync_log_ counterparts below end in
     * _byte.
     */
    public static final String RESULT_STR_SYNC_UPLOADSIZE = "sync_uploadSize";
    public static final String RESULT_STR_SYNC_DOWNLOADSIZE = "sync_downloadSize";
	/**
	 **********************************************
	 * 变更通知相关应答待定
	 **********************************************
	 */	
	public static final String RESULT_STR_CHANGE_NOTICE_APP = "app_info";
	public static final String RESULT_STR_CHANGE_NOTICE_CONTACT = "contact_info";
	public static final String RESULT_STR_CHANGE_NOTICE_LOGIN = "login_info";
    /**
     * Keys from here use the sync_log_ prefix, a namespace separate from the sync_ keys above, so
     * a per-sync count and a log-entry count never collide.
     */
    public static final String RESULT_STR_SYNC_LOG_START_TIME = "sync_log_start_time";
    public static final String RESULT_STR_SYNC_LOG_END_TIME = "sync_log_end_time";
    public static final String RESULT_STR_SYNC_LOG_DATATYPE = "sync_log_dataType";
    public static final String RESULT_STR_SYNC_LOG_CLIENT_ADD = "sync_log_clientAdd";
    public static final String RESULT_STR_SYNC_LOG_CLIENT_DEL = "sync_log_clientDel";
    /**
     * As with the live sync key, the text says Modify while the server log key says Mdf.
     */
    public static final String RESULT_STR_SYNC_LOG_CLIENT_MDF = "sync_log_clientModify";
    public static final String RESULT_STR_SYNC_LOG_SERVER_ADD = "sync_log_serverAdd";
    public static final String RESULT_STR_SYNC_LOG_SERVER_DEL = "sync_log_serverDel";
    public static final String RESULT_STR_SYNC_LOG_SERVER_MDF = "sync_log_serverMdf";
    public static final String RESULT_STR_SYNC_LOG_UPLOAD = "sync_log_upload_byte";
    public static final String RESULT_STR_SYNC_LOG_DOWNLOAD = "sync_log_download_byte";
    public static final String RESULT_STR_SYNC_LOG_OP_TYPE = "sync_log_opType";
    public static final String RESULT_STR_SYNC_LOG_SUCC = "sync_log_succ";
    /**
     * The log account key keeps each log entry tied to an account name under its own key.
     */
    public static final String RESULT_STR_SYNC_LOG_ACCOUNT = "sync_log_account";
	/**
	 *********************************************
	 * 快速登陆拉起页面Intent相关字段定义
	 *********************************************
	 */	
	public static final String RESULT_STR_QUICK_LOGIN_INTENT_ACTION ="quick_login_intent_action";
	/**
	 * Every quick-login intent key shares the quick_login_intent_ prefix, keeping these fields
	 * apart from all result keys above.
	 */
	public static final String RESULT_STR_QUICK_LOGIN_INTENT_CLASSNAME ="quick_login_intent_classname";
	public static final String RESULT_STR_QUICK_LOGIN_INTENT_PACKAGENAME ="quick_login_intent_packagename";
	public static final String RESULT_STR_QUICK_LOGIN_INTENT_PUBLICKEY ="quick_login_intent_publickey";
	public static final String RESULT_STR_QUICK_LOGIN_INTENT_DSTSSOVER ="quick_login_intent_dstssover";
	/**
	 * Key text is case-sensitive; dstAppVer and subDstAppid use mixed case, unlike the other keys
	 * in this group.
	 */
	public static final String RESULT_STR_QUICK_LOGIN_INTENT_DSTAPPVER ="quick_login_intent_dstAppVer";
	public static final String RESULT_STR_QUICK_LOGIN_INTENT_DSTAPPID ="quick_login_intent_dstappid";
	public static final String RESULT_STR_QUICK_LOGIN_INTENT_SUBDSTAPPID ="quick_login_intent_subDstAppid";
}
