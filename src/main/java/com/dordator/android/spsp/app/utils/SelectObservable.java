/*
 * A lazily created, process-wide Observable that carries a selected id. addListener registers an
 * Observer. sendChange sets the changed flag before notifying, because java.util.Observable skips
 * notification when the flag is clear.
 */
package com.dordator.android.spsp.app.utils;

import java.util.Observable;
import java.util.Observer;

public class SelectObservable extends Observable {
    private static SelectObservable observable;


    public static SelectObservable getInstances(){
        if(observable == null)
            observable = new SelectObservable();
        return observable;
    }

    public void sendChange(String selectId){
        setChanged();
        this.notifyObservers(selectId);
    }

    public void addListener(Observer observer){
       this.addObserver(observer);
    }
}
