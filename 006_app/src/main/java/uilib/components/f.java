package uilib.components;

import android.content.Context;

/** Short name of LoadingDialog used by some pages; a() sets the title and the message at once. */
public class f extends LoadingDialog {

    public f(Context context) {
        super(context);
    }

    public void a(CharSequence title, CharSequence message) {
        setTitle(title);
        setMessage(message);
    }
}
