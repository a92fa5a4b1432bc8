/*
 * Fills a data display from one dispatched action per range change. It clears the row count, sends
 * a fresh action obtained from the provider, converts the result with the extractor, writes the
 * rows starting at index 0, then signals readiness. The requested range itself is not read.
 */
package ru.weldalix.core.client.common;

import com.google.common.base.Function;
import com.google.gwt.view.client.HasData;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.client.mvp.BasicCallback;

public class DefaultAsyncDataProvider<T, R extends Result, A extends Action<R>>
    extends AbstractAsyncDataProvider<T>
{
    @Inject
    DispatchAsync dispatch;

    @Inject
    Provider<A> actionProvider;

    /**
     * Supplied through assisted injection, while dispatch and actionProvider come from the
     * injector.
     */
    private final Function<R, List<T>> dataExtractor;

    @SuppressWarnings("unchecked")
    @Inject
    public DefaultAsyncDataProvider(@Assisted Function<R, List<T>> dataExtractor)
    {
        this.dataExtractor = dataExtractor;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onRangeChanged(final HasData<T> display)
    {
        // An inexact count of zero empties the display until the response arrives.
        display.setRowCount(0, false);
        // Each range change obtains a new action instance from the provider.
        dispatch.execute(actionProvider.get(), new BasicCallback<R>()
            {

                @Override
                protected void handleSuccess(R response)
                {
                    List<T> wrapped = dataExtractor.apply(response);
                    display.setRowData(0, wrapped);
                    // Marks the count as exact, e.g. 25 extracted items give row count 25.
                    display.setRowCount(wrapped.size(), true);
                    fireReady();
                }
            });

    }
}
