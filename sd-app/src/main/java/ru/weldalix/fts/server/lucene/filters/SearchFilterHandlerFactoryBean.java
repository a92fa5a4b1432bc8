/*
 * Keeps the handlers in a plain HashMap keyed by the exact filter class.
 */
package ru.weldalix.fts.server.lucene.filters;

import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.fts.shared.Filters;

@Component
public class SearchFilterHandlerFactoryBean implements SearchFilterHandlerFactory
{
	Map<Class<? extends Filters.Filter>, SearchFilterHandler<? extends Filters.Filter>> handlers = Maps.newHashMap();

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Filters.Filter> SearchFilterHandler<T> getHandler(T filter)
	{
		// Lookup uses the exact runtime class, so a subclass of a registered filter type finds no
		// handler and gets null.
		return (SearchFilterHandler<T>) handlers.get(filter.getClass());
	}

	@Override
	public <T extends Filters.Filter> void register(Class<T> filter, SearchFilterHandler<T> handler)
	{
		// Registering the same class twice replaces the earlier handler.
		handlers.put(filter, handler);
	}
}
