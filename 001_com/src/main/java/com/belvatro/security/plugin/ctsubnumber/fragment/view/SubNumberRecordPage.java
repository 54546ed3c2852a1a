package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;

import com.belvatro.security.plugin.pictsms.fg.view.ConversationListPage;

/**
 * View 32964628, the "messages" entry of SubNumberMainPage's menu (the same title string as the
 * SMS pages): the secondary number's message record, which is the conversation list of
 * sub_sms_thread that ConversationListPage (32964642) shows.
 */
public class SubNumberRecordPage extends ConversationListPage {

    public SubNumberRecordPage(Context context) {
        super(context);
    }
}
