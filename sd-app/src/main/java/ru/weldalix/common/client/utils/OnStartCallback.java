package ru.weldalix.common.client.utils;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * По началу выполнения операции вызывается метод {@link #onStart()}
 */
public interface OnStartCallback<T> extends AsyncCallback<T>
{
    /**
     * Вызывается перед тем как начнется работа
     */
    void onStart();
}
