/*
 * Assisted-injection factory: the caller passes only the extractor, and the injector supplies the
 * remaining dependencies of the created provider.
 */
package ru.weldalix.core.client.common;

import com.google.common.base.Function;
import com.google.gwt.view.client.AsyncDataProvider;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

public interface DefaultAsyncDataProviderFactory<T, R extends Result, A extends Action<R>>
{
    AsyncDataProvider<T> create(Function<R, List<T>> dataExtractor);
}
