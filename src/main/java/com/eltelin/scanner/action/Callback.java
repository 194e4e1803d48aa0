package com.eltelin.scanner.action;

/**
 * Hands one value on, such as a store's result on the main thread or a permission to ask for.
 */
public interface Callback<T> {
    void onResult(T value);
}
