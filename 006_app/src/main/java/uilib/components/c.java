package uilib.components;

import android.content.Context;
import android.view.View;

/** Short name of CommonDialog used by some pages: a() sets the positive button, b() the negative one, qe() the message gravity. */
public class c extends CommonDialog {

    public c(Context context) {
        super(context);
    }

    public void a(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void b(CharSequence text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void qe(int gravity) {
        setMessageGravity(gravity);
    }
}
