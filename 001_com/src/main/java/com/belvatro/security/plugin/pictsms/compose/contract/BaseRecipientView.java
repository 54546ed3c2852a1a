/*
 * Declares the view callbacks shared by recipient screens: empty, searching, recipient list and
 * error states, plus clearing recipients.
 */
package com.belvatro.security.plugin.pictsms.compose.contract;

import com.belvatro.framework.mvp.IMvpView;

public interface BaseRecipientView extends IMvpView{
   void showEmpty();
   void showSearching();
   void hideSearching();
   void showRecipients();
   void hideRecipients();
   void showError();
   void clearRecipients();
}
