/*
 * Turns an AND filter into a Lucene BooleanQuery with one MUST clause per child filter. Each child
 * is converted by the handler that the shared factory holds for its class, so nested And/Or
 * filters recurse through the same registry. Children that convert to null are dropped.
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
public class AndSearchFilterHandler implements SearchFilterHandler<Filters.And>
{
	SearchFilterHandlerFactory factory;

	@Inject
	public AndSearchFilterHandler(SearchFilterHandlerFactory factory)
	{
		this.factory = factory;
		factory.register(Filters.And.class, this);
	}

	@Override
	public Query transform(Filters.And filter, NauAnalyzer analyzer)
	{
		// If no child yields a query, the result is an empty BooleanQuery rather than null.
		return FunctionalIterables.make(filter.getFilters())
				.map(FilterUtils.toQuery(analyzer, factory))
				.filter(Predicates.notNull())
				.inject(new BooleanQuery(false), FilterUtils.injectFilters(BooleanClause.Occur.MUST));
	}
}
