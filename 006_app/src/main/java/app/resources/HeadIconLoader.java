package app.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.tencent.qqpimsecure.plugin.main.PiMain;

import meri.pluginsdk.PluginCallback;

/**
 * Shows the logged-in account's face picture: asks the account face service (plugin 257, op
 * 65538) and puts the picture it returns on the view.
 */
public class HeadIconLoader {

    /** The view keeps its current picture when no face comes back. */
    public void loadHeadIcon(final ImageView view, final int type) {
        PiMain.getInstance().sendCallbackOp(257, 65538, new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bundle data = msg.getData();
                if (data == null || data.getInt("result", -1) != 0) {
                    return false;
                }
                byte[] face = data.getByteArray("face");
                final Bitmap bm = face != null ? BitmapFactory.decodeByteArray(face, 0, face.length) : null;
                if (bm != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bm);
                        }
                    });
                }
                return true;
            }
        });
    }
}
