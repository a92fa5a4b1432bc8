/*
 * Specializes the data provider for actions whose result is a SimpleResult holding an ArrayList.
 * It passes a fixed extractor that returns the wrapped list, so no extractor argument is needed.
 */
package ru.weldalix.core.client.common;

import com.google.common.base.Function;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

public class DefaultAsyncDataProviderSimpleResult<T, A extends Action<SimpleResult<ArrayList<T>>>>
    extends DefaultAsyncDataProvider<T, SimpleResult<ArrayList<T>>, A>
{
    private static class SimpleResultDataExtractor<T> implements Function<SimpleResult<ArrayList<T>>, List<T>>
    {

        @Override
        public List<T> apply(SimpleResult<ArrayList<T>> input)
        {
            // Returns the list held by the result, which is then written to the display.
            return input.get();
        }
    }

    @SuppressWarnings("unchecked")
    @Inject
    public DefaultAsyncDataProviderSimpleResult()
    {
        super(new SimpleResultDataExtractor<T>());
    }
}
