/*
 * Writes one key command to the client's control socket while holding its control lock. If the
 * write fails, the control socket is closed and then reconnected.
 */
package app.message;

class KeyEventTask implements Runnable {
    final RemoteClient client;
    final int keyCode;
    final int mode;

    KeyEventTask(RemoteClient client, int keyCode, int mode) {
        this.client = client;
        this.keyCode = keyCode;
        this.mode = mode;
    }

    @Override
    public void run() {
        boolean writeKeyCommand;
        synchronized (this.client.controlLock) {
            writeKeyCommand = this.client.writeKeyCommand(this.keyCode, this.mode);
        }
        if (!writeKeyCommand) {
            this.client.closeControlSocket();
            this.client.connectControlSocket();
        }
    }
}
