/*
 * Converts a metaclass-id filter into an exact term match on the metaClassId field, registering
 * itself with the factory when constructed.
 */
package ru.weldalix.fts.server.lucene.filters;

import javax.inject.Inject;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.springframework.stereotype.Component;

import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.shared.Filters;

@Component
public class MetaClassIdSearchFilterHandler implements SearchFilterHandler<Filters.MetaClassIdFilter>
{
	@Inject
	public MetaClassIdSearchFilterHandler(SearchFilterHandlerFactory factory)
	{
		factory.register(Filters.MetaClassIdFilter.class, this);
	}

	@Override
	public Query transform(Filters.MetaClassIdFilter filter, NauAnalyzer analyzer)
	{
		// The analyzer is unused, so the id must equal the indexed token exactly.
		return new TermQuery(new Term("metaClassId", filter.getMetaClassId()));
	}
}
