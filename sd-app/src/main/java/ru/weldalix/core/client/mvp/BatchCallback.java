/*
 * Fans a batch response out to per-action callbacks: the i-th result goes to the i-th callback's
 * onSuccess, while a ReadyState hook tracks the batch as a whole. handleFailure is empty, so this
 * class forwards no onFailure to the individual callbacks.
 */
package ru.weldalix.core.client.mvp;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collections;
import java.util.List;

import net.customware.gwt.dispatch.shared.BatchResult;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.utils.ReadyState;

/**
 * Batch для сервисов.
 *
 */
public class BatchCallback extends AbstractAsyncCallback<BatchResult>
{
    private final List<AsyncCallback<Result>> callbacks;

    public BatchCallback(List callbacks, ReadyState readyState)
    {
        super(Collections.<Lifecycle>singleton(new ReadyStateLifecycle(readyState)));
        this.callbacks = callbacks;
    }

    @Override
    protected void handleFailure(Throwable caught)
    {
        // do nothing
    }

    @Override
    protected void handleSuccess(BatchResult result)
    {
        // Stops at the shorter side, e.g. 3 results and 2 callbacks deliver only the first two
        // results.
        int num = Math.min(result.size(), callbacks.size());
        for(int i = 0; i < num; i++)
        {
            callbacks.get(i).onSuccess(result.getResult(i));
        }
    }

}
