/*
 * Sends dispatch actions to the server through a GWT-created StandardDispatchService, logs each
 * call's duration, and retries once when the server reports an empty request. A count of calls in
 * flight drives the injected PageState: it is set to "1" when the first call starts and to "0"
 * when the last one finishes. Actions marked IgnorePageStateAction are left out of the count. The
 * serialization factory methods delegate to the same service proxy.
 */
package ru.weldalix.core.client.dispatchasync;

import com.google.common.base.Stopwatch;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamFactory;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.AbstractDispatchAsync;
import net.customware.gwt.dispatch.client.ExceptionHandler;
import net.customware.gwt.dispatch.client.standard.StandardDispatchService;
import net.customware.gwt.dispatch.client.standard.StandardDispatchServiceAsync;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.EmptyRequestException;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.client.utils.PageState;
import ru.weldalix.core.shared.dispatch.IgnorePageStateAction;

public class MainDispatchAsync extends AbstractDispatchAsync implements SerializationStreamFactory
{
    /**
     * A single static RPC proxy shared by all instances; it is also cast to
     * SerializationStreamFactory below.
     */
    private static final StandardDispatchServiceAsync realService = GWT.create(StandardDispatchService.class);

    @Inject @Named(Constants.DISPATCH_STATE)
    PageState state;

    /**
     * Non-ignored actions sent and not yet answered. A retry counts again, because executeInt
     * calls notReady anew after ready has run.
     */
    private int counter = 0;

    @Inject
    public MainDispatchAsync(ExceptionHandler exceptionHandler)
    {
        super(exceptionHandler);
    }

    @Override
    public SerializationStreamReader createStreamReader(String encoded) throws SerializationException {
        return ((SerializationStreamFactory) realService).createStreamReader(encoded);
    }

    @Override
    public SerializationStreamWriter createStreamWriter() {
        return ((SerializationStreamFactory) realService).createStreamWriter();
    }

    @Override
    public <A extends Action<R>, R extends Result> void execute(final A action, final AsyncCallback<R> callback) {
        // Every call starts as attempt 1, which is what allows the single retry.
        executeInt(action, callback, 1);
    }

    public SerializationStreamFactory getSerializationStreamFactory(){
        return (SerializationStreamFactory) realService;
    }

    protected void notReady(Action<?> action)
    {
        if (action instanceof IgnorePageStateAction)
        {
            return;
        }
        // Post-increment: the state changes only on the 0 to 1 step and becomes "1"; later calls
        // just count.
        if (0 == counter++)
        {
            state.setState(""+counter);
        }
    }
    protected void ready(Action<?> action)
    {
        if (action instanceof IgnorePageStateAction)
        {
            return;
        }
        // Sets "0" when the last outstanding call ends. If the count is already zero it stays zero
        // and "0" is set again, so it never goes negative.
        if (0 == counter || 0 == --counter)
        {
            state.setState(""+counter);
        }
    }

    String getActionName(Class<?> actionClass){
        // Simple class name for logs: "a.b.GetUserAction" gives "GetUserAction". With no dot,
        // lastIndexOf returns -1 and the full name is kept.
        return actionClass.getName().substring(actionClass.getName().lastIndexOf(".")+1);
    }

    private <A extends Action<R>, R extends Result> void executeInt
           (final A action, final AsyncCallback<R> callback, final int attempt)
    {
        // Each attempt starts its own stopwatch, so the logged time covers only the final attempt.
        final Stopwatch sw = Stopwatch.createStarted();
        final Logger log = Logger.getLogger(this.getClass().getName());

        // Counted before the request leaves and released first in both callbacks, so the count
        // stays balanced on success, failure and retry.
        notReady(action);
           realService.execute(action, new AsyncCallback<R>()
           {
               @Override
            public void onFailure(Throwable caught)
            {
                ready(action);
                sw.stop();
                // При EmptyRequestException повторяем action один раз
                                 if(caught instanceof EmptyRequestException && attempt == 1)
                {
                    // The retry passes attempt 2, so a second EmptyRequestException goes to the
                    // failure branch.
                    executeInt(action, callback, attempt+1);
                }
                else
                {
                    log.info("onFailure of: " + getActionName(action.getClass()) + "; took: " + sw.elapsed(TimeUnit.MILLISECONDS) + "ms");
                    MainDispatchAsync.this.onFailure(action, caught, callback);
                }
            }

            @Override
            public void onSuccess(R result)
            {
                ready(action);
                sw.stop();
                log.info("onSuccess of: " + getActionName(action.getClass()) + "; took: " + sw.elapsed(TimeUnit.MILLISECONDS) + "ms");
                MainDispatchAsync.this.onSuccess(action, result, callback);
            }
           });
    }
}
