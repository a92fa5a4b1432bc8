/*
 * Entry point of the admin module. It hands the base entry point a GWT-generated AdminGinjector
 * through the callback and adds no ready-state conditions of its own.
 */
package ru.weldalix.admin.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.BaseEntryPoint;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Точка входа интерфейса администратора (модуль admin)
 */
public class AdminEntryPoint extends BaseEntryPoint
{
    @Override
    protected void createGinjector(AsyncCallback<CoreGinjector> injectorCallback)
    {
        AdminGinjector injector = GWT.create(AdminGinjector.class);
        // The callback completes synchronously, right after the injector is created.
        injectorCallback.onSuccess(injector);
    }

    @Override
    protected void initReadyState(CoreGinjector injector, ReadyState readyState)
    {
    }
}
