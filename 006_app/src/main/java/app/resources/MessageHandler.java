/*
 * Turns plugin messages into a single onTaskFinished callback. A message whose what is 65537 is
 * consumed without it, every other message triggers it, and both paths return true.
 */
package app.resources;

import android.os.Message;

import meri.pluginsdk.PluginCallback;

public abstract class MessageHandler extends PluginCallback
{

    public abstract void onTaskFinished();


    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == 65537)
        {
            return true;
        } else
        {
            onTaskFinished();
            return true;
        }
    }

}
