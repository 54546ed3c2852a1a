package uilib.components;

import android.content.Context;

/** Loading dialog under the name some plugins use. */
public class QLoadingDialog extends LoadingDialog {

    public QLoadingDialog(Context context) {
        super(context);
    }
}
