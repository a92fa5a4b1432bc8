/*
 * Converts one filter type into a Lucene query; a null result is skipped by And/Or composition.
 */
package ru.weldalix.fts.server.lucene.filters;

import org.apache.lucene.search.Query;

import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.shared.Filters;

public interface SearchFilterHandler<T extends Filters.Filter>
{
	Query transform(T filter, NauAnalyzer analyzer);
}
