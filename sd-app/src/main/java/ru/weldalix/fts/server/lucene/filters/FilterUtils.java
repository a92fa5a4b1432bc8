/*
 * Supplies the two functional pieces that the And/Or handlers chain together: a mapping from a
 * filter to its query through the factory, and a fold step that adds each query to a BooleanQuery.
 */
package ru.weldalix.fts.server.lucene.filters;

import com.google.common.base.Function;
import com.googlecode.functionalcollections.Injector;

import javax.annotation.Nullable;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;

import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.shared.Filters;

public class FilterUtils
{
	public static Injector<BooleanQuery, Query> injectFilters(final BooleanClause.Occur occur)
	{
		return new Injector<BooleanQuery, Query>()
		{
			@Override
			public BooleanQuery apply(BooleanQuery memo, Query query)
			{
				// Mutates and returns the same memo, so the fold yields the initial BooleanQuery
				// instance.
				memo.add(query, occur);
				return memo;
			}
		};
	}

	public static Function<Filters.Filter, Query> toQuery(final NauAnalyzer analyzer, final SearchFilterHandlerFactory factory)
	{
		return new Function<Filters.Filter, Query>()
		{
			@Override
			public Query apply(@Nullable Filters.Filter f)
			{
				// Null filters map to null queries, which callers then filter out.
				return f == null ? null : factory.getHandler(f).transform(f, analyzer);
			}
		};
	}

}
