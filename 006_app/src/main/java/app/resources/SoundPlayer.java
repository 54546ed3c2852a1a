/*
 * Plays asset sounds on a background worker and keeps the last started MediaPlayer so that stop
 * can end it. playAsset hands the work to a BackgroundWorker taken from the host, and the task
 * swaps the new player into the shared player field.
 */
package app.resources;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import meri.pluginsdk.PluginContext2;

public class SoundPlayer
{
    private PluginContext2 host;
    private MediaPlayer player;

    public SoundPlayer(PluginContext2 qProxy)
    {
        this.host = qProxy;
    }

    public void playAsset(final String assetPath)
    {
        // The result of getService is cast directly, so the host must return a BackgroundWorker
        // for this id.
        BackgroundWorker executor = (BackgroundWorker) host.getService(4);
        executor.addTask(new Runnable()
        {
            @Override
            public void run()
            {
                MediaPlayer mediaPlayer = null;
                try
                {
                    AssetFileDescriptor desc = host.getAssetManager().openFd(assetPath);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(2);
                    mediaPlayer.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // The previous player is released only after the new one has started, and only
                    // when opening, preparing and starting all succeeded.
                    if (player != null)
                    {
                        player.release();
                    }
                    player = mediaPlayer;
                    // Clearing the local hands ownership to the field, so the finally block
                    // releases the player only when a failure happened before the handoff.
                    mediaPlayer = null;
                } catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                } finally
                {
                    if (mediaPlayer != null)
                        mediaPlayer.release();
                }
            }
        }, null);
    }

    public void stop()
    {
        if (player != null)
        {
            try
            {
                player.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Release runs even if stop throws, and clearing the field makes a repeated stop
                // do nothing.
                player.release();
                player = null;
            }
        }
    }
}
