/*
 * Restricts results to one metaclass and, optionally, some of its cases. The class is taken from
 * the first case in the set. If the set also contains that class itself, only the class term is
 * required; otherwise the class term is required together with at least one case term.
 */
package ru.weldalix.fts.server.lucene.filters;

import java.util.Set;

import javax.inject.Inject;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class MetaCasesFilterHandler implements SearchFilterHandler<Filters.MetaCasesFilter>
{
	@Inject
	public MetaCasesFilterHandler(SearchFilterHandlerFactory factory)
	{
		factory.register(Filters.MetaCasesFilter.class, this);
	}

	@Override
	public Query transform(Filters.MetaCasesFilter filter, NauAnalyzer analyzer)
	{
		Set<ClassFqn> cases = filter.getMetaCases();
		// An empty case set yields null, so this filter adds no clause.
		if (ObjectUtils.isEmpty(cases))
			return null;
		
		// Only the first element's class is used; cases of other classes still end up as case
		// terms below.
		ClassFqn metaClass = cases.iterator().next().fqnOfClass();
		
		TermQuery metaClassQuery = new TermQuery(new Term("metaClassId", metaClass.getId()));
		
		if (cases.contains(metaClass))
			return metaClassQuery;
		
		// несколько кейсов - делаем Boolean Query, чтобы должен был быть хотя бы один из них
		BooleanQuery casesQuery = new BooleanQuery(false);
		for (ClassFqn metaCase: cases)
		{
			TermQuery metaCaseQuery = new TermQuery(new Term("metaClassCase", metaCase.getCase()));
			casesQuery.add(metaCaseQuery, BooleanClause.Occur.SHOULD);
		}
		
		// Example: cases {A$x, A$y} give +metaClassId:A +(metaClassCase:x metaClassCase:y).
		BooleanQuery result = new BooleanQuery(false);
		result.add(metaClassQuery, BooleanClause.Occur.MUST);
		result.add(casesQuery, BooleanClause.Occur.MUST);

		return result;
	}

}
