/*
 * Connects DeviceConnector to its device in the background. The constructor registers the task as
 * the owner's task, doInBackground asks RemoteFinder for a RemoteControl at the owner device's
 * address, and onPostExecute on the main thread stores a non-null result as the owner's session. A
 * null result leaves the session field unchanged.
 */
package com.torvizo.clientsdk.impl;

import android.os.AsyncTask;

import app.message.RemoteControl;
import app.message.RemoteFinder;

class ConnectTask extends AsyncTask<Void, Void, RemoteControl> {
    public ConnectTask(DeviceConnector c) {
        super();
        owner = c;
        c.task = this;
    }

    final DeviceConnector owner;

    protected RemoteControl connectInBackground(Void... params) {
        RemoteControl r = RemoteFinder.discoverAt(owner.device.address);
        return r;
    }

    protected void onConnected(RemoteControl s) {
        super.onPostExecute(s);
        if (null != s) {
            owner.session = s;
        }
    }

    @Override
    protected RemoteControl doInBackground(Void... params) {
        return connectInBackground(params);
    }


    @Override
    protected void onPostExecute(RemoteControl result) {
        onConnected(result);
    }
}
