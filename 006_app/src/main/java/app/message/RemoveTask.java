/*
 * A Runnable that sends position as a key code through owner.remote while holding owner.lock, so
 * sends are serialised.
 */
package app.message;

class RemoveTask implements Runnable {

    final PortService owner;
    final int position;

    RemoveTask(PortService owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        synchronized (this.owner.lock){
            this.owner.remote.sendCode(this.position);
        }
    }
}
