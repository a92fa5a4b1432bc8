/*
 * Adapts a plain provider to AsyncProvider by creating the instance and calling onSuccess inside
 * get, so AsyncActivity's loading completes before get returns; an exception from the provider
 * propagates instead of reaching onFailure.
 */
package ru.weldalix.core.client.activity;

import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Provider;

/**
 * Класс, помогающий создать для Activity синхронный Provider для Presenter
 */
public class SyncProvider<T> implements AsyncProvider<T>
{
    private Provider<T> provider;

    public SyncProvider(Provider<T> provider)
    {
        this.provider = provider;
    }

    @Override
    public void get(AsyncCallback<? super T> callback)
    {
        callback.onSuccess(provider.get());
    }
}
