/*
 * Turns an OR filter into a BooleanQuery with one SHOULD clause per child. Each child is converted
 * by the handler the shared factory holds for its class, and children that convert to null are
 * omitted.
 */
package ru.weldalix.fts.server.lucene.filters;

import com.google.common.base.Predicates;
import com.googlecode.functionalcollections.FunctionalIterables;

import javax.inject.Inject;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.springframework.stereotype.Component;

import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.shared.Filters;

@Component
public class OrSearchFilterHandler implements SearchFilterHandler<Filters.Or>
{
	SearchFilterHandlerFactory factory;

	@Inject
	public OrSearchFilterHandler(SearchFilterHandlerFactory factory)
	{
		this.factory = factory;
		factory.register(Filters.Or.class, this);
	}

	@Override
	public Query transform(Filters.Or filter, NauAnalyzer analyzer)
	{
		// If every child is dropped, an empty BooleanQuery is returned rather than null.
		return FunctionalIterables.make(filter.getFilters())
				.map(FilterUtils.toQuery(analyzer, factory))
				.filter(Predicates.notNull())
				.inject(new BooleanQuery(false), FilterUtils.injectFilters(BooleanClause.Occur.SHOULD));
	}
}
