/*
 * Server-level answer for one request: decoded data on success, or the error text on failure.
 */
package com.garrezo.ads.core.api;

/**
 * Answer of a server request, delivered on the main thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onFailure(String message);
}
