/*
 * Broadcasts pause and resume to java.util.Observable observers as the Integer -1 or 1, through a
 * lazily created singleton.
 */
package com.garrezo.ads.core;

import java.util.Observable;

/**
 * 通知观察者游戏状态：-1 为暂停，1 为恢复
 */
public class GameStateNotifier extends Observable {

    public static GameStateNotifier instance = null;

    public static GameStateNotifier getInstance() {
        if (instance == null) {
            instance = new GameStateNotifier();
        }
        return instance;
    }

    public void notifyPaused() {
        // Observable sends nothing unless setChanged comes before notifyObservers.
        this.setChanged();
        this.notifyObservers(-1);
    }

    public void notifyResumed() {
        this.setChanged();
        this.notifyObservers(1);
    }
}
