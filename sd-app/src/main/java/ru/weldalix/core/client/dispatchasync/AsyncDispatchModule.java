/*
 * GIN module wiring the client dispatch. DispatchAsync and SerializationStreamFactory both resolve
 * to MainDispatchAsync, dispatch exceptions go to DispatchExceptionHandler, and a PageState named
 * "dispatch" reflects requests in flight.
 */
package ru.weldalix.core.client.dispatchasync;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.user.client.rpc.SerializationStreamFactory;
import com.google.inject.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.client.ExceptionHandler;

import ru.weldalix.core.client.DispatchExceptionHandler;
import ru.weldalix.core.client.utils.PageState;

public class AsyncDispatchModule extends AbstractGinModule
{
    /**
     * Singleton, so everything injecting the "dispatch" PageState, MainDispatchAsync included,
     * shares one instance.
     */
    @Provides @Singleton @Named("dispatch")
    public PageState dispatchState()
    {
        return new PageState(Constants.DISPATCH_STATE);
    }

    @Override
    protected void configure()
    {
        bind(ExceptionHandler.class).to(DispatchExceptionHandler.class);
        bind(DispatchAsync.class).to(MainDispatchAsync.class).in(Singleton.class);
        bind(SerializationStreamFactory.class).to(MainDispatchAsync.class).in(Singleton.class);
    }
}
