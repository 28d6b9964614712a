/*
 * A process-wide Observable that broadcasts a refresh type string to its registered Observers.
 * getInstances creates the single instance lazily. sendMessage marks the instance changed first,
 * because notifyObservers does nothing otherwise.
 */
package com.dordator.android.spsp.app.utils;

import java.util.Observable;

public class RefreshSender extends Observable {
    private static RefreshSender instances;


    public static RefreshSender getInstances() {
        if (instances == null)
            instances = new RefreshSender();
        return instances;
    }

    public void sendMessage(String type) {
        this.setChanged();
        this.notifyObservers(type);
    }
}
