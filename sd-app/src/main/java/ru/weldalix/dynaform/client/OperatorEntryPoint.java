/*
 * Starts the operator module. It hands BaseEntryPoint a GIN injector built from DynaformGinjector,
 * then ties the cached metainfo service's loading to the shared ready state.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.BaseEntryPoint;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfo.client.CachedMetainfoServiceAsync;

/**
 * Точка входа интерфейса оператора (модуль operator)
 */
public class OperatorEntryPoint extends BaseEntryPoint
{
    @Override
    protected void createGinjector(AsyncCallback<CoreGinjector> injectorCallback)
    {
        // GWT.create returns the generated injector, and the callback is completed at once, so no
        // asynchronous step happens here.
        DynaformGinjector injector = GWT.create(DynaformGinjector.class);
        injectorCallback.onSuccess(injector);
    }

    /**
     * The cast assumes two things: the injector came from createGinjector, and its metainfo
     * service is the caching implementation. Otherwise a ClassCastException is thrown.
     */
    @Override
    protected void initReadyState(CoreGinjector injector, ReadyState readyState)
    {
        // кэш метаинформации оператора заполняется до запуска модулей
        ((CachedMetainfoServiceAsync)((DynaformGinjector)injector).getMetainfoServiceAsync()).init(readyState);
    }
}
