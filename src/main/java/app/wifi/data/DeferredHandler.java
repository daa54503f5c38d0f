/*
 * A Handler that can hold its messages back. While paused, each incoming message that shouldQueue
 * accepts is copied into pending, and any it rejects is dropped. resume clears the flag and sends
 * the queue again in arrival order; when not paused, messages go straight to onMessage.
 */
package app.wifi.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class DeferredHandler extends Handler {
    private boolean paused;
    protected Activity activity;

    final Vector<Message> pending = new Vector<Message>();

    public final void pause() {
        paused = true;
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    protected abstract void onMessage(Message message);

    public final void resume() {
        paused = false;

        while (pending.size() > 0) {

            final Message msg = pending.elementAt(0);

            pending.removeElementAt(0);

            sendMessage(msg);
        }
    }

    protected boolean shouldQueue(final Message message) {
        return true;
    }

    @Override
    public final void handleMessage(final Message message) {
        if (paused) {
            if (shouldQueue(message)) {
                // A copy is kept because the looper recycles the original message once
                // handleMessage returns.
                final Message copy = new Message();

                copy.copyFrom(message);

                pending.add(copy);
            }
        } else {

            onMessage(message);
        }
    }
}
