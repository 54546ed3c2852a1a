package com.tencent.server.fore.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.belvatro.security.R;

import uilib.components.QDesktopDialogView;

/**
 * The realtime-protection guide card over the dimmed screen: title, message and the two buttons
 * the guide screen sets. A tap on the dimmed area outside the card closes the guide: the close
 * listener is told and the activity finishes.
 */
public class GuideDesktopView extends QDesktopDialogView {

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener closeListener;

    public GuideDesktopView(Bundle data, Activity activity) {
        super(data, activity);
        setTitle(R.string.rtguide_title);
        setMessage(activity.getText(R.string.rtguide_message));
        mCard.setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    void close() {
        if (closeListener != null) {
            closeListener.onClose();
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
