/*
 * Registry of handlers keyed by filter class. Handlers register themselves, and lookup goes by the
 * filter instance.
 */
package ru.weldalix.fts.server.lucene.filters;

import ru.weldalix.fts.shared.Filters;

public interface SearchFilterHandlerFactory
{
	<T extends Filters.Filter> SearchFilterHandler<T> getHandler(T filter);

	<T extends Filters.Filter> void register(Class<T> filter, SearchFilterHandler<T> handler);
}
