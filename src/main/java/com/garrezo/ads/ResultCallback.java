/*
 * Success-or-failure callback; getUniqueUser delivers the uid through it as a String.
 */
package com.garrezo.ads;

/**
 * Answer of an asynchronous SDK call, delivered on the main thread.
 */
public interface ResultCallback<T> {
    void onSucceed(T result);

    void onFailed();
}
