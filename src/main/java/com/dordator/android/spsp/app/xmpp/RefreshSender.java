/*
 * Process-wide Observable that broadcasts refresh strings to every registered Observer, created
 * lazily on the first getInstances call.
 */
package com.dordator.android.spsp.app.xmpp;

import java.util.Observable;

public class RefreshSender extends Observable {
    private static RefreshSender instances;

    public static RefreshSender getInstances() {
        if (instances == null) {
            instances = new RefreshSender();
        }
        return instances;
    }

    // 发送信息
    public void sendMessage(String message) {
        // java.util.Observable ignores notifyObservers unless the changed flag is set, and it
        // clears the flag after notifying.
        setChanged();
        notifyObservers(message);
    }
}
