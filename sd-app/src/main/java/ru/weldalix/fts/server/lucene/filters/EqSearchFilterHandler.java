/*
 * Builds a field query for an equality filter on one attribute of a metaclass. The field name and
 * boost come from the first entry of LuceneConstants.SOURCE_METACLASS_CONTEXTS that matches the
 * filter's attribute metaclass, or from the attribute itself when none matches. It returns null
 * when the current user may not search that field; otherwise it normalizes the trimmed value and
 * parses it with AND as the default operator.
 */
package ru.weldalix.fts.server.lucene.filters;

import com.google.common.collect.Iterables;

import javax.inject.Inject;

import org.apache.lucene.queryparser.flexible.core.QueryNodeException;
import org.apache.lucene.queryparser.flexible.standard.StandardQueryParser;
import org.apache.lucene.queryparser.flexible.standard.config.StandardQueryConfigHandler;
import org.apache.lucene.search.Query;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.fts.server.lucene.LuceneConstants;
import ru.weldalix.fts.server.lucene.LuceneIndexSourceMetaClassContext;
import ru.weldalix.fts.server.lucene.LuceneUtils;
import ru.weldalix.fts.server.lucene.analyzers.NauAnalyzer;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

@Component
public class EqSearchFilterHandler implements SearchFilterHandler<Filters.Eq>
{
	@Inject
	private LuceneUtils luceneUtils;

	@Inject
	private MetainfoService metainfoService;

	@Inject
	public EqSearchFilterHandler(SearchFilterHandlerFactory factory)
	{
		factory.register(Filters.Eq.class, this);
	}

	@Override
	public Query transform(Filters.Eq filter, NauAnalyzer analyzer)
	{
		String attrCode = filter.getAttribute();
		// Tree search filters look up settings under the title code, but the field name in the
		// first branch is still built from the original attribute.
		if (filter.isTreeSearchFilter())
			attrCode = "title";
		
		MetaClass metaClass = metainfoService.getMetaClass(filter.getMetaClass());

		// The null default makes find return null instead of throwing when no context matches.
		LuceneIndexSourceMetaClassContext indexDesc = Iterables.find(LuceneConstants.SOURCE_METACLASS_CONTEXTS,
				new LuceneIndexSourceMetaClassContext.LuceneSourceIndexContextFilterByClassId(filter.getAttrMetaClass()), null);

		String field;
		Float boost;
		if (indexDesc != null)
		{
			field = metaClass.getFqn().getId() + indexDesc.getAttrPostfix() + "@" + filter.getAttribute();
			SearchSetting searchSetting = metaClass.getSearchSetting(indexDesc.getSearchSettingCodes().get(attrCode));
			// A null result is filtered out by the And/Or composition, so the clause simply
			// disappears.
			if (!luceneUtils.isSearchableForCurrentUser(metaClass, searchSetting))
				return null;
			boost = searchSetting.getSearchBoost();
		}
		else
		{
			Attribute attr = metaClass.getAttribute(attrCode);
			// для поиска в дереве используется отдельное поле метакласса
			field = filter.isTreeSearchFilter() ? luceneUtils.getTreeSearchFieldCode(metaClass.getFqn()) : luceneUtils.getFieldCode(attr);
			boost = attr.getSearchBoost() != null ? attr.getSearchBoost() : LuceneConstants.NORMAL_BOOST;
			// Tree search filters skip this permission check and are never dropped in this branch.
			if (!luceneUtils.isSearchableForCurrentUser(metaClass, attr) && !filter.isTreeSearchFilter())
				return null;
		}

		String queryText = filter.getValue().trim();

		String normalized = luceneUtils.normalize(field, queryText, analyzer);

		StandardQueryParser parser = new StandardQueryParser(analyzer.cast());
		// With AND as the default operator, a value such as "red car" matches only documents that
		// contain both terms in the field.
		parser.setDefaultOperator(StandardQueryConfigHandler.Operator.AND);

		try
		{
			Query query = parser.parse(normalized, field);
			query.setBoost(boost);

			return query;
		}
		catch (QueryNodeException e)
		{
			// Parse errors are rethrown wrapped in FxException.
			throw new FxException(e);
		}
	}
}
