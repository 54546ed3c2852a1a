/*
 * Callback that receives a left, top, right and bottom bound as ints.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

public interface LayoutBoundsListener {

    public void setBounds(int l, int t, int r, int b);
}
